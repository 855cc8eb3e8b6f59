package unnamed;

/**
 * Class representing individual voice playing sound.
 */
public abstract class SoundVoice {

	/** Current voice left volume. */
	protected float leftVolume = 1f;

	/** Current voice right volume. */
	protected float rightVolume = 1f;
	
	/** Bus this voice is assigned to. */
	final SoundBus bus;

	/**
	 * Voice constructor
	 * 
	 * @param bus
	 *            bus this voice is assigned to
	 */
	public SoundVoice(final SoundBus bus) {
		this.bus = bus;
	}

	/**
	 * Stops the voice.
	 */
	public abstract void stop();

	/**
	 * Sets voice volume.
	 * 
	 * @param volume
	 *            to set
	 */
	public void setVolume(float volume) {
		// Goes through the two-argument overload, so subclass overrides of it also apply to mono
		// volume.
		setVolume(volume, volume);
	}

	/**
	 * Sets voice left and right volume.
	 * 
	 * @param leftVolume
	 * 			to set
	 * @param rightVolume
	 * 			to set
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
	}

	/**
	 * Releases voice resources
	 */
	public abstract void release();

	/**
	 * Returns {@link SoundBus} assigned to this voice.
	 * 
	 * @return sound bus
	 */
	public SoundBus getBus() {
		return bus;
	}

	/**
	 * Bus volume is kept apart from leftVolume and rightVolume. Subclasses multiply the two when
	 * applying output.
	 */
	protected float getBusVolume() {
		return bus.getVolume();
	}

	public abstract void play();
}
