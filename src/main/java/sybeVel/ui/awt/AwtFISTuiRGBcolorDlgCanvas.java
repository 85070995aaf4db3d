/*
 * Shows two colour swatches, the original colour on the upper half and the edited one on the lower
 * half. It turns the handled mouse events into action events passed up the parent chain. The
 * owning dialog reads getOrigRGB to reset and calls setNewRGB after each edit.
 */
package sybeVel.ui.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

class AwtFISTuiRGBcolorDlgCanvas extends Canvas
{
 private int origRGB;
 private int newRGB;

 public
 Dimension minimumSize()
 {
  return new Dimension(16,16);
 }

 public
 Dimension preferredSize()
 {
  return new Dimension(96,64);
 }

 public
 boolean handleEvent(Event e)
 {
  Component p;
  int id = 0;
  int k = 0;
  boolean send = false;
  switch (e.id) {
  case Event.MOUSE_DOWN:
   // a click on the upper (original colour) half asks for a reset
   if (e.y < (size().height/2)) {
    k = 123;
    send = true;
   }
   break;
  case Event.MOUSE_DOWN + 3:
   send = true;
   break;
  default: return false;
  }
  if (send) {
   // The action's key is 123 only for an upper-half press and 0 otherwise; ancestors are offered
   // it one by one until one returns true.
   Event f = new Event(this,0,Event.ACTION_EVENT,0,0,k,0);
   p = getParent();
   while (p != null) {
    if (p.handleEvent(f))
     break;
    p = p.getParent();
   }
  }
  // Returning true for both listed ids, even when nothing was sent, marks the raw mouse event as
  // handled here.
  return true;
 }

 public 
 void update(Graphics g)
 {
  Dimension d = size();
  int y2 = d.height/2;
  g.setColor(new Color(origRGB));
  g.fillRect(0,0,d.width,y2);
  g.setColor(new Color(newRGB));
  g.fillRect(0,y2,d.width,d.height-y2);
 }

 public 
 void paint(Graphics g)
 {
  update(g);
 }

 void setNewRGB(int rgb)
 {
  newRGB = rgb;
  repaint();
 }

 int getOrigRGB()
 {
  return origRGB;
 }
 
 AwtFISTuiRGBcolorDlgCanvas(int orig)
 {
  origRGB = orig;
  // Both halves start as the original colour.
  newRGB = orig;
 }
}
