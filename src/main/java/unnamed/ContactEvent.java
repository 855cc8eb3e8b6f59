/*
 * Scene tree node that routes touches and updates. A touch goes first to a stacked child scene,
 * then down through visible child layers from the top and this node's registered areas from the
 * top, and last to the touch listener. The first handler that returns true stops the search.
 * Updates run the inherited child update and then the stacked child scene. It also carries the
 * owning screen object and a flag for whether its background is drawn.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The scene: a root entity whose registered touch areas, child layers and child scene receive the
 * engine's touches, and whose touch listener gets the touches none of them took.
 */
public class ContactEvent extends Entity {
    /**
     * Kept in registration order, and the last one is tested first. An area registered twice is
     * asked twice, and unregistering removes only the first copy.
     */
    private final ArrayList<ShapeNode> touchAreas = new ArrayList<ShapeNode>();
    /**
     * Made lazily by getChildLayer() and attached as an ordinary child, so it takes part in layer
     * touch routing.
     */
    private ContactEvent childLayer;
    private ContactEvent childScene;
    private TouchListener touchListener;
    private Object screen;
    /**
     * Whether the renderer clears behind this scene with its background; a HUD laid over another
     * scene turns it off.
     */
    boolean backgroundEnabled = true;

    public ContactEvent() {
        super();
    }

    public final void registerTouchArea(ShapeNode area) {
        this.touchAreas.add(area);
    }

    public final void unregisterTouchArea(ShapeNode area) {
        this.touchAreas.remove(area);
    }

    /**
     * The sub-layer of this scene, made and attached as its child on the first call.
     */
    public final ContactEvent getChildLayer() {
        if (this.childLayer == null) {
            this.childLayer = new ContactEvent();
            attachChild(this.childLayer);
        }
        return this.childLayer;
    }

    /**
     * The scene stacked on this one, or null.
     */
    public final ContactEvent getChildScene() {
        return this.childScene;
    }

    public final void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The game screen this scene belongs to, or null.
     */
    public final Object getScreen() {
        return this.screen;
    }

    public final void setScreen(Object screen) {
        this.screen = screen;
    }

    public final void setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
    }

    /**
     * A stacked child scene is updated along with this one, after the children.
     */
    @Override
    public void onUpdate(float elapsed) {
        super.onUpdate(elapsed);
        if (this.childScene != null)
            this.childScene.update(elapsed);
    }

    /**
     * Hands a touch, in this scene's coordinates, to the child scene, then to the touch areas
     * (see onAreaTouchEvent), then to the touch listener, until one takes it. A hidden scene takes
     * none.
     */
    public boolean onSceneTouchEvent(TouchEvent event) {
        if (!isVisible())
            return false;
        // The event is passed on unchanged, so the child scene sees the same coordinates.
        if (this.childScene != null && this.childScene.onSceneTouchEvent(event))
            return true;
        if (onAreaTouchEvent(event))
            return true;
        return this.touchListener != null && this.touchListener.onSceneTouchEvent(event);
    }

    /**
     * Child scenes attached as children (layers) lie above this scene's own areas, the last
     * attached on top; among the own areas the last registered is on top. Each area holding the
     * point is asked in turn from the top, until one takes the touch.
     */
    private boolean onAreaTouchEvent(TouchEvent event) {
        // Child layers are searched only for their own areas and their own layers; their touch
        // listener and child scene are not consulted on this path.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final EntityInterface child = getChild(i);
            // Children that are not ContactEvents never take touches on this path.
            if (child instanceof ContactEvent && ((ContactEvent) child).isVisible()
                    && ((ContactEvent) child).onAreaTouchEvent(event))
                return true;
        }
        final float x = event.getX();
        final float y = event.getY();
        // A copy, since a touched area may register or unregister areas.
        final ShapeNode[] areas = this.touchAreas.toArray(new ShapeNode[this.touchAreas.size()]);
        for (int i = areas.length - 1; i >= 0; i--) {
            final ShapeNode area = areas[i];
            if (area.contains(x, y)) {
                // The area gets the point in its own local coordinates, converted from this
                // scene's coordinates.
                final float[] local = area.sceneToLocalCoordinates(x, y);
                if (area.onAreaTouched(event, local[0], local[1]))
                    return true;
            }
        }
        return false;
    }
}
