package sybeVel.decompress;

/**
 * COC (Coding style for a Component) shares its parameters with its default
 * values from the COD (Coding style default, default coding style for all
 * components except one, defined as component 0 of all tiles).
 * <p>
 */
class JpxFISTdecompCoc extends JpxFISTdecompCoX {

    /** Coding style, 0 = all values default, table A-23 */
    int style;
}
