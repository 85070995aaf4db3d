package sybeVel.doc;

public class StdFISTdocPartsView extends BaseFISTdocPartsView
{
////////////////////////////////////////////////////////////////////////

   public void addPart(FISTdocPart part,
         FISTdocViewPlacement placement)
   { storePart(part, placement); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocPartsView
      (String id, String title, String[] docGroupIds, String[] actionIds)
   {
      storeId(id);
      storeTitle(title);
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
   }


   public StdFISTdocPartsView(String id, String title)
   {
      storeId(id);
      storeTitle(title);
   }


   /**
    * This constructor sets no id or title.
    */
   public StdFISTdocPartsView(String[] docGroupIds, String[] actionIds)
   {
      storeDocGroupIds(docGroupIds);
      storeActionIds(actionIds);
   }


   public StdFISTdocPartsView() {}

////////////////////////////////////////////////////////////////////////
}
