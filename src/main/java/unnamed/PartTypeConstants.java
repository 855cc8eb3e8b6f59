package unnamed;

/**
 * Part types with a special meaning in a level's panel counts.
 */
public final class PartTypeConstants {

	/**
	 * The screw entry of the panel counts: its count is the number of screws left (-1 = unlimited),
	 * shown beside the screw icon instead of as a panel item.
	 */
	public static final PartType LIMIT = Screw.TYPE;
}
