package sybeVel.doc;

import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTgraphic;

public class StdFISTdocPicture extends BaseFISTdocPicture
{
////////////////////////////////////////////////////////////////////////

   public StdFISTdocPicture
      (String id, String title, FISTgraphic graphic,
         String[] docGroupIds, String[] actionIds,
         String[] attNames, FISTpropsObj props)
   {
      // Only this constructor stores props. The shorter ones leave the rest to the base class.
      storeId(id);
      storeTitle(title);
      storeGraphic(graphic);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
      storeAttNames(attNames);
      storeProps(props);
   }


   public StdFISTdocPicture(String id, String title,
         FISTgraphic graphic, String[] docGroupIds,
         String[] actionIds, String[] attNames)
   {
      storeId(id);
      storeTitle(title);
      storeGraphic(graphic);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
      storeAttNames(attNames);
   }


   public StdFISTdocPicture(String id, String title,
         FISTgraphic graphic)
   {
      storeId(id);
      storeTitle(title);
      storeGraphic(graphic);
   }


   /**
    * This constructor sets no id or title, only the graphic, groups and actions.
    */
   public StdFISTdocPicture(FISTgraphic graphic,
         String[] docGroupIds, String[] actionIds)
   {
      storeGraphic(graphic);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
   }


   /**
    * Graphic only. Every other field stays at the base-class default.
    */
   public StdFISTdocPicture(FISTgraphic graphic)
   {
      storeGraphic(graphic);
   }

////////////////////////////////////////////////////////////////////////
}
