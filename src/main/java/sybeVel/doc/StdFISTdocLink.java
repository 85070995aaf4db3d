/*
 * Link part naming its target by type and name; renderParts and scanLinks print these two values
 * when getTarget returns no part. Group ids go to keys and action ids to resource names.
 */
package sybeVel.doc;

public class StdFISTdocLink extends BaseFISTdocLink
{
////////////////////////////////////////////////////////////////////////

   public StdFISTdocLink(String refType, String refName,
         String[] docGroupIds, String[] actionIds)
   {
      setTargetType(refType);
      setTargetName(refName);
      setKeys(docGroupIds);
      setResourceNames(actionIds);
   }


   public StdFISTdocLink(String refType, String refName)
   {
      setTargetType(refType);
      setTargetName(refName);
   }

////////////////////////////////////////////////////////////////////////
}
