import sybeVel.BaseFISTpropsLoader;
import sybeVel.FIST214Utils;
import sybeVel.SettingsLoader;
import sybeVel.FISTcombo;
import sybeVel.FISText;
import sybeVel.FISTlanguage;
import sybeVel.FISTmemoryManager;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.Java2FISTuserPrefs;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTextQuerier;
import sybeVel.StdFISTmenuExt;
import sybeVel.beans.FISTbeanPrintSpec;
import sybeVel.beans.FISTbeanUtils;
import sybeVel.beans.awt.AnnotateAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.InfoLogoAwtFISTbean;
import sybeVel.client.AnnotDocviewFISTclient;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientPrintSpec;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.HorizPanScrollFISTclientTool;
import sybeVel.client.tools.OpenIconFISTclientTool;
import sybeVel.client.tools.VertPanScrollFISTclientTool;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocViewPlacementLoader;
import sybeVel.doc.StdFISTdocGroup;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.doc.spec.FISTdocViewableSpecLoader;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DocexportFISTengine;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.awt.AwtFISTrasterFactory;
import sybeVel.imaging.screen.IconsFISTscreenGroup;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.imaging.screen.StdFISTscreen;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiFrame;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiTextEditor;
import sybeVel.ui.awt.AwtFISTuiUtils;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;
import sybeVel.ui.awt.AwtFISTuiViewerLayout;
import sybeVel.ui.awt.AwtFISTuiWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class unit4_consist_viewer extends Applet implements FISText, FISTqueueFilter, FISTclientHelp,
        FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest, FISTdocLoadNotify, FISTqueueRunnable,
        LayoutManager, AwtFISTuiImageAccessor {
    private FISTdocGroup docGroup;
    private FISTdoc currentDoc;
    private boolean debugMode;
    private boolean debugTimestamp;
    private boolean debugDatestamp;
    private boolean viewerDebugging;
    private FISTuserPrefs userPrefs;
    private String activeUserPrefsParam;
    private String resourceVarUrl;
    private FISTqueue queue;
    private Hashtable lookupTable;
    private Hashtable storageTable;
    private Hashtable docGroups;
    private unit4_consist_viewerAM annotsModifiedMonitor;
    private unit4_consist_viewerDM displayImageMonitor;
    private unit4_consist_viewerTM thumbDoubleClickMonitor;
    private boolean annotLayoutHidesAnnots;
    private ComponentLayoutAwtFISTbean layoutBean;
    private AwtFISTuiList docList;
    private ZoomBackFISTclientTool zoomBackTool;
    private ProgressFISTscreenGroup progressGroup;
    private DocviewFISTclient docviewClient;
    private SharedFISTfonts sharedFonts;
    private AwtFISTuiPanel uiPanel;
    private Frame parentFrame;
    private String contextHelpTarget;
    private String contextHelpUrl;
    private String helpTarget;
    private String helpFile = "help.html";
    private boolean showLoadProgress;
    private boolean loadAlwaysMakePages;
    private boolean cacheInitialized;
    private boolean autoCacheResources;
    private boolean dontCacheStreams;
    private static Vector instances = new Vector();


    // START - reads all applet parameters, builds the UI and queues the documents
    public void start() {
        // Every call to start() appends this applet to the shared static list.
        instances.addElement(this);

        unit4_consist_viewerLanguages.init();

        String license = getParameter("fist_license");
        if (license != null) {
            LocalFISTenvironment.addLicense(license);
        }

        // debug output for the viewer is on when "debugging" mentions "viewer"
        viewerDebugging = false;
        String val = getParameter("debugging");
        // The match is a case-insensitive substring, so "Load,Viewer" turns viewer debugging on.
        if ((val != null) && (val.toLowerCase().indexOf("viewer") >= 0)) {
            viewerDebugging = true;
        }

        debugDatestamp = getFlagDefaultOff("debug_datestamp");
        debugTimestamp = getFlagDefaultOff("debug_timestamp");
        debugMode = getFlagDefaultOff("debug_threads");

        // other_license, other_license1, ... ; gaps allowed only before index 2
        for (int i=0; i<100; ++i) {
            String p = "other_license";
            if (i > 0) p = p+i;
            String lic = getParameter(p);

            if (lic != null) LocalFISTenvironment.addLicense(lic);
            else if (i >= 2) break;
        }

        // Any exception while listing the properties, including a SecurityException under a
        // sandbox, is printed instead of aborting start().
        if (getFlagDefaultOff("sysprops2console"))
        try {
            Properties props = System.getProperties();

            if (props != null) {
                Enumeration e = props.propertyNames();
                if (e != null) while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if (key != null) {
                        System.out.println("SYSPROP " + key + "=" + props.getProperty(key));
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("SYSPROP " + e);
        }

        boolean clrprefs = getFlagDefaultOff("clear_local_userprefs");
        activeUserPrefsParam = getParameter("active_local_userprefs");
        // Preferences exist only when active_local_userprefs is given and the version check
        // passes; otherwise userPrefs stays null. clear_local_userprefs has no effect without
        // them.
        if ((activeUserPrefsParam != null) && LocalFISTenvironment.isJavaVersionAtLeast(1.42)) {
            userPrefs = new Java2FISTuserPrefs("unit4_consist_viewer");
            if (clrprefs) {
                userPrefs.clear();
            }
        }

        dontCacheStreams = getFlagDefaultOff("dont_cache_streams");
        autoCacheResources =  getFlagDefaultOff("autocache_resources");

        cacheInitialized = false;

        String[] datestuff = { "date.default_format",
                               "measurement.default_system"
                             };

        for (int i=0; i<datestuff.length; ++i) {
            val = getParameter(datestuff[i]);
            if (val != null) {
                LocalFISTenvironment.setProperty(datestuff[i],val);
            }
        }

        // boolean imaging flags, passed on as "imaging.<name>"
        String[] flags = { "reverse_arrow_keys",
                           "bitmap_display",
                           "grayscale_display",
                           "low_quality_magnification",
                           "interactive_display",
                           "blend_printing_inks",
                           "fast_printing",
                           "suppress_printing_invisible_fontstext",
                           "printing_force_rgb",
                           "java2_printing_preempts_fistx"
                         };
        for (int i=0; i<flags.length; ++i) {
            // A flag that is off writes nothing. It does not set "false", so any value already in
            // the environment stays.
            if (getFlagDefaultOff(flags[i])) {
                LocalFISTenvironment.setProperty("imaging." + flags[i],"true");
            }
        }
        val = getParameter("printing_chunk_bytes");
        if (val != null) {
            LocalFISTenvironment.setProperty("imaging." + "printing_chunk_bytes",val);
        }
        val = getParameter("printing_default_text_dpi");
        if (val != null) {
            LocalFISTenvironment.setProperty("imaging." + "printing_default_text_dpi",val);
        }

        val = getParameter("list_print_landscape_columns");
        if (val != null) {
            LocalFISTenvironment.setProperty("client.list_print_landscape_columns",val);
        }

        String[] loaders = new String[] {
                         "sybeVel.doc.load.AwtFISTdocLoader",
                         "sybeVel.doc.load.BmpFISTdocLoader",
                         "sybeVel.doc.load.FilenetFISTdocLoader",
                         "sybeVel.doc.load.IocaFISTdocLoader",
                         "sybeVel.doc.load.ModcaFISTdocLoader",
                         "sybeVel.doc.load.PcxFISTdocLoader",
                         "sybeVel.doc.load.PdfFISTdocLoader",
                         "sybeVel.doc.load.PsFontFISTdocLoader",
                         "sybeVel.doc.load.PngFISTdocLoader",
                         "sybeVel.doc.load.TextFISTdocLoader",
                         "sybeVel.doc.load.TiffFISTdocLoader",
                         "sybeVel.doc.load.WinfaxFISTdocLoader",
                         "sybeVel.doc.load.PackedResourcesFISTdocLoader"
                        };
        FISTdocLoadUtils.setValidLoaderClasses(loaders);

        if (getFlagDefaultOff("close_streams_on_eof") ||
            getFlagDefaultOff("doc.load.close_streams_on_eof") ) {
            LocalFISTenvironment.setProperty("doc.load.close_streams_on_eof","true");
        }

        // MO:DCA loader settings, accepted with or without the "doc.load." prefix
        String flgs[] = new String[] { "default_blend",
                                       "partsonly",
                                       "log"
                                     };
        for (int i=0; i<flgs.length; ++i) {
            if (getFlagDefaultOff("modca." + flgs[i]) ||
                getFlagDefaultOff("doc.load.modca." + flgs[i])) {
                LocalFISTenvironment.setProperty("doc.load.modca." + flgs[i],"true");
            }
        }
        String jks[] = new String[] { "codedfont.default_face",
                                      "codedfont.default_style",
                                      "codedfont.default_pointsize"
                                    };
        for (int j=0; j<jks.length; ++j) {
            // The short "modca." name wins over the "doc.load.modca." name when both are given.
            String sval = getParameter("modca." + jks[j]);
            if (sval == null) {
                sval = getParameter("doc.load.modca." + jks[j]);
            }
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load.modca." + jks[j],sval);
            }
        }

        String tks[] = new String[] { "dpi",
                                      "font_face",
                                      "font_size",
                                      "font_style",
                                      "page_margin",
                                      "min_page_width",
                                      "min_page_height",
                                      "max_page_width",
                                      "max_page_height",
                                      "default_print_landscape_auto_columns"
                                   };
        for (int t=0; t<tks.length; ++t) {
            // Parameters are read as "text.<key>" but stored as "doc.load.text.<key>".
            String sval = getParameter("text." + tks[t]);
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load.text." + tks[t],sval);
            }
        }

        String dks[] = new String[] { "gif.default_dpi",
                                      "jpeg.default_dpi"
                                   };
        for (int d=0; d<dks.length; ++d) {
            String sval = getParameter("doc.load." + dks[d]);
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load." + dks[d],sval);
            }
        }

        loadAlwaysMakePages = getFlagDefaultOff("load_always_make_pages");
        showLoadProgress = getFlagDefaultOn("show_load_progress");

        // help URLs
        String str = getParameter("help_url");
        if (str != null) {
            helpFile = str;
        }
        str = getParameter("help_target");
        if (str != null) {
           helpTarget = str;
        }
        contextHelpUrl = getParameter("contexthelp_url");
        contextHelpTarget = getParameter("contexthelp_target");

        LocalFISTenvironment.setCodeBase(getCodeBase());

        // max_footprint = <megabytes> or <percent of the available memory>%
        String gim = getParameter("max_footprint");

        if (gim != null) {

            boolean loc = false;
            if (gim.endsWith("%")) {
                loc = true;
                gim = gim.substring(0,gim.length()-1);
            }

            try {
                double szD = Double.valueOf(gim).doubleValue();

                int sz = -1;
                if (loc) {
                    // Below the version check, the percent value itself is not used. Only
                    // max_footprint_j2p142, in millions of bytes and under the Java 2 plugin, can
                    // set the size; otherwise sz stays -1 and the footprint is left unchanged.
                    if (LocalFISTenvironment.isJavaVersionAtLeast(1.42)) {
                        sz = (int)((szD * FIST214Utils.getMaxMemory() / 100.0) + .5);
                    }
                    else {
                        String gif2 = getParameter("max_footprint_j2p142");
                        if ((gif2 != null) && LocalFISTenvironment.isJava2Plugin()) {
                            sz = (int) ((Double.valueOf(gif2).doubleValue() * 1E06) + .5);
                        }
                    }
                }
                else {
                    // The double-to-int cast saturates. "3000" gives 3.0E9, which is clamped to
                    // 2147483647.
                    sz = (int)((szD * 1E06) +.5);
                }

                if (sz >= 0) {
                    FISTmemoryManager fbean = LocalFISTenvironment.getMemoryManager();
                    if (fbean != null) {
                        fbean.setMaxFootprint(sz);
                    }
                }
            }
            catch (NumberFormatException e2) {
            }
            catch (NoSuchMethodError e2) {
            }
        }

        // background color of container
        Color col = Color.lightGray;
        String str2 = getParameter("bg_color");
        // The value must start with '#'. The hex digits are parsed as an int, so "#FF8000" gives
        // orange. Eight digits such as "#80FF8000" exceed the int range, throw
        // NumberFormatException, and keep light gray.
        if ((str2 != null) && (str2.charAt(0) == '#')) {
            try {
                col = new Color(Integer.parseInt(str2.substring(1),16));
            }
            catch (NumberFormatException e) {
                // ignore
            }
        }
        setBackground(col);

        str = getParameter("button_type");
        if (str != null) {
            LocalFISTenvironment.setProperty("ui.button_type",str);
        }

        str = getParameter("button_style");
        if ((str != null) && (str.startsWith("ie"))) {
        }

        if (getFlagDefaultOff("system_dialogs")) {
        }

        if (getFlagDefaultOff("live_drag")) {
        }

        boolean dispdbug = getFlagDefaultOff("display_update_debug");
        if (dispdbug) {
            LocalFISTenvironment.setProperty("ui.display_update_debug","true");
        }

        boolean pushmenu = getFlagDefaultOff("annotsel_constant_rightclick");
        if (pushmenu) {
            LocalFISTenvironment.setProperty("ui.annotsel_constant_rightclick","true");
        }

        pushmenu = getFlagDefaultOff("annotnew_constant_rightclick");
        if (pushmenu) {
            LocalFISTenvironment.setProperty("ui.annotnew_constant_rightclick","true");
        }

        // associate loading of images with this applet
        AwtFISTuiUtils.setImageAccessor((AwtFISTuiImageAccessor) this);

        // title for error dialogs
        String viewerName = "UNIT4 Consist Document Viewer";
        String vn = getParameter("viewer_name");
        if (vn != null) {
            viewerName = vn;
        }

        AwtFISTuiWindow.setAppName(viewerName);

        // with "popup" the UI goes into its own frame instead of the applet
        Container oContainer = this;

        if (getFlagDefaultOff("popup")) {

            String popup_title = getParameter("popup_title");
            if (popup_title == null) popup_title = viewerName;

            // The size defaults to 660 x 440. A non-numeric popup_w or popup_h keeps its default.
            int w = 660;
            str = getParameter("popup_w");
            if (str != null) try {
                w = Integer.parseInt(str);
            }
            catch (NumberFormatException e) {
            }

            int h = 440;
            str = getParameter("popup_h");
            if (str != null) try {
                h = Integer.parseInt(str);
            }
            catch (NumberFormatException e) {
            }

            this.parentFrame = new AwtFISTuiFrame(popup_title,this);
            this.parentFrame.resize(w,h);
            this.parentFrame.setBackground(Color.lightGray);

            // the frame is shown once everything is laid out
            oContainer = parentFrame;
        }

        // The applet is its own LayoutManager for whichever container holds the UI.
        oContainer.setLayout(this);

        this.uiPanel = new AwtFISTuiPanel();
        this.uiPanel.setLayout(new AwtFISTuiViewerLayout());

        if (getFlagDefaultOff("bg_brushed")) {
        }

        String scriptLang = getParameter("default_language");
        if (scriptLang != null) {
            FISTlanguage[] FISTlangs = LocalFISTenvironment.getLanguages();
            if (FISTlangs != null) {
                // The first language whose name matches, ignoring case, is used. An unknown name
                // leaves the panel's language unchanged.
                for (int l=0; l<FISTlangs.length; ++l) {
                    if ((FISTlangs[l] != null) &&
                        (scriptLang.equalsIgnoreCase(FISTlangs[l].getName()) ) ) {
                        uiPanel.setLanguage(FISTlangs[l]);
                        break;
                    }
                }
            }
        }

        oContainer.add(uiPanel);

        boolean viewDocs = true, viewThumbs = true;
        String layout = getParameter("viewer_layout");
        if (layout != null) {
            if (layout.equalsIgnoreCase("only_vp")) {
                viewThumbs = false;
            }
            else if (layout.equalsIgnoreCase("only_thumb") || layout.equalsIgnoreCase("only_thumbs")) {
                viewDocs = false;
            }
        }

        String namingMode = getParameter("naming_mode");
        if ( (namingMode == null) ||
             namingMode.equalsIgnoreCase("page_i_of_n") ) {
        }
        else if ( namingMode.equalsIgnoreCase("complete_url") ) {
        }
        else if ( namingMode.equalsIgnoreCase("url_filename") ) {
        }

        if (getParameter("lame_ui") != null) {
        }

        // register our component bean classes
        FISTbeanUtils.registerBean("DisplayEngine",new DisplayFISTengine());
        FISTbeanUtils.registerBean("DocexportEngine",new DocexportFISTengine());

        sharedFonts = new SharedFISTfonts();

        docviewClient = new AnnotDocviewFISTclient();
        docviewClient.initialize();
        docviewClient.setSharedFonts(sharedFonts);

        layoutBean = new ComponentLayoutAwtFISTbean().setName("annottools").setTitle("Annotation")
                                                     .setHost(this).setBeanName("AnnotateClient");
        annotLayoutHidesAnnots = getFlagDefaultOff("annotlayout_hides_annots");
        if (annotLayoutHidesAnnots) {
            layoutBean.setToggleLabel("Show Annotations and Annotation Tools");
        }
        else {
            layoutBean.setToggleLabel("Show Annotation Tools");
        }

        AnnotateFISTclient annotClient = new AnnotateFISTclient();

        if (getFlagDefaultOff("constrain_annotations")) {
            annotClient.setConstrainAnnotations(true);
        }

        // default overlap selection for new annots
        String str3 = getParameter("annotations_newoverlapselect");
        if (str3 != null) {
            // An unrecognized value still calls the setter, with 0, the same as "none".
            int select = 0;
            if (str3.equalsIgnoreCase("none")) {
                select = 0;
            }
            else if (str3.equalsIgnoreCase("same")) {
                select = 1;
            }
            else if (str3.equalsIgnoreCase("all")) {
                select = 2;
            }
           annotClient.setNewOverlapSelect(select);
        }

        // default options for new annotations
        str3 = getParameter("default_annot_options");
        if (str3 != null) {
            FISTannotElem elem = annotClient.getDefaultAnnot();
            // Options are applied only when the default annotation is a FISTpropsObj; otherwise
            // the parameter is ignored.
            if (elem instanceof FISTpropsObj) {
                BaseFISTpropsLoader.load(str3,(FISTpropsObj)elem);
            }
        }

        str3 = getParameter("initial_annotate_mode");
        if ((str3 != null) && str3.equalsIgnoreCase("select")) {
            annotClient.setAnnotateMode(1);
        }

        // The icon scale defaults to 2.0, and an unparseable icon_scale keeps 2.0.
        double iscale = 2.0;
        str3 = getParameter("icon_scale");
        if (str3 != null) try {
            iscale = Double.valueOf(str3).doubleValue();
        }
        catch (NumberFormatException e) {
            // ignore problems
        }
        annotClient.setIconScale(iscale);

        AnnotateAwtFISTbean annotBean = new AnnotateAwtFISTbean(annotClient);

        registerComponentProps("display", annotBean.getComponentProps());
        uiPanel.add("viewer",annotBean);

        annotClient.setSharedFonts(sharedFonts);

        if ((str = getParameter("display_align")) != null) {
            annotClient.setDisplayAlign(parseAlign(str));
        }

        if ((str = getParameter("display_clear_color")) != null) {
            annotClient.setDisplayClearColor(parseColor(str));
        }

        if ((str = getParameter("default_overlay_opacity")) != null) {
            try {
                double opacity = Double.valueOf(str).doubleValue();
                annotClient.setDefaultOverlayOpacity(opacity);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("default_selection_color")) != null) {
            annotClient.setDefaultSelectionColor(parseColor(str));
        }

        // print spec from the applet parameters
        FISTbeanPrintSpec spec = new FISTbeanPrintSpec();

        if ((str = getParameter("print_center")) != null) {
            spec.setCenter(parseFlag(str,false));
        }

        if ((str = getParameter("print_scale")) != null) {
            try {
                double scale = Double.valueOf(str).doubleValue();
                spec.setScale(scale);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("print_scale_to_fit")) != null) {
            spec.setScaleToFit(parseFlag(str,false));
        }

        if ((str = getParameter("print_scale_up_to_percent")) != null) {
            try {
                double percent = Double.valueOf(str).doubleValue();
                spec.setScaleUpToPercent(percent);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("print_constant_scaling")) != null) {
            spec.setConstantScaling(parseFlag(str,false));
        }

        if ((str = getParameter("print_at_current_orientation")) != null) {
            spec.setAtCurrentOrientation(parseFlag(str,false));
        }

        if ((str = getParameter("print_rotate_to_fit")) != null) {
            spec.setRotateToFit(parseFlag(str,false));
        }

        if ((str = getParameter("print_layer_filters")) != null) {
            spec.setLayerFilters(parseFlag(str,false));
        }

        // The mode defaults to 1. Unknown values also keep 1.
        int annotMode = 1;
        if ((str = getParameter("print_annotations")) != null) {
            if (str.equalsIgnoreCase("never")) {
                annotMode = 0;
            }
            else if (str.equalsIgnoreCase("always")) {
                annotMode = 2;
            }
            else if (str.equalsIgnoreCase("do_not_support")) {
                annotMode = -1;
            }
        }
        spec.setPrintAnnotations(annotMode);

        if ((str = getParameter("print_header_left")) != null) {
            spec.setHeaderLeft(str);
        }
        if ((str = getParameter("print_header_center")) != null) {
            spec.setHeaderCenter(str);
        }
        if ((str = getParameter("print_header_right")) != null) {
            spec.setHeaderRight(str);
        }

        if ((str = getParameter("print_footer_left")) != null) {
            spec.setFooterLeft(str);
        }
        if ((str = getParameter("print_footer_center")) != null) {
            spec.setFooterCenter(str);
        }
        if ((str = getParameter("print_footer_right")) != null) {
            spec.setFooterRight(str);
        }

        // These flags default on, so the spec is changed only when a page turns them off.
        if (! getFlagDefaultOn("print_expose_docname")) {
            spec.setExposeDocName(false);
        }

        if (! getFlagDefaultOn("print_expose_docurl")) {
            spec.setExposeDocUrl(false);
        }

        docviewClient.setPrintSpec((FISTclientPrintSpec)spec);

        // banner text on the display, depending on the settings found
        int bannerMode = -1;
        // checked records whether the settings were examined at all. Invalid settings are reported
        // only if they were examined and no banner mode was assigned.
        boolean checked = false;
        while (SettingsLoader.isEnabled()) {
            checked = true;

            String[] texts = FISTtextUtils.decodeStrings(new int[] {
            -1038303214,-1751278704,-577004914,1519502530,-2128822130,
            235192860,-1072131620,-1910778211,-1831084649,-660894117,
            -576994110,-2128822130,247602368,1511397213,-1906503400,
            1515790172,462296925,-1911549606,-1911417059,454057243,
            448954652,-1073429988,-1067543909,-1612866674,496079066,
            -1617044796,-1031725888,-1906634729,1523224093,-1852777065,
            -572879344,-1684366372,-1835036518,-1910744946,-1038630779,
            -842037554,-2016555389,-925971256,-892679486,-2129149938,
            79830208,-2036496498,-808990776,-2083729713,-847212914,
            529699470,1553439126,-623014308,-1679975460,-660891008,
            -1031725888,249337753,-1764064305,-938566511,-623210093,
            -2083534834
            });

            SettingsLoader settings = new SettingsLoader(-7132962542813355705L);

            // The default message applies unless a licensee is present and neither the expiry nor
            // the upgrade expiry check rejects it. Only that path assigns a non-negative banner
            // mode.
            String message = texts[2];
            if (settings.getLicensee() != null) {
                Date expiry = settings.getExpiry();
                if ((expiry == null) || !expiry.before(new Date())) {
                    Date upgradeExpiry = settings.getUpgradeExpiry();
                    if ((upgradeExpiry == null) || !upgradeExpiry.before(new Date(1383128542998L))) {
                        message = texts[0] + settings.getLicensee();
                        if (settings.getLicenseDetail() != null) {
                            message += texts[1] + settings.getLicenseDetail();
                        }
                        bannerMode = 5432;
                    }
                }
            }

            annotClient.setBanner(FISTgraphicUtils.createTextGraphic(message + texts[3], 5),
                          new FISTposition(texts[4], texts[5]), bannerMode);
        }
        if ((bannerMode < 0) && checked) {
            SettingsLoader.reportInvalid();
        }

        if ((str = getParameter("viewer_top_ui")) != null) {
            AwtFISTuiHorizToolbar horBar = new AwtFISTuiHorizToolbar();
            // Only the annotation panel bar below passes true as the last argument.
            populateBar(horBar, str, false);
            uiPanel.add("viewer_top",horBar);
        }

        if ((str = getParameter("viewer_left_ui")) != null) {
            AwtFISTuiVertToolbar vertBar = new AwtFISTuiVertToolbar();
            populateBar(vertBar, str, false);
            uiPanel.add("viewer_left",vertBar);
        }

        if ((str = getParameter("viewer_bottom_ui")) != null) {
            AwtFISTuiHorizToolbar horBar = new AwtFISTuiHorizToolbar();
            populateBar(horBar, str, false);
            uiPanel.add("viewer_bottom",horBar);
        }

        if ((str = getParameter("viewer_right_ui")) != null) {
            AwtFISTuiVertToolbar vertBar = new AwtFISTuiVertToolbar();
            populateBar(vertBar, str, false);
            uiPanel.add("viewer_right",vertBar);
        }

        // top toolbar, starting with the logo
        AwtFISTuiHorizToolbar topBar = new AwtFISTuiHorizToolbar();
        if (getFlagDefaultOn("info_logo")) {
            String[] names = new String[] { "<B>Build Version: </B>sybeVel",
                                            "<B>Build Date: </B>2013/10/30" };

            InfoLogoAwtFISTbean logo = new InfoLogoAwtFISTbean(names, true, true, true, true, true);
            topBar.setLogo(logo);
        }
        else {
            topBar.setLogo(new AwtFISTuiIcon(AwtFISTuiUtils.getImage("logo.gif")));
        }

        // extra logos: logo, logo1, logo2, ...
        for (int i=0; i<100; ++i) {
            String name = "logo";
            if (i > 0) name += i;
            AwtFISTuiIcon logoIcon = loadLogoIcon(name,32,24);

            if (logoIcon != null) topBar.addIcon(logoIcon);
            else if (i >= 2) break;
        }

        if ((str = getParameter("toolbar_ui")) != null) {
            // populateBar runs after the logos so its buttons follow them on the bar.
            populateBar(topBar, str, false); // add buttons after logo
        }

        AwtFISTuiEnclosure holdTopBar = new AwtFISTuiEnclosure(topBar,20,6);

        uiPanel.add("top", holdTopBar);

        // control panel
        String loc = getParameterOrDefault("cp_location","left");
        String but = getParameter("cp_buttons");
        boolean showDocs = getFlagDefaultOn("cp_docs");
        boolean showAnnots = getFlagDefaultOn("cp_annots");
        String tools = getParameter("cp_tools_ui");
        boolean collapseControlPanel = getFlagDefaultOff("cp_collapsed");

        // The control panel is attached to the top bar's enclosure, which must already be in the
        // panel.
        buildControlPanel(loc,but,showDocs,showAnnots,tools,collapseControlPanel).attachTo(holdTopBar);

        // annotation panel on the right
        if ((str = getParameter("ap_ui")) != null) {
            AwtFISTuiVertToolbar annotPanelBar = new AwtFISTuiVertToolbar();
            populateBar(annotPanelBar, str, true);
            uiPanel.add("right", annotPanelBar);

            // The layout bean's show/hide toggle acts on this bar. Without ap_ui it has no layout
            // component.
            layoutBean.setLayoutComponent(annotPanelBar);
        }

        if ((str = getParameter("hidden_ui")) != null) {
            AwtFISTuiHorizToolbar hideBar = new AwtFISTuiHorizToolbar();
            populateBar(hideBar, str, false);
            // The bar is added so its tools are built, then hidden at once.
            uiPanel.add("hidden", hideBar);

            hideBar.hide();
        }

        if (getFlagDefaultOff("annottools_hidden")) {
            layoutBean.setShown(false);
            // Hiding the tools also resets the annotate mode to 0. Annotations themselves are
            // hidden only when annotlayout_hides_annots is on.
            annotClient.setAnnotateMode(0);

            if (annotLayoutHidesAnnots) {
                docviewClient.setAnnotsHidden(true);
            }
        }

        // translucent scrollbars and icons drawn over the display
        if (getFlagDefaultOff("glassui_scrollbars")) {
            StdFISTscreen imageUIenclosure = null;

            FISTuiRasterDisplay annotUI = annotBean.getRasterDisplay();
            // Glass UI applies only when the display supports screens. Otherwise progressGroup
            // stays null.
            if ((annotUI != null) &&
                annotUI.supportsScreens()) {
                imageUIenclosure = new StdFISTscreen();

                if (!getFlagDefaultOn("glassui_auto_hide")) {
                    imageUIenclosure.setAutoHide(false);
                }

                String gcol = getParameter("glassui_color");
                if (gcol != null) {
                    imageUIenclosure.setColor(parseColor(gcol));
                }
                String gop = getParameter("glassui_opacity");
                if (gop != null) try {
                    imageUIenclosure.setOpacity(Double.valueOf(gop).doubleValue());
                }
                catch (NumberFormatException e) {
                }

                new HorizPanScrollFISTclientTool(annotClient).attach(imageUIenclosure);
                new VertPanScrollFISTclientTool(annotClient).attach(imageUIenclosure);

                IconsFISTscreenGroup iconsUIpart = new IconsFISTscreenGroup();
                iconsUIpart.setScale(2.0);

                imageUIenclosure.addGroup(iconsUIpart);

                annotClient.setIconsGroup(iconsUIpart);

                progressGroup = new ProgressFISTscreenGroup();
                imageUIenclosure.addGroup(progressGroup);

                annotUI.setScreen(imageUIenclosure);
            }
        }

        // The layout is completed here, before the popup frame is shown further down.
        oContainer.validate();

        boolean autoDisplay = getFlagDefaultOff("auto_display");
        docviewClient.setAutoDisplay(autoDisplay);

        // zoom limits and default zoom, with an optional trailing "%"
        String str1 = getParameterOrDefault("min_zoom", (String)null);
        if (str1 != null) {
            // The "%" is only stripped, not converted: "150%" and "150" both pass 150.0.
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setMinZoom(z);
            }
            catch (NumberFormatException e) {
            }
        }

        str1 = getParameterOrDefault("max_zoom", (String)null);
        if (str1 != null) {
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setMaxZoom(z);
            }
            catch (NumberFormatException e) {
            }
        }

        boolean horiz = true;
        boolean vertical = true;

        str1 = getParameterOrDefault("default_zoom", (String)null);
        if (str1 != null) {
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setDefaultZoom(z);
                // A fixed default zoom turns off both fit directions. A default_fit given
                // afterwards overrides this.
                horiz = vertical =  false;
            }
            catch (NumberFormatException e) {
            }
        }

        // fit to width/height/window; anything else means no fit
        str1 = getParameterOrDefault("default_fit", getParameter("default_fit_mode"));
        if (str1 != null) {
            if (str1.equalsIgnoreCase("width")) {
                horiz = true;
                vertical = false;
            }
            else if (str1.equalsIgnoreCase("height")) {
                horiz = false;
                vertical = true;
            }
            else if (str1.equalsIgnoreCase("window") || str1.equalsIgnoreCase("both")) {
                horiz = true;
                vertical = true;
            }
            else {
                horiz = vertical = false;
            }
        }
        docviewClient.setDefaultFit(horiz,vertical);

        // The alignment code defaults to 5 unless default_align or its synonym is given.
        int flush = 5;
        str1 = getParameter("default_align");
        if (str1 == null) {
            // check synonym
            str1 = getParameter("default_align_mode");
        }
        if (str1 != null) {
            flush = parseAlign(str1);
        }
        docviewClient.setDefaultAlign(flush);

        // how the view persists across doc changes: "none", "doc", "all"
        int persists = 0;
        str1 = getParameter("view_persistence");
        if (str1 == null) {
            // check synonym
            str1 = getParameter("display_xform_persistence");
        }
        if (str1 != null) {
            if (str1.equalsIgnoreCase("doc")) {
                persists = 1;
            }
            else if (str1.equalsIgnoreCase("all")) {
                persists = 2;
            }
        }
        docviewClient.setViewPersistence(persists);
        docviewClient.setXformPersistence(persists);

        str1 = getParameter("panrange_mode");
        if ( (str1 == null) ||
               str1.equalsIgnoreCase("free") ||
               str1.equalsIgnoreCase("corner") ||
               str1.equalsIgnoreCase("center") ) {
        }

        boolean thumbsShowAnnots = getFlagDefaultOff("thumbs_show_annots");
        docviewClient.setThumbsShowAnnots(thumbsShowAnnots);

        if (getFlagDefaultOff("hide_doc_parts")) {
            docviewClient.setHideDocParts(true);
        }

        if (getFlagDefaultOff("simple_single_doc_mode")) {
            // The generic names are set to "Page" first, so explicit generic_image_name and
            // generic_picture_name below override them.
            docviewClient.setGenericImageName("Page");
            docviewClient.setGenericPictureName("Page");
            docviewClient.setSimpleSingleDocMode(true);
            docviewClient.setSimpleSingleDocLayout(true);
        }

        if ((str1 = getParameter("generic_image_name")) != null) {
            docviewClient.setGenericImageName(str1);
        }
        if ((str1 = getParameter("generic_picture_name")) != null) {
            docviewClient.setGenericPictureName(str1);
        }

        if (getFlagDefaultOff("thumbs_wrap_doc_names")) {
            docviewClient.setThumbsWrapDocNames(true);
        }

        boolean showPlaceholders = getFlagDefaultOff("thumbs_show_placeholders");
        docviewClient.setThumbsShowPlaceholders(showPlaceholders);
        boolean showWarnErrs = getFlagDefaultOff("thumbs_show_warnerrs");
        docviewClient.setThumbsShowWarnErrs(showWarnErrs);

        if (getFlagDefaultOff("doc_parts_hideable")) {
            docviewClient.setDocPartsHideable(true);
        }
        if (getFlagDefaultOff("doc_pages_hideable")) {
            docviewClient.setDocPagesHideable(true);
        }
        if (getFlagDefaultOff("doc_parts_reorderable")) {
            docviewClient.setDocPartsReorderable(true);
        }
        if (getFlagDefaultOff("doc_pages_reorderable")) {
            docviewClient.setDocPagesReorderable(true);
        }
        if (getFlagDefaultOff("doc_parts_copypasteable")) {
            docviewClient.setDocPartsCopyPasteable(true);
        }
        if (getFlagDefaultOff("doc_pages_copypasteable")) {
            docviewClient.setDocPagesCopyPasteable(true);
        }
        if (getFlagDefaultOff("doc_parts_deleteable")) {
            docviewClient.setDocPartsDeleteable(true);
        }
        if (getFlagDefaultOff("doc_pages_deleteable")) {
            docviewClient.setDocPagesDeleteable(true);
        }

        if ((str1 = getParameter("marker_color")) != null) {
            docviewClient.setMarkerColor(parseColor(str1));
        }
        if ((str1 = getParameter("current_marker_color")) != null) {
            docviewClient.setCurrentMarkerColor(parseColor(str1));
        }
        if ((str1 = getParameter("no_markers_color")) != null) {
            docviewClient.setNoMarkersColor(parseColor(str1));
        }

        // javascript callbacks
        if ((str1 = getParameter("thumbdoubleclicked_javascript_method")) != null) {
            thumbDoubleClickMonitor = new unit4_consist_viewerTM(docviewClient, this, str1);
        }
        if ((str1 = getParameter("displayimagechanged_javascript_method")) != null) {
            displayImageMonitor = new unit4_consist_viewerDM(annotClient, this, str1);
        }
        if ((str1 = getParameter("annotsmodified_javascript_method")) != null) {
            annotsModifiedMonitor = new unit4_consist_viewerAM(annotClient, this, str1, false);
        }
        // When both parameters are given, this monitor replaces the one above, and text changes
        // are tracked as well.
        if ((str1 = getParameter("annotstextmodified_javascript_method")) != null) {
            annotClient.setTrackTextChanges(true);
            annotsModifiedMonitor = new unit4_consist_viewerAM(annotClient, this, str1, true);
        }

        // Help is attached to the clients only when contexthelp_url is set. help_url alone does
        // not attach it.
        if (contextHelpUrl != null) {
            annotClient.setHelp((FISTclientHelp) this);
            docviewClient.setHelp((FISTclientHelp) this);
        }

        // extra display menu items: display_menu_item, display_menu_item1, ...
        StdFISTmenuExt menuExt = null;
        for (int i=0; i<100; ++i) {
            String pename = "display_menu_item";
            if (i > 0) pename = pename + i;
            // A separator takes priority over a name at the same index. An index with neither
            // counts as absent.
            boolean separator = getFlagDefaultOff(pename + "_separator");
            String itemName = getParameter(pename + "_name");
            if (!separator && (itemName == null)) {
                if (i >= 2) break;
            }
            else {
                if (menuExt == null) {
                    menuExt = new StdFISTmenuExt(this);
                }
                if (separator) {
                    menuExt.addSeparator();
                }
                else {
                    String cmd = getParameter(pename + "_cmd");
                    String query = getParameter(pename + "_enable_query");
                    if (query != null) {
                        menuExt.addQueriedItem(itemName, cmd, new StdFISTextQuerier(this, query));
                    }
                    else {
                        menuExt.addItem(itemName, cmd);
                    }
                    // At most one zoom-back tool is created. The "[zoomback]" prefix is matched
                    // case-insensitively.
                    if ((cmd != null) && cmd.toLowerCase().startsWith("[zoomback]") && (zoomBackTool == null)) {
                        zoomBackTool = new ZoomBackFISTclientTool(annotClient);
                    }
                }
            }
        }
        // The menu extension is installed only when at least one item or separator was found.
        if (menuExt != null) {
            annotClient.setMenuExt(menuExt);
        }

        if ((str1 = getParameter("note_icon_url")) != null) {
            URL iconUrl = resolveUrl(str1);
            if (iconUrl != null) {
                Image image = Toolkit.getDefaultToolkit().getImage(iconUrl);
                if (image != null) {
                    FISTraster raster = AwtFISTrasterFactory.fromImage(image);
                    if (raster != null) {
                        LocalFISTenvironment.setObjectProperty("imaging.annot.note_icon", raster);
                    }
                }
            }
        }

        new OpenIconFISTclientTool(annotClient).attach(new AwtFISTuiTextEditor(uiPanel));

        if (this.parentFrame != null) {
            this.parentFrame.show();
        }

        lookupTable = new Hashtable();

        FISTqueue qeu;
        // An existing queue is reused rather than replaced. Creating it under the lock ensures
        // there is only one.
        synchronized (this) {
            if (queue == null) {
                queue = new FISTqueue();
            }
            qeu = queue;
        }

        // commands to run before any document is queued
        for (int i=0; i<100; ++i) {
            String pename = "startup_predoc_extcmd";
            if (i > 0) {
                pename = pename + i;
            }
            String cmd = getParameter(pename);
            if (cmd != null) {
                queueExtCommand(cmd, qeu, false);
            }
            else if (i >= 2) break;
        }

        resourceVarUrl = getParameter("resource_var_url");
        if (resourceVarUrl != null) {
            docviewClient.setResourceManager((FISTclientResourceManager) this);
        }

        // resources: resource_url, resource1_url, ...
        for (int i=0; ; ++i) {
            String pename = "resource";
            if (i > 0) {
                pename = pename + i;
            }
            String rurl = getParameter(pename + "_url");
            if (rurl != null) {
                URL resUrl = resolveUrl(rurl);
                if (resUrl != null) {
                    if (viewerDebugging) {
                        debugPrint("QueueRes: " + resUrl);
                    }
                    // Each resource is queued with the value true, wrapped with its _name when one
                    // is given.
                    Object resObj = new Boolean(true);
                    String rname = getParameter(pename + "_name");
                    if (rname != null) {
                        resObj = new FISTcombo(rname, resObj);
                    }
                    qeu.add(resUrl, resObj);
                }
            }
            else if (i >= 2) break;
        }

        // document groups: group, group1, ...
        for (int i=0; ; ++i) {
            String pename = "group";
            if (i > 0) {
                pename = pename + i;
            }
            String groupId = getParameter(pename);
            if (groupId != null) {
                StdFISTdocGroup gronkor = new StdFISTdocGroup();
                gronkor.initialize();
                String groupName = getParameter(pename + "_name");
                if (groupName == null) {
                    // The display name falls back to the group id.
                    groupName = groupId;
                }
                gronkor.setName(groupName);
                if (getFlagDefaultOff(pename + "_hidedocnames")) {
                    gronkor.setHideDocNames(true);
                }
                if (docGroups == null) {
                    docGroups = new Hashtable();
                }
                // Groups are keyed by id, so a repeated id replaces the earlier group.
                docGroups.put(groupId, gronkor);
            }
            else if (i >= 2) break;
        }

        // inline contents; long ones continue in <name>_more, <name>_more1, ...
        for (int i=0; ; ++i) {
            String pename = "content";
            if (i > 0) {
                pename = pename + i;
            }
            String cont = getParameter(pename);
            if (cont != null) {
                String cid = getParameter(pename + "_id");
                // The id defaults to the parameter's own name, such as "content1".
                if (cid == null) cid = pename;
                // Continuations are appended in order (_more, _more1, _more2, ...). Decoding runs
                // only on the joined text, so a value may be split at any point.
                for (int j=0; ; ++j) {
                    String pene = pename + "_more";
                    if (j > 0) {
                        pene = pene + j;
                    }
                    String more = getParameter(pene);
                    if (more != null) cont+= more;
                    else if (j >= 2) break;
                }

                storeContent(cid, null, FISTtextUtils.decodeContent(cont));
            }
            else if (i >= 2) break;
        }

        for (int i=0; ; ++i) {
            String pename = "cookies";
            if (i > 0) {
                pename = pename + i;
            }
            String cont = getParameter(pename);
            if (cont != null) {
                String cid = getParameter(pename + "_id");
                // Cookies without an id go under "shared".
                if (cid == null) cid = "shared";
                storeCookies(cid, null, cont);
            }
            else if (i >= 2) break;
        }

        // name/value pairs sent along when saving
        Hashtable pare = null;
        // A _name without a _value is logged and skipped, but it still counts as present, so
        // scanning continues. A repeated name keeps the later value.
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "save_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("save_param"+pfix+"_value");
                if (pv != null) {
                    if (pare == null) pare = new Hashtable();
                    pare.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: save_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (pare != null) {
            setSaveParams("save",pare);
        }

        Hashtable savarea = null;
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "saveannots_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("saveannots_param"+pfix+"_value");
                if (pv != null) {
                    if (savarea == null) savarea = new Hashtable();
                    savarea.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: saveannots_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (savarea != null) {
            setSaveParams("saveannots",savarea);
        }

        Hashtable savama = null;
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "savenotes_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("savenotes_param"+pfix+"_value");
                if (pv != null) {
                    if (savama == null) savama = new Hashtable();
                    savama.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: savenotes_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (savama != null) {
            setSaveParams("savenotes",savama);
        }

        // documents: doc, doc1, doc2, ...
        for (int i=0; ; ++i) {
            String pename = "doc";
            if (i > 0) pename = pename + i;
            String durl = getParameter(pename+"_url");
            String dcontent = getParameter(pename+"_content");
            String metadata = getParameter(pename+"_metadata");
            String name = getParameter(pename+"_name");
            String docId = getParameter(pename+"_uid");

            boolean compound = getFlagDefaultOff(pename+"_compound");
            boolean hide_parts = getFlagDefaultOff(pename+"_hidepages");

            // first appended part
            int appendIdx = 0;
            String appendUrl;
            boolean appendHidePages;
            // This finds the first of _append, _append1 or _append2 that has a URL and leaves
            // appendIdx at that index, or at 2 when none exists. The later scan continues from
            // appendIdx.
            while (true) {
                String pene = pename + "_append";
                if (appendIdx > 0) pene = pene+appendIdx;
                appendUrl = getParameter(pene+"_url");
                appendHidePages = getFlagDefaultOff(pene+"_hidepages");
                if ((appendUrl != null) || (appendIdx >= 2)) break;
                appendIdx++;
            }

            // first overlay
            int overlayIdx = 0;
            String overlayUrl;
            String overlayPlacement;
            String overlayNullPages;
            // An overlay entry counts when it has either a URL or a _null_pages count. The search
            // rule is the same as for appended parts and stops at index 2.
            while (true) {
                String pene = pename + "_overlay";
                if (overlayIdx > 0) pene = pene+overlayIdx;
                overlayUrl = getParameter(pene+"_url");
                overlayPlacement = getParameter(pene+"_placement");
                overlayNullPages = getParameter(pene+"_null_pages");
                if ((overlayUrl != null) || (overlayNullPages != null) || (overlayIdx >= 2)) break;
                overlayIdx++;
            }

            // first annotation set
            int annotsIdx = 0;
            String annotsUrl;
            String annotsType;
            // An annotation entry counts when it has either a URL or a _type.
            while (true) {
                String pene = pename + "_annots";
                if (annotsIdx > 0) pene = pene+annotsIdx;
                annotsUrl = getParameter(pene+"_url");
                annotsType = getParameter(pene+"_type");
                if ((annotsUrl != null) || (annotsType != null) || (annotsIdx >= 2)) break;
                annotsIdx++;
            }

            // first note
            int noteIdx = 0;
            String noteUrl;
            String noteText;
            // A note entry counts when it has either a URL or inline _text.
            while (true) {
                String pene = pename + "_note";
                if (noteIdx > 0) pene = pene+noteIdx;
                noteUrl = getParameter(pene+"_url");
                noteText = getParameter(pene+"_text");
                if ((noteUrl != null) || (noteText != null) || (noteIdx >= 2)) break;
                noteIdx++;
            }

            String docGroupName = getParameter(pename+"_group");

            String specUrl = getParameter(pename+"_spec_url");
            String specSubsets = getParameter(pename+"_spec_subsets");
            String viewSpec = getParameter(pename+"_view");

            Hashtable edgy = null;

            // Per-document extra parameters follow the same name/value rule, capped at 100
            // indices.
            for (int j=0; j<100; ++j) {
                String frp = j==0?"":""+j;
                String xup = "_extparam"+frp;
                str = getParameter(pename+xup+"_name");
                if (str != null) {
                    str3 = getParameter(pename+xup+"_value");
                    if (str3 != null) {
                        if (edgy == null) edgy = new Hashtable();
                        edgy.put(str,str3);
                    }
                    else {
                        System.out.println(
                        "APPLET PARAM ERROR: " +
                        pename+"_extparam"+frp+"has _name but no _value");
                    }
                }
                else if (j >= 2) break;
            }

            // the document is either a URL or inline text
            Object obya = null;
            // A URL takes precedence over inline content when both are given. A _url that fails to
            // resolve leaves obya null and counts as an absent index, so from index 2 on it ends
            // the document list.
            if (durl != null) {
                obya = resolveUrl(durl);
            }
            else if (dcontent != null) {
                obya = dcontent;
            }
            if (obya != null) {

                if (viewerDebugging) {
                    debugPrint("QueueDoc: " + obya);
                }

                unit4_consist_viewerL el = new unit4_consist_viewerL();

                if (edgy != null) el.extparams = edgy;

                if ((metadata != null) ||
                    (name != null) ||
                    (docId != null)  ) {
                    // The load config is created only when metadata, name or uid is given;
                    // otherwise it stays unset.
                    el.config = new FISTdocLoadConfig().setMetadata(metadata).setName(name).setUid(docId);
                }

                // parts vector: hide flag, then pairs of (source, kind)
                if (compound ||
                    hide_parts ||
                    (appendUrl != null) ||
                    (overlayUrl != null) ||
                    (overlayNullPages != null) ||
                    (annotsUrl != null) ||
                    (annotsType != null) ||
                    (noteUrl != null) ||
                    (noteText != null) ) {

                    Vector uiWVecA = new Vector();

                    uiWVecA.addElement(new Boolean(hide_parts));

                    // Each appended part adds (URL, 1), or (URL, 2) when its own _hidepages flag
                    // is on. A URL that does not resolve is dropped, but scanning continues.
                    while (appendUrl != null) {
                        URL ivu = resolveUrl(appendUrl);
                        if (ivu != null) {
                            uiWVecA.addElement(ivu);
                            uiWVecA.addElement(new Integer(appendHidePages ? 2 : 1));
                        }
                        // Only index 1 may be skipped. With _append and _append2, index 1 is
                        // missing, so the retry reads index 2. A missing index 3 then ends the
                        // list.
                        do {
                             ++appendIdx;
                             appendUrl = getParameter(pename + "_append" + appendIdx + "_url");
                             appendHidePages = getFlagDefaultOff(pename + "_append" + appendIdx + "_hidepages");
                        }
                        while ((appendUrl == null) && (appendIdx == 1));
                    }

                    while ((overlayUrl != null) ||
                           (overlayNullPages != null)) {
                        // A URL overlay pairs the URL with a parsed placement, or with a default
                        // placement when _placement is absent. Without a URL, the pair is (1, n)
                        // for n null pages; a non-numeric count adds nothing.
                        if (overlayUrl != null) {
                            URL ivu = resolveUrl(overlayUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                if (overlayPlacement != null) {
                                    uiWVecA.addElement(FISTdocViewPlacementLoader.parse(overlayPlacement));
                                }
                                else {
                                    uiWVecA.addElement(new StdFISTdocViewPlacement());
                                }
                            }
                        }
                        else try {
                            int ixiu = Integer.parseInt(overlayNullPages);
                            uiWVecA.addElement(new Integer(1));
                            uiWVecA.addElement(new Integer(ixiu));
                        }
                        catch (NumberFormatException e) {
                        }
                        do {
                             ++overlayIdx;
                             overlayUrl = getParameter(pename + "_overlay" + overlayIdx + "_url");
                             overlayPlacement = getParameter(pename + "_overlay" + overlayIdx + "_placement");
                             overlayNullPages = getParameter(pename + "_overlay" + overlayIdx + "_null_pages");
                        }
                        while ((overlayUrl == null) && (overlayNullPages == null) && (overlayIdx == 1));
                    }

                    while ((annotsUrl != null) || (annotsType != null)) {
                        // An annotation URL is paired with 10. A type-only entry adds (2, 1) for
                        // "extend", compared case-insensitively, and (2, 0) for any other type.
                        if (annotsUrl != null) {
                            URL ivu = resolveUrl(annotsUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                uiWVecA.addElement(new Integer(10));
                            }
                        }
                        else {
                            uiWVecA.addElement(new Integer(2));
                            if (annotsType.equalsIgnoreCase("extend"))
                                uiWVecA.addElement(new Integer(1));
                            else uiWVecA.addElement(new Integer(0));
                        }
                        do {
                             ++annotsIdx;
                             annotsUrl = getParameter(pename + "_annots" + annotsIdx + "_url");
                             annotsType = getParameter(pename + "_annots" + annotsIdx + "_type");
                        }
                        while ((annotsUrl == null) && (annotsType == null) && (annotsIdx == 1));
                    }

                    while ((noteUrl != null) || (noteText != null)) {
                        // A note URL is paired with 20. Inline text becomes (3, note object).
                        if (noteUrl != null) {
                            URL ivu = resolveUrl(noteUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                uiWVecA.addElement(new Integer(20));
                            }
                        }
                        else {
                            FISTdocSpecNote note = new FISTdocSpecNote();
                            note.setText(noteText);
                            uiWVecA.addElement(new Integer(3));
                            uiWVecA.addElement(note);
                        }
                        do {
                             ++noteIdx;
                             noteUrl = getParameter(pename + "_note" + noteIdx + "_url");
                             noteText = getParameter(pename + "_note" + noteIdx + "_text");
                        }
                        while ((noteUrl == null) && (noteText == null) && (noteIdx == 1));
                    }

                    el.vec = uiWVecA;
                }

                if (docGroupName != null) {
                    el.group = docGroupName;
                }

                // The document is queued before its specs, so the specs follow it in the queue.
                qeu.add(obya, el);

                // specs for this document
                URL udipi = null;
                if (obya instanceof URL) {
                    udipi = (URL) obya;
                }
                // Per-document specs need a URL source or a uid. Inline content without _uid gets
                // no spec, and for inline content the key carries a null URL.
                if ((udipi != null) || (docId != null)) {
                    if (specUrl != null) {
                        URL specLocation = resolveUrl(specUrl);
                        if (specLocation != null) {
                            if (viewerDebugging) {
                                debugPrint("QueueSpec: " + specLocation);
                            }
                            qeu.add(new unit4_consist_viewerD(docId, udipi),
                                       new unit4_consist_viewerS(specLocation,
                                                 parseSpecSubsets(specSubsets)));
                        }
                    }

                    if (viewSpec != null) {
                        FISTdocViewableSpec viewableSpec = FISTdocViewableSpecLoader.parse(viewSpec);
                        if (viewableSpec != null) {
                            if (viewerDebugging) {
                                debugPrint("QueueSpec: " + viewSpec);
                            }
                            qeu.add(new unit4_consist_viewerD(docId, udipi),
                                       viewableSpec);
                        }
                    }
                }
            }
            else if (i >= 2) {
                // no more documents: specs for all documents, then post-doc commands

                String md = getParameter("docs_specs_url");
                if (md != null) {
                    String sspecsu = getParameter("docs_specs_subsets");
                    URL ivs = resolveUrl(md);
                    if (ivs != null) {
                        // This spec is added with addGlobal rather than against a single document
                        // key.
                        qeu.addGlobal(new unit4_consist_viewerS(ivs, parseSpecSubsets(sspecsu)));
                    }
                }

                for (int k=0; k<100; ++k) {
                    String cmdName = "startup_postdoc_extcmd";
                    if (k>0) cmdName = cmdName + k;
                    // Post-document commands are queued after all documents and use the same
                    // numbering rule, capped at 100 indices.
                    String cmd = getParameter(cmdName);
                    if (cmd != null) {
                        queueExtCommand(cmd, qeu, false);
                    }
                    else if (k >= 2) break;
                }

                qeu.setName("unit4_consist_viewer applet");

                // The queue starts only after every resource, group, content item, document, spec
                // and command has been added. The runnable is this applet.
                qeu.startRunning((FISTqueueRunnable) this);

                String focus = getParameter("default_focus");
                if (focus != null) {
                    setDefaultFocus(focus);
                }

                return;
            }
        }
    }
}
