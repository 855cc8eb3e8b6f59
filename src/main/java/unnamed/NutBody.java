package unnamed;

/**
 * Animated sprite: steps through the tiles of its sprite sheet, one tile per frame duration.
 */
public class NutBody extends Widget {
    private final SpriteSheet sheet;
    private boolean animating = false;
    private boolean loop;
    private float frameDuration;
    private float animationTime;

    public NutBody(float x, float y, float width, float height, SpriteSheet sheet) {
        super(x, y, width, height, sheet);
        this.sheet = sheet;
    }

    /**
     * Starts the animation from the first tile; without loop it stops on the last tile.
     */
    public void animate(int frameMillis, boolean loop) {
        // Milliseconds become seconds; 40 ms gives 0.04 s.
        this.frameDuration = frameMillis * 0.001F;
        this.loop = loop;
        this.animationTime = 0.0F;
        this.animating = true;
        this.sheet.setCurrentTileIndex(0);
    }

    @Override
    public void onUpdate(float elapsed) {
        if (this.animating) {
            int tiles = this.sheet.getTileCount();
            this.animationTime += elapsed;
            if (this.loop) {
                // Looping wraps time over a full cycle. With 15 tiles at 0.04 s the cycle is 0.6
                // s, so a time of 0.65 s becomes 0.05 s, which is tile 1.
                this.animationTime %= tiles * this.frameDuration;
            }
            int tile = (int) (this.animationTime / this.frameDuration);
            // This is reached only without looping. At 0.62 s, 0.62 / 0.04 gives tile 15, which
            // clamps to 14, and the animation stops there.
            if (tile >= tiles) {
                tile = tiles - 1;
                this.animating = false;
            }
            this.sheet.setCurrentTileIndex(tile);
        }
        // The Widget update runs every frame, animating or not.
        super.onUpdate(elapsed);
    }
}
