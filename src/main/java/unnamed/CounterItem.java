/*
 * Menu button that spawns its part at a fixed point after each press, hands the part to its
 * listener and counts down a stock shown on its label, tinting itself red when the stock is empty.
 * onItemRemoved gives stock back when a part of its type is removed. A limit of -1 means unlimited
 * stock.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;

public final class CounterItem extends TouchNode implements ItemListener {

	private boolean pressed = false;

	public ItemUseListener listener;

	public final PartType itemId;

	private final LevelPartFactory bodyFactory;

	private final TouchArea spawnPoint;
	private final Label label;

	private final int limit;
	public int count;

	public CounterItem(PartType itemId, LevelPartFactory bodyFactory, TouchArea spawnPoint, int initialCount, BitmapFont font) {
		super(PartKind.MENU_ITEM, new Widget(0, 0, bodyFactory.getIcon(itemId)));
		this.itemId = itemId;
		this.bodyFactory = bodyFactory;
		this.spawnPoint = spawnPoint;

		// count starts at the limit; -1 marks unlimited stock, which is shown as Inf and is not
		// changed by use or removal.
		count = limit = initialCount;

		label = new Label(10, 10, font, (initialCount == -1 ? "Inf" : "" + count));
		((Widget) container).attachChild(label);

		updateVisual();
	}

	/**
	 * Also clears pressed, so each press spawns at most one part.
	 */
	private void updateVisual() {
		if (isAvailable()) {
			((Widget) container).setColor(1, 1, 1);
		} else {
			((Widget) container).setColor(1, 0.5f, 0.5f);
		}

		pressed = false;
	}

	private boolean isAvailable() {
		return count > 0 || limit == -1;
	}

	@Override
	public final void onItemRemoved(DraggableBody body) {
		if (itemId.equals(body.getPartType()) && limit != -1) {
			count++;

			label.setText("" + count);

			updateVisual();
		}
	}

	public final void setCount(Integer count) {
		this.count = count;
		label.setText("" + count);
	}

	@Override
	public final boolean onTouch(TouchEvent touchEvent) {
		boolean result = false;

		// A down event is consumed even when the stock is empty, but only an available item
		// becomes pressed.
		if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (isAvailable()) {
				((Widget) container).setColor(0.5f, 0.5f, 0.5f);
				pressed = true;
			}
			
			result = true;
		} else if (pressed) {
			switch (touchEvent.getAction()) {
			case MotionEvent.ACTION_UP: // Fall through.
			// Every event after a press other than a down, not only an up, spawns the part and
			// takes one from a limited count.
			default:
				Vector2 position = PlacementPool.obtain(spawnPoint.getX(), spawnPoint.getY());
				DraggableBody draggableBox = bodyFactory.createPart(itemId, position, 0, true);
				
				if (listener != null) {
					listener.onItemUsed(draggableBox);
				}

				PlacementPool.recycle(position);

				// Update counter view if given limited items.
				if (limit != -1) {
					count--;
					label.setText("" + count);
				}

				updateVisual();
			}
			
			result = true;
		}
		
		return result;
	}

}
