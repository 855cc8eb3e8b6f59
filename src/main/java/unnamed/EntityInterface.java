/*
 * Contract shared by scene nodes: colour, visibility, rotation, scale and position setters, parent
 * linkage, child access, user data, modifier queueing, and the two matrices that map between local
 * and scene coordinates. It adds to the update and transform abilities of the interfaces it
 * extends.
 */
package unnamed;

public abstract interface EntityInterface extends Advanceable, Transformable {
    public abstract void setColor(float red, float green, float blue);

    public abstract void setParent(EntityInterface e);

    public abstract void addEntityModifier(EntityModifier modifier);

    public abstract void setUserData(Object data);

    public abstract void setVisible(boolean visible);

    public abstract EntityInterface getChild(int index);

    public abstract int getChildCount();

    public abstract void setRotation(float rot);

    public abstract void setScaleXY(float scaleX, float scaleY);

    public abstract void setPosition(float x, float y);

    public abstract Object getUserData();

    public abstract boolean hasParent();

    public abstract Transformation getSceneToLocalMatrix();

    public abstract Transformation getLocalToSceneMatrix();
}
