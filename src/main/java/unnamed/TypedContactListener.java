/*
 * Base for contact rules that act only on a given pair of classes. onBegin and onEnd check both
 * arguments against typeA and typeB, pass them to the subclass handlers, and otherwise return
 * false. The class also holds static helpers that look up an Android view by id and return it only
 * when it has the requested class.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public abstract class TypedContactListener implements ContactRule {

	private final Class typeA;

	private final Class typeB;

	public TypedContactListener(final Class typeA, final Class typeB) {
		this.typeA = typeA;
		this.typeB = typeB;
	}

	public static View findViewOfClass(final Activity parent, int key, Class cls) {
		return (View) castIfInstance(cls, (View) parent.findViewById(key));
	}

	public static View findViewOfClass(final View parent, int key, Class cls) {
		return (View) castIfInstance(cls, (View) parent.findViewById(key));
	}

	public static Object castIfInstance(Class cls, View view) {
		// Returns null for a missing view or for a view of another class.
		return (view!=null && cls.isInstance(view)) ? cls.cast(view) : null;
	}

	@Override
	public final boolean onBegin(final Typed particleA, final Typed particleB) {
		// Order matters: the first argument must match typeA and the second typeB. A pair arriving
		// the other way round, or containing a null, yields false without calling handleBegin.
		return ((particleA!=null && typeA.isInstance(particleA))
		     && (particleB!=null && typeB.isInstance(particleB))) ?
		         handleBegin((Typed)typeA.cast(particleA), (Typed)typeB.cast(particleB)) : false;
	}

	@Override
	public final boolean onEnd(final Typed particleA, final Typed particleB) {
		// Same check as onBegin, passing a matching pair to handleEnd.
		return ((particleA!=null && typeA.isInstance(particleA))
		     && (particleB!=null && typeB.isInstance(particleB))) ?
		         handleEnd((Typed)typeA.cast(particleA), (Typed)typeB.cast(particleB)) : false;
	}

	protected abstract boolean handleBegin(Typed particleA, Typed particleB);

	protected abstract boolean handleEnd(Typed particleA, Typed particleB);

}
