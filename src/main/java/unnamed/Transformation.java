/*
 * Keeps a 2D affine matrix in six floats and edits it in place. translate, scale and rotate each
 * apply after what is already there, and transform maps point pairs through the result.
 */
package unnamed;

/**
 * 2D affine transformation matrix. A point (x, y) maps to (a*x + c*y + tx, b*x + d*y + ty). Each
 * operation is post-concatenated: it applies after the ones already in the matrix.
 */
public class Transformation {
    private float a = 1.0F;
    private float b = 0.0F;
    private float c = 0.0F;
    private float d = 1.0F;
    private float tx = 0.0F;
    private float ty = 0.0F;

    /**
     * Back to the identity.
     */
    public final void reset() {
        this.a = 1.0F;
        this.b = 0.0F;
        this.c = 0.0F;
        this.d = 1.0F;
        this.tx = 0.0F;
        this.ty = 0.0F;
    }

    public final void translate(float x, float y) {
        // A translation applied last only shifts the result, so adding to tx and ty is enough.
        this.tx += x;
        this.ty += y;
    }

    public final void scale(float scaleX, float scaleY) {
        this.a *= scaleX;
        this.c *= scaleX;
        // tx and ty are scaled too, because the scale applies after the earlier translation:
        // translate(10, 0) then scale(2, 2) sends (1, 0) to (22, 0).
        this.tx *= scaleX;
        this.b *= scaleY;
        this.d *= scaleY;
        this.ty *= scaleY;
    }

    /**
     * Rotates by the angle in degrees, in the same sense as glRotatef about the z axis.
     */
    public final void rotate(float degrees) {
        double radians = Math.toRadians(degrees);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        // The old values are copied first because each new entry needs the old ones.
        float a = this.a;
        float b = this.b;
        float c = this.c;
        float d = this.d;
        float tx = this.tx;
        float ty = this.ty;
        // The rotation multiplies from the left, including the translation column; at 90 degrees
        // (sin 1, cos about 0) the identity comes to send (1, 0) to (0, 1).
        this.a = cos * a - sin * b;
        this.b = sin * a + cos * b;
        this.c = cos * c - sin * d;
        this.d = sin * c + cos * d;
        this.tx = cos * tx - sin * ty;
        this.ty = sin * tx + cos * ty;
    }

    public final void set(Transformation other) {
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
        this.d = other.d;
        this.tx = other.tx;
        this.ty = other.ty;
    }

    /**
     * Post-concatenates other: the result maps a point through this matrix, then through other.
     */
    public final void multiply(Transformation other) {
        float a = this.a;
        float b = this.b;
        float c = this.c;
        float d = this.d;
        float tx = this.tx;
        float ty = this.ty;
        this.a = other.a * a + other.c * b;
        this.b = other.b * a + other.d * b;
        this.c = other.a * c + other.c * d;
        this.d = other.b * c + other.d * d;
        // other's translation is added last, after other's linear part has acted on this
        // translation.
        this.tx = other.a * tx + other.c * ty + other.tx;
        this.ty = other.b * tx + other.d * ty + other.ty;
    }

    /**
     * Transforms the (x, y) pairs of the array in place.
     */
    public final void transform(float[] points) {
        // i + 1 < length stops at the last full pair, so an odd trailing value is left as it is.
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            points[i] = this.a * x + this.c * y + this.tx;
            points[i + 1] = this.b * x + this.d * y + this.ty;
        }
    }
}
