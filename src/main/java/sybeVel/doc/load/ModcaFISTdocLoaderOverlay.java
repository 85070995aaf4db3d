package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;

/** Overlay data. */
class ModcaFISTdocLoaderOverlay
{
    /**
     * Overlay name.
     */
    String name;
    /**
     * Overlay position.
     */
    FISTposition pos;

    /**
     * Overlay size.
     */
    FISTdimension dim;

    /**
     * Overlay rotation.
     */
    int rot = 0;
}
