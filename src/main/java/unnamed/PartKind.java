package unnamed;

/**
 * Kind of a game node: the key of the contact rules and the Box2D collision filter of its
 * fixtures. Two fixtures meet when each one's category is in the other's mask.
 */
public enum PartKind {
	/** Meets balls, parts, tyres, and the end and nut sensors. */
	BALL(0x0001, 0x0001 | 0x0002 | 0x0004 | 0x0010 | 0x0040),
	/** Sensor that only balls reach. */
	END(0x0002, 0x0001),
	/** Sensor that only balls reach. */
	NUT(0x0004, 0x0001),
	/** Sensor that only other holes reach, so overlapping holes become neighbours. */
	HOLE(0x0008, 0x0008),
	/** Parts pass through each other, so their holes can overlap; balls and screws hit them. */
	PART(0x0010, 0x0001 | 0x0020),
	/**
	 * Meets only parts: its mask is 0x0010, and PART's mask includes 0x0020.
	 */
	SCREW(0x0020, 0x0010),
	/** The tyre rim only bounces balls. */
	TYRE(0x0040, 0x0001),
	/** Panel and menu buttons have no fixtures. */
	MENU_ITEM(0x0080, 0);

	private final short categoryBits;

	private final short maskBits;

	PartKind(int categoryBits, int maskBits) {
		this.categoryBits = (short) categoryBits;
		this.maskBits = (short) maskBits;
	}

	public final short getCategoryBits() {
		return this.categoryBits;
	}

	public final short getMaskBits() {
		return this.maskBits;
	}
}
