package unnamed;

/**
 * Level part colors, used in the part type names.
 */
public enum PartColor
{
    /**
     * The "red" color part
     */
    RED("red"),
    /**
     * The "gray" color part
     */
    GRAY("gray"),
    /**
     * The "green" color part
     */
    GREEN("green");

    static
    {
        PartColor[] values = {PartColor.RED, PartColor.GRAY, PartColor.GREEN};
    }

    private final String label;

    PartColor(String label)
    {
        this.label = label;
    }

    @Override
    public final String toString()
    {
        // Returns the lower-case label used in part type names. name() still gives the constant.
        return this.label;
    }
}
