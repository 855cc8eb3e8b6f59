package unnamed;

/**
 * A mutable two-dimensional vector of primitive floats.
 */
public final class Vector22
{
    public float x = 0f;
    public float y = 0f;

    static
    {
        new Vector22();
    }

    public Vector22()
    {
    }

    public Vector22(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets this vector's values and returns it.
     */
    public final Vector22 set(float x, float y)
    {
        // Returns this, so calls can be chained.
        this.x = x;
        this.y = y;
        return this;
    }

    public final Vector22 set(Vector22 other)
    {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    /** Gets distance between the point represented by this vector and represented by another one */
    public final float distanceTo(Vector22 other)
    {
        final float x = other.x - this.x;
        final float y = other.y - this.y;
        // For example, (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public final String toString()
    {
        // Prints as "[1.0:2.0]".
        return "[" + x + ":" + y + "]";
    }
}
