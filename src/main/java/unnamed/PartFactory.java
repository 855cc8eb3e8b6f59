package unnamed;

import android.content.Context;

/** Factory of level parts */
public interface PartFactory
{
    /**
     * Creates a new part
     */
    DraggableBody createPart(Vector22 offset, float angle, boolean rotated);

    /** Registers a part */
    void register(DraggableBody part);

    TextureRegion createScene();

    Texture createPanel(Context context);
}
