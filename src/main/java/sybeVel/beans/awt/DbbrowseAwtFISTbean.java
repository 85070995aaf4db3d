/*
 * Builds the three-column browser for a DbbrowseFISTclient and lays it out itself as its own
 * LayoutManager. Each column has a menu on top, a list, and a vertical scrollbar to the list's
 * right. The arrays are handed to the client in setClient, and the client fills them. Scroll
 * events from a column's scrollbar are passed back to that column's list.
 */
package sybeVel.beans.awt;

import sybeVel.client.DbbrowseFISTclient;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiMenu;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiMenu;
import sybeVel.ui.awt.AwtFISTuiScrollbar;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.LayoutManager;
import java.awt.Scrollbar;

/**
 * This class implements a UI bean that encapsulates all the
 * list and scrollbar objects required by a dbbrowseFISTclient
 * object.
 */
public class DbbrowseAwtFISTbean extends BaseAwtFISTbean implements LayoutManager
{
/**
 * Our dbbrowse client object that oversees all the lists
 * auged by this bean.
 **/
private DbbrowseFISTclient client;

/**
 * Parallel arrays of the same length: index i in each belongs to the same column.
 */
private AwtFISTuiMenu[] menus;
private AwtFISTuiScrollbar[] scrollbars;
private AwtFISTuiList[] lists;



//****************************************
//* LAYOUTMANAGER METHODS
//****************************************
public void layoutContainer(Container target)
{
// Holds the AWT tree lock so no components are added or removed while we reshape them.
synchronized (AwtFISTuiUtils.getTreeLock(target))
    {
    int listCount = this.lists.length;
    Dimension dim = target.size();
    int tw = dim.width;
    int th = dim.height;

    // With no columns, or a container of zero or negative size, nothing is moved.
    if (listCount <= 0 || tw <= 0 || th <= 0)
        return;

    int top = 0;

    int btmInset = 0;

    // The first menu's preferred height is used for every menu, so all lists start at the same y.
    int menuTh = this.menus[0].preferredSize().height;
    top += menuTh;

    int[] sw = new int[listCount];

    // The space left for lists is the width minus every scrollbar's preferred width and an 8-pixel
    // gap between neighbouring columns.
    int goodEnough = tw;
    for (int i=0; i < listCount; i++)
        {
        Dimension prefSbDim = this.scrollbars[i].preferredSize();
        sw[i] = prefSbDim.width;
        goodEnough -= sw[i];
        }

    int strutSpan = 8;
    goodEnough -= (listCount - 1)* strutSpan;

    // For example, width 600 with three 16-pixel scrollbars leaves 600-48-16=536, so lw=178 with 2
    // pixels left over; the first two lists get 179 and the third 178, ending exactly at x=600.
    int lw = goodEnough/listCount;

    // Distribute residual space
    int accesError = goodEnough - (lw * listCount);


    int lx = 0;

    for (int i=0; i < listCount; i++)
        {
        int actualLw = lw;
        // Distribute loss from integer truncation among the
        // first lists.
        if (accesError > 0)
            {
            actualLw++;
            accesError--;
            }

        // Menu on top of every list
        this.menus[i].reshape(
            lx, 0, 
            actualLw + sw[i], top);

        // Lists and scrollbars fill the height below the menu bar; btmInset is 0, so they reach
        // the bottom edge.
        this.lists[i].reshape(
            lx, top, 
            actualLw, th - btmInset - top);

        lx += actualLw;

        this.scrollbars[i].reshape(
            lx, top, 
            sw[i], th - btmInset - top);

        // Moves past the scrollbar and the gap; the last column leaves no trailing gap.
        lx += sw[i] + strutSpan;
        }
    }
}



/**
 * Sums the widths of the lists and scrollbars and takes their tallest height; menus and column
 * gaps are not added.
 */
public Dimension minimumLayoutSize(Container target)
{
int listCount = this.lists.length;
int w = 0;
int h = 0;

for (int i=0; i < listCount; i++)
    {
    Dimension listDim = this.lists[i].minimumSize();
    if (listDim != null)
        {
        w += listDim.width;
        if (listDim.height > h)
            h = listDim.height;
        }

    Dimension sbDim = this.scrollbars[i].minimumSize();
    if (sbDim != null)
        {
        w += sbDim.width;
        if (sbDim.height > h)
            h = sbDim.height;
        }
    }

return new Dimension(w, h);
}


/**
 * Same sum as minimumLayoutSize, but over preferred sizes.
 */
public Dimension preferredLayoutSize(Container target)
{
int listCount = this.lists.length;
int w = 0;
int h = 0;

for (int i=0; i < listCount; i++)
    {
    Dimension listDim = this.lists[i].preferredSize();
    if (listDim != null)
        {
        w += listDim.width;
        if (listDim.height > h)
            h = listDim.height;
        }

    Dimension sbDim = this.scrollbars[i].preferredSize();
    if (sbDim != null)
        {
        w += sbDim.width;
        if (sbDim.height > h)
            h = sbDim.height;
        }
    }

return new Dimension(w, h);
}



public void removeLayoutComponent(Component component) {}
public void addLayoutComponent(String label, Component component) {}





//****************************************
//* ACCESSOR METHODS
//****************************************
public void setClient(DbbrowseFISTclient tclient)
{
// Detach client from lists
if (this.client != null)
    this.client.setLists((FISTuiList[]) null, (FISTuiMenu[]) null);

// Unbind before rebinding
this.unmonitorObj(this.client);

// The old client has already had its lists cleared and been unmonitored, so only the new one is
// tied to these arrays. A null client leaves the lists unattached, and the DbbrowseClient property
// is still set to it.
this.client = tclient;

// Rebind
this.monitorObj(this.client);

// Set new client
if (this.client != null)
    this.client.setLists(this.lists, this.menus);

// Broadcast property have been changed.
this.putProperty( "DbbrowseClient", this.client);
}




//****************************************
//* EVENT METHODS
//****************************************
public boolean handleEvent(Event theEvent)
{
// Action events and non-scroll events report false. A scroll event is true only when it came from
// one of our scrollbars, and then only the matching list is told to rescroll.
boolean returnValue = true;

boolean updateScrolling = false;

if (theEvent.id == Event.ACTION_EVENT)
    returnValue = false;
else
    if (theEvent.id == Event.SCROLL_LINE_DOWN ||
                  theEvent.id == Event.SCROLL_LINE_UP ||
                  theEvent.id == Event.SCROLL_PAGE_DOWN ||
                  theEvent.id == Event.SCROLL_PAGE_UP ||
                  theEvent.id == Event.SCROLL_ABSOLUTE)
        updateScrolling = true;
    else
        returnValue = false;


if (updateScrolling)
    {
    returnValue = false;
    for (int i=0; i < this.lists.length; i++)
        {
        if (theEvent.target == this.scrollbars[i])
            {
            this.lists[i].onVerticalScroll();
            returnValue = true;
            }
        }
    }

return returnValue;
}


/**
 * Detaches the client from our lists before the base class disposes of the bean.
 */
protected void onDispose()
{
if (this.client != null)
    {
    this.client.setLists((FISTuiList[]) null, (FISTuiMenu[]) null);
    this.client = null;
    }

super.onDispose();
}


//****************************************
//* UPDATE METHODS
//****************************************
//--------------------------------------------
protected void onPropertyChanged(String key, Object value)
{
super.onPropertyChanged(key, value);
}




//****************************************
//* ENGINE METHODS
//****************************************
//--------------------------------------------
public DbbrowseAwtFISTbean(DbbrowseFISTclient tclient)
{
super();

// Establish layout mgr
this.setLayout(this);

final Color visibleBkColor = new Color( 0xf4f4f4 );

// The column count is fixed at three here, and every later loop runs over lists.length.
this.lists = new AwtFISTuiList[3];
this.scrollbars = new AwtFISTuiScrollbar[3];
this.menus = new AwtFISTuiMenu[3];

for (int i=0; i < this.lists.length; i++)
    {
    this.lists[i] = new AwtFISTuiList();
    this.scrollbars[i] = 
        new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
    this.menus[i] = new AwtFISTuiMenu();

    this.add(this.lists[i]);
    this.add(this.scrollbars[i]);
    this.add(this.menus[i]);

    // Set colors
    this.lists[i].setBackgroundColor(visibleBkColor);

    // Connect list and its scrollbar
    this.lists[i].setVerticalScrollbar(this.scrollbars[i]);
    }

// Link list columns to our DbbrowseClient
this.setClient(tclient);
}


//****************************************
//* CONSTRUCTOR METHODS
//****************************************
//--------------------------------------------
public DbbrowseAwtFISTbean()
{
// The no-argument form makes a fresh client, so the bean is never built without one.
this(new DbbrowseFISTclient());
}


} // END CLASS
