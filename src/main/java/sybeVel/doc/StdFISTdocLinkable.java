/*
 * Link part whose target can be set from outside the base class through the public setTarget. The
 * constructors pass their arguments unchanged to StdFISTdocLink.
 */
package sybeVel.doc;

public class StdFISTdocLinkable extends StdFISTdocLink implements FISTdocLinkable
{
////////////////////////////////////////////////////////////////////////

   public void setTarget(FISTdocPart target){ super.setTarget(target); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocLinkable(String refType, String refName,
         String[] docGroupIds, String[] actionIds)
   {
      super(refType, refName, docGroupIds, actionIds);
   }


   public StdFISTdocLinkable(String refType, String refName)
   {
      super(refType, refName);
   }

////////////////////////////////////////////////////////////////////////
}
