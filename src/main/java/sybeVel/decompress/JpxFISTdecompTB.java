package sybeVel.decompress;

import sybeVel.FISTarray;

class JpxFISTdecompTB {

    /** coordinates of tile-band(x0,y0,-1,-1) */
    int x0, x1, y0, y1;

    /** wavelet matrix */
    FISTarray data;

    /** conversion factor */
    float dequant;

    /**
     * for each precinct number (Ns) of precincts that span band coordinates
     */
    JpxFISTdecompPrec[] precincts = null;

    /** resolution number this band belongs to */
    int level;

    /** orientation within resolution */
    int orientation;
    
    /** Clips all values in this channel to a minimum */
    int clip_min;

    /** Clips all values in this channel to a maximum */
    int clip_max;

    void clear() {
        if (precincts != null) {
            for (int i = 0; i < precincts.length; i++) {
                precincts[i].clear();
                precincts[i] = null;
            }
            precincts = null;
        }
        data = null;
    }

    JpxFISTdecompTB() {
        data = null;
        dequant = 1;
        level = 0;
        clip_min = 0;
        clip_max = -1;
    }
}
