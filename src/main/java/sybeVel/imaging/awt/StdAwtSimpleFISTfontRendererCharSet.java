/*
 * Renders one character at a time of an AWT font into an offscreen image, copies the pixels out
 * with a PixelGrabber and wraps them in a region-backed font char. The owning renderer sets
 * font_face, font_style and point_size and fills chars; the font, its metrics and the image are
 * built on the first newChar call and then reused for every later character.
 */
package sybeVel.imaging.awt;

import sybeVel.FISTawtUtils;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.StdFISTregion;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

class StdAwtSimpleFISTfontRendererCharSet extends BaseFISTimaging
{
/**
 * Has 256 slots indexed by character code; a null slot is rendered again on the next lookup, so a
 * failed newChar is retried.
 */
FISTfontChar[] chars;

int itsDescent;
int itsAscent;
int itsHeight;


/**
 * Loaded on the first newChar; ascent, height and descent are copied from it then and stay zero
 * until that happens.
 */
FontMetrics itsFontMetrics;
Font itsFont;

Graphics itsOffscreenG;
int[] itsOffscreenPixels;
Image itsOffscreen;
int itsOffscreenH;
int itsOffscreenW;


int point_size;
int font_style;
String font_face;


/**
 * Drops each char's region before clearing its slot, so chars still held elsewhere lose their
 * region too.
 */
protected void dispose() 
{
    if (itsOffscreenG != null)
        itsOffscreenG.dispose();
    itsOffscreenG = null;

    itsOffscreenPixels = null;

    if (itsOffscreen != null)
        itsOffscreen.flush();
    itsOffscreen = null;

    int i;

    if (chars != null) {
        for (i = 0; i < chars.length; i++) {

            if (chars[i] != null) {

                if (chars[i] instanceof StdAwtSimpleFISTfontRendererChar
                    )
                {
                    StdAwtSimpleFISTfontRendererChar myChar = null;

                    myChar = (StdAwtSimpleFISTfontRendererChar) chars[i];
                        myChar.rgn = null;
                }
                chars[i] = null;
            }
        }

        itsOffscreenG = null;
    }

    super.dispose();
}


FISTfontChar newChar(char c) 
{
    int my_size, font_offset, font_y_offset;

    // The canvas is twice the point size tall and 32 pixels wider than that; at 12 points it is 56
    // by 24, and a size of zero or less gives null.
    my_size = point_size * 2;
    font_offset = 32;
    font_y_offset = my_size;

    if ((my_size <= 0) || (font_y_offset <= 0))
        return null;

    int offWidth, offHeight;

    offWidth = my_size + font_offset;
    offHeight = font_y_offset;

    // Reallocated only when a larger canvas is needed, with the pixel buffer resized to match;
    // otherwise both are reused and cleared to black.
    if (itsOffscreen == null || (offWidth > itsOffscreenW) ||
        (offHeight > itsOffscreenH))
    {
        itsOffscreenW = offWidth;
        itsOffscreenH = offHeight;
        itsOffscreen = FISTawtUtils.createImage(itsOffscreenW, itsOffscreenH);

        if (itsOffscreen == null)
            return null;

        itsOffscreenPixels =
                new int[itsOffscreenW * itsOffscreenH];
    }

    if (itsOffscreenG == null)
        itsOffscreenG = itsOffscreen.getGraphics();


    itsOffscreenG.setColor(Color.black);
    itsOffscreenG.fillRect(0, 0, itsOffscreenW, itsOffscreenH);

    if (itsFont == null) {
        itsFont = new Font(font_face, font_style & 3, point_size);

        if (itsFont == null)
            return null;
    }

    if (itsFontMetrics == null) {

        itsFontMetrics = itsOffscreenG.getFontMetrics(itsFont);
        itsHeight = itsFontMetrics.getHeight();
        itsAscent = itsFontMetrics.getAscent();
        itsDescent = itsFontMetrics.getDescent();
    }

    int w, h, ha, hb;

    // glyph width plus a quarter of it as padding on each side; a tab is as wide as a space
    // (the JDK's metrics give it no width), as stringWidth counts it
    w = itsFontMetrics.charWidth((c == '\t') ? ' ' : c);
    h = itsHeight;
    // At w = 10, ha and hb are both 3; hb shrinks when the padded glyph would run past the canvas
    // edge.
    ha = ((w + 3) / 4);
    hb = ((w + 3) / 4);
    if ((ha + w + hb) > itsOffscreenW)
        hb = itsOffscreenW - (ha + w);

    itsOffscreenG.setColor(Color.white);
    itsOffscreenG.setFont(itsFont);

    // style bit 4: line just below the baseline
    if ((font_style & 4) != 0) {
        int thickness;

        // At 24 points thickness is 2, giving a two-pixel bar two pixels below the baseline; under
        // 24 points a one-pixel line is drawn.
        thickness = point_size / 12;
        if (thickness <= 1)
            itsOffscreenG.drawLine(ha, itsAscent + 1, ha + w - 1, itsAscent + 1);

    else
        itsOffscreenG.fillRect(ha, itsAscent + thickness, w, thickness);
    }

    itsOffscreenG.drawString("" + c, ha, itsAscent);

    // style bit 8: line through the middle of the ascent
    if ((font_style & 8) != 0) {
        int thickness;

        thickness = point_size / 12;
        
        if (thickness <= 1)
            itsOffscreenG.drawLine(ha, itsAscent / 2 + 1, ha + w - 1, itsAscent / 2 + 1);

    else
        itsOffscreenG.fillRect(ha, itsAscent / 2 + thickness, w, thickness);
    }

    PixelGrabber pg = new PixelGrabber(itsOffscreen, 0, 0, itsOffscreenW, itsOffscreenH,

        itsOffscreenPixels, 0, itsOffscreenW);

    try 
    {
        pg.grabPixels();
    } 
    catch (InterruptedException e) 
    {
        return null;
    }

    StdAwtSimpleFISTfontRendererChar sasfistrc = new StdAwtSimpleFISTfontRendererChar();

    sasfistrc.h_advance = w;
    // Starts ha left of the pen and ascent above the baseline, spanning ha + w + hb by the line
    // height; the next argument is what remains of each canvas row past that width.
    sasfistrc.rgn =     new StdFISTregion(-ha, -itsAscent, ha + w + hb, h, itsOffscreenPixels, 0,
            itsOffscreenW - (ha + w + hb), 16777215, 0);

    reference(sasfistrc.rgn);
    return sasfistrc;
}
}
