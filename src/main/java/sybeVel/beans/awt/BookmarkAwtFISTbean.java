/*
 * Bookmark button: a click bookmarks or unbookmarks based on whether the current item was
 * bookmarked at the last load, and a shift-click clears all bookmarks.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class BookmarkAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
  public BookmarkAwtFISTbean()
  {
    setHelpKey("bookmark");
  }
  
  /**
   * Cached by loadFromDocviewClient; writeToDocviewClient sends its inverse to bookmarkAll.
   */
  private boolean wasBookmarked=false;
  
  protected void loadFromDocviewClient(DocviewFISTclient client)
  {
    wasBookmarked=client.isCurrentBookmarked();
  }
  
  protected void writeToDocviewClient(DocviewFISTclient client)
  {
    if (isShiftDown()) client.clearBookmarks();
    else client.bookmarkAll(!wasBookmarked);
  }

  protected boolean isEnabledForDocviewClient(DocviewFISTclient client)
  {
    // Enabled only while the client has a current item reference.
    return client.hasCurrentItemRef();
  }
  
  protected AwtFISTuiButton createButton()
  { AwtFISTuiButton button;
    button=new AwtFISTuiButton(new AwtFISTuiIcon("bookmark")).withText("Bookmark");
    return button;
  }

}
