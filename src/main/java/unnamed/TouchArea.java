/*
 * Tracks a camera's current and target centre and zoom, moves the current values toward the
 * targets each frame, and converts touch coordinates between surface pixels, scene units and HUD
 * units. The conversions read the current, not the target, centre and zoom, so they follow a glide
 * as it happens. Until setScreenSize is called with the real surface size, the surface is taken to
 * be the camera's own size.
 */
package unnamed;

/**
 * The camera: a view of width x height scene units at zoom 1, placed by its centre and zoom, shown
 * on the surface, with a HUD scene on top. setCenter and setZoom act at once; moveTo and scaleTo
 * glide there frame by frame, at most maxVelocity units per second on each axis and
 * maxZoomFactorChange zoom per second.
 */
public class TouchArea {
    private final float width;
    private final float height;
    private final float maxVelocityX;
    private final float maxVelocityY;
    private final float maxZoomFactorChange;
    private float centerX;
    private float centerY;
    private float targetCenterX;
    private float targetCenterY;
    private float zoom = 1.0F;
    private float targetZoom = 1.0F;
    /**
     * The surface size in pixels; the camera's own size until the surface reports it.
     */
    private float screenWidth;
    private float screenHeight;
    private ScreenOptions hud;

    public TouchArea(float x, float y, float width, float height, float maxVelocityX, float maxVelocityY, float maxZoomFactorChange) {
        this.width = width;
        this.height = height;
        this.maxVelocityX = maxVelocityX;
        this.maxVelocityY = maxVelocityY;
        this.maxZoomFactorChange = maxZoomFactorChange;
        // x and y give the top left corner, so a 480 x 800 camera at (0, 0) starts centred on
        // (240, 400) with nothing to glide to.
        this.centerX = this.targetCenterX = x + width * 0.5F;
        this.centerY = this.targetCenterY = y + height * 0.5F;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * The centre of the view, where new parts appear.
     */
    public final float getX() {
        return this.centerX;
    }

    public final float getY() {
        return this.centerY;
    }

    public final float getCenterX() {
        return this.centerX;
    }

    public final float getCenterY() {
        return this.centerY;
    }

    public final void setCenter(float x, float y) {
        this.centerX = this.targetCenterX = x;
        this.centerY = this.targetCenterY = y;
    }

    public final void moveTo(float x, float y) {
        this.targetCenterX = x;
        this.targetCenterY = y;
    }

    public final void setZoom(float zoom) {
        this.zoom = this.targetZoom = zoom;
    }

    public final float getScale() {
        return this.zoom;
    }

    public final void scaleTo(float zoom) {
        this.targetZoom = zoom;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    /**
     * Scene units seen across at the current zoom.
     */
    public final float getViewWidth() {
        // Example: width 480 at zoom 2 sees 240 scene units; a zoom below 1 sees more than width.
        return this.width / this.zoom;
    }

    public final float getViewHeight() {
        return this.height / this.zoom;
    }

    public final float getScreenWidth() {
        return this.screenWidth;
    }

    public final float getScreenHeight() {
        return this.screenHeight;
    }

    final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Sets the HUD; null removes it.
     */
    public final void setScene(ScreenOptions hud) {
        this.hud = hud;
    }

    public final ScreenOptions getScene() {
        return this.hud;
    }

    /**
     * Takes a scene touch into the camera's own gesture handling: converts the event from scene
     * coordinates to surface pixels, in place.
     */
    public final void sceneToSurface(TouchEvent event) {
        final float viewWidth = getViewWidth();
        final float viewHeight = getViewHeight();
        // Inverse of surfaceToScene: subtract the view's left or top edge, then scale scene units
        // to pixels by screen size over view size.
        event.set((event.getX() - (this.centerX - viewWidth * 0.5F)) * this.screenWidth / viewWidth,
                (event.getY() - (this.centerY - viewHeight * 0.5F)) * this.screenHeight / viewHeight);
    }

    /**
     * Surface pixels to scene coordinates, through the current centre and zoom.
     */
    final void surfaceToScene(TouchEvent event) {
        final float viewWidth = getViewWidth();
        final float viewHeight = getViewHeight();
        // Example: width 480, zoom 2, centre x 240 and a 480 px surface give a view 240 wide
        // starting at 120, so pixel 240 maps to 120 + 240 * 240 / 480 = 240.
        event.set(this.centerX - viewWidth * 0.5F + event.getX() * viewWidth / this.screenWidth,
                this.centerY - viewHeight * 0.5F + event.getY() * viewHeight / this.screenHeight);
    }

    /**
     * Surface pixels to the HUD's screen units.
     */
    final void surfaceToHud(TouchEvent event) {
        // The HUD ignores centre and zoom: pixels are only rescaled from the surface size to the
        // camera size.
        event.set(event.getX() * this.width / this.screenWidth, event.getY() * this.height / this.screenHeight);
    }

    /**
     * One frame: glides the centre and zoom toward their targets, then updates the HUD.
     */
    public void onUpdate(float elapsed) {
        // Each axis moves at most its speed times elapsed: target 300, centre 240, speed 100 and
        // elapsed 0.1 move it 10, to 250. A gap smaller than the step is closed exactly.
        this.centerX += clamp(this.targetCenterX - this.centerX, this.maxVelocityX * elapsed);
        this.centerY += clamp(this.targetCenterY - this.centerY, this.maxVelocityY * elapsed);
        // Zoom changes linearly, by at most maxZoomFactorChange per second, not by a factor.
        this.zoom += clamp(this.targetZoom - this.zoom, this.maxZoomFactorChange * elapsed);
        if (this.hud != null)
            this.hud.update(elapsed);
    }

    /**
     * Limits step to the range -max to max, keeping its sign.
     */
    private static float clamp(float step, float max) {
        return Math.max(-max, Math.min(max, step));
    }
}
