/*
 * Owns the single SoundPool, created with the engine on the music stream with quality 0, that
 * every Sound of this bus plays through.
 */
package unnamed;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Bus for sound effects: owns the {@link SoundPool} its {@link Sound}s are loaded into and played
 * from.
 */
public final class SoundEngine extends SoundBus {

	/** How many effects can sound at once; a further one stops the oldest of lowest priority. */
	private static final int MAX_STREAMS = 8;

	private final SoundPool soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

	public SoundEngine() {
	}

	public SoundPool getSoundPool() {
		return this.soundPool;
	}
}
