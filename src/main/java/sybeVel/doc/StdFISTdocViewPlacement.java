/*
 * Mutable placement of one part, holding the position, size, rotation, composite mode, opacity and
 * content object that renderParts reads for that part.
 */
package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;

public class StdFISTdocViewPlacement extends BaseFISTdocViewPlacement
{
////////////////////////////////////////////////////////////////////////

   public void setData(Object data) { setContent(data); }
   
   public void setOpacity(double value) { storeOpacity(value); }
   
   public void setCompositeMode(int mode) { storeCompositeMode(mode); }
   
   public void setRotation(int value) { storeRotation(value); }

   public void setDimension(FISTdimension dim) { setSize(dim); }

   public void setPosition(FISTposition pos) { super.setPosition(pos); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocViewPlacement(FISTdocViewPlacement placement)
   {
      // The source must be non-null. Position and size are rebuilt through their copy
      // constructors, so the copy gets its own objects, while the content object is passed on as
      // is.
      FISTposition pos = placement.getPosition();
      
      if (pos != null)
         super.setPosition(new FISTposition(pos));
      
      FISTdimension dim = placement.getSize();
      
      if (dim != null)
         setSize(new FISTdimension(dim));
      
      storeRotation(placement.getRotation());
      storeCompositeMode(placement.getCompositeMode());
      storeOpacity(placement.getOpacity());
      setContent(placement.getContent());
   }
   
   
   public StdFISTdocViewPlacement() {}
   
////////////////////////////////////////////////////////////////////////
}
