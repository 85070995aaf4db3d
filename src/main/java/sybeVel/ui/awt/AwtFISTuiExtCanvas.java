package sybeVel.ui.awt;

import sybeVel.ui.FISTuiHelp;

import java.awt.Event;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AwtFISTuiExtCanvas extends AwtFISTuiCanvas
	implements ActionListener
{
private boolean popupEnabled;
private PopupMenu popupMenu = null;


// release the popup on dispose
public void dispose()
{
	this.popupMenu = null;
	super.dispose();
}


// support for help event dispatch from popup trigger
public void actionPerformed(ActionEvent e)
{
	// After dispose or a new trigger there is no current menu, and late actions are ignored.
	if(popupMenu == null) return;

	FISTuiHelp help = this.getHelp();
	if(help != null) help.showHelp(this, this.findLanguage());
}


// support for a help popup menu on canvases that handle help topics
// (subclasses should override if they have additional requirements)
protected boolean isPopupEnabled(Event e) { return(this.popupEnabled); }
protected boolean showPopupMenu(Event e)
{
	if(popupEnabled)
	  {
	    PopupMenu menu = new PopupMenu();
	    MenuItem item = new MenuItem(this.localize("Help"));
	    FISTuiHelp help;
	    // The Help item is still shown, only disabled, when no help is available.
	    if((help = this.getHelp()) == null ||
	        !help.isHelpAvailable(this))
	      {
	        item.setEnabled(false);
	      }
	    menu.add(item);
	    // AWT shows a popup only once it has a parent, so it is added to this canvas first.
	    this.add(menu);
	    menu.addActionListener(this);
	    popupMenu = menu;
	    menu.show(this, e.x, e.y);
	    return(true);
	  }
	return(false);

}
protected boolean handlePopupTrigger(Event e)
{
	// if we already have a popup, dismiss it
	if(popupMenu != null)
	  {
	    this.remove(popupMenu);
	    popupMenu = null;
	  }

	// Only Ctrl or Meta held with the trigger enables the popup; the previous menu is removed
	// either way.
	popupEnabled = (
		(e.modifiers&Event.CTRL_MASK) != 0 ||
		(e.modifiers&Event.META_MASK) != 0);
	return(popupEnabled);
}


}
