package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows or hides four groups of controlled items together: plain components and plain panel tabs
 * follow the active state, while inverted components and inverted panel tabs take the opposite.
 * The state field records whether they currently agree.
 */
public class ComponentLayoutAwtFISTbean extends BaseToolAwtFISTbean
{
/**
 * Used internally to track the state of this bean relative to
 * the set of components being managed. This value is one
 * of the following:
 * <br>-1 No component specified yet
 * <br>-2 Components are in mixed state
 * <br>0 Components are hidden
 * <br>1 Components are shown
 *
 **/
private int state;

private Vector plainComponents;

private Vector invertedPanels;

/**
 * Parallel to invertedPanels: the tab key at index i belongs to the panel at index i.
 */
private Vector invertedPanelKeys;

private Vector invertedComponents;

private Vector plainPanels;

/**
 * Parallel to plainPanels: the tab key at index i belongs to the panel at index i.
 */
private Vector panelKeys;
/**
 * Starts true. While false, each state change makes every non-suspended sibling layout bean
 * recompute its state.
 */
private boolean suspended;

/**
 * An optional property that can be assigned
 **/
private Hashtable properties2;

private Component eventTarget = null;

/**
 * Retrieves an optional property that can be assigned to this bean.
 *
 * @param key Lookup key
 * @return Returns the value associated with this key, or <i>null</i>
 * if no value exists or if this key is invalid.
 */
public synchronized Object getProperty(String key)
{
if (properties2 != null)
    return properties2.get(key);

return null;
}

/**
 * Returns the active state of this bean.
 *
 * @return <i>True</i> if the controlled components are in the
 * active (shown) state, <i>false</i> otherwise.
 */
public boolean isLayoutActive()
{
return state > 0;
}

/**
 * Changes the active state of the <i>state</i> property. Once components
 * have been added (e.g. through ComponentLayoutAwtFISTbean.addComponent),
 * the value of the active property is pushed to the components controlled.
 * Nothing happens if the state is already the requested one.
 *
 * @param value <i>True</i> means that all the centrally
 * controlled UI components should be be shown/enabled/latched. False
 * means they should be hidden/disabled/unlatched.
 **/
public void setLayoutActive(boolean value)
{
int newState = value ? 1 : 0;
// The unset (-1) and mixed (-2) states never equal 0 or 1, so the first call after adding items
// always pushes the new state out.
if (newState != this.state)
    {
    this.state = newState;
    setActive(this.state > 0);

    for (int i=0; i < this.invertedPanels.size(); i++)
        {
        AwtFISTuiTabbedPanel panel = (AwtFISTuiTabbedPanel)this.invertedPanels.elementAt(i);
        String key = (String)this.invertedPanelKeys.elementAt(i);

        if (this.state > 0)
            panel.hideTab(key);
        else
            panel.showTab(key);
        }

    for (int i=0; i < this.plainPanels.size(); i++)
        {
        AwtFISTuiTabbedPanel panel = (AwtFISTuiTabbedPanel)this.plainPanels.elementAt(i);
        String key = (String)this.panelKeys.elementAt(i);

        if (this.state > 0)
            panel.showTab(key);
        else
            panel.hideTab(key);
        }

        // Each parent is collected once and validated after all show/hide calls. This way a
        // container holding several changed components is laid out a single time.
        Vector dirtyParents = new Vector();
    for (int i=0; i < this.plainComponents.size(); i++)
        {
        Component comp = (Component)this.plainComponents.elementAt(i);

        boolean update = false;

        boolean activePlain = comp.isVisible();
        if (this.state > 0)
            {
            if (!activePlain)
               {
               comp.show();
               update = true;
               }
            }
        else
            {
            if (activePlain)
                {
                comp.hide();
                update = true;
                }
            }

        if (update)
            {
            // A component that has no parent changes visibility, but no container is validated for
            // it.
            Container parent = comp.getParent();
            if (parent != null)
                {
                if (!dirtyParents.contains(parent))
                    dirtyParents.addElement(parent);
                }
            }

        }

    for (int i=0; i < this.invertedComponents.size(); i++)
        {
        Component comp = (Component)this.invertedComponents.elementAt(i);

        boolean update = false;

        boolean inactivePlain = !comp.isVisible();
        if (this.state > 0)
            {
            if (!inactivePlain)
                {
                comp.hide();
                update = true;
                }
            }
        else
            {
            if (inactivePlain)
               {
               comp.show();
               update = true;
               }
            }

        if (update)
            {
            Container parent = comp.getParent();
            if (parent != null)
                {
                if (!dirtyParents.contains(parent))
                    dirtyParents.addElement(parent);
                }
            }
        }

        for (int p=0; p < dirtyParents.size(); p++)
            {
            Container parent = (Container)dirtyParents.elementAt(p);
            AwtFISTbeanUtils.validateContainer(parent);
            }
        dirtyParents.removeAllElements();

    // Unless this ComponentLayoutAwtFISTbean object is suspended, trigger
    // other non-suspended layout beans in the same layout container to
    // recompute their state.
    if (!this.suspended && getParent() != null)
        {
        Container parent = getParent();
        // This loop also reaches this bean itself, because it is not suspended. Its state is
        // therefore recomputed from the actual visibility of its items.
        for (int i=0; i < parent.countComponents(); i++)
            {
            Component comp = parent.getComponent(i);
            if (comp instanceof ComponentLayoutAwtFISTbean &&
                !((ComponentLayoutAwtFISTbean)comp).isSuspended())
                {
                ((ComponentLayoutAwtFISTbean)comp).updateState();
                }
            }
        }
    }
}


//--------------------------------------------------------
public void updateState()
{
// The state becomes 1 only if every plain component is visible, every plain panel tab is shown,
// and every inverted component and inverted panel tab is hidden. Otherwise it becomes 0. It never
// becomes -2, and with no items at all it becomes 1.
boolean allOff = true;
 
for (int i=0; i < this.plainComponents.size(); i++)
    {
    Component comp = (Component)this.plainComponents.elementAt(i);

    boolean active = comp.isVisible();
    if (!active)
        {
        allOff = false;
        break;
        }
    }

// Check controlled tabbed panels
for (int i=0; i < this.invertedPanels.size(); i++)
    {
    AwtFISTuiTabbedPanel panel = (AwtFISTuiTabbedPanel)this.invertedPanels.elementAt(i);
    String key = (String)this.invertedPanelKeys.elementAt(i);

    boolean active = panel.isTabShown(key);
    if (active)
        {
        allOff = false;
        break;
        }
    }

// If all plain components and all inverted panels pass our
// off-test, now check for inverted components and active
// panels
if (allOff)
    {
    for (int i=0; i < this.invertedComponents.size(); i++)
        {
        Component comp = (Component)this.invertedComponents.elementAt(i);

        boolean active = comp.isVisible();
        if (active)
            {
            allOff = false;
            break;
            }
        }

    for (int i=0; i < this.plainPanels.size(); i++)
        {
        AwtFISTuiTabbedPanel panel = (AwtFISTuiTabbedPanel)this.plainPanels.elementAt(i);
        String key = (String)this.panelKeys.elementAt(i);

        boolean active = panel.isTabShown(key);
        if (!active)
            {
            allOff = false;
            break;
            }
        }
    }


if (allOff)
    this.state = 1;
else
    this.state = 0;
setActive(this.state > 0);
}

//--------------------------------------------------------
public void addPanel(AwtFISTuiTabbedPanel tcomp, String key)
{
this.plainPanels.addElement(tcomp);
this.panelKeys.addElement(key);

getState(tcomp.isTabShown(key));
}



//--------------------------------------------------------
public void addInvertedComponent(Component tcomp)
{
this.invertedComponents.addElement(tcomp);

getState(!tcomp.isVisible());
}




//--------------------------------------------------------
/**
 * Called internally to track the state of this bean relative to
 * the set of controlled objects.
 *
 * @param value <i>True</i> indicates the item is in the CHECKED state. 
 *     False indicates the item is in the UNCHECKED state.
 *
 **/
private void getState(boolean value)
{
// The first item sets 0 or 1. A later item that disagrees sets -2. Once mixed, adding items leaves
// the state at -2 until setLayoutActive or updateState runs.
boolean update = false;

// No component specified yet
if (this.state < 0)
    {
    if (this.state == -1)
        {
        this.state = value ? 1 : 0;
        update = true;
        }
    }

// Component currently hidden
else if (this.state == 0)
    {
    if (value)
        {
        this.state = -2;
        update = true;
        }
    }

// Component currently shown
else
    {
    if (!value)
        {
        this.state = -2;
        update = true;
        }
    }

if (update)
    setActive(this.state > 0);
}



//--------------------------------------------------------
public void addInvertedPanel(AwtFISTuiTabbedPanel tcomp, String key)
{
this.invertedPanels.addElement(tcomp);
this.invertedPanelKeys.addElement(key);

getInvertedState(!tcomp.isTabShown(key));
}




//--------------------------------------------------------
public void addComponent(Component tcomp)
{
this.plainComponents.addElement(tcomp);

getInvertedState(tcomp.isVisible());
}



//--------------------------------------------------------
/**
 * Called internally to track the state of this bean relative to
 * an inverted set of controlled objects.
 *
 * @param value <i>True</i> indicates the item is in the CHECKED state, but
 *      this state will be inverted as it's pushed out to our controlled
 *      components. Use this call during initialization. False
 *     indicates the item is in the UNCHECKED state.
 *
 **/
private void getInvertedState(boolean value)
{
// The body is the same as getState. Callers pass a value that is already expressed in the active
// sense.
boolean update = false;

// No component specified yet
if (this.state < 0)
    {
    // State = 1 means components get "value" state
    if (this.state == -1)
        {
        this.state = value ? 1 : 0;
        update = true;
        }
    }

// Components currently hidden
else if (this.state == 0)
    {
    if (value)
        {
        this.state = -2;
        update = true;
        }
    }

// Components currently shown
else
    {
    if (!value)
        {
        this.state = -2;
        update = true;
        }
    }

if (update)
    setActive(this.state > 0);
}




public boolean isSuspended()
{
return suspended;
}

public void setSuspended(boolean value)
{
this.suspended = value;
}


//-------------------------------------------------------
public void onAction()
{
boolean active = this.isLayoutActive();

// When active and not suspended, a second action does nothing, much like a radio button. While
// suspended, each action toggles. The event target is notified only when a toggle happens.
if (!active || this.suspended)
    {
    active = !active;
    setLayoutActive(active);

    if (this.eventTarget != null)
        {
        Event theEvent = new Event(this, Event.ACTION_EVENT, null);
        eventTarget.handleEvent(theEvent);
        }
    }
}




//-------------------------------------------------------
protected AwtFISTuiButton createButton()
{
return new AwtFISTuiButton(null, 
    "Layout");
}

//-------------------------------------------------------
protected void onPropertyChanged(String key, Object value)
{
// The map is created on first use. A null value removes the key rather than storing null.
if (this.properties2 == null)
    this.properties2 = new Hashtable();
    
if (value != null)
    this.properties2.put(key, value);
else
    this.properties2.remove(key);
}


//-------------------------------------------------------
// BUILD METHODS
//-------------------------------------------------------
public ComponentLayoutAwtFISTbean withLabel(String text)
{
this.addExtraKey(text);
return this;
}



public ComponentLayoutAwtFISTbean withTooltip(String text)
{
AwtFISTuiButton button = this.getButton();
if (button != null)
    button.withText(text);
return this;
}


public ComponentLayoutAwtFISTbean withText(String text)
{
AwtFISTuiButton button = this.getButton();
if (button != null)
    button.setLabelTextMode(text, true);
return this;
}


public ComponentLayoutAwtFISTbean withIcon(String text)
{
AwtFISTuiButton button = this.getButton();
if (button != null)
    button.setIcon(new AwtFISTuiIcon(text));
return this;
}


public ComponentLayoutAwtFISTbean setEventTarget(Component target)
{
this.eventTarget = target;
return this;
}


//-------------------------------------------------------
// CONSTRUCTORS
//-------------------------------------------------------
public ComponentLayoutAwtFISTbean()
{
// -1 until the first item is added.
this.state = -1;

this.plainComponents = new Vector();
this.invertedPanels = new Vector();
this.invertedPanelKeys = new Vector();
this.invertedComponents = new Vector();
this.plainPanels = new Vector();
this.panelKeys = new Vector();

// Starts suspended, so no sibling update happens until setSuspended(false) is called.
this.suspended = true;

this.properties2 = null;
}

} // END CLASS
