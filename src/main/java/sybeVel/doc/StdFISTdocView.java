package sybeVel.doc;

import java.net.URL;

/**
 * Public setters over the base class's store methods.
 */
public class StdFISTdocView extends BaseFISTdocView
{
////////////////////////////////////////////////////////////////////////

   public void addPage(FISTdocViewPage page) { storePage(page); }

   public void setUrl(URL url) { storeUrl(url); }

   public void setTitle(String title) { storeTitle(title); }

////////////////////////////////////////////////////////////////////////
}
