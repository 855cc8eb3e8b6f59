package unnamed;

/**
 * Interface for elements which have a position
 */
public interface Locatable extends Typed
{
    /**
     * GoalPart reports its parent widget's position here.
     */
    float getX();

    float getY();
}
