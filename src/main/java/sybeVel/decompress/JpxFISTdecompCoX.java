package sybeVel.decompress;

/**
* common super class for JpxFISTdecompCod and JpxFISTdecompCoc
*
* COC (Coding style for a Component) shares its parameters with its default
* values from the COD (Coding style default, default coding style for all
* components except one, defined as component 0 of all tiles).
*/
class JpxFISTdecompCoX {

    /** number of decomposition levels, 0 = no DWT. */
    int num_decomp_levels;

    /** 3=9-7 (lossy, real coeff.); 1=5-3 (reversible integer coeff.) */
    int transformation;
    
    /** code block style, Table A-19 */
    int codeblock_style;

    /** code block width exponent - 2 */
    int cbw;

    /** code block height exponent - 2 */
    int cbh;

    /** precinct width exponent */
    int[] precw;

    /** precinct height exponent */
    int[] prech;
}
