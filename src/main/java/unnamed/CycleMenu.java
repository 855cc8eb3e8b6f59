/*
 * Horizontal carousel that keeps its items in insertion order and shows one selected item at a
 * time. addItem attaches each item's container as a hidden child, parks it at x = width, and sizes
 * it to the menu minus the insets and vertical margins. The first item added is placed at
 * leftInset, selected and activated. selectNext and selectPrevious step backward and forward
 * through that order with wrap-around. Each slides the current item out and the new one in with a
 * 0.2 linear move, and each needs at least two items.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class CycleMenu extends Entity {
    private float marginX = 0.0F;
    private float marginY = 0.0F;
    private final float width;
    private final float height;
    /**
     * Horizontal padding used for the selected item's resting x and to narrow each item's width.
     * The width is set only when the item is added, so changing an inset later does not resize
     * existing items.
     */
    float leftInset = 0.0F;
    float rightInset = 0.0F;
    /**
     * Key of the item now shown; null only until the first successful addItem.
     */
    private String selectedKey = null;
    /**
     * Most recently added key; selectNext wraps to it from the first item.
     */
    private String lastKey = null;
    /**
     * LinkedHashMap insertion order is the cycle order for both select methods.
     */
    final LinkedHashMap<String, TouchNode> items = new LinkedHashMap<String, TouchNode>();

    public CycleMenu(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Moves to the key before the current one in insertion order. With keys A, B, C and B
     * selected, the loop leaves previousKey = A. With A selected it breaks at once, previousKey
     * stays null, and it wraps to C. Returns null with fewer than two items.
     */
    public final TouchNode selectNext() {
        TouchNode selected = null;
        if (this.items.size() >= 2) {
            String previousKey = null;
            for (String key : this.items.keySet()) {
                if (key.equals(this.selectedKey)) {
                    break;
                }
                previousKey = key;
            }
            // wrap around to the last item
            if (previousKey == null) {
                previousKey = this.lastKey;
            }
            if (this.selectedKey != null) {
                // The outgoing item slides left to x = -its width and keeps its y;
                // ItemFadeListener hides it as soon as the move starts.
                Widget outgoing = (Widget) ((TouchNode) this.items.get(this.selectedKey)).container;
                MoveModifier outModifier = new MoveModifier(
                        0.2F,
                        outgoing.getX(),
                        -outgoing.getWidth(),
                        outgoing.getY(),
                        outgoing.getY(),
                        LinearEasing.getInstance());
                outModifier.addListener(new ItemFadeListener(this));
                outgoing.addEntityModifier(outModifier);
            }
            this.selectedKey = previousKey;
            Widget incoming = (Widget) ((TouchNode) this.items.get(previousKey)).container;
            // The incoming item starts beyond the right edge (width + its width + rightInset) and
            // slides to the resting x, so it enters from the right.
            incoming.addEntityModifier(new MoveModifier(
                    0.2F,
                    this.width + incoming.getWidth() + this.rightInset,
                    getX() + this.leftInset,
                    incoming.getY(),
                    incoming.getY(),
                    LinearEasing.getInstance()));
            ((TouchNode) this.items.get(previousKey)).activate();
            return (TouchNode) this.items.get(this.selectedKey);
        }
        return selected;
    }

    /**
     * Null keys or nodes and keys already present are ignored silently, and this is returned for
     * chaining. Each container is cast to Widget, so it must be one.
     */
    public final CycleMenu addItem(String key, TouchNode node) {
        if ((key != null) && (node != null) && (!this.items.containsKey(key))) {
            this.items.put(key, node);
            attachChild(((TouchNode) this.items.get(key)).container);
            ((TouchNode) this.items.get(key)).container.setVisible(false);
            ((Widget) ((TouchNode) this.items.get(key)).container).setPosition(
                    this.width,
                    getY() + this.marginY);
            ((Widget) ((TouchNode) this.items.get(key)).container).setWidth(this.width - this.leftInset - this.rightInset);
            ((Widget) ((TouchNode) this.items.get(key)).container).setHeight(this.height - this.marginY - this.marginY);
            // The first item added becomes selected and is placed at leftInset.
            if (this.selectedKey == null) {
                ((Widget) ((TouchNode) this.items.get(key)).container).setPosition(
                        getX() + this.leftInset,
                        getY() + this.marginY);
                this.selectedKey = key;
                ((TouchNode) this.items.get(key)).activate();
            }
            this.lastKey = key;
        }
        return this;
    }

    /**
     * Moves to the key after the current one, wrapping to the first. With A, B, C and B selected,
     * the inner next() yields C. With C selected there is no following key, so the first key, A,
     * is used.
     */
    public final TouchNode selectPrevious() {
        TouchNode selected = null;
        if (this.items.size() >= 2) {
            Iterator iterator = this.items.keySet().iterator();
            String firstKey = null;
            String followingKey = null;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (firstKey == null) {
                    firstKey = key;
                }
                if ((key.equals(this.selectedKey)) &&
                        (iterator.hasNext())) {
                    followingKey = (String) iterator.next();
                }
            }
            // without a following item, wrap around to the first one
            if (followingKey != null) {
                firstKey = followingKey;
            }
            if (this.selectedKey != null) {
                Widget outgoing = (Widget) ((TouchNode) this.items.get(this.selectedKey)).container;
                // Mirror of selectNext: the outgoing item leaves to the right, and the incoming
                // one enters from x = -its width.
                MoveModifier outModifier = new MoveModifier(
                        0.2F,
                        outgoing.getX(),
                        this.width + outgoing.getWidth() + this.rightInset,
                        outgoing.getY(),
                        outgoing.getY(),
                        LinearEasing.getInstance());
                outModifier.addListener(new ItemFadeOutListener(this));
                outgoing.addEntityModifier(outModifier);
            }
            this.selectedKey = firstKey;
            Widget incoming = (Widget) ((TouchNode) this.items.get(firstKey)).container;
            incoming.addEntityModifier(new MoveModifier(
                    0.2F,
                    -incoming.getWidth(),
                    getX() + this.leftInset,
                    incoming.getY(),
                    incoming.getY(),
                    LinearEasing.getInstance()));
            ((TouchNode) this.items.get(firstKey)).activate();
            return (TouchNode) this.items.get(this.selectedKey);
        }
        return selected;
    }
}
