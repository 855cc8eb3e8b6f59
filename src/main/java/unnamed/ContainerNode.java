/*
 * Rectangular entity whose rotation and scale centres follow its size; they are set in the
 * constructor and on every resize. A hit test converts the scene point into local space and
 * accepts 0 to width and 0 to height inclusive, so points on the edge count. A touch inside is
 * passed to the user data when that is a TouchNode, and setPart() stores a part there.
 */
package unnamed;

/**
 * Entity with a width and height that acts as a touch area. It rotates and scales about its
 * middle, hit tests in scene coordinates and hands touches to the TouchNode kept as its user data.
 */
public abstract class ContainerNode extends Entity implements ShapeNode {
    protected float width;
    protected float height;

    public ContainerNode(float x, float y, float width, float height) {
        super(x, y);
        this.width = width;
        this.height = height;
        centerPivots();
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public float getHeight() {
        return this.height;
    }

    public void setWidth(float width) {
        this.width = width;
        centerPivots();
    }

    public void setHeight(float height) {
        this.height = height;
        centerPivots();
    }

    /**
     * Keeps the rotation and scale centres in the middle of the current size.
     */
    private void centerPivots() {
        // Example: a 100 by 40 node puts all four centres at (50, 20).
        this.rotationCenterX = this.width * 0.5F;
        this.rotationCenterY = this.height * 0.5F;
        this.scaleCenterX = this.width * 0.5F;
        this.scaleCenterY = this.height * 0.5F;
        // Setting the position marks the cached matrices stale, so they are rebuilt about the new
        // centres.
        setPosition(getX(), getY());
    }

    /**
     * Scene coordinates of the middle of this node; the array is shared, copy the values.
     */
    @Override
    public float[] getSceneCenterCoordinates() {
        return localToSceneCoordinates(this.width * 0.5F, this.height * 0.5F);
    }

    @Override
    public boolean contains(float x, float y) {
        float[] local = sceneToLocalCoordinates(x, y);
        // The point is tested in the node's local space from sceneToLocalCoordinates, not against
        // its scene position.
        return (local[0] >= 0.0F) && (local[0] <= this.width) && (local[1] >= 0.0F) && (local[1] <= this.height);
    }

    /**
     * Passes the touch to the TouchNode that registered itself as this node's user data.
     */
    @Override
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        Object data = getUserData();
        // Any other user data, or none, leaves the touch untaken, so the scene keeps searching.
        if (data instanceof TouchNode)
            return ((TouchNode) data).onTouch(event);
        return false;
    }

    /**
     * The part shown by this node becomes its user data, so touches on the node reach the part.
     */
    public void setPart(DraggableBody part) {
        // Replaces whatever user data was set. A part that is not a TouchNode gets no touches this
        // way.
        setUserData(part);
    }
}
