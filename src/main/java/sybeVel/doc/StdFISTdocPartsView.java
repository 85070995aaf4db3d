/*
 * Container of parts, each added together with its placement, which renderParts reads back by the
 * same index. renderParts draws it recursively at the page scale, unclipped, with the container's
 * own placement size as the nested page box. Constructors set only the fields they receive.
 */
package sybeVel.doc;

public class StdFISTdocPartsView extends BaseFISTdocPartsView
{
////////////////////////////////////////////////////////////////////////

   public void addPart(FISTdocPart part,
         FISTdocViewPlacement placement)
   { super.addPart(part, placement); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocPartsView
      (String id, String title, String[] docGroupIds, String[] actionIds)
   {
      setType(id);
      setName(title);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
   }


   public StdFISTdocPartsView(String id, String title)
   {
      setType(id);
      setName(title);
   }


   public StdFISTdocPartsView(String[] docGroupIds, String[] actionIds)
   {
      setKeys(docGroupIds);
      setResourceNames(actionIds);
   }


   public StdFISTdocPartsView() {}

////////////////////////////////////////////////////////////////////////
}
