package unnamed;

/**
 * Bus for sound mixing.
 */
public final class SoundMixer extends SoundBus {
}
