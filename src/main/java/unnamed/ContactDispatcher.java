/*
 * Routes Box2D contact begin and end events to ContactRule objects keyed by the ordered pair of
 * kinds of the two touching objects. Each fixture is resolved to a Typed owner whose kind passes
 * the filter class, and the event is dropped if either side has none. The rule for (A kind, B
 * kind) is tried first, then (B kind, A kind) with the objects swapped, so a rule always receives
 * them in its declared order.
 */
package unnamed;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.HashMap;
import java.util.Map;

public final class ContactDispatcher implements ContactListener {
	private final Map rules = new HashMap();
	private final Class typeFilter;

	public ContactDispatcher(Class typeFilter) {
		this.typeFilter = typeFilter;
	}

	/**
	 * Checks the fixture's user data first, then its body's; each must be Typed with a kind that
	 * is an instance of typeFilter. Example: no fixture data and a body Typed of kind
	 * PartKind.BALL, with filter PartKind.class, resolves to the body's object.
	 */
	private Typed resolveTarget(Fixture fixture) {
		return fixture.getUserData() != null && fixture.getUserData() instanceof Typed
				&& typeFilter.isInstance(((Typed) fixture.getUserData()).getKind()) ? (Typed) fixture.getUserData()
				: fixture.getBody().getUserData() != null
						&& fixture.getBody().getUserData() instanceof Typed
						&& typeFilter.isInstance(((Typed) fixture.getBody().getUserData())
								.getKind()) ? (Typed) fixture.getBody().getUserData() : null;
	}

	/**
	 * Keyed by the rule's own order, so a later rule with the same pair replaces it, while the
	 * reversed pair is a separate key; returns this for chaining.
	 */
	public final ContactDispatcher addRule(ContactRule rule) {
		rules.put(new EnumPair(rule.firstType(), rule.secondType()), rule);
		return this;
	}

	@Override
	public final void beginContact(Contact contact) {
		Typed first = resolveTarget(contact.getFixtureA());
		Typed second = resolveTarget(contact.getFixtureB());
		if (first != null && second != null) {
			EnumPair key = new EnumPair(first.getKind(), second.getKind());
			if (rules.get(key) != null) {
				((ContactRule) rules.get(key)).onBegin(first, second);
			} else {
				// Tried only when the direct order has no rule; the objects are swapped so the
				// rule still gets its firstType object first.
				EnumPair reverseKey = new EnumPair(second.getKind(), first.getKind());
				if (rules.get(reverseKey) != null) {
					((ContactRule) rules.get(reverseKey)).onBegin(second, first);
				}
			}
		}
	}

	@Override
	public final void endContact(Contact contact) {
		// Same lookup as beginContact, calling onEnd instead.
		Typed first = resolveTarget(contact.getFixtureA());
		Typed second = resolveTarget(contact.getFixtureB());
		if (first != null && second != null) {
			EnumPair key = new EnumPair(first.getKind(), second.getKind());
			if (rules.get(key) != null) {
				((ContactRule) rules.get(key)).onEnd(first, second);
			} else {
				EnumPair reverseKey = new EnumPair(second.getKind(), first.getKind());
				if (rules.get(reverseKey) != null) {
					((ContactRule) rules.get(reverseKey)).onEnd(second, first);
				}
			}
		}
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}
}
