/*
 * Lays out a token vector of text runs, space runs and integer style or line-break commands, then
 * either draws it into a Graphics or measures the box it needs. Each draw and measure helper
 * parses a string with FISTtextUtils and passes the vector to layoutText. layoutText can run three
 * passes: an optional wrapping pass that rewrites the vector in place, a measuring pass for each
 * line's alignment, and a drawing pass for each line. The drawing pass also tracks the size, maps
 * a cursor point to a vector position and turns an anchor index into pixels. Bold, italic,
 * underline, strike and selection levels are nesting counters that carry from one line into the
 * next.
 */
package sybeVel.ui.awt;

import sybeVel.FISTtextUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
  * AWT implementation of a text canvas.
  * @see sybeVel.ui.awt.AwtFISTuiCanvas
  */

public class AwtFISTuiTextCanvas extends AwtFISTuiCanvas
{
   
   /**
    * Bold and italic flags from the latest setFontFor call, stored after the superclass has
    * applied that font to the Graphics.
    */
   private boolean italic;
   private boolean bold;
   
   /**
    * Draws markup shifted down by buffer pixels; drawMarkupPlain below makes the same call with a
    * buffer of 0. A null parse result draws nothing.
    */
   protected void drawMarkup(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact, int buffer)
   {
      Vector vector = FISTtextUtils.parseTokenText(text);
      if (vector != null)
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact, null, true, buffer, null, null);
   }
   
   protected void drawMarkupPlain(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact)
   {
      Vector vector = FISTtextUtils.parseTokenText(text);
      if (vector != null)
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact,
               null, true, 0, null, null);
   }
   
   /**
    * Runs the layout without drawing. It returns the box the text occupies, or null when parsing
    * fails or the box lacks a positive width and height. A failed font-metrics lookup also gives
    * null, because layoutText then leaves the width at 0.
    */
   protected Rectangle measureMarkup(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact)
   {
      Vector vector = FISTtextUtils.parseTokenText(text);
      if (vector != null)
      {
         Rectangle sizeNeeded = new Rectangle();
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact,
               sizeNeeded, false, 0, null, null);
         if ((sizeNeeded.width > 0) && (sizeNeeded.height > 0))
            return sizeNeeded;
      }
      return null;
   }
   
   /**
    * Plain-text counterparts of the markup methods: the layout is the same, but the string goes
    * through parsePlainText instead of parseTokenText.
    */
   protected void drawPlainText(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact, int buffer)
   {
      Vector vector = FISTtextUtils.parsePlainText(text);
      if (vector != null)
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact,
               null, true, buffer, null, null);
   }
   
   protected void drawPlainTextNoTabs(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact)
   {
      Vector vector = FISTtextUtils.parsePlainText(text);
      if (vector != null)
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact,
               null, true, 0, null, null);
   }
   
   protected Rectangle measurePlainText(Graphics g, String text, int x0, int y0,
         int width, int height, int justify, boolean compact)
   {
      Vector vector = FISTtextUtils.parsePlainText(text);
      if (vector != null)
      {
         Rectangle sizeNeeded = new Rectangle();
         layoutText(g, vector, null, x0, y0, width, height,
               justify, compact,
               sizeNeeded, false, 0, null, null);
         if ((sizeNeeded.width > 0) && (sizeNeeded.height > 0))
            return sizeNeeded;
      }
      return null;
   }
   
   // Integer entries of the vector are commands; values of 1000 and up stand
   // for runs of spaces, 10 and 11 end a line (11 is a break set by wrapping).
   protected void layoutText(Graphics g, Vector v, Color[] newColors,
         int x0, int y0, int width, int height, int justify, boolean compact,
         Rectangle sizeNeeded, boolean draw, int buffer, Point cursor, Point anchor)
   {
      // Optional colors: foreground, selection background and, from index 2, selected-text color.
      // Without them the Graphics keeps its current color and selections get no highlight.
      Color foreColor = null;
      Color backColor = null;
      Color selectTextColor = null;
      
      if (newColors != null)
      {
         foreColor = newColors[0];
         backColor = newColors[1];
         if (newColors.length >= 3)
            selectTextColor = newColors[2];
      }
      
      int lineHeight = getLineHeight();
      int ascent = getAscent();
      
      // Nesting level of each style, carried from line to line by the drawing pass; a close
      // command that would go below zero is clamped back to 0.
      int bold = 0;
      int italic = 0;
      int underline = 0;
      int strike = 0;
      int color = 0;
      int select = 0;
      
      // wrap lines that are too wide by turning their last fitting space into a break
      if (compact)
      {
         int bold1 = bold;
         int italic1 = italic;
         int underline1 = underline;
         int strike1 = strike;
         FontMetrics metrics = null;
         int widthSoFar = 0;
         // Index of the last space run seen on the current line. The style levels at that point
         // are saved in bold2, italic2, underline2 and strike2, so a wrap can rewind to them.
         int infoStart = -1;
         int bold2 = 0;
         int italic2 = 0;
         int underline2 = 0;
         int strike2 = 0;
         
         int i = 0;
         while (i < v.size())
         {
            while (i < v.size())
            {
               String info = null;
               boolean moveToNextLine = false;
               Object item = v.elementAt(i);
               if (item instanceof String)
                  info = (String) item;
               else if (item instanceof Integer)
               {
                  int command = ((Integer) item).intValue();
                  if (command >= 1000)
                  {
                     // A space command of 1000 + n stands for n + 1 spaces; for example, 1002
                     // gives three spaces.
                     info = " ";
                     for (int j = 1000; j < command; j++)
                        info = info + ' ';
                     infoStart = i;
                     bold2 = bold1;
                     italic2 = italic1;
                     underline2 = underline1;
                     strike2 = strike1;
                  }
                  else
                     switch (command)
                     {
                        case 10:
                           moveToNextLine = true;
                           i++;
                        break;
                        
                        case 11:
                           // an earlier wrap is measured again as a plain space
                           v.setElementAt(new Integer(1000), i);
                        // continue skips the i++, so the same index is read again, now as the
                        // single space 1000, which also makes it a wrap candidate.
                        continue;
                        
                        case 20:
                           bold1++;
                           // Only bold and italic change the font, so only they drop the cached
                           // metrics; underline and strike leave widths unchanged.
                           metrics = null;
                        break;
                        
                        case 21:
                           bold1--;
                           
                           if (bold1 < 0)
                              bold1 = 0;
                           
                           metrics = null;
                        break;
                        
                        case 22:
                           italic1++;
                           metrics = null;
                        break;
                        
                        case 23:
                           italic1--;
                           
                           if (italic1 < 0)
                              italic1 = 0;
                           
                           metrics = null;
                        break;
                        
                        case 24:
                           underline1++;
                        break;
                        
                        case 25:
                           underline1--;
                           
                           if (underline1 < 0)
                              underline1 = 0;
                        break;
                        
                        case 26:
                           strike1++;
                        break;
                        
                        case 27:
                           strike1--;
                           
                           if (strike1 < 0)
                              strike1 = 0;
                        break;
                     }
               }
               
               if (info != null)
               {
                  if (metrics == null)
                  {
                     metrics = getMetricsFor((bold1 > 0), (italic1 > 0));
                     // Without metrics the whole layout is abandoned: nothing is drawn and the
                     // size rectangle is not filled in.
                     if (metrics == null)
                        return;
                  }
                  
                  widthSoFar += metrics.stringWidth(info);
                  
                  // Wrap example: at width 100, the runs "aaa" (40 px), a space (5 px) and "bbb"
                  // (70 px) reach 115 after "bbb". The space at infoStart becomes 11, the styles
                  // rewind to the saved levels, and the next line starts at "bbb". A line with no
                  // space yet is left overflowing.
                  if (widthSoFar > width)
                  {
                     if (infoStart >= 0)
                     {
                        moveToNextLine = true;
                        v.setElementAt(new Integer(11), infoStart);
                        bold1 = bold2;
                        italic1 = italic2;
                        underline1 = underline2;
                        strike1 = strike2;
                        i = infoStart + 1;
                     }
                  }
               }
               
               if (moveToNextLine)
                  break;
               i++;
            }
            
            // Each new line measures from zero, with no space candidate and fresh metrics; the
            // style levels carry on.
            widthSoFar = 0;
            infoStart = -1;
            
            metrics = null;
         }
      }
      
      // One line plus one per break command, so a vector ending in 10 also counts a trailing empty
      // line.
      int lines = 1;
      for (int i = 0; i < v.size(); i++)
      {
         Object item = v.elementAt(i);
         if (item instanceof Integer)
         {
            int command = ((Integer) item).intValue();
            if ((command == 10) || (command == 11))
               lines++;
         }
      }
      
      // justify works as a 3 by 3 grid: 4 to 6 centre vertically, 7 to 9 align to the bottom, and
      // the rest stay at the top. For example, height 100 with 3 lines of 20 gives a centring
      // shift of (100 - 60) / 2 = 20. Text taller than the box is clamped to start at the top.
      int vShift = 0;
      switch (justify)
      {
         case 4:
         case 5:
         case 6:
            vShift = (height - (lines * lineHeight)) / 2;
         break;
         
         case 7:
         case 8:
         case 9:
            vShift = height - (lines * lineHeight);
         break;
      }
      if (vShift < 0)
         vShift = 0;
      
      // At first the rectangle holds extremes, not a size. x and y start at the far edges and
      // shrink to the leftmost and topmost positions drawn. width and height start at the origin
      // and grow to the rightmost and bottommost. They are turned into a size at the end.
      if (sizeNeeded != null)
      {
         sizeNeeded.x = x0 + width;
         sizeNeeded.y = y0 + height;
         sizeNeeded.width = x0;
         sizeNeeded.height = y0;
      }
      
      int cursorIdx = -1;
      int cursorX = 0;
      boolean cursorSet = false;
      
      if (draw && (foreColor != null))
         g.setColor(foreColor);
      
      // Each iteration handles one line: a measuring pass finds where the line ends and how wide
      // it is, then a second pass over the same indexes draws, sizes and hit-tests it.
      int i = 0;
      while (i < v.size())
      {
         int bold1 = bold;
         int italic1 = italic;
         int underline1 = underline;
         int strike1 = strike;
         FontMetrics metrics = null;
         int color1 = color;
         int select1 = select;
         int lineWidth = 0;
         
         int i0 = i;
         
         // Measuring pass: it leaves i just past the line's 10 or 11, or at the end of the vector;
         // its bold, italic, underline and strike copies are dropped afterwards.
         while (i < v.size())
         {
            String info = null;
            boolean moveToNextLine = false;
            Object item = v.elementAt(i);
            if (item instanceof String)
               info = (String) item;
            else if (item instanceof Integer)
            {
               int command = ((Integer) item).intValue();
               if (command >= 1000)
               {
                  info = " ";
                  for (int j = 1000; j < command; j++)
                     info = info + ' ';
               }
               else
                  switch (command)
                  {
                     case 10:
                     case 11:
                        moveToNextLine = true;
                        i++;
                     break;
                     
                     case 20:
                        bold1++;
                        metrics = null;
                     break;
                     
                     case 21:
                        bold1--;
                        
                        if (bold1 < 0)
                           bold1 = 0;
                        
                        metrics = null;
                     break;
                     
                     case 22:
                        italic1++;
                        metrics = null;
                     break;
                     
                     case 23:
                        italic1--;
                        
                        if (italic1 < 0)
                           italic1 = 0;
                        
                        metrics = null;
                     break;
                     
                     case 24:
                        underline1++;
                     break;
                     
                     case 25:
                        underline1--;
                        
                        if (underline1 < 0)
                           underline1 = 0;
                     break;
                     
                     case 26:
                        strike1++;
                     break;
                     
                     case 27:
                        strike1--;
                        
                        if (strike1 < 0)
                           strike1 = 0;
                     break;
                  }
            }
            
            if (info != null)
            {
               if (metrics == null)
               {
                  metrics = getMetricsFor((bold1 > 0), (italic1 > 0));
                  if (metrics == null)
                  {
                     // A width of 0 makes the measure helpers return null.
                     if (sizeNeeded != null)
                        sizeNeeded.width = 0;
                     return;
                  }
               }
               
               lineWidth += metrics.stringWidth(info);
            }
            
            if (moveToNextLine)
               break;
            i++;
         }
         
         int hShift = 0;
         switch (justify)
         {
            case 2:
            case 5:
            case 8:
               hShift = (width - lineWidth) / 2;
            break;
            
            case 3:
            case 6:
            case 9:
               hShift = width - lineWidth;
            break;
         }
         if (hShift < 0)
            hShift = 0;
         
         // The drawing pass replays style commands from the levels at the line start, so both
         // passes measure with the same fonts.
         int bold2 = bold;
         int italic2 = italic;
         int underline2 = underline;
         int strike2 = strike;
         FontMetrics drawMetrics = null;
         
         if ((sizeNeeded != null) && ((y0 + vShift) < sizeNeeded.y))
            sizeNeeded.y = y0 + vShift;
         
         boolean foundIt = false;
         
         // The point belongs to this line when its y lies in the line's band. lines counts down
         // and equals 1 on the last line, so a point below the text is taken by the last line.
         if ((cursor != null) && (cursor.y >= (y0 + vShift)) &&
               ((cursor.y < (y0 + vShift + lineHeight)) || (lines == 1)))
         {
            cursorIdx = i0;
            foundIt = true;
         }
         
         // Runs from i0 through the line's terminator, since i already points past it.
         for (int j = i0; j < i; j++)
         {
            String info = null;
            int command = 0;
            Object item = v.elementAt(j);
            if (item instanceof String)
               info = (String) item;
            else if (item instanceof Integer)
            {
               command = ((Integer) item).intValue();
               if (command >= 1000)
               {
                  info = " ";
                  for (int i1 = 1000; i1 < command; i1++)
                     info = info + ' ';
               }
               else
                  switch (command)
                  {
                     case 20:
                        bold2++;
                        drawMetrics = null;
                     break;
                     
                     case 21:
                        bold2--;
                        
                        if (bold2 < 0)
                           bold2 = 0;
                        
                        drawMetrics = null;
                     break;
                     
                     case 22:
                        italic2++;
                        drawMetrics = null;
                     break;
                     
                     case 23:
                        italic2--;
                        
                        if (italic2 < 0)
                           italic2 = 0;
                        
                        drawMetrics = null;
                     break;
                     
                     case 24:
                        underline2++;
                     break;
                     
                     case 25:
                        underline2--;
                        
                        if (underline2 < 0)
                           underline2 = 0;
                     break;
                     
                     case 26:
                        strike2++;
                     break;
                     
                     case 27:
                        strike2--;
                        
                        if (strike2 < 0)
                           strike2 = 0;
                     break;
                     
                     case 40:
                        color1++;
                     break;
                     
                     case 41:
                        color1--;
                        
                        if (color1 < 0)
                           color1 = 0;
                     break;
                     
                     // Draws a one-pixel vertical line as tall as a text line at the current x,
                     // without advancing x.
                     case 100:
                        if (draw)
                           g.drawLine(x0 + hShift, y0 + vShift + buffer,
                                 x0 + hShift, y0 + vShift + buffer + lineHeight - 1);
                     break;
                     
                     case 110:
                        select1++;
                     break;
                     
                     case 111:
                        select1--;
                        
                        if (select1 < 0)
                           select1 = 0;
                     break;
                  }
            }
            
            // On entry anchor.x holds a vector index. When that index is reached, the point is
            // overwritten with the item's left edge and the line's top; only the first match
            // counts.
            if ((anchor != null) && !cursorSet && (j == anchor.x))
            {
               anchor.x = x0 + hShift;
               anchor.y = y0 + vShift;
               cursorSet = true;
            }
            
            if (info != null)
            {
               // Metrics and the Graphics font are refreshed together after a bold or italic
               // change, so the measured widths match what is drawn.
               if (drawMetrics == null)
               {
                  drawMetrics = getMetricsFor((bold2 > 0), (italic2 > 0));
                  if (drawMetrics == null)
                     return;
                  
                  if (draw)
                     setFontFor(g, (bold2 > 0), (italic2 > 0));
               }
               
               int infoWidth = drawMetrics.stringWidth(info);
               
               if ((sizeNeeded != null) &&
                     ((x0 + hShift) < sizeNeeded.x))
                  sizeNeeded.x = x0 + hShift;
               
               // Hit-test: items wholly left of the point advance cursorIdx, so it ends on the
               // item under the point. Within that item, cursorX counts the characters whose
               // prefix ends at or before the point. For example, "abc" drawn from x 10 with 10-px
               // characters and a point at x 25 gives cursorX 1.
               if (foundIt)
                  if (cursor.x >= (x0 + hShift + infoWidth))
                     cursorIdx++;
                  else if (cursor.x >= (x0 + hShift))
                     for (int l = 1; l <= info.length(); l++)
                        if (cursor.x >= (x0 + hShift +
                              drawMetrics.stringWidth(info.substring(0, l))))
                           cursorX++;
               
               if (draw)
               {
                  // Selection is highlighted only when both foreground and background colors were
                  // given. The run's box is filled first, then the text is drawn in the
                  // selected-text color, or in the foreground when there is none.
                  if ((select1 > 0) && (foreColor != null) && (backColor != null))
                  {
                     g.setColor(backColor);
                     g.fillRect(x0 + hShift, y0 + vShift + buffer,
                           infoWidth, lineHeight);
                     if (selectTextColor != null)
                        g.setColor(selectTextColor);
                     else
                        g.setColor(foreColor);
                  }
                  if (underline2 > 0)
                  {
                     // A thickness of 1 or less draws a one-pixel line just below the baseline; a
                     // larger value fills a band of that height, starting that many pixels below
                     // the baseline.
                     int underlineThick = getFontSpacing();
                     if (underlineThick <= 1)
                        g.drawLine(x0 + hShift,
                              y0 + vShift + buffer + ascent + 1,
                              x0 + hShift + infoWidth - 1,
                              y0 + vShift + buffer + ascent + 1);
                     else
                        g.fillRect(x0 + hShift,
                              y0 + vShift + buffer + ascent + underlineThick,
                              infoWidth, underlineThick);
                  }
                  // buffer shifts only what is drawn; the size rectangle, cursor bands and anchor
                  // use y without it.
                  g.drawString(info, x0 + hShift, y0 + vShift + buffer + ascent);
                  if (strike2 > 0)
                  {
                     // Strike-through takes its thickness from getFontPadding and sits about half
                     // the ascent below the line's top.
                     int strikeThick = getFontPadding();
                     if (strikeThick <= 1)
                        g.drawLine(x0 + hShift,
                              y0 + vShift + buffer + (ascent / 2) + 1,
                              x0 + hShift + infoWidth - 1,
                              y0 + vShift + buffer + (ascent / 2) + 1);
                     else
                        g.fillRect(x0 + hShift,
                              y0 + vShift + buffer + (ascent / 2) + strikeThick,
                              infoWidth, strikeThick);
                  }
                  // Switches back to the foreground only when a separate selected-text color was
                  // used.
                  if ((select1 > 0) && (foreColor != null) &&
                        (backColor != null) && (selectTextColor != null))
                     g.setColor(foreColor);
               }
               hShift += infoWidth;
               
               // hShift now marks the run's right edge, which can widen the rightmost extent.
               if ((sizeNeeded != null) && ((x0 + hShift) > sizeNeeded.width))
                  sizeNeeded.width = x0 + hShift;
            }
            else
               if (foundIt && ((cursor.x >= (x0 + hShift))))
                  switch (command)
                  {
                     case 10:
                     case 11:
                        break;
                     
                     default:
                        cursorIdx++;
                     break;
                  }
         }
         
         y0 += lineHeight;
         
         if ((sizeNeeded != null) && ((y0 + vShift) > sizeNeeded.height))
            sizeNeeded.height = y0 + vShift;
         
         // The drawing pass's final levels become the next line's starting levels, so a style
         // opened on one line continues on the next.
         bold = bold2;
         italic = italic2;
         underline = underline2;
         strike = strike2;
         color = color1;
         select = select1;
         
         lines--;
      }
      
      if (sizeNeeded != null)
      {
         // Any lines left above 0 are empty lines after a trailing break, which the loop never ran
         // for. For example, "abc" followed by 10 counts 2 lines but runs only one, so one more
         // lineHeight is added to the height.
         if ((lines > 0) && ((y0 + (lines * lineHeight) + vShift) > sizeNeeded.height))
            sizeNeeded.height = y0 + (lines * lineHeight) + vShift;
         // Turns the extremes into a size that includes both edges: a leftmost x of 10 and a
         // rightmost of 60 give a width of 51.
         sizeNeeded.width -= sizeNeeded.x - 1;
         sizeNeeded.height -= sizeNeeded.y - 1;
      }
      
      if (cursor != null)
      {
         // A point that matched no line maps to index 0 when it lies above the last line's top,
         // otherwise to v.size(); with an empty vector it stays -1.
         if ((cursorIdx < 0) && (v.size() > 0))
            if (cursor.y < (y0 + vShift - lineHeight))
               cursorIdx = 0;
            else
               cursorIdx = v.size();
         // The cursor Point is reused for output: x becomes the vector index and y the character
         // offset within that item.
         cursor.x = cursorIdx;
         cursor.y = cursorX;
      }
      
      // An anchor index never reached resolves to the left edge just below the last line, since y0
      // has moved past every line.
      if ((anchor != null) && !cursorSet)
      {
         anchor.x = x0;
         anchor.y = y0 + vShift;
      }
   }
   
   protected void setFontFor(Graphics g, boolean bold, boolean italic)
   {
      super.setFontFor(g, bold, italic);
      this.bold = bold;
      this.italic = italic;
   }
   
}
