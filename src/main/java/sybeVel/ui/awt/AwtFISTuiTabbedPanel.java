/*
 * Builds a tab strip out of toggle buttons on a horizontal toolbar and switches a CardLayout
 * content panel between the components added with addTab, with the strip above the content or,
 * when constructed with true, below it. The shared state is three parallel lists indexed by tab
 * position (buttons, titles, shown/hidden states) plus selectedIndex. addTab appends to all three
 * lists together, so they always have the same length. Name-based methods look up the title with
 * indexOf and pass the result to the index versions, whose range checks turn an unknown name (-1)
 * into a no-op or false. Button face colors come from the panel background, either at once or,
 * when no background is set yet, on the next layout().
 */
package sybeVel.ui.awt;

import sybeVel.IntFISTvector;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Implements AwtFISTuiPanelExtraPaint so that the content panel and tab bar call back into
 * paintExtra with the style numbers chosen in the constructor.
 */
public class AwtFISTuiTabbedPanel extends AwtFISTuiPanel implements AwtFISTuiPanelExtraPaint {

  //colors

    private double dimFactor=0.833333334;

  //components

    private AwtFISTuiHorizToolbar tabBar;
    /**
     * Holds one card per tab, registered under the tab title, so cards.show with that title brings
     * it forward.
     */
    private AwtFISTuiPanel contentPanel;
    private CardLayout cards;

    /**
     * Entry i here, in tabTitles and in tabStates all describe the same tab.
     */
    private Vector<AwtFISTuiButton> tabButtons;
    /**
     * Buttons created while the background was still null, waiting for layout() to color them;
     * null when nothing is pending.
     */
    private Vector pendingButtons;
    private Vector<String> tabTitles;
    // per tab: 0 = shown, 1 = hidden
    private IntFISTvector tabStates;
    /**
     * Starts at 0, so the first tab added is drawn as selected, matching the first card that
     * CardLayout shows by default.
     */
    private int selectedIndex=0;

    /**
     * Chooses both where the tab bar is placed and which edge styles are drawn.
     */
    private boolean bottom;
    /**
     * Stays null until getExtraToolbar first creates it.
     */
    private AwtFISTuiHorizToolbar extraToolbar;

//{{{paintExtra
    public void paintExtra(Graphics g,int l,int t,int w,int h,int style) {

        // With coloring, outer edges are gray with lighter inner shading lines; without it, plain
        // white and black edges give a raised look.
        boolean coloring=usesButtonType();

        switch (style) {
          // Content frame for tabs on top: left, bottom and right edges only, leaving the top open
          // where the tab bar meets it.
          case 1:
            g.setColor(coloring? Color.gray : Color.white);
            g.drawLine(l,t,l,t+h-1);
            if (coloring) {
                g.setColor(new Color(204,204,204));
                g.drawLine(l+2,t+2,l+2,t+h-1);
            }
            g.setColor(coloring? Color.gray : Color.black);
            g.drawLine(l,t+h-1,l+w-1,t+h-1);
            g.drawLine(l+w-1,t+h-1,l+w-1,t);
            if (coloring) {
                g.setColor(new Color(176,176,176));
                g.drawLine(l+3,t+h-2,l+w-2,t+h-2);
                g.drawLine(l+w-2,t+h-3,l+w-2,t);
            }
            break;
          // Single line along the bottom of a top tab bar.
          case 2:
            g.setColor(coloring? Color.gray : Color.white);
            g.drawLine(l,t+h-1,l+w-1,t+h-1);
            break;
          // Content frame for tabs at the bottom: top, left and right edges, leaving the bottom
          // open toward the tab bar.
          case 11:
            g.setColor(coloring? Color.gray : Color.white);
            g.drawLine(l,t,l+w-1,t);
            g.drawLine(l,t,l,t+h-1);
            if (coloring) {
                g.setColor(new Color(204,204,204));
                g.drawLine(l+2,t+2,l+w-3,t+2);
                g.drawLine(l+2,t+2,l+2,t+h-1);
            }
            g.setColor(coloring? Color.gray : Color.black);
            g.drawLine(l+w-1,t+h-1,l+w-1,t);
            if (coloring) {
                g.setColor(new Color(176,176,176));
                g.drawLine(l+w-2,t+h-1,l+w-2,t+2);
            }
            break;
          // Single line along the top of a bottom tab bar.
          case 12:
            g.setColor(coloring? Color.gray : Color.black);
            g.drawLine(l,t,l+w-1,t);
            break;
        }

    }
//}}}

//{{{refreshLanguage
    public void refreshLanguage() {
        super.refreshLanguage();
        // Lays the tab bar out again after the inherited language refresh.
        AwtFISTuiUtils.revalidate(tabBar);
    }
//}}}

//{{{onStateChanged
    public void onStateChanged(boolean initial,boolean state) {
        // Passes the state change to each direct child of the content panel that is an
        // AwtFISTuiPanel; other components are skipped.
        int scnt=contentPanel.countComponents();
        for (int i=0;i<scnt;i++) {
            Component comp=contentPanel.getComponent(i);
            if (comp instanceof AwtFISTuiPanel) {
                ((AwtFISTuiPanel)comp).onStateChanged(initial,state);
            }
        }
    }
//}}}

//{{{addToExtraBar
    public void addToExtraBar(Component comp) {

        getExtraToolbar().addWithPendingGap(comp);
    }

//}}}

//{{{getExtraToolbar
    public AwtFISTuiHorizToolbar getExtraToolbar() {
        // Created on first use and installed once as the tab bar's fill trailer, so later calls
        // return the same toolbar.
        if (extraToolbar==null) {
            extraToolbar=new AwtFISTuiHorizToolbar();
            tabBar.setFillTrailer(extraToolbar);
        }
        return extraToolbar;
    }
//}}}

//{{{isTabShown
    public boolean isTabShown(String tabName) { return isTabShown(tabTitles.indexOf(tabName)); }

    public boolean isTabShown(int tabIndex) {
        if (tabIndex<0 || tabIndex>=tabTitles.size())
          return false;

        // State 0 means shown, so hidden tabs and out-of-range indexes both give false.
        return tabStates.get(tabIndex)==0;
    }
//}}}

//{{{showTab
    public void showTab(String tabName) { showTab(tabTitles.indexOf(tabName)); }

    public void showTab(int tabIndex) {

        if (tabIndex<0 || tabIndex>=tabTitles.size())
          return;

        // Acts only on a hidden tab, so showing an already shown tab causes no relayout.
        if (tabStates.get(tabIndex)!=0) {
            tabStates.set(0,tabIndex);
            tabButtons.elementAt(tabIndex).show();
            tabBar.layout();
        }

    }
//}}}

//{{{hideTab
    public void hideTab(String tabName) { hideTab(tabTitles.indexOf(tabName)); }

    public void hideTab(int tabIndex) {

        if (tabIndex<0 || tabIndex>=tabTitles.size())
          return;

        // move the selection to the nearest preceding shown tab, wrapping around
        if (tabIndex==selectedIndex) {
            // Walks backward from the tab being hidden and wraps past 0. For example, with 4 tabs
            // and tab 0 selected, i goes -1→3, then 2, then 1, and the first shown one is
            // selected.
            for (int i=tabIndex-1;i!=tabIndex;i--) {
                if (i<0)
                  i=tabTitles.size()-1;
                if (tabStates.get(i)==0) {
                    selectTab(i);
                    break;
                }
            }
        }

        // Runs after the selection has moved, so selectTab still works on the button that is about
        // to be hidden.
        if (tabStates.get(tabIndex)==0) {
            tabStates.set(1,tabIndex);
            tabButtons.elementAt(tabIndex).hide();
            tabBar.layout();
        }

    }
//}}}

//{{{selectTab
    public void selectTab(String tabName) { selectTab(tabTitles.indexOf(tabName)); }

    public void selectTab(int tabIndex) {

        if (tabIndex<0 || tabIndex>=tabTitles.size())
          return;

        // Reselecting the current tab changes nothing.
        if (tabIndex==selectedIndex)
          return;

        // With a null background only the toggle states change; face colors are left as they are.
        Color c=getBackground();

        if (selectedIndex>=0) {
            AwtFISTuiButton button=tabButtons.elementAt(selectedIndex);
            if (c!=null) {
                // Dims the old tab's face by about 5/6, e.g. a background of (240,240,240) gives
                // (200,200,200) after truncation.
                button.setFaceColor(new Color((int)(c.getRed()*dimFactor),
                  (int)(c.getGreen()*dimFactor),(int)(c.getBlue()*dimFactor)));
            }
            button.setToggled(false);
        }

        selectedIndex=tabIndex;

        if (selectedIndex>=0) {
            AwtFISTuiButton button=tabButtons.elementAt(selectedIndex);
            if (c!=null) button.setFaceColor(c);
            button.setToggled(true);
            // Brings forward the card registered under this title in addTab.
            cards.show(contentPanel,tabTitles.elementAt(selectedIndex));
        }

    }
//}}}

//{{{setTabEnabled
    public void setTabEnabled(String tabName,boolean yes) { setTabEnabled(tabTitles.indexOf(tabName),yes); }

    public void setTabEnabled(int tabIndex,boolean yes) {

        // Bounds are checked against tabButtons, which has the same length as tabTitles.
        if (tabIndex<0 || tabIndex>=tabButtons.size())
          return;

        AwtFISTuiButton button=tabButtons.elementAt(tabIndex);
        button.setActive(yes);
    }
//}}}

//{{{addTab
    public void addTab(Component comp,String tabName) {

        // The component is registered under the tab name, which later becomes its card key.
        contentPanel.add(tabName,comp);

        AwtFISTuiButton nb=new AwtFISTuiButton(tabName).withFocusable();

        // Button style 11 belongs to the bottom placement and 10 to the top.
        nb.setStyle(bottom? 11:10);

        Color c=getBackground();
        if (c!=null) {
            // Before the append, tabButtons.size() is the new tab's index, so this is true only
            // for the currently selected position, which is 0 for the first tab by default.
            if (tabButtons.size()==selectedIndex) {
                nb.setFaceColor(c);
                nb.setToggled(true);
            } else
              nb.setFaceColor(new Color((int)(c.getRed()*dimFactor),(int)(c.getGreen()*dimFactor),(int)(c.getBlue()*dimFactor)));
        } else {
            // colors are applied in layout() once the background is known
            if (pendingButtons==null)
              pendingButtons=new Vector();
            pendingButtons.addElement(nb);
        }

        // The button, title and state are appended in the same order, so they keep a shared index.
        tabBar.addWithPendingGap(nb);
        tabButtons.addElement(nb);
        tabTitles.addElement(tabName);
        tabStates.addElement(0);
    }
//}}}

//{{{onResize

    public void onResize(int w,int h,int nw,int nh) {
    }

//}}}

//{{{handleEvent
    public boolean handleEvent(Event evt) {

        boolean stopEvent=false;

        if (evt.id==Event.ACTION_EVENT) {
            // Only action events from tab buttons are consumed; everything else goes to the
            // superclass.
            int idx=tabButtons.indexOf(evt.target);
            if (idx>=0) {
                selectTab(idx);
                stopEvent=true;
            }
        }

        return stopEvent? true:super.handleEvent(evt);

    }
//}}}

//{{{layout

    public void layout() {

        if (pendingButtons!=null) {

            Color c=getBackground();
            if (c!=null) {
                // The pending list is detached before coloring; if the background is still null,
                // the list stays for a later layout().
                Vector buttons=pendingButtons;
                pendingButtons=null;
                for (int i=0;i<buttons.size();i++) {
                    AwtFISTuiButton button=(AwtFISTuiButton)buttons.elementAt(i);
                    // A button's position in tabButtons tells whether it is the selected tab.
                    if (tabButtons.indexOf(button)==selectedIndex) {
                        button.setFaceColor(c);
                        button.setToggled(true);
                    } else {
                        button.setFaceColor(new Color((int)(c.getRed()*dimFactor),
                          (int)(c.getGreen()*dimFactor),(int)(c.getBlue()*dimFactor)));
                    }
                }
            }
        }

        // Runs whether or not any colors were applied.
        super.layout();
    }

//}}}

//{{{constructors

    public AwtFISTuiTabbedPanel(boolean bottom) {
        this.bottom=bottom;

        setLayout(new BorderLayout());

        contentPanel=new AwtFISTuiPanel();
        contentPanel.setMargin(this.bottom ? 8:4,8,this.bottom? 4:8,8);
        // edge styles drawn by paintExtra
        contentPanel.setExtraPaint(this,
          this.bottom? 11:1);
        // The CardLayout is kept in a field because selectTab needs it to switch cards.
        contentPanel.setLayout(cards=new CardLayout());

        tabBar=new AwtFISTuiHorizToolbar();
        tabBar.setExtraPaint(this,
          this.bottom? 12:2);

        tabButtons=new Vector();
        tabTitles=new Vector();
        tabStates=new IntFISTvector();

        extraToolbar=null;

        add("Center",contentPanel);
        // The tab bar goes on the edge given by bottom, with the content in the center.
        add(this.bottom? "South":"North",tabBar);
    }

    /**
     * Tabs default to the top.
     */
    public AwtFISTuiTabbedPanel() { this(false); }
//}}}

}
