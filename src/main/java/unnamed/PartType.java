package unnamed;

import java.io.Serializable;

/**
 * Type of a level part: a name with a dynamic and a sensor flag.
 * Its string form is the name followed by "-1" or "-0" for the dynamic flag and "-1" or "-0" for the sensor flag.
 * Types are ordered by name in reverse, then by the flags.
 */
public final class PartType implements Serializable, Comparable/*<PartType>*/
{
    /** The name of the type */
    private final String name;
    /** Whether the object by this type is dynamic */
    private final boolean dynamic;
    /** Whether the object by this type is a sensor */
    private final boolean sensor;

    /** Creates a part type */
    public PartType(String name, boolean dynamic, boolean sensor)
    {
        this.name = name;
        this.dynamic = dynamic;
        this.sensor = sensor;
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isDynamic()
    {
        return dynamic;
    }

    public final boolean isSensor()
    {
        return sensor;
    }

    @Override
    public final int compareTo(Object object)
    {
        PartType other = (PartType) object;
        // Names are compared in reverse, so "nut" sorts before "end".
        final int nameCompare = -this.name.compareTo(other.name);
        // A null name throws here, although equals and hashCode accept it.
        return nameCompare != 0 ?
               nameCompare :
               (this.dynamic ? 1 : 0) - (other.dynamic ? 1 : 0) + (this.sensor ? 2 : 0) - (other.sensor ? 2 : 0);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final PartType other = (PartType) obj;
        if (this.dynamic != other.dynamic)
            return false;
        if (this.sensor != other.sensor)
            return false;
        if (name == null)
            {
            if (other.name != null)
                return false;
            }
        else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses.
        result = prime * result + (dynamic ? 1231 : 1237);
        result = prime * result + (sensor ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // For example, Screw.TYPE prints as "screw-0-0".
        buffer.append(this.name).append('-').append(dynamic ? 1 : 0).append('-').append(sensor ? 1 : 0);
        return buffer.toString();
    }
}
