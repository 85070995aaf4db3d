package sybeVel.doc;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;

public class StdFISTdocViewPlacement extends BaseFISTdocViewPlacement
{
////////////////////////////////////////////////////////////////////////

   public void setData(Object data) { setContent(data); }
   
   public void setOpacity(double value) { storeOpacity(value); }
   
   public void setCompositeMode(int mode) { setColumn(mode); }
   
   public void setRotation(int value) { setRow(value); }

   public void setDimension(FISTdimension dim) { setSize(dim); }

   public void setPosition(FISTposition pos) { super.setPosition(pos); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocViewPlacement(FISTdocViewPlacement placement)
   {
      // Position and dimension are copied into new objects, so editing the copy leaves the source
      // unchanged.
      FISTposition pos = placement.getPosition();
      
      if (pos != null)
         super.setPosition(new FISTposition(pos));
      
      FISTdimension dim = placement.getSize();
      
      if (dim != null)
         setSize(new FISTdimension(dim));
      
      // getRow goes to rotation, getColumn to composite mode and getRotation to opacity. This
      // matches how renderParts reads those getters.
      setRow(placement.getRow());
      setColumn(placement.getColumn());
      super.setRotation(placement.getRotation());
      setContent(placement.getContent());
   }
   
   
   public StdFISTdocViewPlacement() {}
   
////////////////////////////////////////////////////////////////////////
}
