package sybeVel.imaging.awt;

import sybeVel.BaseFIST;
import sybeVel.FISTawtUtils;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.SimpleFISTfontRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/** Implementation of SimpleFISTfontRenderer
 * using AWT fonts drawn into offscreen images.<br>
 * Character sets are cached per font face, style and point size.
 */

public class StdAwtSimpleFISTfontRenderer extends BaseFISTimaging
    implements SimpleFISTfontRenderer
{
    /**
     * Entry i holds the metrics for point size 6+i, so 72 entries cover sizes 6 to 77. Entries
     * stay as first filled until setName or setStyle changes the face or style; cleanup does not
     * clear them.
     */
    private FontMetrics metricsCache[];
    private Graphics scratchGraphics;
    private Image scratchImage;
  
/**
 * The set for the current face, style and size. It is nulled whenever one of those changes and
 * looked up again on next use.
 */
private StdAwtSimpleFISTfontRendererCharSet charSet;


/**
 * Every set created so far, kept for reuse until cleanup.
 */
private Vector charSets;
private int pointSize;

private int fontStyle;

private String fontFace = "Helvetica";


/**
 * Releases the cached character sets, then lets the base class clean up.
 */
protected void dispose()
{
    charSet = null;

    if (scratchGraphics != null) {
        scratchGraphics.dispose();
        scratchGraphics = null;
    }

    if (charSets != null) {
        for (int i = 0; i < charSets.size(); i++) {
            BaseFIST it;

            it = (StdAwtSimpleFISTfontRendererCharSet) 
                charSets.elementAt(i);

            if (it != null)
                it.release();
        }

        charSets.removeAllElements();
        charSets = null;
    }

    super.dispose();
}

/** 
 * Find the largest font size, counting up from 6, whose metrics fit
 * the given limits: minHeight limits the ascent, maxHeight the descent,
 * minWidth the string width and maxWidth the line height.
 * Returns -1 if no size fits.
 */
public int drawText(int minHeight, int maxHeight, 
                         String message, int minWidth, int maxWidth) {
  if(scratchImage == null) {
    // The 32x32 image only supplies a Graphics for font metrics; nothing is drawn into it.
    scratchImage = FISTawtUtils.createImage(32,32);
    if(scratchImage == null) return -1;
  }  
  
  if(scratchGraphics == null)
    scratchGraphics = scratchImage.getGraphics();
  
  if(metricsCache == null)
    metricsCache = new FontMetrics[72];
  
  int testHeight, testWidth;

  // the line height limit is at least the ascent and descent limits together
  testHeight = maxWidth;
  testWidth = minWidth;
  if (testHeight < (minHeight + maxHeight))
    testHeight = minHeight + maxHeight;
  
  int curFontSize = -1;
  
  // The scan stops at the first size that fails, so it assumes metrics grow with size. If 6 to 14
  // fit and 15 fails, the result is 14.
  for(int i=0; i<metricsCache.length; i++) {
    int thisFontSize = 6 + i;
    if(metricsCache[i] == null) {
      Font testFont = new Font(fontFace, fontStyle, thisFontSize);
      metricsCache[i] = scratchGraphics.getFontMetrics(testFont);
    }
    if(metricsCache[i] == null) break;
    if(metricsCache[i].stringWidth(message) <= testWidth &&
       metricsCache[i].getHeight() <= testHeight &&
       metricsCache[i].getAscent() <= minHeight &&
       metricsCache[i].getDescent() <= maxHeight) 
      curFontSize = thisFontSize;
    else break;
  }
  
  return curFontSize;
}

public int stringWidth(String str) {
  StdAwtSimpleFISTfontRendererCharSet myChars;

    if ((str != null) && (str.length() > 0)) {
        myChars = getCharSet();

        // Metrics are only loaded when a glyph is rendered. If rendering fails, the width is 0.
        if (myChars.itsFontMetrics == null) {
            // rendering a glyph loads the font metrics
            getGlyph('e');

            if (myChars.itsFontMetrics == null)
                return 0;
        }

        return myChars.itsFontMetrics.stringWidth(str.replace('\t', ' '));
    }
    return 0;
}

public int getAscent() {

  StdAwtSimpleFISTfontRendererCharSet myChars;

        myChars = getCharSet();
        // If metrics could not be loaded, the ascent stays at its default of 0.
        if (myChars.itsFontMetrics == null)
            getGlyph('e');

        return myChars.itsAscent;
}

public int getLineHeight() {

	StdAwtSimpleFISTfontRendererCharSet myChars;
    
        myChars = getCharSet();
        if (myChars.itsFontMetrics == null)
            getGlyph('e');

        return myChars.itsHeight;
}

public int getEmSize() {
    return 72;
}


/**
 * Only codes 0 to 255 are cached. Each is rendered at most once per face, style and size.
 */
public FISTfontChar getGlyph(char c) {
    StdAwtSimpleFISTfontRendererCharSet myChars;

    // only the first 256 character codes are cached
    if (c >= '\u0100')
        return null;

    myChars = getCharSet();

    if (myChars.chars == null) {
        int i;

        myChars.chars = new FISTfontChar[256];

        for (i = 0; i < 256; i++)
            myChars.chars[i] = null;
    }

    // newChar may return null. The slot then stays empty, and the next call tries again.
    if (myChars.chars[c] == null)    // not yet visited
        myChars.chars[c] = myChars.newChar(c);

    return myChars.chars[c];
}


/**
 * The old set stays in charSets, so switching back to an earlier size reuses its glyphs.
 */
public void setSize(int new_size) {
    if (new_size != pointSize) {
        pointSize = new_size;
        charSet = null;
    }
}

public void setStyle(int new_style) {
    if (new_style != fontStyle) {
        fontStyle = new_style;
        charSet = null;
        metricsCache = null;
    }
}

public void setName(String new_name) {
    if (new_name == null)
        return;

    // Names are compared ignoring case, so a change in case alone keeps the old face and its
    // glyphs.
    if (!new_name.equalsIgnoreCase(fontFace)) {
        fontFace = new String(new_name);
        charSet = null;
        metricsCache = null;
    }
}


/**
 * Sets are matched by face (ignoring case), style and size. A new set is appended and stays until
 * cleanup.
 */
private StdAwtSimpleFISTfontRendererCharSet getCharSet() {

  if (charSet != null)
    return charSet;

  if (charSets != null) {
    StdAwtSimpleFISTfontRendererCharSet it;

    for (int i = 0; i < charSets.size(); i++) {
      it = (StdAwtSimpleFISTfontRendererCharSet) 
      charSets.elementAt(i);
      if (it.font_face.equalsIgnoreCase(fontFace) &&
          (it.font_style == fontStyle) &&
          (it.point_size == pointSize)) 
      {
          charSet = it;
          return it;
      }
    }
  } 
  else
    charSets = new Vector();

  StdAwtSimpleFISTfontRendererCharSet newCharSet;

  newCharSet = new StdAwtSimpleFISTfontRendererCharSet();
  newCharSet.font_face = fontFace;
  newCharSet.font_style = fontStyle;
  newCharSet.point_size = pointSize;

  charSets.addElement(newCharSet);

  charSet = newCharSet;

  return newCharSet;
}


public StdAwtSimpleFISTfontRenderer() 
{
  fontStyle = 0;
  pointSize = 12;
}
}
