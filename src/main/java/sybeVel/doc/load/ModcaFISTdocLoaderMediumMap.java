package sybeVel.doc.load;

import java.util.Vector;

/** Medium map data. */
class ModcaFISTdocLoaderMediumMap
{
    /**
     * Medium size.
     */
    double medium_width, medium_height;

    /**
     * Medium resolution.
     */
    double medium_dpi;

    /**
     * Medium mmcs.
     */
    Vector mmcs;

    /**
     * Medium copies.
     */
    Vector copies;

    /** constructor */
    ModcaFISTdocLoaderMediumMap() { medium_dpi = medium_width = medium_height = 0; mmcs = null; copies = null; }

    /** Overlay names. */
    Vector ovl_names = null;
}
