/*
 * Document part that carries a graphic; setGraphic references the new value, swaps it under the
 * lock and dereferences the old one afterwards, and dispose drops it.
 */
package sybeVel.doc;

import sybeVel.imaging.FISTgraphic;

public class BaseFISTdocPicture extends BaseFISTdocPart implements FISTdocPicture {

    private FISTgraphic graphic;

    protected void dispose() {
        graphic = null;
        super.dispose();
    }

    public synchronized FISTgraphic getGraphic() {
        return graphic;
    }

    protected void setGraphic(FISTgraphic graphic) {
        reference(graphic);
        FISTgraphic old;
        synchronized (this) {
            old = this.graphic;
            this.graphic = graphic;
        }
        dereference(old);
    }

    protected BaseFISTdocPicture() {
    }
}
