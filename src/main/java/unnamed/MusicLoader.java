package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Class for loading music. Sets a path for music loading.
 */
public final class MusicLoader {

	/**
	 * Shared by every caller, so setBasePath affects all later loads.
	 */
	private static String basePath = "";

	/**
	 * Load the music with the path {@link #basePath} + assetPath. As a bus is
	 * always used a {@link SoundMixer}.
	 * 
	 * @param mixer
	 *            bus to asign created voice to
	 * @param context
	 *            the context to access application assets
	 * @param assetPath
	 *            to sound
	 * @return loaded {@link SoundVoice}
	 * @throws IOException
	 *             if an IO error is raised during sound loading
	 */
	public static MediaVoice load(SoundMixer mixer, Context context,
			String assetPath) throws IOException {
		// The player is created before the try, so the catch can release it whatever step fails
		// with an IOException.
		final MediaPlayer player = new MediaPlayer();
		try {
			// openFd works only for assets stored uncompressed in the package.
			AssetFileDescriptor afileDescriptor = context.getAssets().openFd(
					basePath + assetPath);
			try {
				player.setDataSource(afileDescriptor.getFileDescriptor(),
						afileDescriptor.getStartOffset(), afileDescriptor.getLength());
			} finally {
				// The descriptor is closed even when setDataSource throws.
				afileDescriptor.close();
			}
			// Synchronous prepare that blocks until the player is ready. An IOException releases
			// the player and propagates before the voice is created or added to the mixer.
			player.prepare();
		} catch (IOException e) {
			player.release();
			throw e;
		}
		// The voice is created and added to the mixer only after a successful prepare.
		MediaVoice voice = new MediaVoice(mixer, player);
		mixer.addVoice(voice);
		return voice;
	}

	/**
	 * Resets the base asset path to the empty default one.
	 */
	public static void resetBasePath() {
		// Goes through setBasePath; the empty string passes its check.
		setBasePath("");
	}

	/**
	 * Sets a base path for sounds.
	 * 
	 * @param audioAssetBasePath
	 *            base path to assets (should end with '/')
	 */
	public static void setBasePath(final String audioAssetBasePath) {
		// Accepts an empty string or a path ending in '/'. "sfx" throws, "sfx/" is accepted, and
		// null throws NullPointerException.
		if (!audioAssetBasePath.endsWith("/")
				&& audioAssetBasePath.length() != 0) {
			throw new IllegalStateException(
					"pAssetBasePath must end with '/' or be lenght zero.");
		}
		// This is reached only after the check, so a rejected path leaves the previous base path
		// in force.
		basePath = audioAssetBasePath;
	}

}
