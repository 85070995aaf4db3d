/*
 * Image part wrapping a FISTraster. Each constructor sets only the fields it receives, mapping id
 * to type, title to name, document group ids to keys and action ids to resource names, and leaves
 * the rest at the base class's defaults.
 */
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
      setType(id);
      setName(title);
      setRaster(raster);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
      setAttributeNames(attNames);
      setProps(props);
   }


   public StdFISTdocImage(String id, String title, FISTraster raster,
         String[] docGroupIds, String[] actionIds, String[] attNames)
   {
      setType(id);
      setName(title);
      setRaster(raster);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
      setAttributeNames(attNames);
   }


   public StdFISTdocImage(String id, String title, FISTraster raster)
   {
      setType(id);
      setName(title);
      setRaster(raster);
   }


   public StdFISTdocImage(FISTraster raster,
         String[] docGroupIds, String[] actionIds)
   {
      setRaster(raster);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
   }


   /**
    * With only a raster, renderParts still sizes the part from the raster's width, height,
    * resolution and aspect ratio.
    */
   public StdFISTdocImage(FISTraster raster)
   {
      setRaster(raster);
   }

////////////////////////////////////////////////////////////////////////
}
