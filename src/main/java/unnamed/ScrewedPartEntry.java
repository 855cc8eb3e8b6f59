/*
 * Records one part that a screw fastens, as the part's name plus the id of the hole used. Both
 * fields start null and are set separately. equals and hashCode use both fields, and two nulls
 * count as equal.
 */
package unnamed;

public final class ScrewedPartEntry implements NamedRef {
    private String partName;
    private String usedHoleId;

    public ScrewedPartEntry() {
    }

    @Override
    public final String getPartName() {
        return partName;
    }

    public final void setPartName(final String partName) {
        this.partName = partName;
    }

    @Override
    public final String getUsedHoleId() {
        return usedHoleId;
    }

    public final void setUsedHoleId(final String usedHoleId) {
        this.usedHoleId = usedHoleId;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            // Compares the part name first, then the hole id; only a match in both returns true.
            final ScrewedPartEntry other = (ScrewedPartEntry) obj;
            if (this.partName == null) {
                if (other.partName != null) {
                    return false;
                }
            } else if (!this.partName.equals(other.partName)) {
                return false;
            }

            if (this.usedHoleId == null) {
                if (other.usedHoleId != null) {
                    return false;
                }
            } else if (!this.usedHoleId.equals(other.usedHoleId)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Combines both hashes as (31 + nameHash) * 31 + holeHash, treating null as 0. With both
     * fields null the result is 31 * 31 = 961.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int holeHash = 0;
        int result = prime + (this.partName == null ? 0 : this.partName.hashCode());
        if (this.usedHoleId != null) {
            holeHash = this.usedHoleId.hashCode();
        }

        return result * 31 + holeHash;
    }
}
