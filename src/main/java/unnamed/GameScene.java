/*
 * Level screen that owns a physics world paused at start, a menu overlay and a counter board, and
 * tracks ball parts to decide when the level ends. start wires the menu's three actions and
 * schedules a repeating 0.1 timer that runs checkEnd. It also registers contact rules on the
 * shared dispatcher for ball and nut, ball and end, and impact sounds. Bodies enter and leave the
 * tracked list through attach and detach.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

import cz.dorsator.merkur.MerkurGameActivity;
import cz.dorsator.merkur.R;

import java.util.ArrayList;
import java.util.List;

public final class GameScene extends BaseScreen implements Connectable {
	/**
	 * Step rate 30, gravity about 5.59 along +y, sleeping allowed.
	 */
	public final PausablePhysicsWorld physicsWorld = new PausablePhysicsWorld(
			30, new Vector2(0.0F, 5.5897903F), true);
	public final MenuScreen menu;
	public final MunchCounterBoard info;
	public Sound impactSound;
	public Sound endSound;
	private final ContactDispatcher handlers = new ContactDispatcher(
			PartKind.class);
	public final List<BallPart> movables = new ArrayList<BallPart>();

	public GameScene(Context context, KeyedPosition levelData, int width, int height) {
		super(levelData);

		menu = new MenuScreen(context.getResources().getString(
				R.string.menu_again), context.getResources().getString(
				R.string.menu_menu), width, height);
		info = new MunchCounterBoard(width, height);

		getRootLayer().attachChild(menu);
		getRootLayer().attachChild(info);

		// Nothing moves until the world is resumed; collisions go through the dispatcher, which
		// gets its rules in start.
		physicsWorld.pause();
		physicsWorld.setContactListener(handlers);
	}

	public static KeyedPosition engineOf(GameScene scene) {
		return scene.getLevelData();
	}

	@Override
	public final PausablePhysicsWorld getWorld() {
		return physicsWorld;
	}

	public final void start(MerkurGameActivity activity, ContactEvent ticker,
			TouchHandler manager, BaseScreen game, EngineInstance engine,
			int count) {
		super.onEnter();

		info.setTotal(count);

		menu.layout(getRootLayer());
		info.layout();

		// Right restarts the level, left shows another screen, and centre toggles state.
		menu.setRightAction(new RestartAction(this, activity, game, ticker,
				manager));
		menu.setLeftAction(new ShowScreenAction(this, activity));
		menu.setCenterAction(new ToggleStateAction(this));

		engine.addTimer(new PeriodicTimer(0.1f, true, new CheckEndTask(this,
				activity)));

		handlers.addRule(new BallNutContact(info));
		handlers.addRule(new BallEndContact(activity, this, endSound));
		handlers.addRule(new ProxyImpactListener(impactSound, PartKind.BALL,
				PartKind.PART));
		handlers.addRule(new ProxyImpactListener(impactSound, PartKind.SCREW,
				PartKind.PART));
	}

	/**
	 * Until finished, returns false without finishing while any movable is still in play (not
	 * isOutside()). Otherwise finishes, reports progress 0 when every movable has landed and 2
	 * otherwise, and returns true.
	 */
	public final boolean checkEnd(MerkurGameActivity activity) {
		if (!isFinished()) {
			boolean success = true;
			// With no movables the loop does nothing, so the level finishes and reports 0.
			for (BallPart movable : movables)
				if (movable.isOutside())
					success = success && movable.isLanded();
				else
					return false;
			finish();
			activity.showMenu(success ? 0 : 2);
			return true;
		}
		return false;
	}

	@Override
	public final void onAttach(ContactEvent ticker, TouchHandler manager) {
		super.onAttach(ticker, manager);
		info.reset();
	}

	@Override
	public final Connectable attach(DraggableBody body) {
		// Only BallPart bodies are tracked for the end check; any other body is accepted and
		// ignored.
		if (body instanceof BallPart)
			movables.add((BallPart) body);
		return this;
	}

	@Override
	public final Connectable detach(DraggableBody body) {
		movables.remove(body);
		return this;
	}

	@Override
	protected final void onRelease() {
		info.restart();
		menu.update();
	}
}
