/*
 * Marker type for an Effect that can be queued on an entity.
 */
package unnamed;

public interface EntityModifier extends Effect {
}
