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
      setType(id);
      setName(title);
      setGraphic(graphic);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
      setAttributeNames(attNames);
      setProps(props);
   }


   public StdFISTdocPicture(String id, String title,
         FISTgraphic graphic, String[] docGroupIds,
         String[] actionIds, String[] attNames)
   {
      setType(id);
      setName(title);
      setGraphic(graphic);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
      setAttributeNames(attNames);
   }


   public StdFISTdocPicture(String id, String title,
         FISTgraphic graphic)
   {
      setType(id);
      setName(title);
      setGraphic(graphic);
   }


   /**
    * This constructor sets no id or title, only the graphic, groups and actions.
    */
   public StdFISTdocPicture(FISTgraphic graphic,
         String[] docGroupIds, String[] actionIds)
   {
      setGraphic(graphic);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
   }


   /**
    * Graphic only. Every other field stays at the base-class default.
    */
   public StdFISTdocPicture(FISTgraphic graphic)
   {
      setGraphic(graphic);
   }

////////////////////////////////////////////////////////////////////////
}
