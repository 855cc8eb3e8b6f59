/*
 * Button that dims itself and its children and plays its sound while pressed. It calls its Action
 * on release only if the finger is still inside. A disabled widget ignores all events.
 */
package unnamed;

import android.view.MotionEvent;

public class SoundButton extends TouchNode {

	private boolean pressed = false;
	private boolean armed = false;

	public Action listener;
	
	private final Sound sound;

	public SoundButton(Widget widget, Sound sound) {
		super(PartKind.MENU_ITEM, widget);
		
		this.sound = sound;
	}

	/**
	 * Applies the tint to the whole child tree, depth first.
	 */
	private static void setTintRecursive(EntityInterface container, float r, float g, float b) {
		container.setColor(r, g, b);
		
		for (int i = 0; i < container.getChildCount(); i++) {
			setTintRecursive(container.getChild(i), r, g, b);
		}
	}

	private void resetTint() {
		setTintRecursive(container, 1f, 1f, 1f);

		pressed = false;
	}

	private void pressTint() {
		setTintRecursive(container, 0.5f, 0.5f, 0.5f);

		// The sound plays only on the change to pressed, so repeated moves inside stay silent.
		if(sound != null && !pressed) {
			sound.play();
		}
		
		pressed = true;
	}

	@Override
	public final boolean onTouch(TouchEvent touchEvent) {
		boolean result = false;
		
		if(((Widget) container).isEnabled()) {

			switch (touchEvent.getAction()) {

			case MotionEvent.ACTION_DOWN:
				this.pressTint();

				this.armed = true;
				result = true;

				break;

			case MotionEvent.ACTION_MOVE:
				// Sliding out of the widget clears the tint and sliding back in presses it again.
				// The event counts as handled only while pressed.
				if (this.armed) {
					if (((Widget) container).contains(touchEvent.getX(),touchEvent.getY())) {
						pressTint();
					} else {
						resetTint();
					}
					result = pressed;
				}

				break;

			case MotionEvent.ACTION_UP:
				if (this.armed) {
					this.armed = false;
	
					result = pressed;
	
					if (result) {
						resetTint();
						fire();
					}
				}
			}
		}

		return result;
	}

	@Override
	public final void reset() {
		resetTint();

		this.armed = false;
	}

	protected void fire() {
		if (listener != null) {
			listener.perform();
		}
	}

}
