/*
 * Voice backed by a MediaPlayer whose actual volume is the voice's own volume times its bus
 * volume.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Voice which plays sound using Android {@link MediaPlayer}.
 */
public final class MediaVoice extends SoundVoice {

	public final MediaPlayer mediaPlayer;

	MediaVoice(SoundMixer bus, MediaPlayer player) {
		super(bus);
		this.mediaPlayer = player;
	}

	@Override
	public final void stop() {
		this.mediaPlayer.stop();
	}

	@Override
	public final void setVolume(float leftVolume, float rightVolume) {
		super.setVolume(leftVolume, rightVolume);
		// The bus must be a SoundMixer or the cast fails; e.g. left 0.5 with bus volume 0.8 plays
		// at 0.4. A later bus change reaches the player only on the next setVolume.
		float busVolume = ((SoundMixer) super.getBus()).getVolume();
		this.mediaPlayer.setVolume(leftVolume * busVolume, busVolume * rightVolume);
	}

	@Override
	public final void release() {
		this.mediaPlayer.release();
	}

	@Override
	public final void play() {
		this.mediaPlayer.start();
	}
}
