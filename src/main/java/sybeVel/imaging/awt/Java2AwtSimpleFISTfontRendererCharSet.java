/*
 * Renders characters of one fixed face, style and size into a reusable offscreen ARGB image and
 * copies its pixels into an int array wrapped as a region. The image, font and metrics are created
 * on the first newChar and reused, and the metrics supply the ascent and height the renderer
 * reads. Style bits 4 and 8 add drawn lines on top of the font's bold and italic bits. dispose
 * frees the image and graphics and detaches regions from cached characters.
 */
package sybeVel.imaging.awt;

import sybeVel.IntObjFISThashtable;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.StdFISTregion;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;

class Java2AwtSimpleFISTfontRendererCharSet
				extends
					BaseFISTimaging
{


	int font_style;
	int point_size;
	String font_face;
	int[] itsOffscreenPixels;
	Graphics itsOffscreenG;
	Image itsOffscreen;
	int itsOffscreenH;
	int itsOffscreenW;
	FontMetrics itsFontMetrics;
	Font itsFont;
	int itsDescent;
	int itsAscent;
	int itsHeight;
	IntObjFISThashtable chars;
	FISTfontChar newChar (char c)
	{
// The buffer is twice the point size high and 32 pixels wider: 12 pt gives 56 by 24.
int w=  point_size*2;
int h=  w;
if(((w<=0) || (h<=0)))
return null;
w+=  32;
// The image and its pixel array are rebuilt together whenever the buffer is too small.
if((((itsOffscreen==null) || (w>itsOffscreenW)) || (h>itsOffscreenH)))
{
itsOffscreenW=  w;
itsOffscreenH=  h;
itsOffscreen=  new BufferedImage(itsOffscreenW,itsOffscreenH,BufferedImage.TYPE_INT_ARGB);
if((itsOffscreen==null))
return null;
itsOffscreenPixels=  new int[itsOffscreenW*itsOffscreenH];
}
if((itsOffscreenG==null))
itsOffscreenG=  itsOffscreen.getGraphics();

// The black fill erases the previous character before white text is drawn.
itsOffscreenG.setColor(Color.black);
itsOffscreenG.fillRect(0,0,itsOffscreenW,itsOffscreenH);
if((itsFont==null))
{
// Only the bold and italic bits reach the Font; bits 4 and 8 are drawn by hand below.
itsFont=  new Font(font_face,font_style&(Font.BOLD|Font.ITALIC),point_size);

if((itsFont==null))
return null;
}
if((itsFontMetrics==null))
{

itsFontMetrics=  itsOffscreenG.getFontMetrics(itsFont);
itsHeight=  itsFontMetrics.getHeight();
itsAscent=  itsFontMetrics.getAscent();
itsDescent=  itsFontMetrics.getDescent();
}
int rawAdv=  itsFontMetrics.charWidth(c);
int advanceX=  rawAdv;
int advanceY=  itsHeight;
// Each side margin is a quarter of the advance, rounded up: an advance of 10 gives 3 on each side,
// a 16-pixel cell.
int lbX=  (rawAdv+3)/4;
int rbX=  (rawAdv+3)/4;
// The right margin shrinks so the cell never exceeds the buffer width.
if(((lbX+rawAdv)+rbX)>itsOffscreenW)
{
rbX=  itsOffscreenW-(lbX+rawAdv);
}
itsOffscreenG.setColor(Color.white);
itsOffscreenG.setFont(this.itsFont);
int leftWall=   lbX;
int rightWall=   lbX+rawAdv;
int thick=   0;
int bCol=  itsAscent;
// style bit 4: line just below the baseline
if(((font_style&4)!=0))
{
// Thickness is point_size/12, so sizes below 24 get a one-pixel line and 24 pt gets a filled band
// 2 thick.
thick=  point_size/12;
if((thick<=1))
{
itsOffscreenG.drawLine(leftWall,bCol+1,rightWall-1,bCol+1);
}
else
itsOffscreenG.fillRect(leftWall,bCol+thick,rightWall-leftWall,thick);
}
String line=  new StringBuffer().append("").append(c).toString();
itsOffscreenG.drawString(line,lbX,itsAscent);
// style bit 8: line through the middle of the glyph
if(((font_style&8)!=0))
{
thick=  point_size/12;
if((thick<=1))
{
itsOffscreenG.drawLine(leftWall,bCol/2+1,rightWall-1,bCol/2+1);
}
else
itsOffscreenG.fillRect(leftWall,bCol/2+thick,rightWall-leftWall,thick);
}
PixelGrabber scribble=  new PixelGrabber(itsOffscreen,0,0,itsOffscreenW,itsOffscreenH,itsOffscreenPixels,0,itsOffscreenW);

try
{
scribble.grabPixels();
Java2AwtSimpleFISTfontRendererChar ch=  new Java2AwtSimpleFISTfontRendererChar();
ch.h_advance=  advanceX;
// The origin (-lbX, -itsAscent) puts the pen at the glyph's left baseline. The region is one cell
// wide and one line high.
ch.rgn=  new StdFISTregion(-lbX,-itsAscent,lbX+rawAdv+rbX,advanceY,itsOffscreenPixels,0,itsOffscreenW-(lbX+rawAdv+rbX), 0x00ffffff,0);

reference( ch.rgn);
return ch;
}
catch(InterruptedException ex)

	{

// An interrupted grab yields no character, so the renderer does not cache it.
return null;
	}
  	}
	/**
	 * Characters already handed out return a null region after this.
	 */
	protected void dispose()
{
if((itsOffscreenG!=null))
{
itsOffscreenG.dispose();
itsOffscreenG=  null;
}
itsOffscreenPixels=  null;
if((itsOffscreen!=null))
{
itsOffscreen.flush();
itsOffscreen=  null;
}
if((chars!=null))
{

Enumeration e=  chars.elements();
while(e.hasMoreElements())

{

Object o=  e.nextElement();
if((o instanceof Java2AwtSimpleFISTfontRendererChar))

 ((Java2AwtSimpleFISTfontRendererChar)o).rgn=  null;
}
chars.clear();
chars=  null;
}
super.dispose();
}
}
