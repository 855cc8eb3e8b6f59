package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

/** Factory of level parts */
public interface PartFactory
{
    /**
     * Creates a new part
     */
    DraggableBody createPart(Vector2 offset, float angle, boolean draggable);

    /** Registers a part */
    void register(DraggableBody part);

    TextureRegion getIcon();

    Texture createPanel(Context context);
}
