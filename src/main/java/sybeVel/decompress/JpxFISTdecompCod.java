package sybeVel.decompress;

/**
 * COD (Coding Style Default) holds the default values from the coding
 * style marker segment for all components in a tile.
 * <p>
 */
class JpxFISTdecompCod extends JpxFISTdecompCoX {

    /** Coding style, 0 = all values default, table A-12 */
    int style;

    /** default progression order, table A-16 */
    int progression_order;

    /** number of layers (Q), Table A-13 */
    int num_layers;

    /** multiple components transformation, Table A-17 */
    int multiple_component_transformation;

}
