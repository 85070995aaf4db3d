/*
 * Document group held as a property set: the group name under "name" and the hide-document-names
 * flag under "hide_doc_names", read and written through the inherited property accessors. The
 * constructor clears both keys.
 */
package sybeVel.doc;

import sybeVel.BaseFISTprops;

public class StdFISTdocGroup extends BaseFISTprops implements FISTdocGroup
{
////////////////////////////////////////////////////////////////////////

   public boolean isHideDocNames()
   {
      return getBoolean("hide_doc_names");
   }


   public String getGroupName()
   {
      return getText("name");
   }

////////////////////////////////////////////////////////////////////////

   public void setHideDocNames(boolean b)
   { setValue("hide_doc_names", b); }

   public void setName(String s) { setValue("name", s); }

////////////////////////////////////////////////////////////////////////

   public StdFISTdocGroup()
   {
      clearString("name");
      clearBoolean("hide_doc_names");
   }
}
