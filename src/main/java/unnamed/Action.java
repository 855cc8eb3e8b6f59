/*
 * Command interface with one no-argument perform() that pressed buttons call; it returns nothing.
 */
package unnamed;

/**
 * A button's command: SoundButton.fire() and the menu buttons call perform() when pressed.
 */
public interface Action {

	void perform();
}
