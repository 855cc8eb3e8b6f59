/*
 * Callbacks an effect fires when it starts and when it ends on a target.
 */
package unnamed;

public interface EffectListener{
    public void onStart(final Effect effect, final Object target);
    public void onEnd(final Effect effect, final Object target);
}
