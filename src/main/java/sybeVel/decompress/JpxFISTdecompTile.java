package sybeVel.decompress;

/**
  * Tiles for decompression
  */

class JpxFISTdecompTile {

    /** The first row of samples in tile. */
    int y;

    /** The first col of samples in tile. */
    int x;

    /** The COD marker segment for this tile, if any different from the
      * main header's. May be null if there are none. */
    JpxFISTdecompCod cod = null;

    /** The COC marker segment in this tile, according the main header.
      * Maybe null if there are none. */
    JpxFISTdecompCoc[] cocs;

    /** The quantization used in the tile, if unique and non-NULL.
      * This member variable may be NULL. If the quantization is NULL, then
      * the quant array contains
      * the quantization information for the various tile-components. */
    JpxFISTdecompQuant quant;

    /** The QCD marker segments in the main and tile headers, if
      * different from each other. May be null if they are the same
      * for all components. The index of the component is the index of 
      * this array. */
    JpxFISTdecompQuant[] quants;

    /** The decompression elements for each tile-component. This member
      * variable may be completely null, however, if 'quant' is not NULL.
      * If 'quant' is null, then individual tile-components may have NULL
      * entries.  */
    JpxFISTdecompTC[] tcs;

    /** The resolution levels for each component, this is a 2 dimensional
      * array where the first index is the component and the second index
      * is the resolution level */
    JpxFISTdecompTR[][] reslevels;

    /** The bands for each resolution level, this is a 3 dimentional array
      * where the first index is the component, the second is the resolution
      * level the third is the band (LL,HL,LH,HH; with LL at resolution level
      * 0 only) */
    JpxFISTdecompTB[][][] bands;

    /** The number of the current part being decoded. In the first 
     * part of the codestream should be 0, and it should increase with
     * each part. */
    int cur_part;


    /** Indicates whether the tile has been finished (i.e. all tile-parts
      * read EOC markers found) */
    boolean finished;

    /** Indicates the maximum number of tile parts of the tile, if known.
     * In the first tile part the actual number of tile-parts in the tile
     * may be indicated in the TNsot header field. */
    int num_parts;

    /** The position of the top of the current tile-part.*/
    int top;

    /** Clears the tile and frees memory used by the it */
    void clear() {
        // Clear bands
        if (bands != null) {
            for (int c = 0; c < bands.length; c++)
                if (bands[c] != null) {
                    for (int r = 0; r < bands[c].length; r++)
                        if (bands[c][r] != null) {
                            for (int b = 0; b < bands[c][r].length; b++)
                                if (bands[c][r][b] != null) {
                                    bands[c][r][b].clear();
                                    bands[c][r][b] = null;
                                }
                            bands[c][r] = null;
                        }
                    bands[c] = null;
                }
            bands = null;
        }
    }



    /** Constructs an empty tile */
    JpxFISTdecompTile() {
        cocs = null;
        quant = null;
        quants = null;
        tcs = null;
        reslevels = null;
        bands = null;

        top = 0;
    }

}
