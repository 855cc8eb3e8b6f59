/*
 * Single no-argument callback, run once for every nut eaten.
 */
package unnamed;

/**
 * Told each time a ball eats a nut (BallNutContact calls it; the munch counter board counts).
 */
public interface Updatable {

	void onNutEaten();
}
