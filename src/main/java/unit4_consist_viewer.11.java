import sybeVel.FISText;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTsysUtils;
import sybeVel.FISTtextUtils;
import sybeVel.IntObjFISThashtable;
import sybeVel.LocalFISTenvironment;
import sybeVel.beans.awt.AnnotNewNoteIconAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.beans.awt.FlyingMagAwtFISTbean;
import sybeVel.beans.awt.FlyingMarkersAwtFISTbean;
import sybeVel.beans.awt.HelpAwtFISTbean;
import sybeVel.beans.awt.HorizSystemInfoAwtFISTbean;
import sybeVel.beans.awt.LanguageAwtFISTbean;
import sybeVel.beans.awt.PageMenuAwtFISTbean;
import sybeVel.beans.awt.PageSuperMenuAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.beans.awt.SaveAllAwtFISTbean;
import sybeVel.beans.awt.SaveAnnotsAwtFISTbean;
import sybeVel.beans.awt.SaveAwtFISTbean;
import sybeVel.beans.awt.SaveExportFileAwtFISTbean;
import sybeVel.beans.awt.SaveNotesAwtFISTbean;
import sybeVel.beans.awt.SelectImageAwtFISTbean;
import sybeVel.beans.awt.SelectTextAwtFISTbean;
import sybeVel.beans.awt.VertSystemInfoAwtFISTbean;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiChoiceTool;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;

/**
 * Applet hosting the viewer, which also acts as its own layout manager, storage, help, print
 * destination and queue callbacks.
 */
public class unit4_consist_viewer extends Applet implements FISText,
                                                            FISTqueueFilter,
                                                            FISTclientHelp,
                                                            FISTclientResourceManager,
                                                            FISTclientStorage,
                                                            PrintFISTclientDest,
                                                            FISTdocLoadNotify,
                                                            FISTqueueRunnable,
                                                            LayoutManager,
                                                            AwtFISTuiImageAccessor {
  private FISTdocGroup docGroup;
  private boolean initialized;
  private FindTextAwtFISTbean findTextBean;

  private String title;

  private Hashtable beanCache;
  private ComponentLayoutAwtFISTbean layoutBean;
  private PrintAwtFISTbean printBean;

  private AwtFISTuiList list;

  private ZoomBackFISTclientTool zoomBackTool;

  private ProgressFISTscreenGroup progressGroup;
  private SharedFISTfonts sharedFonts;
  private AwtFISTuiPanel uiPanel;

  private String errorText;

  /**
   *  Name of the help file.
   */
  private String helpFile = "help.html";

  /**
   *  Add the given component to toolbar objects.
   *
   *@param horizToolbar Horizontal toolbar
   *@param vertToolbar Vertical toolbar
   *@param prefixSeparator True to prefix separator line before component
   *@param glueComponent True to treat as variable width glue component for
   * horiz toolbar (ignored if trailer or components is vertical toolbar)
   *@param trailer True for special case trailer component on horiz toolbar or
   * vertical header component
   *@param pieceUi Component to be added
   */
  private void addToToolbars(AwtFISTuiHorizToolbar horizToolbar,
                             AwtFISTuiVertToolbar vertToolbar,
                             boolean prefixSeparator, boolean glueComponent,
                             boolean trailer, Component pieceUi) {
    // Glue takes precedence over the separator flag: a component that is both glue and prefixed is
    // added as stretchable with no gap.
    if (horizToolbar != null) {
      if (trailer) {
        // Only the first trailer is kept; later trailer components are silently dropped from the
        // horizontal toolbar.
        if (horizToolbar.getTrailer() == null) {
          if (glueComponent) {
            horizToolbar.setFillTrailer(pieceUi);
          }
          else {
            horizToolbar.setTrailer(pieceUi);
          }
        }
      }
      else {
        if (glueComponent) {
          horizToolbar.addStretchable(pieceUi);
        }
        else if (prefixSeparator) {
          horizToolbar.addGapped(pieceUi);
        }
        else {
          horizToolbar.addWithPendingGap(pieceUi);
        }
      }
    }

    // The same component is offered to both toolbars, so callers normally pass only one non-null
    // toolbar.
    if (vertToolbar != null) {
      if (trailer) {
        // Only the first header component is kept; the glue flag still selects addFiller for
        // non-trailer items here.
        if (vertToolbar.getHeaderComponent() == null) {
          vertToolbar.setHeaderComponent(pieceUi);
        }
      }
      else {
        if (glueComponent) {
          vertToolbar.addFiller(pieceUi);
        }
        else if (prefixSeparator) {
          vertToolbar.addGapped(pieceUi);
        }
        else {
          vertToolbar.addItem(pieceUi);
        }
      }
    }
  }

  /**
   *  Create one of the builtin ui components.
   *
   *@param builtinType Builtin type
   *@param vertToolbar True if vertical toolbar, false for horiz
   *@return New component if builtin type found and created successfully,
   * else null
   */
  private Component createComponent(String builtinType, boolean vertToolbar) {
    // Type names match case-insensitively; an unmatched name falls through to the bean-class
    // lookup and then to spacer parsing below.
    if ("help".equalsIgnoreCase(builtinType)) {
      HelpAwtFISTbean helpBean = new HelpAwtFISTbean();
      URL helpUrl = resolveUrl(helpFile);
      if (helpUrl != null) {
        helpBean.setHelpUrl(helpUrl.toExternalForm());
      }
      helpBean.setTargetFrame(errorText);
      return helpBean;
    }
    else if ("systeminfo".equalsIgnoreCase(builtinType)) {
      String[] tabEntries = {"<B>Build Version: </B>sybeVel",
                             "<B>Build Date: </B>2013/10/30"};
      if (vertToolbar) {
        return new VertSystemInfoAwtFISTbean(tabEntries, true, true, true, true,
                                             true);
      }
      else {
        return new HorizSystemInfoAwtFISTbean(tabEntries, true, true, true,
                                              true, true);
      }
    }
    else if ("pagemenu".equalsIgnoreCase(builtinType)) {
      return new PageMenuAwtFISTbean(getParameter("pagemenu_format"));
    }
    else if ("pagesupermenu".equalsIgnoreCase(builtinType)) {
      return new PageSuperMenuAwtFISTbean(getParameter("pagemenu_format"));
    }
    else if ("flyingmag".equalsIgnoreCase(builtinType)) {
      FlyingMagAwtFISTbean flyingMagBean = new FlyingMagAwtFISTbean();

      // Support "initial_placement" attribute.
      String flyingMagLayout = getParameter("flyingmag_initial_placement");
      if (flyingMagLayout != null) {
        // If size() gives null, the placement parameter is ignored entirely.
        Dimension hostSize = size();
        if (hostSize != null) {
          if (hostSize.width == 0 || hostSize.height == 0) {
            // Fall back to the parent's size when this applet has none yet.
            Component parent = getParent();
            if (parent != null) {
              Dimension tempSize = parent.size();
              // The parent's size replaces a zero host size only when both of its dimensions are
              // positive; otherwise the layout is loaded with the zero size.
              if (tempSize != null && tempSize.width > 0 && tempSize.height > 0) {
                hostSize = tempSize;
              }
            }
          }

          flyingMagBean.loadLayout(flyingMagLayout, hostSize.width, hostSize.height);
        }
      }

      // Support "initial_zoom" attribute.
      String flyingMagZoom = getParameter("flyingmag_initial_zoom");
      if (flyingMagZoom != null) {
        flyingMagBean.setZoomLevel(flyingMagZoom);
      }

      return flyingMagBean;
    }
    else if ("cplayout".equalsIgnoreCase(builtinType)) {
      // Layout choice tool for the control panel.
      String[] options = {"leftthumbs", "topthumbs", "rightthumbs",
                          "bottomthumbs", "onlythumbs", "nothumbs"};
      String cpName = getParameter("cp_name");
      if (cpName == null) {
        cpName = "Control Panel";
      }
      AwtFISTuiIcon choiceIcon = new AwtFISTuiIcon(options);
      // The tool's title and entries use cp_name, which defaults to "Control Panel".
      AwtFISTuiChoiceTool layoutTool = new AwtFISTuiChoiceTool(choiceIcon,
                                                               cpName);
      layoutTool.setTitle(cpName + " Layout");
      layoutTool.addItem("Collapse " + cpName);
      layoutTool.addItem("Expand " + cpName);
      layoutTool.addSeparator();
      layoutTool.addItem("Move " + cpName + " to Left");
      layoutTool.addItem("Move " + cpName + " to Top");
      layoutTool.addItem("Move " + cpName + " to Right");
      layoutTool.addItem("Move " + cpName + " to Bottom");

      // Setup initial state for layout.
      configureButton(layoutTool, cpName, getStringParam("cp_location", "left"),
                      !getFlagDefaultOff("cp_collapsed"), true);

      return layoutTool;
    }
    else if ("print".equalsIgnoreCase(builtinType)) {
      return createPrintBean();
    }
    else if ("selectimage".equalsIgnoreCase(builtinType)) {
      SelectImageAwtFISTbean selectImageBean = new SelectImageAwtFISTbean();

      // Default is true unless flag specified.
      selectImageBean.setUseEngine(getFlagDefaultOn("shared_display_engine"));

      // Check for custom mode.
      selectImageBean.setCopyOnSelect(getFlagDefaultOff("selectimage_current_zoom"));

      return selectImageBean;
    }
    else if ("selecttext".equalsIgnoreCase(builtinType)) {
      return new SelectTextAwtFISTbean(getFlagDefaultOff("selecttext_rect_mode"));
    }
    else if ("save".equalsIgnoreCase(builtinType)) {
      return new SaveAwtFISTbean(this);
    }
    else if ("savefiletiff".equalsIgnoreCase(builtinType)) {
      return createSaveExportFileBean(new String[] {"TIFF"}, null);
    }
    else if ("savefilepng".equalsIgnoreCase(builtinType)) {
      return createSaveExportFileBean(new String[] {"PNG"}, null);
    }
    else if ("savefilechoice".equalsIgnoreCase(builtinType)) {
      // This list fixes both the allowed names and the order used when no types parameter is
      // given.
      String[] defaultTypes = new String[] {"TIFF", "PNG", "BMP", "Text"};
      String userTypes = getParameter("savefilechoice_types");
      if (userTypes != null) {
        userTypes = userTypes.toLowerCase();
        // Keep the listed types, ordered by where they appear in the parameter.
        IntObjFISThashtable allowedTypes = new IntObjFISThashtable();
        for (int i = 0; i < defaultTypes.length; i++) {
          // Both sides are lowercased, so "png,TIFF" matches; indexOf finds only the first
          // occurrence of each name.
          int offset = userTypes.indexOf(defaultTypes[i].toLowerCase());
          if (offset >= 0) {
            // The key is the type's offset in the parameter, so sorting the keys restores the
            // user's order: "png,tiff" gives PNG at 0 and TIFF at 4, hence {"PNG","TIFF"}. Types
            // not named in the parameter are dropped.
            allowedTypes.put(offset, defaultTypes[i]);
          }
        }

        int[] sortedKeys = allowedTypes.keys();
        // When keys() gives null, the full default list is kept.
        if (sortedKeys != null) {
          FISTsysUtils.sort(sortedKeys);
          String[] permittedTypes = new String[sortedKeys.length];
          for (int i = 0; i < permittedTypes.length; i++) {
            permittedTypes[i] = (String) allowedTypes.get(sortedKeys[i]);
          }
          defaultTypes = permittedTypes;
        }

        allowedTypes.clear();
      }

      // A null default type leaves the bean's own initial selection in place.
      return createSaveExportFileBean(defaultTypes, getParameter("savefilechoice_default_type"));
    }
    else if ("findtext".equalsIgnoreCase(builtinType)) {
      FindTextAwtFISTbean findTextBean = new FindTextAwtFISTbean();

      // Support initial value for search text.
      String defaultSearchText = getStringParam("findtext_text",
                                                (String) null);
      if (defaultSearchText != null) {
        findTextBean.setSearchText(defaultSearchText);
      }

      // Support initial search scope.
      String optionText = getParameter("findtext_where");
      if (optionText != null) {
        if (optionText.equalsIgnoreCase("current doc")) {
          // Unrecognised scope text leaves the bean's default scope unchanged.
          findTextBean.setScope(0);
        }
        else if (optionText.equalsIgnoreCase("all docs")) {
          findTextBean.setScope(1);
        }
        else if (optionText.equalsIgnoreCase("selected pages")) {
          findTextBean.setScope(2);
        }
        else if (optionText.equalsIgnoreCase("bookmarked pages")) {
          findTextBean.setScope(3);
        }
      }

      // Support initial search what type.
      optionText = getParameter("findtext_what");
      if (optionText != null) {
        if (optionText.equalsIgnoreCase("any words")) {
          // Unrecognised word-mode text leaves the bean's default mode unchanged.
          findTextBean.setWordMode(0);
        }
        else if (optionText.equalsIgnoreCase("all words")) {
          findTextBean.setWordMode(1);
        }
        else if (optionText.equalsIgnoreCase("exact phrase")) {
          findTextBean.setWordMode(2);
        }
      }

      // Supports initial selection of "match case" check box.
      if (getFlagDefaultOff("findtext_match_case")) {
        findTextBean.setMatchCase(true);
      }

      // Support "match whole words" flag.
      if (getFlagDefaultOff("findtext_match_whole_words")) {
        findTextBean.setMatchWholeWords(true);
      }

      // Support "search page properties" flag.
      if (getFlagDefaultOff("findtext_search_page_props")) {
        findTextBean.setSearchProperties(true);
      }

      // Support "bookmark the pages containing search string" flag.
      if (getFlagDefaultOff("findtext_bookmark_found_pages")) {
        findTextBean.setBookmarkFound(true);
      }

      // Support "replace existing bookmarks" flag.
      if (getFlagDefaultOff("findtext_replace_existing_bookmarks")) {
        findTextBean.setReplaceExisting(true);
      }

      // Setup for additional calls on this bean.
      this.findTextBean = findTextBean;

      return findTextBean;
    }
    else if ("flyingmarkers".equalsIgnoreCase(builtinType)) {
      FlyingMarkersAwtFISTbean markersBean = new FlyingMarkersAwtFISTbean();

      // Support "initial_placement" attribute.
      String markersLayout = getParameter("flyingmarkers_initial_placement");
      if (markersLayout != null) {
        Dimension hostSize = size();
        if (hostSize != null) {
          if (hostSize.width == 0 || hostSize.height == 0) {
            // Fall back to the parent's size when this applet has none yet.
            Component parent = getParent();
            if (parent != null) {
              Dimension tempSize = parent.size();
              if (tempSize != null && tempSize.width > 0 && tempSize.height > 0) {
                hostSize = tempSize;
              }
            }
          }

          markersBean.loadLayout(markersLayout, hostSize.width, hostSize.height);
        }
      }

      // Support window title attribute.
      String useText = getParameter("flyingmarkers_window_title");
      if (useText != null) {
        markersBean.setButtonLabel(useText);
      }

      // Support "auto popup" flag.
      if (getFlagDefaultOff("flyingmarkers_auto_popup")) {
        markersBean.setAutoOpen(true);
      }

      // Support "monospaced font" flag.
      if (getFlagDefaultOff("flyingmarkers_monospaced")) {
        markersBean.setSorted(true);
      }

      // Support "marker format" text.
      useText = getParameter("flyingmarkers_marker_format");
      if (useText != null) {
        markersBean.setFilterText(useText);
      }

      // Support passthrough for shared fonts.
      if (sharedFonts != null) {
        markersBean.setFonts(sharedFonts);
      }

      // Support passthrough for export support.
      useText = getParameter("export_directory");
      if (useText != null) {
        markersBean.setExportFile(useText);
      }
      useText = getParameter("export_filename");
      if (useText != null) {
        markersBean.setTitle(useText);
      }

      return markersBean;
    }
    else if ("annotnewnoteicon".equalsIgnoreCase(builtinType)) {
      AnnotNewNoteIconAwtFISTbean noteIconButton = new AnnotNewNoteIconAwtFISTbean();

      if (getFlagDefaultOff("noteicon_single_mode")) {
        noteIconButton.setReuseExisting(true);
      }
      if (getFlagDefaultOff("noteicon_deletewhenempty")) {
        noteIconButton.setOpened(true);
      }

      // Support "addbefore" text.
      String annotMarkup = getParameter("noteicon_addbefore");
      if (annotMarkup != null) {
        noteIconButton.setNoteIcon(FISTtextUtils.unescape(annotMarkup));
      }

      // Support "addafter" text.
      annotMarkup = getParameter("noteicon_addafter");
      if (annotMarkup != null) {
        noteIconButton.setNoteText(FISTtextUtils.unescape(annotMarkup));
      }

      return noteIconButton;
    }
    else if ("saveannotsmodca".equalsIgnoreCase(builtinType)) {
      return new SaveAnnotsAwtFISTbean("MODCA", this);
    }
    else if ("saveallmodca".equalsIgnoreCase(builtinType)) {
      return new SaveAllAwtFISTbean("MODCA", this, this);
    }
    else if ("annotlayout".equalsIgnoreCase(builtinType)) {
      // Returns the shared field, so every "annotlayout" request yields the same instance, or null
      // if the field is not set.
      return layoutBean;
    }
    else if ("savenotes".equalsIgnoreCase(builtinType)) {
      return new SaveNotesAwtFISTbean(this);
    }
    else if ("language".equalsIgnoreCase(builtinType)) {
      LanguageAwtFISTbean languageBean = new LanguageAwtFISTbean();

      // Pass the panel's language through.
      if (uiPanel != null) {
        languageBean.setLanguage(uiPanel.getLanguage());
      }

      return languageBean;
    }

    // Check for special case to instantiate specific class.
    String beanName = findBeanClass(builtinType);
    if (beanName != null) {
      // A class that loads but is not a Component yields null; when a bean class is found, the
      // spacer parsing below is skipped.
      Object beanObject = LocalFISTenvironment.instantiate2(beanName);
      if (beanObject != null && beanObject instanceof Component) {
        return (Component) beanObject;
      }
    }
    else {
      // Support for a spacer of the given size.
      int width = -1;
      int height = -1;
      try {
        // Check for comma (i.e., width,height).
        int commaOff = builtinType.indexOf(',');
        if (commaOff >= 0) {
          // "20,5" gives a 20x5 spacer, and "10" gives 10x10. If the width parses but the height
          // does not, the height stays -1 and the spacer is rejected.
          width = Integer.parseInt(builtinType.substring(0, commaOff));
          height = Integer.parseInt(builtinType.substring(commaOff + 1));
        }
        else {
          width = Integer.parseInt(builtinType);
          height = width;
        }
      }
      catch (NumberFormatException nfe) {
      }
      // Both sizes must be non-negative and at least one positive, so "0,8" is a valid spacer but
      // "0" and "-3" are not.
      if (width >= 0 && height >= 0 && (width > 0 || height > 0)) {
        AwtFISTuiCanvas filler = new AwtFISTuiCanvas();
        filler.setPrefSize(width, height);
        filler.setHighlighted(true);
        return filler;
      }
    }

    return null;
  }

  /**
   *  Creates and configures the print bean.
   *
   *@return The printBean value
   */
  private PrintAwtFISTbean createPrintBean() {
    PrintAwtFISTbean printBean = new PrintAwtFISTbean();

    // Check for special icon.
    AwtFISTuiIcon useIcon = createIcon("printtool_icon", 24, 24);
    if (useIcon != null) {
      printBean.setIcon(useIcon);
    }

    // Support "print_dialog_style" parameter.
    int printStyle = -1;
    String optionText = getParameter("print_dialog_style");
    if (optionText != null) {
      try {
        printStyle = Integer.parseInt(optionText);
      }
      catch (NumberFormatException nfe) {
      }
    }
    // Negative or unparsable styles leave the bean's layout mode unchanged.
    if (printStyle >= 0) {
      printBean.setLayoutMode(printStyle);
    }
    // Support compact style.
    optionText = getParameter("print_dialog_bias");
    if (optionText != null) {
      optionText = optionText.toLowerCase();
      if (optionText.indexOf("vertical") >= 0) {
        printBean.setCompactLayout(true);
      }
    }

    // Support "print_default" parameter.
    optionText = getParameter("print_default");
    if (optionText != null) {
      optionText = optionText.toLowerCase();
      // Substrings are tested in this order, so text containing both "current" and "all" selects
      // 0.
      if (optionText.indexOf("current") >= 0) {
        printBean.setPrintSource(0);
      }
      else if (optionText.indexOf("all") >= 0) {
        printBean.setPrintSource(1);
      }
      else if (optionText.indexOf("selected") >= 0) {
        printBean.setPrintSource(2);
      }
      else if (optionText.indexOf("bookmarked") >= 0) {
        printBean.setPrintSource(3);
      }
    }

    // Support "print_support_display" flag.
    if (getFlagDefaultOff("print_support_display")) {
      printBean.setCurrentDisplay(true);
    }

    // Support "print_notes" parameter.
    optionText = getParameter("print_notes");
    // Any other value leaves document notes at the bean's default.
    if (optionText != null && optionText.equalsIgnoreCase("do_not_support")) {
      printBean.setDocumentNotes(false);
    }

    // Editable headers and footers are on unless the flag is given as off.
    if (!getFlagDefaultOn("headers_footers_editable")) {
      printBean.setHeadersFooters(false);
    }

    // Support "max_copies" parameter.
    String maxCopies = getParameter("max_copies");
    if (maxCopies != null) {
      try {
        // An unparsable value is ignored and leaves the bean's setting unchanged.
        printBean.setPaperFormat(Integer.parseInt(maxCopies));
      }
      catch (NumberFormatException nfe) {
      }
    }

    // Support "no_system_print_dialogs" flag.
    if (getFlagDefaultOff("no_system_print_dialogs")) {
      printBean.setCollate(true);
    }

    // Default is true unless flag specified.
    printBean.setUseEngine(getFlagDefaultOn("shared_display_engine"));

    return printBean;
  }

  /**
   *  Create save export to file bean and initialize it properly.
   *
   *@param defaultTypes Types to use if custom types not found
   *@param defaultType The default type
   *@return The bean
   */
  private Component createSaveExportFileBean(String[] defaultTypes,
                                             String defaultType) {
    // Create new save bean with correct file types.
    SaveExportFileAwtFISTbean exportBean = new SaveExportFileAwtFISTbean(defaultTypes);

    // Support save to downloads directory.
    if (getFlagDefaultOff("savefile_support_downloads")) {
      exportBean.setDownloadEnabled(true);
    }
    if (getFlagDefaultOff("savefile_default_downloads")) {
      exportBean.setExporting(true);
    }

    // Support initial directory.
    String useText = getParameter("savefile_directory");
    if (useText != null) {
      exportBean.setTargetDir(useText);
    }

    // Support default filename.
    useText = getParameter("savefile_filename");
    if (useText != null) {
      exportBean.setDefaultFileName(useText);
    }

    // Support downloads filename.
    useText = getParameter("savefile_downloads_filename");
    if (useText != null) {
      exportBean.setDefaultDir(useText);
    }

    // Support custom drive range.
    String rangeFrom = getParameter("savefile_driverange_from");
    String rangeTo = getParameter("savefile_driverange_to");
    if (rangeFrom != null && rangeTo != null) {
      // Only the first character of each parameter is used; an empty value makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      exportBean.setDriveRange(rangeFrom.charAt(0), rangeTo.charAt(0));
    }

    // Support stripping styles from text exports.
    if (getFlagDefaultOff("savefile_destyle_text_exports")) {
      exportBean.setCleanText(true);
    }

    // On unless shared_display_engine is given as off.
    exportBean.setWithDisplay(getFlagDefaultOn("shared_display_engine"));

    // Support annotation handling mode.
    useText = getParameter("savefile_annotations");
    // Missing or unrecognised text keeps mode 0; "do_not_support" maps to -1.
    int annotMode = 0;
    if (useText != null) {
      if (useText.equalsIgnoreCase("include")) {
        annotMode = 1;
      }
      else if (useText.equalsIgnoreCase("burn")) {
        annotMode = 2;
      }
      else if (useText.equalsIgnoreCase("do_not_support")) {
        annotMode = -1;
      }
    }
    exportBean.setAnnotMode(annotMode);

    // Set the initially selected export type.
    if (defaultType != null) {
      exportBean.setExportType(defaultType);
    }

    return exportBean;
  }
}
