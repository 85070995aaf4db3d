/*
 * Document view made of pages. It makes the base class's page and URL setters public and stores
 * the title as the name.
 */
package sybeVel.doc;

import java.net.URL;

public class StdFISTdocView extends BaseFISTdocView
{
////////////////////////////////////////////////////////////////////////

   public void addPage(FISTdocViewPage page) { super.addPage(page); }

   public void setUrl(URL url) { super.setUrl(url); }

   public void setTitle(String title) { setName(title); }

////////////////////////////////////////////////////////////////////////
}
