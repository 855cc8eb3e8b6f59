/*
 * Base for two-axis tweens that are also EntityModifiers, so they can be queued on an entity's
 * modifier list.
 */
package unnamed;

public abstract class AbstractTweenModifier extends BaseTweenModifier implements EntityModifier {
	public AbstractTweenModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final EffectListener iModifierListener, final Easing pEaseFunction) {
		super(pDuration, pFromX, pToX, pFromY, pToY, iModifierListener, pEaseFunction);
	}
}
