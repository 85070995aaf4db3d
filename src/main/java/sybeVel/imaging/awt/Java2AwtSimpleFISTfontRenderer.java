/*
 * Measures text and renders single characters as pixel regions with AWT fonts. The current face,
 * style and size pick a character set from a list; a matching set is found or created on demand
 * and cached as currentCharSet. Changing any attribute clears that cache so the next lookup finds
 * or makes a matching set. Each set keeps its rendered glyphs in an int-keyed table. drawText
 * searches point sizes 6 to 77 on its own, using a separate metrics cache.
 */
package sybeVel.imaging.awt;

import sybeVel.FISTawtUtils;
import sybeVel.IntObjFISThashtable;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.SimpleFISTfontRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class Java2AwtSimpleFISTfontRenderer
				extends
					BaseFISTimaging
				implements
					SimpleFISTfontRenderer


{
 private int fontStyle;
	private int pointSize;
	private String fontFace;
	/**
	 * Every character set created so far, one per face, style and size; dispose releases them.
	 */
	private Vector charSets;
	private Java2AwtSimpleFISTfontRendererCharSet currentCharSet;
	private Image scratchImage;
	private Graphics scratchGraphics;
	/**
	 * Entries cover all sizes for the current face and style, so only setName and setStyle clear
	 * this cache.
	 */
	private FontMetrics[] metricsCache;
/**
 * Returns the largest point size whose metrics fit the given bounds, or -1.
 */
	public int drawText (int ascent,int descent,String s,int maxWidth,int maxHeight)
	{
int radsize=  -1;

if((scratchImage==null))
{
scratchImage=  FISTawtUtils.createImage(32,32);
if((scratchImage==null))
return radsize;
}
if((scratchGraphics==null))
scratchGraphics=  scratchImage.getGraphics();
if((metricsCache==null))
metricsCache=  new FontMetrics[72];
// The height limit is raised so it is never below the requested ascent plus descent.
if(maxHeight<ascent+descent)
maxHeight=  ascent+descent;
for(int i=  0;i<metricsCache.length;i++)
{
// cache entry i holds the metrics for point size i+6
int sizing=  i+6;

if((metricsCache[i]==null))
{

Font tgtFont=  new Font(fontFace,fontStyle,sizing);
metricsCache[i]=  scratchGraphics.getFontMetrics(tgtFont);

}
// The scan stops at the first size that fails any limit; for example, if 14 pt fits but 15 pt is
// too wide, 14 is returned.
if(((((metricsCache[i]==null) || (metricsCache[i].stringWidth(s)>maxWidth)) || (metricsCache[i].getHeight()>maxHeight)) || ((metricsCache[i].getAscent()>ascent) || (metricsCache[i].getDescent()>descent))))
break;

radsize=  sizing;
}
return radsize;
	}
	protected void dispose()
	{
currentCharSet=  null;
if((scratchGraphics!=null))
scratchGraphics.dispose();
scratchGraphics=  null;

if((charSets!=null))
{

for(int i=  0;i<charSets.size();i++)

{

Java2AwtSimpleFISTfontRendererCharSet cs=  null;
cs=  (Java2AwtSimpleFISTfontRendererCharSet)charSets.elementAt(i);
if((cs!=null))
cs.release();
}
charSets.removeAllElements();
charSets=  null;
}
super.dispose();
	}
	public int stringWidth (String str)
	{
if(((str!=null) && (str.length()>0)))
{

Java2AwtSimpleFISTfontRendererCharSet cs=  getCharSet();
if((cs.itsFontMetrics==null))
{

// A set's metrics are filled only when its first glyph is rendered, so rendering 'e' creates them.
getGlyph('e');
if(cs.itsFontMetrics==null)
return 0;
}
return  cs.itsFontMetrics.stringWidth(str);
}
return 0;
	}
	public void setSize (int pointSize)
	{
if((pointSize!=this.pointSize))
{

this.pointSize=  pointSize;
// metricsCache is kept because it already holds every size.
currentCharSet=  null;
}
	}
	public void setStyle (int fontStyle)
	{
if((fontStyle!=this.fontStyle))
{

this.fontStyle=  fontStyle;
currentCharSet=  null;
metricsCache=  null;
}
	}
	public int getEmSize ()
	{
return 72;
	}
	public int getAscent ()
	{

Java2AwtSimpleFISTfontRendererCharSet cs=  getCharSet();
if((cs.itsFontMetrics==null))
getGlyph('e');
return cs.itsAscent;
	}
	public int getLineHeight ()
		{
Java2AwtSimpleFISTfontRendererCharSet cs=  getCharSet();
if((cs.itsFontMetrics==null))
getGlyph('e');
return cs.itsHeight;
	}
	public void setName (String name)
{
if(name==null)
return;
// The comparison ignores case, just as character-set matching does.
if(!name.equalsIgnoreCase(fontFace))
{

fontFace=  new String(name);
currentCharSet=  null;
metricsCache=  null;
}
	}
	/**
	 * The search is linear, and a new set is appended when no face, style and size match.
	 */
	private Java2AwtSimpleFISTfontRendererCharSet getCharSet ()
	{
if((currentCharSet!=null))
return currentCharSet;
else
if((charSets!=null))
for(int i=  0;i<charSets.size();i++)
{
Java2AwtSimpleFISTfontRendererCharSet cs=  (Java2AwtSimpleFISTfontRendererCharSet)charSets.elementAt(i);
if(((cs.font_face.equalsIgnoreCase(fontFace) && (cs.font_style==fontStyle)) && (cs.point_size==pointSize)))
{
currentCharSet=  cs;
return cs;
}
}
else
charSets=  new Vector();
Java2AwtSimpleFISTfontRendererCharSet cs=  new Java2AwtSimpleFISTfontRendererCharSet();
cs.font_face=  fontFace;
cs.font_style=  fontStyle;
cs.point_size=  pointSize;
charSets.addElement(cs);
currentCharSet=  cs;
return cs;
	}
	public FISTfontChar getGlyph (char c)

	{
if(c<'\0')
return null;
FISTfontChar ch=  null;

Java2AwtSimpleFISTfontRendererCharSet cs=  getCharSet();
if((cs.chars==null))
cs.chars=  new IntObjFISThashtable();
else
ch=  (FISTfontChar)cs.chars.get((int)c);
// A null glyph is not stored, so a later call tries to render it again.
if((ch==null))
{
ch=  cs.newChar(c);
if((ch!=null))
cs.chars.put((int)c,ch);
}
return ch;
	}
	public Java2AwtSimpleFISTfontRenderer ()
	{
super();
	fontStyle=  Font.PLAIN;
	pointSize=  12;
	fontFace=  "Helvetica";
	}

}
