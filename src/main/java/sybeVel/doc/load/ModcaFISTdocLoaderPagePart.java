package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.doc.FISTdocPart;

/** Page part data. */
class ModcaFISTdocLoaderPagePart
{
    /**
     * Page part content.
     */
    FISTdocPart part;

    /**
     * Page composite mode and opacity.
     */
    double composite_opacity;
    int composite_mode;

    /**
     * Page rotation.
     */
    int rot;

    /**
     * Page part size.
     */
    FISTdimension dim;

    /**
     * Page part position.
     */
    FISTposition pos;

    /**
     * Page part layer.
     */
    Object layer;

    /** object constructor */
    ModcaFISTdocLoaderPagePart(FISTdocPart part_) { dim = null; rot = 0; pos = null; composite_mode = -1; composite_opacity = -1; layer = null; part = part_; }
}
