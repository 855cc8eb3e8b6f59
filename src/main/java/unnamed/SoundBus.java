package unnamed;

import java.util.ArrayList;

/**
 * Base class for all {@link SoundVoice} mixers.
 */
public abstract class SoundBus {

	/** List <code>SoundVoice</code> managed by this bus. */
	protected final ArrayList voices = new ArrayList();

	/** Current bus volume. */
	protected float volume = 1f;

	/**
	 * Returns current volume for this bus.
	 * 
	 * @return current volume for this bus
	 */
	public float getVolume() {
		return volume;
	}

	/**
	 * Adds {@link SoundVoice} to this bus.
	 * 
	 * @param voice
	 *            voice to add
	 */
	public void addVoice(final SoundVoice voice) {
		voices.add(voice);
	}

	/**
	 * Stops and releases all voices of this bus.
	 */
	public void update() {
		// Voices are stopped and released but not removed, so the list still holds them
		// afterwards.
		final ArrayList voices = this.voices;
		for (int i = voices.size() - 1; i >= 0; i--) {
			final SoundVoice voice = (SoundVoice) voices.get(i);
			voice.stop();
			voice.release();
		}
	}

}
