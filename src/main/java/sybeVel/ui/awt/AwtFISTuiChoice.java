/*
 * A drop-down choice built on the button class: items are strings, null marks a separator, and the
 * selection is an index, -1 meaning none. A mouse press builds a popup menu whose action commands
 * are item indexes. actionPerformed parses the command back into the selection and fires action 0.
 * Up and Down step the selection, disabled items appear greyed, and indexes added with
 * addItemMarked never update the label.
 */
package sybeVel.ui.awt;

import sybeVel.IntFISTvector;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class AwtFISTuiChoice extends AwtFISTuiButton implements ActionListener {

  private int selectedIndex;
  private PopupMenu popup;
  private Vector items;
  private IntFISTvector disabledItems;
  private IntFISTvector indexItems;
  private boolean useFont;
  /**
   * While true, adding or selecting items also rewrites the button label; the icon constructors
   * reset it to false, and the (iconheight, style, label) constructor leaves it true.
   */
  private boolean building;
  private String defaultText = null;

  /**
   * Without an open popup the event goes to the button; unparseable or negative commands leave the
   * selection unchanged but still fire.
   */
  public void actionPerformed(final ActionEvent event) {
    if (this.popup == null) {
      super.actionPerformed(event);
      return;
    }
    final String actionString = event.getActionCommand();
    if (actionString != null) {
      try {
        final int actionId = Integer.parseInt(actionString);
        if (actionId >= 0) {
          this.setSelectedIndex(actionId);
        }
      } catch (final NumberFormatException nfex) {
      }
    }
    this.fireAction(0);
  }

  /**
   * Steps by one within bounds; both keys are consumed even at either end.
   */
  protected boolean isActivationKey(final int actionId) {
    switch (actionId) {
      case Event.UP:
        if (this.selectedIndex > 0) {
          this.setSelectedIndex(this.selectedIndex - 1);
        }
        return true;
      case Event.DOWN:
        if (this.selectedIndex < (this.items.size() - 1)) {
          this.setSelectedIndex(this.selectedIndex + 1);
        }
        return true;
      default:
        return false;
    }
  }

  protected boolean canPress() {
    return false;
  }

  /**
   * A new menu is built on every press; separators still take an index, so each command matches
   * its position in items. The menu opens just below the button.
   */
  protected void onMouseDown(final int x, final int y) {    
		final PopupMenu menu = new PopupMenu();
		for (int i = 0; i < this.getItemCount(); i++) {
		  final String text = this.getItem(i);
			if (text != null) {
			  final MenuItem item = new MenuItem(this.localize(text));
			  if (this.useFont) {
			    item.setFont(this.getFontFor(i == this.selectedIndex, false));
			  }
			  item.setActionCommand("" + i);
        if (this.isItemDisabled(i)) {
          item.setEnabled(false);
        }
        menu.add(item);
			} else {
        menu.addSeparator();
      }
		}
    this.add(menu);
    menu.addActionListener(this);
    this.popup = menu;
    int xpos = 0;
    int ypos = 0;
    final Dimension size = this.size();
    if (size != null) ypos = size.height;
    menu.show(this, xpos, ypos);
  }
  
	/**
	 * Removes the popup of the last press before a new one.
	 */
	protected void beforePress() {
    if (this.popup != null) {
      this.remove(this.popup);
      this.popup = null;
    }
  }
  
	public String getSelectedItem() {
		return this.getItem(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * An unknown item gives indexOf -1 and clears the selection.
	 */
	public void selectItem(final String item) {
    this.setSelectedIndex(this.items.indexOf(item));
  }
  
	/**
	 * A separator or out-of-range index becomes -1: with items "a", separator, "b", asking for 1
	 * gives -1.
	 */
	public void setSelectedIndex(final int value) {
    int i = value;
    if (this.getItem(i) == null) i = -1;
    if (i != this.selectedIndex) {
      this.selectedIndex = i;
      if (this.building && ((this.indexItems == null) || !this.indexItems.contains(this.selectedIndex))) {
        String text = this.getSelectedItem();
        if (text == null) text = this.defaultText;
        this.setLabelTextMode(text, false);
      }
    }
	}
	
  public boolean isItemDisabled(final int index) {
    return (this.disabledItems != null) && this.disabledItems.contains(index);
  }

  public void clearDisabledItems() {
    if (this.disabledItems != null) {
      this.disabledItems.clear();
    }
  }
  
  public void enableItem(final int index) {
    if (this.disabledItems != null) {
      final int where = this.disabledItems.indexOf(index);
      if (where >= 0) this.disabledItems.removeAt(where);
    }
  }
  
  public void disableItem(final int index) {
    if (this.disabledItems == null) {
      this.disabledItems = new IntFISTvector();
    } else if (this.disabledItems.contains(index)) {
      return;
    }
    this.disabledItems.addElement(index);
  }
  
  /**
   * Clears items and marks, restores the default text, then clears the selection.
   */
  public void removeAllItems() {
    this.items.removeAllElements();
    if (this.indexItems != null) this.indexItems.clear();
    if (this.disabledItems != null) this.disabledItems.clear();
    this.resetLabel();
    if (this.defaultText != null) this.setLabelText(this.defaultText);
    if (this.selectedIndex >= 0) this.setSelectedIndex(-1);
  }
  
	public String getItem(final int index) {
    if ((index < 0) || (index >= this.items.size())) return null;
		return (String) this.items.elementAt(index);
	}
	
	public int getItemCount() {
		return this.items.size();
	}
	
  public void addSeparator() {
    this.items.addElement(null);
  }

	/**
	 * Marked items are not added as label lines, and selecting them leaves the label unchanged.
	 */
	public void addItemMarked(final String item) {
	  this.items.addElement(item);
	  if (this.indexItems == null) this.indexItems = new IntFISTvector();
	  this.indexItems.addElement(items.size() - 1);
	}

	public void addItem(final String item) {
    this.items.addElement(item);
    if (this.building) this.addLabelLine(item);
    // The first item added while nothing is selected becomes selected.
    if (this.selectedIndex < 0) this.setSelectedIndex(this.items.size() - 1);
	}

	public void setUseFont(final boolean flag) {
	  this.useFont = flag;
	}
	
	public AwtFISTuiChoice(final AwtFISTuiIcon icon, final String label) {
    super(icon, label);
    this.building = true;
	  this.useFont = false;
	  this.items = new Vector();
    this.indexItems = null;
    this.disabledItems = null;
	  this.selectedIndex = -1;
	  this.popup = null;
    this.building = false;
	}

	public AwtFISTuiChoice(final AwtFISTuiIcon icon) {
    super(icon);
    this.building = true;
	  this.useFont = false;
	  this.items = new Vector();
    this.indexItems = null;
    this.disabledItems = null;
	  this.selectedIndex = -1;
	  this.popup = null;
    this.building = false;
	}

	public AwtFISTuiChoice(final int iconheight, final int style, final String label) {
    super(new AwtFISTuiIcon("supermenu"),
      new AwtFISTuiLabel(iconheight, label).setPadding(4, 4, 4, 0), 4, true);
    this.building = true;
	  this.useFont = false;
	  this.items = new Vector();
	  this.indexItems = null;
	  this.disabledItems = null;
	  this.selectedIndex = -1;
	  this.popup = null;
    this.withFocusable();
    this.setStyle(style);
    this.defaultText = label;
    if (this.defaultText != null) this.setLabelText(this.defaultText);
	}

	public AwtFISTuiChoice() {
    this(4, 1, "");
	}
}
