/*
 * Builds a tool bean around one central widget in a BorderLayout: the constructor uses the button
 * from createButton if there is one, otherwise the choice from createChoice, otherwise whatever
 * createFallback adds itself. Later enable, active, help and dispose calls go to whichever widget
 * exists, and the hooks onCanvasEnabled, onEnabledChanged and initFallback stand in for the
 * fallback case. handleEvent turns an action event from the button or choice, or a fallback event
 * accepted by handleToolEvent, into a call to onAction. Help topics come from a fixed help key or
 * from getHelpText, and are sent to the client returned by getHelpClient.
 */
package sybeVel.beans.awt;

import sybeVel.FISTlanguage;
import sybeVel.client.FISTclientHelp;
import sybeVel.ui.FISTuiHelp;
import sybeVel.ui.FISTuiTool;
import sybeVel.ui.FISTuiToolbar;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;

public class BaseToolAwtFISTbean extends BaseAwtFISTbean
  implements FISTuiHelp, FISTuiTool
{
  protected BaseToolAwtFISTbean()
  {
    setLayout(new BorderLayout());
    // The factories run inside the superclass constructor, before any subclass field initializers,
    // so an override must not rely on subclass fields that have initializers, and any field it
    // assigns must not have one.
    button=createButton();
    if (button!=null) add("Center",button);
    else
    { choice=createChoice();
      if (choice!=null) add("Center",choice);
      else usesFallback=createFallback();
    }
  }
  
  /**
   * Stores the last requested state even when enabledAllowed forces the widget off.
   */
  private boolean enabledState=false;
  
  private boolean usesFallback=false;
  
  private boolean sizeFixed=false;
  
  private boolean shiftDown;
  
  private boolean selected=false;
  
  /**
   * When false, setEnabledState passes false to the widget whatever state was requested.
   */
  private boolean enabledAllowed=true;
  
  /**
   * A fixed topic that takes precedence over getHelpText.
   */
  private String helpKey=null;
  
  protected boolean createFallback()
  { return false;
  }
  
  protected AwtFISTuiChoice createChoice()
  { return null;
  }
  
  protected AwtFISTuiButton createButton()
  { return null;
  }
  
  protected void onCanvasEnabled(boolean flag)
  {
  }
  
  protected void onEnabledChanged(boolean flag)
  {
  }
  
  protected boolean handleToolEvent(Event event)
  { return false;
  }
  
  public void onHide()
  {
  }
  
  public void onAction()
  {
  }
  
  public void setParam(int int1,int int2)
  {
  }
  
  protected FISTclientHelp getHelpClient()
  { return null;
  }
  
  protected synchronized boolean hasFallback()
  { return usesFallback;
  }
  
  protected void initFallback()
  {
  }
  
  /**
   * Nothing happens when there is no help client or neither helpKey nor getHelpText gives a topic.
   */
  public void showHelp(Object guide,FISTlanguage lang)
  {
    FISTclientHelp help=getHelpClient();
    if (help!=null)
    { String topic;
      topic=helpKey;
      if (topic==null) topic=getHelpText(guide);
      if (topic!=null)
      { help.setLanguage(lang);
        help.setTopic(topic);
      }
    }
  }
  
  protected String getHelpText(Object guide)
  { return null;
  }
  
  /**
   * Depends only on a help client being present, not on whether a topic can be found.
   */
  public boolean isHelpAvailable(Object guide)
  {
    if (getHelpClient()!=null) return true;
    else return false;
  }
  
  /**
   * Registers this bean as the help source on the button, or else on the choice; when there is
   * neither, a fallback tool gets initFallback instead.
   */
  protected void setHelpKey(String key)
  {
    helpKey=key;
    AwtFISTuiCanvas butt=getButton();
    if (butt!=null)
    { butt.setHelp(this);
      return;
    }
    AwtFISTuiCanvas choic=getChoice();
    if (choic!=null)
    { choic.setHelp(this);
      return;
    }
    if (hasFallback()) initFallback();
  }
  
  public void setLabelFirst(boolean flag)
  {
    AwtFISTuiButton butt=getButton();
    if (butt!=null) butt.setLabelFirst(flag);
  }
  
  public void setIcon(AwtFISTuiIcon icon)
  {
    AwtFISTuiButton butt=getButton();
    if (butt!=null) butt.setIcon(icon);
  }
  
  protected synchronized AwtFISTuiChoice getChoice()
  { return choice;
  }
  
  protected synchronized AwtFISTuiButton getButton()
  { return button;
  }
  
  /**
   * Tools built on a choice or a fallback always report false here.
   */
  public boolean isToolActive()
  { AwtFISTuiButton butt;
    butt=getButton();
    if (butt!=null)
    { if ((butt.isActive())&&(butt.isEnabled())) return true;
      else return false;
    }
    else return false;
  }
  
  // Fills aint with the size to use for the given width; grows to it unless the size is fixed
  public boolean handleToolEvent(int int1,int[] aint)
  { Dimension size;
    size=preferredSize();
    if (size==null) return false;
    // For example, with a preferred size of 40x20, a width of 60 gives {60,60} because the height
    // 20 is below 60; a width of 30, or any width when the size is fixed, gives {40,20}.
    if ((int1>=size.width)&&(!sizeFixed))
    { aint[0]=int1;
      if (size.height<int1) aint[1]=int1;
      else aint[1]=size.height;
    }
    else 
    { aint[0]=size.width;
      aint[1]=size.height;
    }
    return true;
  }
  
  // Fills aint with the size to use for the given height; grows to it unless the size is fixed
  public boolean handleInput(int int1,int[] aint)
  { Dimension size;
    size=preferredSize();
    if (size==null) return false;
    // For example, with a preferred size of 40x20, a height of 30 gives {40,30} and a height of 50
    // gives {50,50}.
    if ((int1>=size.height)&&(!sizeFixed))
    { if (size.width<int1) aint[0]=int1;
      else aint[0]=size.width;
      aint[1]=int1;
    }
    else
    { aint[0]=size.width;
      aint[1]=size.height;
    }
    return true;
  }
  
  protected boolean isShiftDown()
  { return shiftDown;
  }
  
  public boolean isSelected()
  { return selected;
  }
  
  protected void setSelected(boolean flag)
  { Container cont;
    // Repeating the same state does not notify the toolbar. Any real change, on or off, calls
    // addTool on a FISTuiToolbar parent.
    if (flag==selected) return;
    selected=flag;
    cont=getParent();
    if (cont instanceof FISTuiToolbar) ((FISTuiToolbar)cont).addTool(this);
  }
  
  protected void setActive(boolean flag)
  { AwtFISTuiButton butt;
    butt=getButton();
    // A choice-based tool has no toggled state, so it ignores this call.
    if (butt!=null) butt.setToggled(flag);
    else if (hasFallback()) onEnabledChanged(flag);
  }
  
  protected void setEnabledState(boolean flag)
  { AwtFISTuiButton butt;
    AwtFISTuiChoice choic;
    enabledState=flag;
    if (!enabledAllowed) flag=false;
    butt=getButton();
    // Button enabling goes through the button's setActive, so isToolActive reads it back through
    // isActive.
    if (butt!=null) butt.setActive(flag);
    else
    { choic=getChoice();
      if (choic!=null)
      { if (flag) choic.enable();
        else choic.disable();
      }
      else if (hasFallback()) onCanvasEnabled(flag);
    }
  }
  
  protected void setSizeFixed(boolean flag)
  {
    sizeFixed=flag;
  }
  
  // The toolbar's expandable setting: a fixed size keeps the preferred size
  public void setExpandable(boolean flag)
  {
    setSizeFixed(!flag);
  }
  
  // Places the dialog near the top left corner, kept on screen
  protected void centerDialog(Dialog dlg)
  { Dimension dsize,fsize;
    int posx,posy;
    posx=150;
    posy=100;
    dsize=dlg.size();
    fsize=Toolkit.getDefaultToolkit().getScreenSize();
    if ((dsize!=null)&&(fsize!=null))
    {
      // For example, on an 800x600 screen a 700x300 dialog moves left to x=100 and stays at y=100.
      // A dialog larger than the screen is then clamped to 0.
      if (posx+dsize.width>fsize.width) posx=fsize.width-dsize.width;
      if (posy+dsize.height>fsize.height) posy=fsize.height-dsize.height;
    }
    if (posx<0) posx=0;
    if (posy<0) posy=0;
    dlg.move(posx,posy);
  }

  public boolean handleEvent(Event event)
  {
    if ((event.id==Event.ACTION_EVENT)&&(event.target!=null)&&
      ((event.target==getButton())||(event.target==getChoice())))
    { shiftDown=(((event.modifiers)&Event.SHIFT_MASK)!=0);
      onAction();
      shiftDown=false;
      return true;
    }
    // Fallback events go to handleToolEvent(Event). shiftDown is not set on this path, so
    // isShiftDown reads false.
    if ((hasFallback())&&(handleToolEvent(event)))
    { onAction();
      return true;
    }
    return false;
  }
  
  protected void onDispose()
  {
    if (button!=null)
    { button.dispose();
      button=null;
    }
    if (choice!=null)
    { choice=null;
    }
    // releaseResources runs only for fallback tools, once, because usesFallback is cleared
    // afterwards.
    if (usesFallback)
    { releaseResources();
      usesFallback=false;
    }
    super.onDispose();
  }
  
  protected void releaseResources()
  {
  }
  
  private AwtFISTuiChoice choice;
  
  private AwtFISTuiButton button;
}
