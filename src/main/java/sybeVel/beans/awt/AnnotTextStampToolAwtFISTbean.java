/*
 * Creates text stamp annotation elements from a template string. createElement fills a fresh map
 * with the current date and time and, where available, the user and host names. It runs
 * FISTtextUtils.replaceVariables on the template, then copies the bean's optional settings onto
 * the new element, skipping those still at their unset values. The width and label setters turn
 * bounds copying off, the font size setter switches position copying, and setCaption also updates
 * the id suffix and the button label.
 */
package sybeVel.beans.awt;

import sybeVel.FISTdateUtils;
import sybeVel.FISTnetUtils;
import sybeVel.FISTtextUtils;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;

import java.util.Date;
import java.util.Hashtable;

public class AnnotTextStampToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
  public int getPage()
  {
    return this.page;
  }

  public void setPage(int page)
  {
    this.page = page;
  }

  public boolean isLocked()
  {
    return this.locked;
  }

  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public boolean isHidden()
  {
    return this.hidden;
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  public boolean isRotatable()
  {
    return this.rotatable;
  }

  public void setRotatable(boolean rotatable)
  {
    this.rotatable = rotatable;
  }

  /**
   * Setting a width or a label turns bounds copying off, and only the constructor turns it on.
   */
  public void setWidth(int width)
  {
    this.width = width;
    setCopyBounds(false);
  }

  public void setLabel(String label)
  {
    this.label = label;
    setCopyBounds(false);
  }

  public void setOpacity(int opacity)
  {
    this.opacity = opacity;
  }

  /**
   * Position copying is on only while fontSize is negative, e.g. setFontSize(-1) turns it on and
   * setFontSize(12) turns it off.
   */
  public void setFontSize(int fontSize)
  {
    this.fontSize = fontSize;
    setCopyPosition(this.fontSize < 0);
  }

  public boolean isFilled()
  {
    return this.filled;
  }

  public void setFilled(boolean filled)
  {
    this.filled = filled;
  }

  public String getTemplate()
  {
    return this.template;
  }

  public void setTemplate(String template)
  {
    this.template = template;
  }

  public String getCaption()
  {
    return this.caption;
  }

  public void setCaption(String caption)
  {
    this.caption = caption;
    setIdSuffix(this.caption);
    // The button label follows only if the button already exists.
    AwtFISTuiButton button = getButton();
    if (button != null)
      button.setLabelTextMode(this.caption, true);
  }

  protected FISTannotElem createElement()
  {
    TextFISTannotElem elem = new TextFISTannotElem();
    String text = this.template;
    // The map is built anew for each element, so each stamp gets the date and time of its own
    // creation.
    Hashtable variables = new Hashtable();
    Date now = new Date();
    variables.put("DATE", FISTdateUtils.formatDate(now));
    variables.put("TIME", FISTdateUtils.formatTime(now));
    String userName = null;
    try
    {
      // System.getProperty can throw a SecurityException, in which case USERNAME is left out of
      // the map.
      userName = System.getProperty("user.name");
    }
    catch (Exception e)
    {
    }
    // Null values are skipped because a Hashtable does not accept them.
    if (userName != null)
      variables.put("USERNAME", userName);
    String hostName = FISTnetUtils.getLocalHostName();
    if (hostName != null)
      variables.put("HOSTNAME", hostName);
    text = FISTtextUtils.replaceVariables(text, variables, null);
    variables.clear();
    elem.setText(text);
    elem.setTextIsEditable(this.filled);
    // Unset values leave the element's matching setting untouched: -1 for fontSize, opacity and
    // page, 0 or less for width, and null for label.
    if (this.fontSize >= 0)
      elem.setColor(this.fontSize);
    if (this.opacity >= 0)
      elem.setSecondColor(this.opacity);
    if (this.label != null)
      elem.setFontFace(this.label);
    if (this.width > 0)
      elem.setPointSize(this.width);
    elem.setResizable(this.rotatable);
    elem.setBordered(this.hidden);
    elem.setHilighter(this.locked);
    if (this.page >= 0)
      elem.setPixelPointUnits(this.page);
    elem.enableAutoResize();
    return elem;
  }

  protected int getElementType()
  {
    return 30;
  }

  protected AwtFISTuiButton createButton()
  {
    return new AwtFISTuiButton("Text Stamp").withText("New Text Stamp");
  }

  public AnnotTextStampToolAwtFISTbean(String caption, String template)
  {
    // this() runs first, so the caption and template are set after the default flags.
    this();
    setCaption(caption);
    setTemplate(template);
  }

  public AnnotTextStampToolAwtFISTbean()
  {
    setCopyBounds(true);
    setApplyRotation(true);
    setHelpKey("annot_textstamp");
  }

  private String caption = null;

  private String template = null;

  private int width;

  private String label = null;

  private int opacity = -1;

  private int fontSize = -1;

  private boolean filled = false;

  private boolean rotatable;

  private boolean hidden;

  private boolean locked;

  private int page = -1;
}
