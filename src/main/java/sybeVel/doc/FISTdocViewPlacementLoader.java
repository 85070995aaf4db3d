/*
 * Builds one StdFISTdocViewPlacement from a file. The constructor has a StdFISTloader push each
 * key and value into the typed put overloads. These set opacity, rotation and composite mode on a
 * placement that is created on first use. Position and size reach the same placement through the
 * applyPosition/getPosition and applyDimension/getDimension overrides. takeDocViewPlacement then
 * hands the placement out and clears the field.
 */
package sybeVel.doc;

import sybeVel.BaseFISTloaderDest;
import sybeVel.FISTdimension;
import sybeVel.FISTloader;
import sybeVel.FISTposition;
import sybeVel.StdFISTloader;

public class FISTdocViewPlacementLoader extends BaseFISTloaderDest
{
////////////////////////////////////////////////////////////////////////

   private StdFISTdocViewPlacement  placement = null;

////////////////////////////////////////////////////////////////////////

   public void put(String key, String[] valNames, double value)
   {
      if (key.equals("composite_opacity"))
         getPlacement().setOpacity(value);
   }


   public void put(String key, String[] valNames, int value)
   {
      if (key.equals("rot"))
         getPlacement().setRotation(value);
      else
      if (key.equals("composite_mode"))
         getPlacement().setCompositeMode(value);
      else
         super.put(key, valNames, value);
   }


   public void put(String key, String[] valNames, String value)
   {
      // Names are matched without regard to case, to modes 0, 1 and 2. Any other name leaves the
      // mode as it was and is not passed on to the base class.
      if (key.equals("composite_mode")) {
         if (value.equalsIgnoreCase("normal"))
            getPlacement().setCompositeMode(0);
         else
         if (value.equalsIgnoreCase("multiply"))
            getPlacement().setCompositeMode(1);
         else
         if (value.equalsIgnoreCase("invert"))
            getPlacement().setCompositeMode(2);
      } else
         super.put(key, valNames, value);
   }


   protected void applyDimension(FISTdimension dim)
   {
      getPlacement().setDimension(dim);
   }


   protected FISTdimension getDimension()
   {
      StdFISTdocViewPlacement placment = getPlacement();
      FISTdimension dim = placment.getSize();
      // A placement without a size gets a new empty FISTdimension, handed to the placement before
      // it is returned, so this method never returns null.
      if (dim == null) {
         dim = new FISTdimension();
         placment.setDimension(dim);
      }
      return dim;
   }


   protected void applyPosition(FISTposition pos)
   {
      getPlacement().setPosition(pos);
   }


   protected FISTposition getPosition()
   {
      StdFISTdocViewPlacement placement = getPlacement();
      FISTposition pos = placement.getPosition();
      if (pos == null) {
         pos = new FISTposition();
         placement.setPosition(pos);
      }
      return pos;
   }

////////////////////////////////////////////////////////////////////////

   protected StdFISTdocViewPlacement getPlacement()
   {
      if (placement == null)
         placement = new StdFISTdocViewPlacement();
      return placement;
   }


   FISTdocViewPlacement takeDocViewPlacement()
   {
      StdFISTdocViewPlacement docViewPlacement = placement;
      // Clearing the field means a later put starts a fresh placement. If no key ever reached
      // getPlacement, this returns null.
      placement = null;
      return docViewPlacement;
   }


   FISTdocViewPlacementLoader(FISTloader loader)
   {
      // Loading runs inside the constructor, so the placement is complete once construction
      // returns.
      loader.load(this);
   }


   public static FISTdocViewPlacement load(String fname)
   {
      FISTdocViewPlacementLoader docViewPlacementLoader =
         new FISTdocViewPlacementLoader(new StdFISTloader(fname));
      return docViewPlacementLoader.takeDocViewPlacement();
   }

}
