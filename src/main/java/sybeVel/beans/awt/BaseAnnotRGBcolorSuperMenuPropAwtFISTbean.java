/*
 * Color property bean driven by a choice menu of named colors, an optional None entry and a Choose
 * RGB... entry. buildDialog maps a named pick to its 24-bit RGB value and None to -1. Any other
 * pick opens an RGB dialog on a new thread, and run() stores its result, refreshes the label and
 * applies. Subclasses supply color reading, undo creation, the menu label and the None option,
 * whose defaults here return -1, null, "Color" and false.
 */
package sybeVel.beans.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiRGBcolorDialog;

import java.awt.Color;

public class BaseAnnotRGBcolorSuperMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean implements Runnable
{
  public void run()
  {
    if (this.colorDialog == null)
      return;
    BaseFISTclient client = getAnnotateClient();
    if (client != null)
      client.push(this.colorDialog);
    int result = this.colorDialog.showModalFor(this);
    if (client != null)
      client.pop(this.colorDialog);
    if (result == 0)
    {
      this.colorDialog.dispose();
      this.colorDialog = null;
      return;
    }
    this.color = this.colorDialog.getRGB();
    updateLabel();
    applyChanges();
    this.colorDialog.dispose();
    this.colorDialog = null;
  }

  protected FISTclientUndo createUndo(FISTannotElem elem)
  {
    return createColorUndo(elem, this.color);
  }

  protected void loadSettings(FISTannotElem elem)
  {
    this.color = readColor(elem);
  }

  protected void updateLabel()
  {
    AwtFISTuiButton button = getButton();
    // The label gains "(currently Name)" only when the color equals one of the named colors; a
    // custom RGB value or -1 leaves the plain menu label.
    if ((button instanceof AwtFISTuiChoice))
    {
      String label = getMenuLabel();
      for (int i = 0; i < colors.length; i++)
        if (this.color == (colors[i].getRGB() & 0xFFFFFF))
        {
          label = label + " (currently " + colorNames[i] + ")";
          break;
        }
      button.withText(label);
      return;
    }
  }

  protected void buildDialog()
  {
    // The RGB dialog opens unless a named color or "None" was picked
    boolean needsDialog = true;
    AwtFISTuiButton button = getButton();
    if ((button instanceof AwtFISTuiChoice))
    {
      String selected = ((AwtFISTuiChoice)button).getSelectedItem();
      if (!selected.equals("None"))
      {
        for (int j = 0; j < colors.length; j++)
          if (selected.equals(colorNames[j]))
          {
            // getRGB() carries the alpha byte, and masking keeps the 24-bit value, e.g. Color.red
            // gives 0xFF0000.
            this.color = (colors[j].getRGB() & 0xFFFFFF);
            needsDialog = false;
            break;
          }
      }
      else
      {
        this.color = -1;
        needsDialog = false;
      }
    }
    if (!needsDialog)
      return;
    // An open dialog blocks a second one, and a new dialog opens on the current color.
    if (this.colorDialog != null)
      return;
    this.colorDialog = new AwtFISTuiRGBcolorDialog();
    this.colorDialog.setRGB(this.color);
    LocalFISTenvironment.newThread(this).start();
  }

  protected synchronized boolean hasFallback()
  {
    return true;
  }

  protected AwtFISTuiButton createButton()
  {
    AwtFISTuiChoice choice = createColorChoice();
    // None and its separator come first when enabled, and Choose RGB... follows the named colors
    // after a separator.
    if (hasNoneOption())
    {
      choice.addItem("None");
      choice.addSeparator();
    }
    for (int i = 0; i < colorNames.length; i++)
      choice.addItem(colorNames[i]);
    choice.addSeparator();
    choice.addItem("Choose RGB...");
    return choice.withText(getMenuLabel());
  }

  protected FISTclientUndo createColorUndo(FISTannotElem elem, int color)
  {
    return null;
  }

  protected int readColor(FISTannotElem elem)
  {
    return -1;
  }

  protected String getMenuLabel()
  {
    return "Color";
  }

  protected boolean hasNoneOption()
  {
    return false;
  }

  protected AwtFISTuiChoice createColorChoice()
  {
    return new AwtFISTuiChoice(new AwtFISTuiIcon("customrgb"));
  }

  protected BaseAnnotRGBcolorSuperMenuPropAwtFISTbean()
  {
  }

  /**
   * 16711680 is 0xFF0000, which matches Red in updateLabel, and -1 stands for None.
   */
  private int color = 16711680;

  private AwtFISTuiRGBcolorDialog colorDialog = null;

  /**
   * Parallel to colorNames: index i in one array names the color at index i in the other.
   */
  private static Color[] colors = { Color.black, Color.white, Color.red, Color.green, Color.blue, Color.cyan, Color.magenta, Color.yellow, Color.lightGray, Color.gray, Color.darkGray };

  private static String[] colorNames = { "Black", "White", "Red", "Green", "Blue", "Cyan", "Magenta", "Yellow", "Light Gray", "Gray", "Dark Gray" };
}
