/*
 * Contract for time-driven effects applied to a target; loading the interface runs initialize,
 * which constructs an EffectOrder.
 */
package unnamed;

public interface Effect {
    public static final boolean INITIALIZED = initialize();

    static boolean initialize() {
        new EffectOrder();
        return true;
    }

    public float getPriority();

    float apply(float time, Object target);

    boolean isFinished();

    boolean isRemovable();
}
