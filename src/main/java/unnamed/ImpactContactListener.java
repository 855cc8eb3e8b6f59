/*
 * Plays a collision sound whose volume follows how hard two parts meet; subclasses decide where
 * each part's velocity comes from. Without a sound nothing happens, and both callbacks return
 * false.
 */
package unnamed;

import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;

public abstract class ImpactContactListener implements ContactRule {

	private final Sound sound;

	private final PartKind firstPart;

	private final PartKind secondPart;

	public ImpactContactListener(Sound sound, PartKind t1, PartKind t2) {
		this.sound = sound;
		this.firstPart = t1;
		this.secondPart = t2;
	}

	@Override
	public final boolean onBegin(Typed a, Typed b) {
		if (sound!=null) {
			final DraggableBody partA = (DraggableBody)a;
			final DraggableBody partB = (DraggableBody)b;
			Vector2 a1;
			Vector2 a2;
			// Stays 1.0 unless both parts are DraggableBody. For example, velocities (3,4) and
			// (0,0) give 5/9.81, about 0.51.
			float impact = 1.0f;
			if (partA instanceof DraggableBody && partB instanceof DraggableBody) {
				a1 = getVelocity(partA);
				a2 = getVelocity(partB);
				// speed at which the parts meet, relative to standard gravity
				impact = (float) (Math.hypot(a1.x-a2.x, a1.y-a2.y)/SensorManager.GRAVITY_EARTH);
			}
			sound.setVolume(impact);
			sound.play();
		}
		return false;
	}

	@Override
	public final boolean onEnd(Typed a, Typed b) {
		return false;
	}

	@Override
	public final Enum firstType() {
		return firstPart;
	}

	/**
	 * Supplies one part's velocity for the impact formula in onBegin.
	 */
	protected abstract Vector2 getVelocity(DraggableBody part);

	@Override
	public final Enum secondType() {
		return secondPart;
	}

}
