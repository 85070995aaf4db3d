package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;

/** Object area data.
 */
class ModcaFISTdocLoaderObjectArea
{
    /**
     * Object area size.
     */
    FISTdimension dim;
    /**
     * Object area position.
     */
    FISTposition pos;
    /**
     * Object area main system origin.
     */
    FISTposition origin;
}
