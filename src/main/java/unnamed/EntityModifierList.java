/*
 * Effect list bound to one entity, created by Entity.addEntityModifier.
 */
package unnamed;

public final class EntityModifierList extends EffectList {
    public EntityModifierList(EntityInterface entity, int capacity) {
        super(entity, capacity);
    }
}
