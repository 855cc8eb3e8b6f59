package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Class for loading sound effects from the application assets into the {@link android.media.SoundPool} of a
 * {@link SoundEngine}.
 */
public final class SoundLoader {

	/** Prefix of every asset path; shared by every caller, so each batch sets it first. */
	private static String basePath = "";

	private SoundLoader() {
	}

	/**
	 * Sets the folder later asset paths are relative to (ends with '/', or is empty).
	 */
	public static void setAssetBasePath(String assetBasePath) {
		basePath = assetBasePath;
	}

	/**
	 * Loads the sound {@link #basePath} + assetPath into the engine's pool and adds it to the
	 * engine.
	 * 
	 * @throws IOException
	 *             if the asset cannot be opened (openFd needs it stored uncompressed)
	 */
	public static Sound createFromAsset(SoundEngine engine, Context context, String assetPath)
			throws IOException {
		final AssetFileDescriptor descriptor = context.getAssets().openFd(basePath + assetPath);
		final int soundId;
		try {
			soundId = engine.getSoundPool().load(descriptor, 1);
		} finally {
			descriptor.close();
		}
		final Sound sound = new Sound(engine, soundId);
		engine.addVoice(sound);
		return sound;
	}
}
