package sybeVel.doc.load;

/**
 * Resources a PTOCA text loader asks its MO:DCA loader for: the coded fonts that a Set Coded
 * Font Local control selects by its local id.
 */
public interface PtocaFISTdocLoadResources
{
   /**
    * Selects the coded font registered under the local id for the loader's text.
    */
   public void applyCodedFont(PtocaFISTdocLoader loader, int localId);
}
