package unnamed;

import android.util.Log;

/**
 * Writes the game's errors and warnings to the Android log.
 */
public final class ErrorLogger {
	private static final String TAG = "Merkur";

	private ErrorLogger() {
	}

	public static void log(final Throwable e) {
		// String.valueOf turns a null message into the text "null", so an exception without a
		// message still logs.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	/**
	 * Same as log; both write at error level.
	 */
	public static void error(final Throwable e) {
		log(e);
	}

	public static void warn(final String message, final Throwable e) {
		Log.w(TAG, message, e);
	}
}
