package unnamed;

import java.io.Serializable;

/**
 * A key made of two strings, paired with a two-value position.
 */
public class KeyedPosition implements Serializable {
	final LevelKey key;
	/**
	 * Holds x then y, in the order given to the constructor.
	 */
	int[] position;
	
	public KeyedPosition(String id, String icon, int posX, int posY) {
		key = new LevelKey(id, icon);
		position = new int[] {posX, posY};
	}
	
	public LevelKey getKey() {
		return key;
	}
	
	public int[] getPosition() {
		return position;
	}
}
