/*
 * Tween that moves an entity by calling setPosition with the eased x and y on each step. The
 * public constructor takes no listener, and both setValues overloads ignore the percentage done.
 */
package unnamed;

public final class MoveModifier extends AbstractTweenModifier {

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY, Easing easing) {
		this(duration, fromX, toX, fromY, toY, null, easing);
	}

	private MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final EffectListener modifierListener, final Easing easing) {
		super(pDuration, pFromX, pToX, pFromY, pToY, null, easing);
	}

	@Override
	protected final void setValues(Object pEntity, float pX, float pY) {
		((EntityInterface) pEntity).setPosition(pX, pY);
	}

	@Override
	protected final void setValues(Object pEntity, final float pPercentageDone, final float pX, final float pY) {
		((EntityInterface) pEntity).setPosition(pX, pY);
	}
}
