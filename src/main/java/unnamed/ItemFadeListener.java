/*
 * Hides the moved item as soon as its move starts; the menu argument is not kept.
 */
package unnamed;

final class ItemFadeListener implements EffectListener {
    ItemFadeListener(CycleMenu menu) {
    }

    @Override
    public final void onEnd(Effect modifier, Object item) {
    }

    @Override
    public final void onStart(Effect modifier, Object item) {
        ((EntityInterface) item).setVisible(false);
    }
}
