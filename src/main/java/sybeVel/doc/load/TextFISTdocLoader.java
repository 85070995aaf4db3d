/*
 * Turns a plain byte stream into text pages. Each byte is read as one character: line feed, form
 * feed and carriage return steer the layout, and other bytes build up a line buffer that is drawn
 * into a StdFISTgraphic. When maximum page sizes are set, a font renderer measures text at screen
 * resolution, scaled to the output dpi, to wrap over-wide lines and to cap the lines per page.
 * Each finished graphic goes to emitPage, which adds it as a picture and, when margins or minimum
 * sizes apply, places it on a sized page. The constructor reads all layout settings from
 * properties.
 */
package sybeVel.doc.load;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.FISTpropsObj;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTfontFamilyContext;
import sybeVel.imaging.FISTfontRenderer;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphic;

public class TextFISTdocLoader extends BaseFISTdocLoader {
    /**
     * Line length, in characters, at or above which the document is flagged for landscape; -1
     * turns the check off.
     */
    private int autoLandscapeColumns;
    /**
     * Page limits and minimums are output pixels at dpi, with -1 meaning unset; both maximums
     * already have the margin subtracted on each side.
     */
    private int maxPageHeight;
    private int maxPageWidth;
    private int minPageHeight;
    private int minPageWidth;
    /**
     * Margin in output pixels on each side; -1 means none and, when no minimum size is set either,
     * makes emitPage add a bare picture without a page.
     */
    private int pageMargin = -1;
    /**
     * Bit set built in the constructor: 1 bold, 2 italic, 4 underline, 8 strikeout.
     */
    private int fontStyle;
    private int fontSize;
    private String fontFace;
    /**
     * Output resolution, 300 unless a property overrides it; all pixel sizes and the graphic
     * resolution use it.
     */
    private double dpi;
    /**
     * Resolution at which the renderer measures text; measurements are multiplied by dpi /
     * screenDpi to give output pixels.
     */
    private double screenDpi = 96.0;

    @Override
    protected void onDocProps(FISTpropsObj meta) {
        meta.setValue("File Format","Text");
        addAnchor("TXT");
        FISTfontFamily family = loadFontFamily(fontFace);
        int rows = 0;
        FISTfontRenderer renderer = null;
        // A renderer is fetched only when a maximum size needs measuring; without one there is no
        // wrapping and no automatic page break.
        if ( maxPageWidth > 0 || maxPageHeight > 0) {
            renderer = FISTrasterUtils.getFontRenderer(screenDpi);
            if ( renderer != null) {
                reference(renderer);
            }
        }
        if ( renderer != null) {
            // With a font family the renderer gets the same font the graphic will use; otherwise
            // it is set by face name, size and style index.
            if ( family != null) {
                FISTfontFamilyContext familyCnt = family.newContext(screenDpi);
                familyCnt.setAxis(1,fontSize);
                familyCnt.setStyle(fontStyle);
                renderer.setFont(family.getFont(familyCnt));
            }
            else {
                renderer.setFaceName(fontFace);
                renderer.setOffset(fontSize,1.0);
                renderer.setFaceIndex(fontStyle);
            }
            // rows stays 0 when no height limit is set, which turns off automatic page breaks.
            if ( maxPageHeight > 0) {
                double lineHeight = renderer.getTotalHeight();
                if ( dpi != screenDpi) {
                    // Example: a 12 pixel line measured at 96 dpi becomes 12 * 300 / 96 = 37.5
                    // pixels at 300 dpi.
                    lineHeight = (lineHeight * dpi) / screenDpi;
                }
                if ( lineHeight > 0.0) {
                    // Example: a limit of 3000 pixels with 37.5 pixel lines gives 80 rows per
                    // page.
                    rows = (int)(maxPageHeight / lineHeight);
                    if ( rows * lineHeight > maxPageHeight) {
                        --rows;
                    }
                }
            }
        }
        boolean narrow = false;
        // The first graphic exists before any byte is read, so an empty stream still yields one
        // blank page.
        StdFISTgraphic graphic = newTextGraphic(family);
        int line = 0;
        StringBuffer lineBuf = new StringBuffer();
        int c;
        for ( ; ; ) {
            // A negative value marks the end of the stream.
            c = readUInt8();
            if ( c < 0) {
                break;
            }
            boolean newRun = false;
            boolean newColumn = false;
            boolean newLine = false;
            boolean newPage = false;
            int reuse = -1;
            switch (c) {
            // Line feed flushes the line and moves down one line.
            case 10 :
                newRun = true;
                newLine = true;
                break;
            // Form feed flushes the line and ends the page.
            case 12 :
                newRun = true;
                newPage = true;
                break;
            // Carriage return flushes the line and returns to the left edge without moving down.
            case 13 :
                newRun = true;
                newColumn = true;
                break;
            default :
                lineBuf.append((char)c);
                if ( maxPageWidth > 0 && renderer != null) {
                    double lineWidth = renderer.stringWidth(new String(lineBuf));
                    if ( dpi != screenDpi) {
                        lineWidth = (lineWidth * dpi) / screenDpi;
                    }
                    // line too wide: wrap and carry the last character over to the next line
                    if ( lineWidth > maxPageWidth) {
                        newRun = true;
                        newLine = true;
                        newColumn = true;
                        int len = lineBuf.length();
                        // A lone character wider than the limit is not carried; it is drawn on its
                        // own line.
                        if ( len > 1) {
                            lineBuf.setLength(len - 1);
                            reuse = c;
                        }
                    }
                }
                break;
            }
            // After a page break, a new graphic is made only once a flush or break needs it, so a
            // trailing form feed adds no empty page.
            if ( graphic == null && (newRun || newLine || newPage) ) {
                graphic = newTextGraphic(family);
                line = 0;
            }
            if ( newRun && lineBuf.length() > 0) {
                graphic.showText(new String(lineBuf),false);
                // Length is counted in characters of the flushed run, not in pixels.
                if ( autoLandscapeColumns > 0 && lineBuf.length() >= autoLandscapeColumns) {
                    narrow = true;
                }
                lineBuf.setLength(0);
            }
            // The carried character starts the next line after the flush, so no character is lost.
            if ( reuse >= 0) {
                lineBuf.append((char)reuse);
            }
            if ( newColumn) {
                if ( graphic != null) {
                    graphic.moveToX(0);
                }
            }
            if ( newLine) {
                ++line;
                // When the count reaches rows, the page breaks instead of moving down; the next
                // graphic resets line to 0.
                if ( rows > 0 && line >= rows) {
                    newPage = true;
                }
                else {
                    graphic.newLine();
                }
            }
            if ( newPage) {
                emitPage(graphic);
                graphic = null;
            }
        }
        // Text left after the last control byte is drawn here, on a new graphic if the last page
        // was already emitted.
        if ( lineBuf.length() > 0) {
            if ( graphic == null) {
                graphic = newTextGraphic(family);
            }
            graphic.showText(new String(lineBuf),false);
            if ( autoLandscapeColumns > 0 && lineBuf.length() >= autoLandscapeColumns) {
                narrow = true;
            }
        }
        // Emits the last page, including the initial empty graphic when nothing else was drawn.
        if ( graphic != null) {
            emitPage(graphic);
        }
        addObject(renderer);
        // One long line is enough to flag the whole document.
        if ( narrow ) {
            setMeta("Landscape");
        }
    }

    /**
     * Accepts any bytes; no header is checked for text.
     */
    @Override
    protected boolean onData(byte[] b, int off, int len) {
        return true;
    }

    /**
     * Adds the graphic as a picture and, when a margin or a minimum size is set, also builds a
     * page around it. Example: a 2000 x 3000 graphic with a 75 pixel margin gives a 2150 x 3150
     * page with the picture at (75, 75); a minimum width of 2550 then widens it to 2550.
     */
    protected void emitPage(FISTgraphic graphic) {
        FISTdocPicture pic = addPicture(graphic);
        if ( pic == null) {
            return;
        }
        // With no margin and no minimum size, the picture alone is added.
        if ( pageMargin < 0 && minPageWidth <= 0 && minPageHeight <= 0) {
            return;
        }
        int x = 0;
        int y = 0;
        int width = graphic.getWidth();
        int height = graphic.getHeight();
        // A margin of 0 passes the check above but adds no offset or size.
        if ( pageMargin > 0) {
            x = pageMargin;
            y = pageMargin;
            width += pageMargin * 2;
            height += pageMargin * 2;
        }
        if ( minPageWidth > width) {
            width = minPageWidth;
        }
        if ( minPageHeight > height) {
            height = minPageHeight;
        }
        StdFISTdocViewPage page = new StdFISTdocViewPage();
        // The page scale is the output dpi, matching the graphic resolution.
        page.setScale(dpi);
        page.setDimension(new FISTdimension(width,height));
        StdFISTdocViewPlacement placement = new StdFISTdocViewPlacement();
        placement.setPosition(new FISTposition(x,y));
        page.addPart(pic,placement);
        addPage((FISTdocViewPage)page);
    }

    /**
     * Creates a fresh graphic at the output dpi with the font family if given, else the configured
     * face name, at the configured size and style, with its pen at the origin.
     */
    protected StdFISTgraphic newTextGraphic(FISTfontFamily family) {
        StdFISTgraphic graphic = new StdFISTgraphic();
        graphic.setResolution(dpi);
        if ( family != null) {
            graphic.setFontFamily(family);
        }
        else {
            graphic.setFontName(fontFace);
        }
        graphic.setFontSize(1,fontSize);
        graphic.setFontStyle(fontStyle);
        graphic.moveTo(0, 0);
        graphic.resetDefaults();
        return graphic;
    }

    /**
     * Reads layout properties; each size is multiplied by dpi and rounded half up, so 0.25 at 300
     * dpi gives 75 pixels.
     */
    public TextFISTdocLoader() {
        super();
        minPageWidth = -1;
        minPageHeight = -1;
        maxPageWidth = -1;
        maxPageHeight = -1;
        autoLandscapeColumns = -1;
        dpi = getDoubleProperty("doc.load.text.dpi",300.0);
        fontFace = getStringProperty("doc.load.text.font_face");
        if ( fontFace == null) {
            fontFace = "Courier";
        }
        fontSize = getIntProperty("doc.load.text.font_size",10);
        fontStyle = 0;
        // Style words are found as case-insensitive substrings and summed, so "Bold Italic" gives
        // 3.
        String fontStyleString = getStringProperty("doc.load.text.font_style");
        if ( fontStyleString != null) {
            String sLower = fontStyleString.toLowerCase();
            if ( sLower.indexOf("bold") >= 0) {
                ++fontStyle;
            }
            if ( sLower.indexOf("italic") >= 0) {
                fontStyle += 2;
            }
            if ( sLower.indexOf("underline") >= 0) {
                fontStyle += 4;
            }
            if ( sLower.indexOf("strikeout") >= 0) {
                fontStyle += 8;
            }
        }
        // The margin is read before the maximum sizes because they subtract it twice, so that
        // emitPage, which adds it back on both sides, stays within the maximum: 8.5 at 300 dpi is
        // 2550, minus 2 * 75 leaves 2400.
        double d = getDoubleProperty("doc.load.text.page_margin",-1.0);
        if ( d >= 0.0) {
            pageMargin = (int)((d * dpi) + 0.5);
        }
        d = getDoubleProperty("doc.load.text.min_page_width",0.0);
        if ( d > 0.0) {
            minPageWidth = (int)((d * dpi) + 0.5);
        }
        d = getDoubleProperty("doc.load.text.min_page_height",0.0);
        if ( d > 0.0) {
            minPageHeight = (int)((d * dpi) + 0.5);
        }
        d = getDoubleProperty("doc.load.text.max_page_width",0.0);
        if ( d > 0.0) {
            maxPageWidth = (int)((d * dpi) + 0.5);
            if ( pageMargin > 0) {
                maxPageWidth -= pageMargin * 2;
            }
        }
        d = getDoubleProperty("doc.load.text.max_page_height",0.0);
        if ( d > 0.0) {
            maxPageHeight = (int)((d * dpi) + 0.5);
            if ( pageMargin > 0) {
                maxPageHeight -= pageMargin * 2;
            }
        }
        autoLandscapeColumns = getIntProperty("doc.load.text.default_print_landscape_auto_columns",-1);
    }
}
