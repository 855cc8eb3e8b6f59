package unnamed;

/**
 * Formats a time given in tenths of a second as mm:ss.d, reusing one shared buffer.
 *
 */
public final class TimeFormatter {
	
	private static final char[] digitBuffer = new char[] { '0', '0', ':', '0', '0', '.', '0' };
	
	/**
	 * Synchronized because every call writes the same shared buffer. For example, 1234 gives
	 * 02:03.4. Minutes above 99 wrap around.
	 */
	public static synchronized String formatTime(int deciseconds) {
		int k = deciseconds;
		
		digitBuffer[6] = (char) ('0' + k % 10);
		k /= 10;
		digitBuffer[4] = (char) ('0' + k % 10);
		k /= 10;
		digitBuffer[3] = (char) ('0' + k % 6);
		k /= 6;
		digitBuffer[1] = (char) ('0' + k % 10);
		k /= 10;
		digitBuffer[0] = (char) ('0' + k % 10);
		
		return new String(digitBuffer);
	}
}
