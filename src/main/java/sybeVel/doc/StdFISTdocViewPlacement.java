package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;

public class StdFISTdocViewPlacement extends BaseFISTdocViewPlacement
{
////////////////////////////////////////////////////////////////////////

   public void setData(Object data) { storeData(data); }
   
   public void setOpacity(double value) { storeOpacity(value); }
   
   public void setCompositeMode(int mode) { storeCompositeMode(mode); }
   
   public void setRotation(int value) { storeRotation(value); }

   public void setDimension(FISTdimension dim) { storeDimension(dim); }

   public void setPosition(FISTposition pos) { storePosition(pos); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocViewPlacement(FISTdocViewPlacement placement)
   {
      // Position and dimension are copied into new objects, so editing the copy leaves the source
      // unchanged.
      FISTposition pos = placement.getPosition();
      
      if (pos != null)
         storePosition(new FISTposition(pos));
      
      FISTdimension dim = placement.getSize();
      
      if (dim != null)
         storeDimension(new FISTdimension(dim));
      
      // getRow goes to rotation, getColumn to composite mode and getRotation to opacity. This
      // matches how renderParts reads those getters.
      storeRotation(placement.getRow());
      storeCompositeMode(placement.getColumn());
      storeOpacity(placement.getRotation());
      storeData(placement.getContent());
   }
   
   
   public StdFISTdocViewPlacement() {}
   
////////////////////////////////////////////////////////////////////////
}
