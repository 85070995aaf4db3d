/*
 * Drives a toolbar button that reports image status for a display client and a docview client.
 * loadFromDisplayClient sets the button frame from the errors and warnings of the displayed part
 * or page. writeToDisplayClient and onReceive gather a raster or graphic plus its part or page and
 * pass them to showStatusDialog. That method fills a list with format, size, resolution, memory,
 * rasters, errors, warnings, notifications and part status, looks up document and page properties,
 * and then starts a thread whose run shows the dialog modally. The statusDialog field links these
 * steps: while it is non-null no second status dialog is built, and run clears it when the dialog
 * closes.
 */
package sybeVel.beans.awt;

import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocLink;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTtiledSource;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;
import sybeVel.imaging.StdFISTgraphicRasterCatcher;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Component;
import java.awt.Event;

/**
 * A single push button that displays information about the active part or page
 * when that part or page is displayed.
 */


public class DisplayStatusAwtFISTbean extends BaseDisplayToolAwtFISTbean
    implements Runnable {
  /**
   * Runs on the thread started by showStatusDialog and blocks in runModalFor until the user closes
   * the status dialog.
   */
  public void run() {
    if (statusDialog == null) {
      return;
    }
    // Both outcomes clear statusDialog so that a later request can open a new dialog; only a
    // non-zero result also drops the property objects and the two sub-dialog buttons.
    if (statusDialog.runModalFor(this, true) == 0) {
      statusDialog = null;
      return;
    }
    statusDialog = null;
    pageProps = documentProps = null;
    pageButton = documentButton = null;
  }

  /**
   * Opens a property dialog when the Document or Page Properties button in the status dialog is
   * pressed, and forgets a property dialog once its window is destroyed.
   */
  public boolean handleEvent(Event event) {
    if (event.id == Event.ACTION_EVENT) {
      if (event.target == documentButton) {
        documentDialog = showProps("Document Properties", documentProps);
        return true;
      }
      else if (event.target == pageButton) {
        pageDialog = showProps("Page Properties", pageProps);
        return true;
      }
    }
    else if (event.id == Event.WINDOW_DESTROY) {
      if (event.target == documentDialog) {
        documentDialog = null;
      }
      else if (event.target == pageDialog) {
        pageDialog = null;
      }
      else if (event.target == statusDialog) {
        // A destroy event from the status dialog is consumed here and never reaches the base
        // class; clearing statusDialog is left to run.
        return true;
      }
    }
    return super.handleEvent(event);
  }


  /** Shows the props in a new list dialog under the header, and returns the dialog. */
  private AwtFISTuiOkCancelDialog showProps(String header, FISTpropsObj props) {
    // Each call builds a fresh dialog, and callers keep the returned reference so handleEvent can
    // match its WINDOW_DESTROY event.
    AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(true, true, false);
    dialog.setPlainHeader(header);
    AwtFISTuiListPanel list = new AwtFISTuiListPanel();
    addProps(props, list.getList());
    dialog.setContent(list);
    dialog.tryModalFor(this);
    dialog.releaseLock();
    return dialog;
  }


  protected void loadFromDisplayClient(DisplayFISTclient display) {
    // The frame value is 2 when errors exist (part keys, page labels, or a link whose target is
    // missing), 1 when only warnings (resource names) exist, and 0 otherwise; showStatusDialog
    // lists the same arrays as ERRORS and WARNINGS.
    int frameType = 0;
    Object doc = display.getUserData();
    if (doc instanceof FISTdocPart) {
      FISTdocPart part = (FISTdocPart) doc;
      if (part.getKeys() != null) {
        frameType = 2;
      }
      else if (part.getResourceNames() != null) {
        frameType = 1;
      }
    }
    else if (doc instanceof FISTdocViewPage) {
      FISTdocViewPage page = (FISTdocViewPage) doc;
      if (page.getLabels() != null) {
        frameType = 2;
      }
      else {
        // inspect all the parts for errors or warnings
        if (page.getResourceNames() != null) {
          frameType = 1;
        }
        // Page-level warnings may already have set 1, and each part can raise the value. Example:
        // part 0 with warnings gives 1, part 1 as a link with a null target gives 2, and a later
        // part with warnings leaves 2 because of the frameType == 0 test.
        for (int i = 0; i < page.getPartCount(); i++) {
          FISTdocPart part = page.getPart(i);
          if (part instanceof FISTdocLink) {
            if (((FISTdocLink) part).getTarget() == null) {
              // missing linked part
              frameType = 2;
            }
          }
          else if (part != null && (part.getKeys() != null ||
              part.getResourceNames() != null) && frameType == 0) {
            frameType = 1;
          }
        }
      }
    }
    AwtFISTuiButton button = getButton();
    // getButton can return null, and then the computed frame is not applied.
    if (button != null) {
      button.setFrame(frameType);
    }
  }


  protected void writeToDisplayClient(DisplayFISTclient display) {
    // A raster takes precedence over the graphic source as the object described in the dialog.
    Object updateSource = display.getRaster();
    if (updateSource == null) {
      updateSource = display.getGraphicSource();
    }
    showStatusDialog("Display", updateSource, display.getUserData(),
                     getDocviewClient());
  }

  protected void showStatusDialog(String objectType,
                       Object docObject, Object userData,
                       DocviewFISTclient docviewClient) {
    // A dialog is already shown or waiting for run, so this request is ignored instead of stacking
    // a second status dialog.
    if (statusDialog != null) {
      return;
    }
    statusDialog = new AwtFISTuiOkCancelDialog(true, true, false);
    statusDialog.hideHeader(translate(objectType) + translate(" Status:"));

    // build buttons
    statusDialog.addExtraComponent(documentButton =
        new AwtFISTuiButton("Document Properties"));
    statusDialog.addExtraComponent(pageButton =
        new AwtFISTuiButton("Page Properties"));

    AwtFISTuiListPanel panel = new AwtFISTuiListPanel();
    statusDialog.setContent(new AwtFISTuiEnclosure(panel, 10));

    // analyze the display source
    String formatStr = null;
    String typeStr = null;
    int x = 0;
    int y = 0;
    // These defaults cover a source that is neither raster nor graphic: w and h of -1 with res 0
    // produce a pixel size line, and rmemory of -1 suppresses the memory line.
    int w = -1;
    int h = -1;
    double res = 0;
    double altRes = 0;
    double pixelAspect = 1;
    int rmemory = -1;
    FISTraster[] tiles = null;
    if (docObject instanceof FISTraster) {
      FISTraster raster = (FISTraster) docObject;
      typeStr = "Raster";
      formatStr = describeFormat(raster);
      w = raster.getWidth();
      h = raster.getHeight();
      res = raster.getResolution();
      pixelAspect = raster.getAspectRatio();
      rmemory = raster.getMemoryUsage(true);
    }
    else if (docObject instanceof FISTgraphic) {
      FISTgraphic info = (FISTgraphic) docObject;
      typeStr = "Graphic";
      // The gray and color flags combine into Grayscale, Color or Grayscale and Color, and a
      // graphic that uses neither is labelled Monochrome.
      if (info.usesGray()) {
        formatStr = "Grayscale";
        if (info.usesColor()) {
          formatStr += " and Color";
        }
      }
      else if (info.usesColor()) {
        formatStr = "Color";
      }
      if (formatStr == null) {
        formatStr = "Monochrome";
      }
      x = info.getLeft();
      y = info.getTop();
      w = info.getWidth();
      h = info.getHeight();
      res = info.getScale();
      altRes = info.getScale();
      rmemory = info.getMemoryUsage(true);
      // The rasters returned here are listed one per child item further down; a null result skips
      // that entry.
      tiles = StdFISTgraphicRasterCatcher.catchRasters(info);
    }
    AwtFISTuiList list = panel.getList();

    // add the list entries
    if (typeStr != null) {
      list.addRootItem(translate("<B>Image:</B> ") + typeStr);
    }
    if (formatStr != null) {
      list.addRootItem(translate("<B>Format:</B> ") + formatStr);
    }
    if (x != 0 || y != 0) {
      list.addRootItem("<B>X</B> = " + x + ", <B>Y</B> = " + y);
    }
    String wStr;
    String hStr;
    // Physical size is pixels divided by dots per inch, then stretched along one axis by the pixel
    // aspect ratio. Example: w=1700, h=2200, res=200 gives 8.5 by 11 inches; with pixelAspect 0.5
    // the height becomes 22 inches, and metric output reads 21.59 cm by 55.88 cm.
    if (res > 0.0) {
      double wInch = (double) w / res;
      double hInch = (double) h / res;
      if (pixelAspect > 0.0D) {
        if (pixelAspect < 1.0) {
          hInch /= pixelAspect;
        }
        else if (pixelAspect > 1.0) {
          wInch *= pixelAspect;
        }
      }
      if (useMetric) {
        wStr = "" + round(wInch * 2.54) + " cm";
        hStr = "" + round(hInch * 2.54) + " cm";
      }
      else {
        wStr = "" + round(wInch) +
            " inches";
        hStr = "" + round(hInch) +
            " inches";
      }
    }
    else {
      // Without a positive resolution the size stays in raw pixels.
      wStr = "" + w + " pixels";
      hStr = "" + h + " pixels";
    }
    list.addRootItem(translate("<B>Width</B> = ") + wStr
                     + translate(", <B>Height</B> = ") + hStr);
    if (docObject instanceof FISTtiledSource) {
      FISTtiledSource tilesInfo = (FISTtiledSource) docObject;
      if (tilesInfo.isTiled()) {
        int tileW = tilesInfo.getTileWidth();
        int tileH = tilesInfo.getTileHeight();
        // The tiled note appears only when a tile is smaller than the image in at least one
        // dimension, so a single tile that covers the whole image is not mentioned.
        if (tileW < w || tileH < h) {
          list.addRootItem("<B>(tiled</B> " + tileW +
                           " <B>x</B> " + tileH + " <B>)</B>");
        }
      }
    }
    String resText = translate("<B>DPI</B>=") + res;
    // Only graphics set altRes, and it is appended in parentheses, rounded to hundredths.
    if (altRes > 0.0D) {
      resText += " (" + round(altRes) + ")";
    }
    list.addRootItem(resText + translate(" <B>Pixel Aspect Ratio</B>=") + pixelAspect);
    // A memory figure of 0 is still shown; only the -1 default hides the line.
    if (rmemory >= 0) {
      list.addRootItem("<B>FIST " + translate("Memory Usage:</B> ") +
                        AwtFISTbeanUtils.formatKilobytes(rmemory));
    }
    if (tiles != null) {
      // The header counts the rasters and adds an s unless there is exactly one, as in 3 Rasters.
      FISTuiListItem root = list.addRootItem
          ("<I>" + tiles.length + " Raster"
           + (tiles.length == 1 ? "" : "s") + ": </I>"
           );
      root = root.setCollapsable();
      list.deleteItem(root);
      for (int i = 0; i < tiles.length; i++) {
        FISTraster raster = tiles[i];

        // build the text
        String formatStr1 = describeFormat(raster);
        int w1 = raster.getWidth();
        int h1 = raster.getHeight();
        String tiledStr = "";
        if (raster instanceof FISTtiledSource) {
          FISTtiledSource tilesInfo = (FISTtiledSource) raster;
          if (tilesInfo.isTiled()) {
            int tileW = tilesInfo.getTileWidth();
            int tileH = tilesInfo.getTileHeight();
            if (tileW < w1 || tileH < h1) {
              tiledStr = " (tiled " + tileW + "x" + tileH + ")";
            }
          }
        }
        double res1 = raster.getResolution();
        double pixelAspect1 = raster.getAspectRatio();
        list.addChildItemNamed(
            root, "" +
            formatStr1 + " w=" + w1 + ",h=" + h1 + tiledStr + " dpi=" + res1 +
            " aspect=" + pixelAspect1);
      }
    }

    // errors, warnings, notifications
    String[] keys = null;
    String[] warnings = null;
    String[] attrs = null;
    // A part supplies keys, resource names and attribute names, and a page supplies labels,
    // resource names and property names; these fill the ERRORS, WARNINGS and NOTIFICATIONS groups,
    // and a null array omits its group.
    if (userData instanceof FISTdocPart) {
      FISTdocPart part = (FISTdocPart) userData;
      keys = part.getKeys();
      warnings = part.getResourceNames();
      attrs = part.getAttributeNames();
    }
    else if (userData instanceof FISTdocViewPage) {
      FISTdocViewPage page = (FISTdocViewPage) userData;
      keys = page.getLabels();
      warnings = page.getResourceNames();
      attrs = page.getPropertyNames();
    }
    if (keys != null) {
      FISTuiListItem item = list.addRootItem(translate("<B>ERRORS:</B>"));
      for (int i = 0; i < keys.length; i++) {
        list.addChildItemNamed(item, keys[i]);
      }
    }
    if (warnings != null) {
      FISTuiListItem item = list.addRootItem(translate("<B>WARNINGS:</B>"));
      for (int i = 0; i < warnings.length; i++) {
        list.addChildItemNamed(item, warnings[i]);
      }
    }
    if (attrs != null) {
      FISTuiListItem item = list.addRootItem(translate("<B>NOTIFICATIONS:</B>"));
      for (int i = 0; i < attrs.length; i++) {
        list.addChildItemNamed(item, attrs[i]);
      }
    }

    // full page status
    if (userData instanceof FISTdocViewPage) {
      // Each part of the page is checked: a link is replaced by its target, a missing target is
      // reported with its 1-based position, type and name, and a part with errors or warnings gets
      // its own entry.
      FISTdocViewPage page = (FISTdocViewPage) userData;
      int partCount = page.getPartCount();
      FISTuiListItem item = list.addRootItem
          ("<B>Page has</B> " + partCount +
           " <B>Part" + (partCount == 1 ? "" : "s") + ".</B>");
      for (int i = 0; i < partCount; i++) {
        FISTdocPart part = page.getPart(i);
        if (part instanceof FISTdocLink) {
          FISTdocLink link = (FISTdocLink) part;
          part = link.getTarget();
          if (part == null) {
            list.addChildItemNamed(
                item,
                "<B>MISSING LINKED PART " + (i + 1) + " type=</B>" +
                link.getTargetType() +
                "<B> name=</B>" + link.getTargetName());
          }
        }
        if (part != null) {
          String partType = part.getType();
          String[] partErrors = part.getKeys();
          String[] partWarnings = part.getResourceNames();
          if (partErrors != null || partWarnings != null) {
            String partName = "Part " + (i + 1);
            if (partType != null) {
              partName += " \"" + partType + "\"";
            }
            // The heading names errors whenever a part has any, even if it also has warnings, and
            // both lists are still added beneath it. Example: a third part of type text with only
            // warnings reads Part 3 "text" Has Warnings.
            String hasStr = (partErrors != null ? (partName + " Has Errors") :
                          (partName + " Has Warnings"));
            FISTuiListItem sublistItem =
                list.addChildItemNamed(item, "<B>" + hasStr + "</B>");
            sublistItem = sublistItem.setCollapsable();
            list.deleteItem(sublistItem);
            if (partErrors != null) {
              FISTuiListItem errorListItem =
                  list.addChildItemNamed(sublistItem, translate("<B>ERRORS:</B>"));
              for (int j = 0; j < partErrors.length; j++) {
                list.addChildItemNamed(errorListItem, partErrors[j]);
              }
            }
            if (partWarnings != null) {
              FISTuiListItem warningListItem =
                  list.addChildItemNamed(sublistItem, translate("<B>WARNINGS:</B>"));
              for (int j = 0; j < partWarnings.length; j++) {
                list.addChildItemNamed(warningListItem, partWarnings[j]);
              }
            }
          }
        }
      }
    }

    // get properties
    documentProps = pageProps = null;
    // Both property fields are reset first so values from an earlier dialog never carry over; the
    // document properties come from the docview client, and the page properties come from the page
    // or part itself.
    if (docviewClient != null && userData != null) {
      FISTdoc doc = docviewClient.getDocFor(userData);
      if (doc != null) {
        documentProps = doc.getProps();
      }
    }
    if (userData instanceof FISTdocViewPage) {
      pageProps = ((FISTdocViewPage) userData).getProps();
    }
    else if (userData instanceof FISTdocPart) {
      pageProps = ((FISTdocPart) userData).getProps();
    }
    // A button is active only when there are properties for it to show.
    documentButton.setActive(documentProps != null);
    pageButton.setActive(pageProps != null);

    // start the dialog
    LocalFISTenvironment.newThread(this).start();
  }


  /**
   * Round a number to the nearest hundredth
   */

  private double round(double d) {
    // Scales by 100, adds 0.5 and truncates through the int cast: 3.14159 becomes 314.659,
    // truncates to 314 and returns 3.14.
    int f = 100;
    return (double) ((int) ((d * f) + 0.5)) / f;
  }


  private String describeFormat(FISTraster raster) {
    // The raster class gives the bits per sample and getChannels gives a layout code; a code that
    // is not in the switch leaves chans null.
    int bits = 0;
    if (raster instanceof BitFISTraster) {
      bits = 1;
    }
    else if (raster instanceof ByteFISTraster) {
      bits = 8;
    }
    else if (raster instanceof ShortFISTraster) {
      bits = 16;
    }
    else if (raster instanceof IntFISTraster) {
      bits = 32;
    }
    String chans = null;
    // channel layout codes of the raster
    switch (raster.getChannels()) {
      case 1:
        chans = "RGB";
        break;
      case 3:
        chans = "YCC";
        break;
      case 4:
        chans = "CMYK";
        break;
      case 5:
        chans = "CMY";
        break;
      case 6:
        chans = "YCCK";
        break;
      case 2:
        chans = "Grayscale (HD)";
        break;
      case 100:
        chans = "Grayscale";
        break;
    }
    // Example: a ByteFISTraster with channel code 4 gives 8 bit CMYK; a known class with an
    // unlisted code gives just 8; an unknown class returns the layout name alone, or null when
    // neither is known.
    if (bits > 0) {
      if (chans != null) {
        return "" + bits + " bit " + chans;
      }
      else {
        return "" + bits;
      }
    }
    return chans;
  }


  protected boolean isEnabledForDisplayClient(DisplayFISTclient display) {
    // The button is enabled only while the display client has a source to describe.
    return display.hasSource();
  }


  protected AwtFISTuiButton createButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("statusok", "statuswarning",
        "statuserror")).withText("Image Status");
  }


  protected void addProps(FISTpropsObj props, FISTuiList list) {
    // If either argument is null, the list is left unchanged.
    if (props == null || list == null) {
      return;
    }
    addPropsItems(props, list, null);
  }


  private void addPropsItems(FISTpropsObj props, FISTuiList list,
                             FISTuiListItem item) {
    // Plain keys become bold key: value children of item, which is null at the top level; a key
    // whose object is null prints the text null.
    String[] propsKeys = props.getAllKeys();
    if (propsKeys != null) {
      for (int i = 0; i < propsKeys.length; i++) {
        String key = propsKeys[i];
        String val = null;
        Object rawVal = props.getObject(key);
        if (rawVal != null) {
          val = rawVal.toString();
        }
        list.addChildItemNamed(item, "<B>" + key + ": </B>" + val);
      }
    }
    // Each named subtree becomes an italic collapsible child that recursion fills, so nested
    // property objects appear as nested list levels.
    String[] propsNames = props.listKeys();
    if (propsNames != null) {
      for (int i = 0; i < propsNames.length; i++) {
        String propsName = propsNames[i];
        FISTuiListItem subtreeItem =
            list.addChildItemNamed(item, "<I>" + propsName + ": </I>");
        subtreeItem = subtreeItem.setCollapsable();
        addPropsItems(props.getSubtree(propsName), list, subtreeItem);
      }
    }
  }

  protected void onReceive(FISTobj object) {
    // A notification from the docview client can carry two requests, and each is taken from the
    // client: a document whose properties to show, and a part or page whose status to show.
    DocviewFISTclient docviewClient = getDocviewClient();
    if (object == docviewClient) {
      // The document chosen for Document Properties in the documents list
      FISTdoc doc = docviewClient.takeDocAlt();
      if (doc != null) {
        documentDialog = showProps("Document Properties", doc.getProps());
      }
      Object update = docviewClient.takeSecondObject();
      if (update instanceof FISTdocPart) {
        FISTdocPart part = (FISTdocPart) update;
        Object docObject = null;
        // An image part supplies a raster; failing that, a picture part supplies a graphic; a part
        // with neither shows no dialog.
        if (docObject == null && part instanceof FISTdocImage) {
          docObject = ((FISTdocImage) part).getRaster();
        }
        if (docObject == null && part instanceof FISTdocPicture) {
          docObject = ((FISTdocPicture) part).getGraphic();
        }
        if (docObject != null) {
          showStatusDialog("Part", docObject, part, docviewClient);
        }
      }
      else if (update instanceof FISTdocViewPage) {
        FISTdocViewPage page = (FISTdocViewPage) update;
        // A page is described through the graphic the docview client returns for it, and a null
        // graphic shows nothing.
        FISTgraphic docObject = docviewClient.getPageGraphic(page);
        if (docObject != null) {
          showStatusDialog("Page", docObject, page, docviewClient);
        }
      }
    }
    else {
      super.onReceive(object);
    }
  }

  protected void onPropertyChanged(String name, Object value) {
    if (name.equals("DocviewClient")) {
      DocviewFISTclient client = null;
      if (value instanceof DocviewFISTclient) {
        client = (DocviewFISTclient) value;
      }
      DocviewFISTclient oldClient;
      // The swap takes the same lock as getDocviewClient, while the monitor calls run outside it;
      // they run only when the client actually changes, so setting the same client twice does not
      // re-register it.
      synchronized (this) {
        oldClient = docviewClient;
        docviewClient = client;
      }
      if (client != oldClient) {
        unmonitorObj(oldClient);
        monitorObj(client);
      }
    }
    else {
      super.onPropertyChanged(name, value);
    }
  }

  private synchronized DocviewFISTclient getDocviewClient() {
    return docviewClient;
  }


  public DisplayStatusAwtFISTbean() {
    // The metric flag comes from the measurement.default_system environment property, compared
    // without regard to case; any other value, or none, keeps inches.
    this.useMetric = false;
    // Registering this key routes the DocviewClient property through onPropertyChanged.
    addExtraKey("DocviewClient");
    setHelpKey("displaystatus");
    useMetric = "metric".equalsIgnoreCase(LocalFISTenvironment.
                                          getProperty(
                                              "measurement.default_system"));
  }

  /**
   * Set through the DocviewClient property and read under the object lock by getDocviewClient.
   */
  private DocviewFISTclient docviewClient = null;
  private AwtFISTuiButton documentButton;
  private AwtFISTuiButton pageButton;
  /**
   * These are held so that handleEvent can recognise their WINDOW_DESTROY events.
   */
  private AwtFISTuiOkCancelDialog documentDialog;
  private AwtFISTuiOkCancelDialog pageDialog;
  /**
   * Non-null from the start of showStatusDialog until run returns, and serves as the guard against
   * a second status dialog.
   */
  private AwtFISTuiOkCancelDialog statusDialog;
  private FISTpropsObj pageProps;
  private FISTpropsObj documentProps;
  private boolean useMetric;
}
