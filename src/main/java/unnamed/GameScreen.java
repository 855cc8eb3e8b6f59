/*
 * Screen holding the level's physics world, a menu bar and a parts panel, and tracking the parts
 * placed in it. The world starts paused and its contacts go to a dispatcher filtered to PartKind.
 * start must run before prepare or onPrepare: it stores the factory and listener, lays out menu
 * and panel, wires the three menu actions and adds contact rules. Attached items report selection
 * changes here, which keeps one focused item mirrored in the panel, and detaching an item notifies
 * every ItemListener.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

import cz.dorsator.merkur.MerkurGameActivity;
import cz.dorsator.merkur.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GameScreen extends BaseScreen implements ItemUseListener,
		SelectionListener, Connectable {

	public final PausablePhysicsWorld physicsWorld;
	private final ContactDispatcher contactDispatcher;
	public DraggableBody focus;
	public final MenuScreen menu;
	public final PartsPanel partsPanel;
	/**
	 * ConcurrentLinkedQueue, so iterating it does not throw when items are added or removed
	 * meanwhile; it also allows the same item twice.
	 */
	private final Collection attachedItems;
	private final List listeners;
	public Sound impactSound;
	private LevelPartFactory partFactory;
	private Listener listener;

	public GameScreen(final Context context, final KeyedPosition levelData,
			final int width, final int height, final TouchArea spawnConfig) {
		super(levelData);
		// Zero gravity vector.
		this.physicsWorld = new PausablePhysicsWorld(30, new Vector2(0.0f, 0.0f), true);
		this.contactDispatcher = new ContactDispatcher(PartKind.class);
		this.attachedItems = new ConcurrentLinkedQueue();
		this.listeners = new ArrayList();
		this.menu = new MenuScreen(context.getResources()
				.getString(R.string.menu), context.getResources().getString(R.string.start),
				width, height);
		this.partsPanel = new PartsPanel(width, height, this, spawnConfig);
		super.getRootLayer().attachChild(this.menu);
		super.getRootLayer().attachChild(this.partsPanel);
		this.physicsWorld.pause();
		// Every contact in this world goes to the dispatcher; its rules are added in start.
		this.physicsWorld.setContactListener(this.contactDispatcher);
	}

	@Override
	public final PausablePhysicsWorld getWorld() {
		return this.physicsWorld;
	}

	@Override
	public final void onItemUsed(DraggableBody item) {
		item.setSelected(true);
	}

	public final void addListener(ItemListener listener) {
		this.listeners.add(listener);
	}

	public final void prepare(ContactEvent contactEvent, TouchHandler pHandler,
			BaseScreen hub) {
		// Pauses and resets the hub's world, syncs and walks the attached parts, attaches the hub
		// with the event and handler, and finally pauses this screen's world again.
		hub.getWorld().pause();
		hub.getWorld().reset();
		computeOrder();
		hub.onAttach(contactEvent, pHandler);
		this.physicsWorld.pause();
	}

	public final void start(final MerkurGameActivity activity,
			ContactEvent contactEvent, TouchHandler pHandler,
			final BaseScreen hub, LevelPartFactory partFactory, Listener listener) {
		super.onEnter();
		this.partFactory = partFactory;
		this.listener = listener;
		// partFactory must be non-null here, since bind reads its part counts for this level key.
		this.partsPanel.bind(partFactory, getLevelData().getKey());
		// Menu and panel layout read textures made by their load methods, so load must have run on
		// both first.
		this.menu.layout(getRootLayer());
		this.partsPanel.layout(getRootLayer());
		// Center continues the level, left calls showMenu(1), right calls showMenu(3).
		this.menu.setCenterAction(new ContinueAction(this, activity,
				contactEvent, pHandler, hub));
		this.menu.setLeftAction(new OpenMenuAction(this, activity));
		this.menu.setRightAction(new OpenOptionsAction(this, activity));
		this.contactDispatcher.addRule(new HoleTokenContact());
		// impactSound is read here, so assigning it after start does not reach these listeners.
		this.contactDispatcher.addRule(new BodyImpactListener(this.impactSound,
				PartKind.BALL, PartKind.PART));
		this.contactDispatcher.addRule(new BodyImpactListener(this.impactSound,
				PartKind.SCREW, PartKind.PART));
	}

	@Override
	public final void onSelectionChanged(boolean pSelected, DraggableBody pTarget) {
		// Selecting a new item deselects the old focus, then shows the new one in the panel and
		// refreshes its enabled state; a deselect clears focus only when it is the focused item.
		if (pSelected) {
			if (this.focus != null) {
				this.focus.setSelected(false);
			}
			this.focus = pTarget;
			this.partsPanel.selectItem(this.focus);
			refreshPanel();
		} else if (this.focus == pTarget) {
			this.focus = null;
		}
	}

	@Override
	public final Connectable attach(DraggableBody item) {
		return attachItem(item);
	}

	/**
	 * Read-only copy in queue order; later attach or detach calls do not change it, and duplicates
	 * collapse to one entry.
	 */
	public final Set<DraggableBody> getAttached() {
		return Collections.unmodifiableSet(new LinkedHashSet(this.attachedItems));
	}

	/**
	 * Makes this screen the item's selection listener so its selection changes reach
	 * onSelectionChanged.
	 */
	public final GameScreen attachItem(DraggableBody item) {
		this.attachedItems.add(item);
		item.setSelectionListener(this);
		return this;
	}

	@Override
	public final Connectable detach(DraggableBody item) {
		return detachItem(item);
	}

	public final GameScreen detachItem(DraggableBody item) {
		// Deselected while this screen is still its listener, before the listener is removed.
		item.setSelected(false);
		this.attachedItems.remove(item);
		item.setSelectionListener(null);
		Iterator it = this.listeners.iterator();
		while (it.hasNext()) {
			((ItemListener) it.next()).onItemRemoved(item);
		}
		return this;
	}

	@Override
	protected final void onUpdate() {
		this.menu.update();
		this.partsPanel.reset();
		// partsPanel.reset clears its selection, so it is restored here while the
		// focus is still selected.
		if (this.focus != null && this.focus.isSelected()) {
			this.partsPanel.selectItem(this.focus);
		}
	}

	@Override
	public final ContactEvent getRootLayer() {
		return super.getRootLayer();
	}

	/**
	 * Acts only on a focused ConnectedPart. Since PartsPanel.isLocked returns false, the part is
	 * always disabled and listener is never read, then its hole states are updated.
	 */
	protected final void refreshPanel() {
		if (this.focus != null && this.focus instanceof ConnectedPart) {
			final ConnectedPart connectedPart = (ConnectedPart) this.focus;
			connectedPart
					.setEnabled(this.partsPanel.isLocked() && this.listener.isReady());
			connectedPart.updateHoleStates();
		}
	}

	/**
	 * Syncs every attached item's proxy to its body, then walks from the static ConnectedPart
	 * seeds through their connected parts.
	 */
	protected final void computeOrder() {
		Set parts = new HashSet();
		Iterator it = this.attachedItems.iterator();
		while (it.hasNext()) {
			DraggableBody item = (DraggableBody) it.next();
			item.syncProxyToBody();
			// Every item is synced first. Only ConnectedPart items static in the simulation seed
			// the walk.
			if (item.getPartType().isGameStatic() && (item instanceof ConnectedPart)) {
				parts.add((ConnectedPart) item);
			}
		}
		// A neighbor is offered only when it is not already waiting in the queue.
		Queue queue = new LinkedList(parts);
		while (!queue.isEmpty()) {
			Iterator it2 = ((ConnectedPart) queue.poll()).getConnectedParts()
					.iterator();
			while (it2.hasNext()) {
				ConnectedPart part = (ConnectedPart) it2.next();
				if (!queue.contains(part)) {
					queue.offer(part);
				}
			}
		}
	}

	/**
	 * Disposes every attached part, then loads this level's configured counts into the panel and
	 * passes the LIMIT count to the listener; start must have set partFactory and listener.
	 */
	public final void onPrepare() {
		Iterator it = this.attachedItems.iterator();
		while (it.hasNext()) {
			this.partFactory.disposePart((DraggableBody) it.next());
		}
		ElementInfo config = this.partFactory
				.getConfig(getLevelData().getKey());
		this.partsPanel.setCounts(config.getPartCounts());
		Integer count;
		// Example: counts with LIMIT 5 give 5, and counts without a LIMIT key give 0.
		if (config.getPartCounts().get(PartTypeConstants.LIMIT) == null) {
			count = Integer.valueOf(0);
		} else {
			count = (Integer) config.getPartCounts().get(PartTypeConstants.LIMIT);
		}
		this.listener.setScrewCount(count);
	}
}
