package sybeVel.doc.load;

import sybeVel.IntFISTvector;

/** Medium map control data. */
class ModcaFISTdocLoaderMMC
{
    /**
     * Overlay indexes.
     */
    IntFISTvector overlays;

    /**
     * Medium cut flag.
     */
    int cut;
    /**
     * Medium offset flag.
     */
    boolean offset;
    /**
     * Medium source.
     */
    int media_source;

    /**
     * Suppressions.
     */
    IntFISTvector suppressions;

    /**
     * Fixed infos.
     */
    IntFISTvector fixed_infos;

    /** constructor */
    ModcaFISTdocLoaderMMC() { cut = 0; offset = false; media_source = 0; overlays = null; suppressions = null; fixed_infos = null; }
}
