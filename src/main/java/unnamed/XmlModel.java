package unnamed;

/**
 * Common base of the classes that hold data read from the level plist.
 */
public class XmlModel {
}
