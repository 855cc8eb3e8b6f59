package unnamed;

import java.util.ArrayList;

/**
 * One level as XmlParser reads it from levels.plist, under the plist's own key names. Width and
 * height are in points; layoutComponents holds LayoutComponents and availableComponents the
 * panel's ComponentEntries.
 */
public final class RawLevel extends XmlModel {
    public String id;
    public String music;
    public String background;
    /**
     * parTime, parCount and nutCount are kept as the plist stores them.
     */
    public int parTime;
    public int parCount;
    public int nutCount;
    public int unlockLimit;
    public int width;
    public int height;
    /**
     * The lists start empty, so a level without these entries still has lists, never null, unless
     * the parser replaces them.
     */
    public ArrayList layoutComponents = new ArrayList();
    public ArrayList availableComponents = new ArrayList();
}
