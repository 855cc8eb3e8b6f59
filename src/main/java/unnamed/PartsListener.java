package unnamed;

/**
 * Told the number of screws left (-1 = unlimited) whenever a screw is placed or taken out; the
 * parts panel shows it.
 */
public interface PartsListener {

	void onValueChanged(int value);
}
