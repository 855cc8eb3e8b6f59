/*
 * Scene-graph node holding position, rotation, scale, colour and visibility, with lazily created
 * lists of children, modifiers and update handlers. Each update runs the modifiers, then the
 * handlers, then each child's update. Drawing pushes the GL matrix, applies translate, rotate and
 * scale, calls onDraw and recurses into the children before popping. Every position, rotation or
 * scale setter marks both cached matrices dirty. The matrix getters rebuild those caches on demand
 * and chain them through the parents to map points between local and scene space.
 */
package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Entity implements EntityInterface {
    /**
     * Shared by every entity: the coordinate conversions return this same array, so a caller must
     * copy the values before the next conversion on any entity.
     */
    private static final float[] scenePointBuffer;
    private static final float[] localPointBuffer;
    /**
     * Scratch results returned by the two matrix getters; each call overwrites the previous result
     * for this entity.
     */
    private final Transformation tmpMatrixA = new Transformation();
    private final Transformation tmpMatrixB = new Transformation();
    private Object userData;
    /**
     * Constructor position, kept unchanged while positionX and positionY move.
     */
    public final float initialX;
    public final float initialY;
    protected float positionX;
    protected float positionY;
    /**
     * Pivot points in local units for rotation and scale; all default to the origin.
     */
    protected float rotationCenterX = 0.0F;
    protected float rotationCenterY = 0.0F;
    protected float scaleCenterX = 0.0F;
    protected float scaleCenterY = 0.0F;
    protected float red = 1.0F;
    protected float green = 1.0F;
    protected float blue = 1.0F;
    protected float alpha = 1.0F;
    private static final EntityMatcher identityMatcher = new IdentityMatcher();
    private boolean drawChildren = true;
    /**
     * Created on first add with room for four; null until then, which the readers treat as empty.
     */
    private EntityModifierList entityModifiers;
    private UpdateHandlerList updateHandlers;
    private ObjectList children;
    private EntityInterface parent;
    public Entity() {
        this(0.0F, 0.0F);
    }

    public Entity(float initialX, float initialY) {
        this.initialX = initialX;
        this.initialY = initialY;
        this.positionX = initialX;
        this.positionY = initialY;
    }

    @Override
    public final int getChildCount() {
        if (this.children != null)
            return this.children.size();
        return 0;
    }

    @Override
    public final EntityInterface getChild(int index) {
        if (this.children == null)
            return null;
        return (EntityInterface) this.children.get(index);
    }

    public final void addUpdateHandler(Advanceable updateHandler) {
        if (this.updateHandlers == null)
            this.updateHandlers = new UpdateHandlerList(4);
        this.updateHandlers.add(updateHandler);
    }

    /**
     * Order is modifiers, then handlers, then children, so a child sees this entity's state after
     * its modifiers have run this frame.
     */
    public void onUpdate(float elapsed) {
        if (this.entityModifiers != null)
            this.entityModifiers.update(elapsed);
        if (this.updateHandlers != null)
            this.updateHandlers.update(elapsed);
        if (this.children != null) {
            ArrayList childList = this.children;
            // The count is read once, so children attached during this loop are first updated on
            // the next call.
            int count = childList.size();
            for (int i = 0; i < count; i++)
                ((EntityInterface) childList.get(i)).update(elapsed);
        }
    }

    protected void onDraw(GL10 gl, TouchArea camera) {
    }

    /**
     * Translates to the position, then rotates about the rotation centre, then scales about the
     * scale centre. Each pivot is handled by translating to it, applying the operation and
     * translating back. A zero rotation and a unit scale are skipped.
     */
    public void applyTransform(GL10 gl) {
        gl.glTranslatef(this.positionX, this.positionY, 0.0F);
        float angle = this.rotation;
        if (angle != 0.0F) {
            float centerX = this.rotationCenterX;
            float centerY = this.rotationCenterY;
            gl.glTranslatef(centerX, centerY, 0.0F);
            gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
            gl.glTranslatef(-centerX, -centerY, 0.0F);
        }
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
            float centerX = this.scaleCenterX;
            float centerY = this.scaleCenterY;
            gl.glTranslatef(centerX, centerY, 0.0F);
            gl.glScalef(scaleX, scaleY, 1.0F);
            gl.glTranslatef(-centerX, -centerY, 0.0F);
        }
    }

    public void drawWithChildren(GL10 gl, TouchArea camera) {
        // Push and pop bracket the whole subtree, so children stack their transforms on this one
        // and nothing leaks to siblings.
        gl.glPushMatrix();
        applyTransform(gl);
        onDraw(gl, camera);
        if ((this.children != null) && (this.drawChildren)) {
            ArrayList childList = this.children;
            int count = childList.size();
            for (int i = 0; i < count; i++)
                ((EntityInterface) childList.get(i)).draw(gl, camera);
        }
        gl.glPopMatrix();
    }

    @Override
    public final boolean hasParent() {
        return this.parent != null;
    }

    @Override
    public void setParent(EntityInterface parent) {
        this.parent = parent;
    }

    /**
     * A child may belong to one parent only; attaching it again without detaching throws.
     */
    public final void attachChild(EntityInterface child) {
        if (child.hasParent())
            throw new IllegalStateException("pEntity already has a parent!");
        if (this.children == null)
            this.children = new ObjectList(4);
        this.children.add(child);
        child.setParent(this);
    }

    /**
     * Removes the child (by identity) and clears its parent; false if it was not a child.
     */
    public final boolean detachChild(EntityInterface child) {
        if ((this.children == null) || (!this.children.remove(child)))
            return false;
        child.setParent(null);
        return true;
    }

    /**
     * Uses the identity matcher, so only the same instance counts.
     */
    public final boolean hasChild(EntityInterface child) {
        if (this.children == null)
            return false;
        return this.children.contains(child, identityMatcher);
    }

    public final void clearEntityModifiers() {
        if (this.entityModifiers != null)
            this.entityModifiers.clear();
    }

    @Override
    public final void addEntityModifier(EntityModifier modifier) {
        if (this.entityModifiers == null)
            this.entityModifiers = new EntityModifierList(this, 4);
        this.entityModifiers.add(modifier);
    }

    @Override
    public final void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
        // Both caches go stale, because position feeds the forward and the inverse matrix.
        this.transformDirty = true;
        this.inverseDirty = true;
    }

    /**
     * Scene position of the local origin, returned in the shared buffer.
     */
    public float[] getSceneCenterCoordinates() {
        return localToSceneCoordinates(0.0F, 0.0F);
    }

    public final float[] localToSceneCoordinates(float pX, float pY) {
        float[] point = scenePointBuffer;
        point[0] = pX;
        point[1] = pY;
        getLocalToSceneMatrix().transform(point);
        return point;
    }

    public final float[] sceneToLocalCoordinates(float pX, float pY) {
        float[] point = localPointBuffer;
        point[0] = pX;
        point[1] = pY;
        getSceneToLocalMatrix().transform(point);
        return point;
    }

    /**
     * Leaves alpha and both matrix caches untouched.
     */
    @Override
    public final void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final void setColorRGBA(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    public final void setRotation(float rotation) {
        this.rotation = rotation;
        this.transformDirty = true;
        this.inverseDirty = true;
    }

    public final void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
        this.transformDirty = true;
        this.inverseDirty = true;
    }

    @Override
    public final void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.transformDirty = true;
        this.inverseDirty = true;
    }

    @Override
    public final void draw(GL10 gl, TouchArea camera) {
        if (this.visible)
            drawWithChildren(gl, camera);
    }

    @Override
    public final void update(float elapsed) {
        onUpdate(elapsed);
    }

    public final float getX() {
        return this.positionX;
    }

    public final float getY() {
        return this.positionY;
    }

    @Override
    public final void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public final Object getUserData() {
        return this.userData;
    }

    /**
     * Rotation is passed to glRotatef, so it is in degrees.
     */
    private float rotation = 0.0F;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    /**
     * Separate flags let the forward and inverse matrices be rebuilt independently, each only when
     * asked for.
     */
    private boolean transformDirty = true;
    private boolean inverseDirty = true;
    private final Transformation localMatrix = new Transformation();
    private final Transformation inverseLocalMatrix = new Transformation();
    private boolean visible = true;
    private boolean autoCull = false;
    private boolean ignoreUpdate = false;

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Rebuilds the cached local matrix as scale, then rotation, then translation. It then combines
     * the result with the parent's scene matrix, obtained recursively, so the whole ancestor chain
     * is walked on every call.
     */
    @Override
    public final Transformation getLocalToSceneMatrix() {
        Transformation result = this.tmpMatrixA;
        Transformation local = this.localMatrix;
        // rebuild the cached local matrix only after a transform change
        if (this.transformDirty) {
            local.reset();
            float scaleX = this.scaleX;
            float scaleY = this.scaleY;
            if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
                float centerX = this.scaleCenterX;
                float centerY = this.scaleCenterY;
                local.translate(-centerX, -centerY);
                local.scale(scaleX, scaleY);
                local.translate(centerX, centerY);
            }
            float angle = this.rotation;
            if (angle != 0.0F) {
                float centerX = this.rotationCenterX;
                float centerY = this.rotationCenterY;
                local.translate(-centerX, -centerY);
                local.rotate(angle);
                local.translate(centerX, centerY);
            }
            local.translate(this.positionX, this.positionY);
            this.transformDirty = false;
        }
        // Copied into the scratch matrix so that multiplying by the parent leaves the cached local
        // matrix intact.
        result.set(local);
        EntityInterface parent = this.parent;
        if (parent != null)
            result.multiply(parent.getLocalToSceneMatrix());
        return result;
    }

    /**
     * Undoes the forward steps in reverse order: subtract the position, rotate by the negated
     * angle, then scale by the reciprocals about the same pivots. A zero scale gives infinite
     * factors.
     */
    @Override
    public final Transformation getSceneToLocalMatrix() {
        Transformation result = this.tmpMatrixB;
        Transformation inverse = this.inverseLocalMatrix;
        if (this.inverseDirty) {
            inverse.reset();
            inverse.translate(-this.positionX, -this.positionY);
            float angle = this.rotation;
            if (angle != 0.0F) {
                float centerX = this.rotationCenterX;
                float centerY = this.rotationCenterY;
                inverse.translate(-centerX, -centerY);
                inverse.rotate(-angle);
                inverse.translate(centerX, centerY);
            }
            float scaleX = this.scaleX;
            float scaleY = this.scaleY;
            if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
                float centerX = this.scaleCenterX;
                float centerY = this.scaleCenterY;
                inverse.translate(-centerX, -centerY);
                inverse.scale(1.0F / scaleX, 1.0F / scaleY);
                inverse.translate(centerX, centerY);
            }
            this.inverseDirty = false;
        }
        result.reset();
        EntityInterface parent = this.parent;
        // Starts from the parent's scene-to-local matrix and then multiplies by this entity's
        // inverse. This uses the same multiply order as the forward matrix, so the parent's
        // inverse is applied first.
        if (parent != null)
            result.set(parent.getSceneToLocalMatrix());
        result.multiply(inverse);
        return result;
    }

    static {
        scenePointBuffer = new float[2];
        localPointBuffer = new float[2];
    }
}
