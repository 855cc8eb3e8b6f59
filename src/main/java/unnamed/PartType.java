package unnamed;

import java.io.Serializable;

/**
 * Type of a level part: a name with a user-static and a game-static flag.
 * Its string form is the name followed by "-1" or "-0" for the user-static flag and "-1" or "-0" for the game-static flag.
 * Types are ordered by name in reverse, then by the flags.
 */
public final class PartType implements Serializable, Comparable/*<PartType>*/
{
    /** The name of the type */
    private final String name;
    /** Whether the object by this type is fixed in the editor */
    private final boolean userStatic;
    /** Whether the object by this type is static in the game */
    private final boolean gameStatic;

    /** Creates a part type */
    public PartType(String name, boolean userStatic, boolean gameStatic)
    {
        this.name = name;
        this.userStatic = userStatic;
        this.gameStatic = gameStatic;
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isUserStatic()
    {
        return userStatic;
    }

    public final boolean isGameStatic()
    {
        return gameStatic;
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
               (this.userStatic ? 1 : 0) - (other.userStatic ? 1 : 0) + (this.gameStatic ? 2 : 0) - (other.gameStatic ? 2 : 0);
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
        if (this.userStatic != other.userStatic)
            return false;
        if (this.gameStatic != other.gameStatic)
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
        result = prime * result + (userStatic ? 1231 : 1237);
        result = prime * result + (gameStatic ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // For example, Screw.TYPE prints as "screw-0-0".
        buffer.append(this.name).append('-').append(userStatic ? 1 : 0).append('-').append(gameStatic ? 1 : 0);
        return buffer.toString();
    }
}
