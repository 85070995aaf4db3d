/*
 * Shows annotations in a list with its own vertical scrollbar. createFallback builds the list, the
 * scrollbar and an AnnotsListFISTclient bound to the list. loadFromAnnotateClient then syncs that
 * client with the annotate client, and does nothing before createFallback has run.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.AnnotsListFISTclient;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;

public class AnnotsListAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
  protected void loadFromAnnotateClient(AnnotateFISTclient client)
  {
    if (this.listClient != null)
      this.listClient.syncWithClient(client);
  }

  protected boolean handleToolEvent(Event event)
  {
    // Set to 1 only for the five scroll event ids; action events and any other id leave it at 0.
    int scrollEvent = 0;
    // Scroll events keep the list in step with its scrollbar
    if (event.id != Event.ACTION_EVENT)
    {
      scrollEvent = 1;
      if (event.id == Event.SCROLL_LINE_UP);
      else if (event.id == Event.SCROLL_LINE_DOWN);
      else if (event.id == Event.SCROLL_PAGE_UP);
      else if (event.id == Event.SCROLL_PAGE_DOWN);
      else if (event.id == Event.SCROLL_ABSOLUTE);
      else
        scrollEvent = 0;
    }
    // Scrolling the bar calls onVerticalScroll on the list, and every event still returns false.
    if ((scrollEvent != 0) && (event.target == this.scrollbar))
      this.list.onVerticalScroll();
    return false;
  }

  protected void onCanvasEnabled(boolean enabled)
  {
  }

  protected boolean createFallback()
  {
    this.list = new AwtFISTuiList();
    this.scrollbar = new AwtFISTuiScrollbar(1);
    add("Center", this.list);
    add("East", this.scrollbar);
    this.list.setVerticalScrollbar(this.scrollbar);
    this.listClient = new AnnotsListFISTclient();
    this.listClient.setList(this.list);
    return true;
  }

  private AwtFISTuiList list;

  private AwtFISTuiScrollbar scrollbar;

  private AnnotsListFISTclient listClient;
}
