/*
 * Mutable holder of level metadata behind the ElementInfo view: other code fills the public
 * fields, and each getter returns its field exactly as stored. Equality and hashing use only id
 * and name, so two instances with the same id and name are equal even when their sizes, parts,
 * part counts or music differ.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class DefaultElementInfo implements ElementInfo {
    public int nutCount;
    public int width;
    public int height;
    public String id;
    public String name;
    public Set parts;
    public Map partCounts;
    public String music;
    public String backgroundFile;

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getNutCount() {
        return nutCount;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares field by field and handles nulls: an id mismatch returns false at once, while a
        // name mismatch sets result and falls through to the final return.
        boolean result = true;
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        else if (getClass() != obj.getClass())
            result = false;
        else {
            DefaultElementInfo other = (DefaultElementInfo) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            if (name == null) {
                if (other.name != null)
                    result = false;
            } else if (!name.equals(other.name))
                result = false;
        }
        return result;
    }

    @Override
    public final Set<PartSpec> getParts() {
        return parts;
    }

    @Override
    public final Map getPartCounts() {
        return partCounts;
    }

    @Override
    public final String getMusic() {
        return music;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects hash alike; with id
        // and name both null it yields (0 + 31) * 31 + 0 = 961.
        int result = 0;
        if (id != null)
            result = id.hashCode();
        result += 31;

        int temp1 = 0;
        if (name != null)
            temp1 = name.hashCode();
        return result * 31 + temp1;
    }

    @Override
    public final String getBackground() {
        return backgroundFile;
    }
}
