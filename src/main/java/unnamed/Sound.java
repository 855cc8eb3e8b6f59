/*
 * Plays one sample loaded into the engine's SoundPool. play starts a stream and keeps its id, so
 * stop and setVolume act on the latest stream, while release unloads the sample itself.
 */
package unnamed;

import android.media.SoundPool;

/**
 * Voice which plays a short sound effect loaded into the {@link SoundPool} of a
 * {@link SoundEngine}.
 */
public final class Sound extends SoundVoice {

	/** Id of the loaded sample in the pool. */
	private final int soundId;

	/** Id of the stream the last play() started (0 before the first play). */
	private int streamId;

	Sound(SoundEngine bus, int soundId) {
		super(bus);
		this.soundId = soundId;
	}

	private SoundPool getSoundPool() {
		return ((SoundEngine) getBus()).getSoundPool();
	}

	@Override
	public void play() {
		// Like MediaVoice, the pool gets the voice volumes scaled by the bus volume.
		final float busVolume = getBusVolume();
		// The SoundPool play arguments are priority 1, loop 0 (play once) and rate 1f (normal
		// speed).
		this.streamId = getSoundPool().play(this.soundId, this.leftVolume * busVolume,
				this.rightVolume * busVolume, 1, 0, 1f);
	}

	@Override
	public void stop() {
		getSoundPool().stop(this.streamId);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		// super keeps the unscaled volumes, so a later play scales them by the bus volume again
		// rather than twice.
		super.setVolume(leftVolume, rightVolume);
		final float busVolume = getBusVolume();
		getSoundPool().setVolume(this.streamId, leftVolume * busVolume, rightVolume * busVolume);
	}

	@Override
	public void release() {
		getSoundPool().unload(this.soundId);
	}
}
