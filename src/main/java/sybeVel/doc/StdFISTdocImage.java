package sybeVel.doc;

import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTraster;

public class StdFISTdocImage extends BaseFISTdocImage
{
////////////////////////////////////////////////////////////////////////

   public StdFISTdocImage
      (String id, String title, FISTraster raster,
         String[] docGroupIds, String[] actionIds,
         String[] attNames, FISTpropsObj props)
   {
      // Only this constructor stores props. The shorter ones leave the remaining fields to the
      // base class.
      storeId(id);
      storeTitle(title);
      storeRaster(raster);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
      storeAttNames(attNames);
      storeProps(props);
   }


   public StdFISTdocImage(String id, String title, FISTraster raster,
         String[] docGroupIds, String[] actionIds, String[] attNames)
   {
      storeId(id);
      storeTitle(title);
      storeRaster(raster);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
      storeAttNames(attNames);
   }


   public StdFISTdocImage(String id, String title, FISTraster raster)
   {
      storeId(id);
      storeTitle(title);
      storeRaster(raster);
   }


   /**
    * This constructor sets no id or title, only the raster, groups and actions.
    */
   public StdFISTdocImage(FISTraster raster,
         String[] docGroupIds, String[] actionIds)
   {
      storeRaster(raster);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
   }


   /**
    * Raster only. Every other field stays at the base-class default.
    */
   public StdFISTdocImage(FISTraster raster)
   {
      storeRaster(raster);
   }

////////////////////////////////////////////////////////////////////////
}
