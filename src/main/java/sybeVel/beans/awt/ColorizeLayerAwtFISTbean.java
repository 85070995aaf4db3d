/*
 * Choice button that colorizes the "overlay" layer. A named color or "None" is applied at once as
 * a graphic filter mapping layerIndex to that RGB value, or by removing the filter. Any other item
 * opens an RGB dialog on its own thread, and run applies the result when the dialog closes. The
 * button's icon frame shows the selected color, or layerIndex when there is none.
 */
package sybeVel.beans.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.StdFISTgraphicFilter;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiRGBcolorDialog;

import java.awt.Color;

public class ColorizeLayerAwtFISTbean extends BaseDisplayToolAwtFISTbean
  implements Runnable
{
  public ColorizeLayerAwtFISTbean()
  {
    layerIndex=0;
    // -1 means no color, and applyFilter then removes the layer's filter.
    selectedColor=-1;
    colorDialog=null;
    setHelpKey("colorizelayer");
    refreshButton();
  }

  /**
   * Runs on the thread started by writeToDisplayClient and blocks in showModalFor until the dialog
   * closes.
   */
  public void run()
  { int code;
    if (colorDialog==null) return;
    code=colorDialog.showModalFor(this);
    // 0: the dialog was cancelled
    if (code==0)
    { colorDialog.dispose();
      colorDialog=null;
      return;
    }
    selectedColor=colorDialog.getRGB();
    // Applies to the display client current when the dialog closes, which may differ from the one
    // clicked.
    applyFilter(getDisplayClient());
    colorDialog.dispose();
    colorDialog=null;
    refreshButton();
  }

  protected void loadFromDisplayClient(DisplayFISTclient client)
  { FISTgraphicFilter gf;
    StdFISTgraphicFilter stdgf;
    int color;
    gf=client.getGraphicFilter(layerKey);
    // Stays -1 when the layer has no StdFISTgraphicFilter.
    color=-1;
    if (gf instanceof StdFISTgraphicFilter)
    { stdgf=(StdFISTgraphicFilter)gf;
      color=stdgf.mappedValue(1,layerIndex);
    }
    // The icon is redrawn only when the color really changes.
    if (color!=selectedColor)
    { selectedColor=color;
      refreshButton();
    }
  }

  protected void writeToDisplayClient(DisplayFISTclient client)
  { AwtFISTuiButton butt;
    AwtFISTuiChoice choice;
    String v;
    int i;
    // Stays true for "Choose RGB...", for any item that matches no color name, and when the button
    // is not a choice, which all open the dialog.
    boolean custom=true;
    butt=getButton();
    if (butt instanceof AwtFISTuiChoice)
    { choice=(AwtFISTuiChoice)butt;
      v=choice.getSelectedItem();
      if (!v.equals("None"))
      { for (i=0; i<colorValues.length; i++)
        { if (v.equals(colorNames[i]))
          { selectedColor=colorValues[i].getRGB()&0xFFFFFF;
            custom=false;
            break;
          }
        }
      }
      else
      { selectedColor=-1;
        custom=false;
      }
    }
    if (custom)
    { if (colorDialog!=null) return;
      colorDialog=new AwtFISTuiRGBcolorDialog();
      colorDialog.setRGB(selectedColor);
      LocalFISTenvironment.newThread(this).start();
    }
    else
    { applyFilter(client);
      refreshButton();
    }
  }

  protected boolean isEnabledForDisplayClient(DisplayFISTclient client)
  {
    return true;
  }

  protected AwtFISTuiButton createButton()
  { AwtFISTuiChoice butt;
    int i;
    butt=new AwtFISTuiChoice(new AwtFISTuiIcon("Rlayers"));
    butt.addItem("None");
    butt.addSeparator();
    for (i=0; i<colorNames.length; i++) butt.addItem(colorNames[i]);
    butt.addSeparator();
    butt.addItem("Choose RGB...");
    return butt.withText("Colorize Layer");
  }

  protected void refreshButton()
  { AwtFISTuiButton butt;
    int iconframe;
    butt=getButton();
    if (butt!=null)
    { iconframe=selectedColor;
      // With no color, the frame falls back to layerIndex.
      if (iconframe<0) iconframe=layerIndex;
      butt.setIconFrame(iconframe);
    }
  }

  protected void applyFilter(DisplayFISTclient client)
  { StdFISTgraphicFilter stdgf;
    if (selectedColor>=0)
    { stdgf=new StdFISTgraphicFilter();
      stdgf.addMapping(1,layerIndex,selectedColor);
      client.putGraphicFilter(layerKey,stdgf);
    }
    else
    { client.putGraphicFilter(layerKey,null);
    }
  }

  /**
   * Parallel to colorNames: entry i of one matches entry i of the other, and both need the same
   * length because the loop uses this array's length to index colorNames.
   */
  private static Color[] colorValues=
  { Color.white,Color.red,Color.green,Color.blue,Color.cyan,Color.magenta,Color.yellow,
    Color.lightGray,Color.gray,Color.darkGray
  };

  private static String[] colorNames=
  { "White","Red","Green","Blue","Cyan","Magenta","Yellow","Light Gray","Gray","Dark Gray"
  };

  private int layerIndex,selectedColor;

  /**
   * Set after the base constructor has run, which is safe because only later load and apply calls
   * read it.
   */
  private Object layerKey="overlay";

  private AwtFISTuiRGBcolorDialog colorDialog;
}
