/*
 * Two-state enum with the values LOOSE and TIGHT.
 */
package unnamed;

public enum Tightness {LOOSE, TIGHT}
