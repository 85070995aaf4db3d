package sybeVel.decompress;

class JpxFISTdecompPrec {

    /** coordinates of the precinct in the tile-component (x0,y0,-1,-1) */
    int x0, x1, y0, y1;

    /** code block inclusion information */
    JpxFISTdecompTT cb_includes;

    /**
     * number of leading empty bit planes of code blocks in precinct in
     * "tag tree" format
     */
    JpxFISTdecompTT cb_zerobps;

    /**
     * the actual code blocks
     */
    JpxFISTdecompCB[] codeblocks = null;

    void clear() {
        if (codeblocks != null) {
            for (int i = 0; i < codeblocks.length; i++) {
                codeblocks[i].clear();
                codeblocks[i] = null;
            }
            codeblocks = null;
        }
        if (cb_includes != null) {
            cb_includes.clear();
            cb_includes = null;
        }
        if (cb_zerobps != null) {
            cb_zerobps.clear();
            cb_zerobps = null;
        }
    }

    JpxFISTdecompPrec() {
        cb_includes = null;
        cb_zerobps = null;
    }
}
