/*
 * Paints a progress bar as a sunken frame filled in proportion to value over maximum. A vertical
 * bar is drawn by the same horizontal routine on transposed graphics. A positive maximum gives a
 * proportional fill and zero gives an empty bar. A negative maximum gives moving stripes whose
 * position comes from the value. setValue clamps its argument and repaints only on change, while
 * setRange stores both numbers as given.
 */
package sybeVel.ui.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public
class AwtFISTuiProgress extends AwtFISTuiCanvas
{
 private int				value;
 private int				maximum;
 private Color				barColor;

 /**
  * thickness is the short side; preferredSize makes the long side eight times longer, so a
  * horizontal bar asks for 128 by 16.
  */
 private int thickness = 16;
 private boolean horizontal;

 public
 Dimension preferredSize()
 {
  int l = thickness*8;
  int t = thickness;
  return
   horizontal
   ? new Dimension(l,t)
   : new Dimension(t,l);
 }

 public
 void update(Graphics g)
 {
  Color c = getBackground();
  Dimension d = size();
  if (c == null)
   c = Color.gray;

  // A vertical bar is painted as a horizontal one on a transposed copy of the graphics.
  Graphics g0 = g;
  if (!horizontal) {
   g = g.create();
   ((Graphics2D) g).transform(new AffineTransform(0,1,1,0,0,0));
   // The matrix exchanges x and y, so the size is swapped too and the horizontal code below fills
   // the whole component.
   d = new Dimension(d.height,d.width);
  }
  {
   g.setColor(c.darker());
   int x1 = 2;
   int w = d.width - x1*2;
   int y1 = 2;
   int h = d.height - y1*2;
   g.drawLine(x1+1,y1,x1+w-2,y1);
   g.drawLine(x1,y1+1,x1,y1+h-2);
   g.setColor(c.brighter());
   g.drawLine(x1+1,y1+h-1,x1+w-2,y1+h-1);
   g.drawLine(x1+w-1,y1+1,x1+w-1,y1+h-2);
   w -= 2;
   if (maximum > 0) {
    // For example, value 30 with maximum 100 and an inner width of 96 gives v = 2880/100 = 28
    // filled pixels; the remaining 68 are painted in the background colour.
    int v = value*w/maximum;
    if (v > 0) {
     g.setColor(barColor);
     g.fillRect(x1+1,y1+1,v,h-2);
    }
    if (v < w) {
     g.setColor(c);
     g.fillRect(x1+1+v,y1+1,w-v,h-2);
    }
   } else {
    g.setColor(c);
    g.fillRect(x1+1,y1+1,w,h-2);
    if (maximum < 0) {
     // indeterminate progress: animated stripes driven by the value
     g.setColor(barColor);
     final int nSlots = 8;
     int s = w/nSlots;
     int sSize = s/nSlots;
     if (sSize < 1) sSize = 1;
     int s1 = x1 + 1;
     // The value cycles through 16 phases. Phases 0 to 7 draw the even stripes shifted right by
     // sSize per step, and phases 8 to 15 draw the odd ones. For example, value 10 gives v = 2 and
     // s2 = 1, so a 2*sSize lead block is filled before the odd stripes.
     int v = value%(nSlots*2);
     int s2;
     if (v < nSlots) {
      s2 = 0;
     } else {
      v -= nSlots;
      s2 = 1;
     }
     v *= sSize;
     if ((v*s2) > 0)
      g.fillRect(s1,y1+1,v,h-2);
     for (int i = 0; i < nSlots; i++) {
      if ((i % 2) == s2) {
       int sLen = s;
       // The last stripe is cut at the inner width so it never runs past the frame.
       if (v+s > w)
        sLen = w - v;
       if (sLen > 0)
        g.fillRect(s1+v,y1+1,sLen,h-2);
      }
      v += s;
     }
    }
   }
  }
  if (g != g0)
   g.dispose();
 }

 public
 void paint(Graphics g)
 {
  update(g);
 }

 public int getValue()
 {
  return value;
 }

 public
 void setValue(int v)
 {
  // A value above maximum is clamped only when maximum is non-negative, so in striped mode the
  // value can keep growing as an animation counter.
  if (v < 0)
   v = 0;
  else if ((maximum >= 0) && (v > maximum))
   v = maximum;
  if (v != value) {
   value = v;
   repaint();
  }
 }

 public int getMaximum()
 {
  return maximum;
 }

 public
 void setMaximum(int m)
 {
  setRange(m,0);
 }

 public
 void setRange(int m,int v)
 {
  if ((m != maximum) || (v != value)) {
   maximum = m;
   value = v;
   repaint();
  }
 }

 public
 AwtFISTuiProgress(boolean h)
 {
  barColor = new Color(0,0,128);
  maximum = 100;
  value = 0;
  horizontal = h;
 }
}
