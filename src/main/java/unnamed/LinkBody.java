package unnamed;

/**
 * Tiled sprite showing one tile of its sprite sheet: the container of connectable parts (normal
 * and highlighted tile), a hole token (free or screwed tile) or the parts panel's arrow.
 */
public class LinkBody extends Widget {
    /**
     * The same sheet is handed to Widget, so changing its tile changes what is drawn.
     */
    private final SpriteSheet sheet;

    public LinkBody(float x, float y, float width, float height, SpriteSheet sheet) {
        super(x, y, width, height, sheet);
        this.sheet = sheet;
    }

    /**
     * The hole shown by this token becomes its user data, so touches on the token reach the hole.
     */
    public void setHole(Hole hole) {
        setUserData(hole);
    }

    /**
     * Shows the tile with the given index.
     */
    public void setState(int tile) {
        // The index is not checked against the sheet's tile count here.
        this.sheet.setCurrentTileIndex(tile);
    }

    /**
     * Switches between the first two tiles.
     */
    public void toggle() {
        // Any tile other than 0 goes to 0; for example, tile 2 toggles to 0, not to 1.
        this.sheet.setCurrentTileIndex(this.sheet.getCurrentTileIndex() == 0 ? 1 : 0);
    }
}
