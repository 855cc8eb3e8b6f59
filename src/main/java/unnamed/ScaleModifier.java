/*
 * Tween that drives setScaleXY. The public constructor feeds the same min and max to both axes, so
 * scaling stays uniform, and both setValues overloads ignore the percentage.
 */
package unnamed;

public final class ScaleModifier extends AbstractTweenModifier {

	private ScaleModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, EffectListener iModifierListener, Easing pEaseFunction) {
		super(pDuration, pFromX, pToX, pFromY, pToY, iModifierListener, pEaseFunction);
	}

	public ScaleModifier(float duration, float min, float max, EffectListener listener, Easing easing) {
		this(duration, min, max, min, max, listener, easing);
	}

	@Override
	protected final void setValues(Object pEntity, float pX, float pY) {
		((EntityInterface) pEntity).setScaleXY(pX, pY);
	}

	@Override
	protected final void setValues(Object pEntity, float pPercentageDone, float pX, float pY) {
		((EntityInterface) pEntity).setScaleXY(pX, pY);
	}
}
