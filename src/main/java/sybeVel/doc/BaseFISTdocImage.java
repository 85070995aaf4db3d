/*
 * Document part that carries a raster image; setRaster references the new raster, swaps it in
 * under the lock and dereferences the previous one, while dispose just drops the field.
 */
package sybeVel.doc;

import sybeVel.imaging.FISTraster;

public class BaseFISTdocImage extends BaseFISTdocPart implements FISTdocImage {

    private FISTraster raster;

    protected void dispose() {
        raster = null;
        super.dispose();
    }

    public synchronized FISTraster getRaster() {
        return raster;
    }

    protected void setRaster(FISTraster raster) {
        reference(raster);
        FISTraster old;
        synchronized (this) {
            old = this.raster;
            this.raster = raster;
        }
        dereference(old);
    }

    protected BaseFISTdocImage() {
    }
}
