package unnamed;

/**
 * Update handler that runs its callback each time the given seconds have passed, or only the first
 * time when it does not repeat.
 */
public class PeriodicTimer implements Advanceable {
    private final float seconds;
    private final boolean repeat;
    private final Runnable callback;
    private float elapsed;
    private boolean done;

    public PeriodicTimer(float seconds, boolean repeat, Runnable callback) {
        this.seconds = seconds;
        this.repeat = repeat;
        this.callback = callback;
    }

    /**
     * Time left over past a period counts toward the next one, so a long frame can fire it more
     * than once.
     */
    @Override
    public void update(float elapsed) {
        if (this.done)
            return;
        this.elapsed += elapsed;
        // With seconds 0.5 and repeat, a 1.2 s update fires twice and leaves 0.2 s toward the next
        // period.
        while (this.elapsed >= this.seconds) {
            this.elapsed -= this.seconds;
            this.callback.run();
            if (!this.repeat) {
                // Once done, later updates return at once, so a one-shot timer never fires again.
                this.done = true;
                return;
            }
        }
    }
}
