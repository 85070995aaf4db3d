/*
 * Acts as a graphic destination that draws nothing and instead turns each text run into
 * device-space quadrilaterals for a FISTindexer. index installs the indexer, lets the source draw
 * into this object, then flushes buffered text and drops the indexer. The font callbacks keep a
 * font renderer at the current dpi, and renderText measures each run with getGlyphMetrics. It then
 * splits the run at break characters or into single characters. Pieces between breaks are buffered
 * in pendingText and merged while their quads touch. A break, a change of device row or an
 * explicit next line sends them out.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTindexUtils;
import sybeVel.FISTindexer;

/**
  * Enumerates the text drawn by a graphic source and passes the device
  * quads of its characters or words to a FISTindexer.
  */
public class StdFISTgraphicIndexer extends BaseFISTgraphicDest
{
  /**
   * Never changed after construction. When true, a spacing factor never switches on the separate
   * scale.
   */
  private boolean fixedScale=false;

  private FISTfontRenderer renderer;
  private boolean perChar;
  private boolean wordWrap;
  private FISTindexer indexer=null;

  /**
   * Factor held apart from the renderer while scaled is true. Heights, widths and ascents are
   * multiplied by it after the renderer measures.
   */
  private double scale;
  private boolean scaled=false;

  /**
   * Outline of the buffered text as segmentCount points stored as x,y pairs. segmentStart names
   * the first of the two points that appendText overwrites to stretch the outline to the right.
   */
  private int[] segmentPoints;
  private int segmentCount;
  private int segmentStart;

  /**
   * Text waiting to go to the indexer as one reference; null when nothing is buffered.
   */
  private String pendingText;

  /**
   * Whether the line holds text yet, and the device row of its text.
   */
  private boolean lineStarted;
  private int lineY;

  /**
   * Shared corner buffer, four x,y pairs, which every computeQuad call overwrites.
   */
  private int[] quad=null;

  protected void dispose()
  {
    renderer=null;
    super.dispose();
    }

  /**
    * Enumerate the regions in a graphic source, passing text regions to 
    * the given FISTindexer.
    */
  public void index(FISTgraphicSource src,FISTindexer idx)
  {
    indexer=idx;
    lineStarted=false;
    // A new page first closes the previous page in the indexer.
    if (src.startsNewPage())
      {
      if (indexer!=null)
        {
        indexer.finishPage();
        }
      }
    src.draw((FISTgraphicDest)this);
    // Text still buffered when the source finishes would otherwise never reach the indexer.
    flushText();
    // Cleared so that callbacks arriving outside index emit nothing.
    indexer=null;
    }

  public void moveToNextLineLeading()
  {
    super.moveToNextLineLeading();
    // The base class moves the position first, then the buffered text and the indexer's line are
    // closed.
    endTextLine();
    }

  /**
   * Ends the line in the indexer. A move to another line (PDF Td, TD, T*, Tm or a new BT, PTOCA's
   * baseline moves) ends it too, once text is drawn on a row other than the line's.
   */
  private void endTextLine()
  {
    flushText();
    lineStarted=false;
    if (indexer!=null)
      {
      indexer.flush();
      }
    }

  protected void moveToUnsupported(int x,int y)
  {
    }

  protected void drawLineUnsupported(int x1,int y1,int x2,int y2)
  {
    }

  protected void fillPolygonUnsupported(int[] x)
  {
    }

  protected void fillMultiPolygonUnsupported(int[][] pathset)
  {
    }

  protected void onFontStyleChanged(int style)
  {
    ensureRenderer();
    renderer.setFaceIndex(style);
    }


  protected void onFontNameChanged(String name)
  {
    ensureRenderer();
    renderer.setFaceName(name);
    }

  protected void onSpacingChanged(int param,double intval,double dval)
  {
    ensureRenderer();

    switch (param)
      {
      default:
        // Near 1.0 the renderer takes the factor directly. Otherwise the factor goes into scale
        // and the renderer gets 1.0, so getGlyphMetrics scales the measurements itself. For
        // example, dval 2.0 with param 2 calls setOffset(intval/10, 1.0), and later widths are
        // doubled.
        if (fixedScale || nearlyEqual(dval,1.0))
          {
          scaled=false;
          }
        else
          {
          scaled=true;
          scale=dval;
          dval=1.0;
          }
        switch (param)
          {
          case 2:
            renderer.setOffset(intval/10.0,dval);
            break;
          case 3:
            renderer.setOffset(intval/20.0,dval);
            break;
          case 40:
            // Multiplies by the uniform scale and by dval, which is already 1.0 when scaling was
            // split off, and passes 1.0 as the renderer factor.
            renderer.setOffset(getUniformScale()*intval*dval, 1.0);
            break;
          default:
            renderer.setOffset(intval,dval);
          }
        break;
      }
    }

  protected void onFontSet(FISTfont f)
  {
    ensureRenderer();
    renderer.setFont(f);
    }

  protected boolean supportsFont(FISTfont f)
  {
    return true;
    }


  protected boolean getGlyphMetrics(
    String str,
    FISTcharEncoding coding,
    double[] dim
    )
  {
    FISTcharEncoding enc2;
    ensureRenderer();
    enc2=renderer.getEncoding();
    // The string is converted to the renderer's encoding so that width and space detection both
    // use the same codes.
    str=convertEncoding(str,coding,enc2);
    dim[0]=renderer.stringWidth(str);
    dim[1]=renderer.getHeight();
    if (scaled)
      {
      dim[0]*=scale;
      dim[1]*=scale;
      }
    if (isFontSizeInEms())
      {
      dim[0]*=getAspectRatio();
      }
    // Spacing is added once per character: word spacing for each space, character spacing
    // otherwise. For example, "a b" with cs 1 and ws 3 adds 1+3+1 = 5, and the whole width is then
    // multiplied by the horizontal scale.
    double cs=getCharSpacing();
    if (isCharSpaceInEms())
      {
      cs*=getAspectRatio();
      }
    double ws=getWordSpacing();
    if (isWordSpaceInEms())
      {
      ws*=getAspectRatio();
      }
    for (int i=0;i<str.length();++i)
      {
      if (isSpaceChar(str.charAt(i),enc2))
        {
        dim[0]+=ws;
        }
      else
        {
        dim[0]+=cs;
        }
      }
    dim[0]*=getHorizScale();
    // dim[2] is filled only for three-element arrays; computeQuad reads it as the height above the
    // baseline.
    if (dim.length>=3)
      {
      dim[2]=renderer.getHeight();
      if (scaled) dim[2]*=scale;
      }
    return true;
    }

  protected double getDefaultFontHeight()
  {
    ensureRenderer();
    double val=renderer.getHeight();
    if (scaled) val*=scale;
    return val;
    }

  protected double getDefaultFontAscent()
  {
    ensureRenderer();
    double val=renderer.getHeight();
    if (scaled) val*=scale;
    return val;
    }

  // sort of a no-op, really
  protected void renderRaster(
    FISTraster r,
    int px,
    int py,
    boolean isDSL,
    boolean negRot,
    double euRot
    )
  {
    }
  // sort of a no-op, really
  protected void renderRegion(
    FISTregion r,
    int px,
    int py,
    boolean isDSL,
    boolean negRot,
    double euRot
    )
  {
    }
  // sort of a no-op, really
  protected void renderRegionWithRaster(
    FISTregion r,
    int px,
    int py,
    boolean isDSL,
    boolean negRot,
    double euRot,
    FISTraster raster
    )
    {
    }

  protected void renderGlyphQuad(
    String str,
    FISTcharEncoding coding,
    int x0,int y0,
    int x1,int y1,
    int x2,int y2,
    int x3,int y3
    )
  {
    }

  protected double renderText(
    String str,
    FISTcharEncoding coding,
    int cx,int cy,
    boolean negRot,double euRot
    )
  {
    // A run on a different device row from the current line ends that line before any of this run
    // is recorded.
    if (lineStarted && lineY!=getCurrentYDevice())
      {
      endTextLine();
      }
    lineStarted=true;
    lineY=getCurrentYDevice();
    double val;
    double[] dim=new double[3];
    getGlyphMetrics(str,coding,dim);
    val=dim[0];
    // A negative height flips the signs of the height and dim[2] and toggles negRot, so the quad
    // extents stay positive.
    if (dim[1]<0)
      {
      dim[1]=-dim[1];
      dim[2]=-dim[2];
      negRot=!negRot;
      }
    // Text before each break is appended to the buffer, and the break together with any following
    // break characters goes out alone through emitText. The offset then advances by the width of
    // everything up to cn2. For example, "ab cd" with a break at 2 appends "ab" at 0, emits " " at
    // width("ab") and appends "cd" at width("ab ").
    if (perChar)
      {
      double off=0;
      int cc=FISTindexUtils.indexOfBreak(str,coding,wordWrap);
      while (cc>=0)
        {
        double off0=off;
        if (cc>0)
          {
          String s=str.substring(0,cc);
          getGlyphMetrics(s,coding,dim);
          off0+=dim[0];
          appendText(convertEncoding(s,coding,null),dim,negRot,euRot,off);
          }
        int cn2=cc+1;
        while (
          cn2<str.length() &&
          FISTindexUtils.isBreakChar(str.charAt(cn2),coding,wordWrap)
          )
          {
          ++cn2;
          }
        String s=str.substring(cc,cn2);
        getGlyphMetrics(s,coding,dim);
        emitText(convertEncoding(s,coding,null),dim,negRot,euRot,off0);
        if (cc>0)
          {
          // When cc is 0, dim still holds the width of the break characters alone, which is the
          // right advance in that case.
          getGlyphMetrics(str.substring(0,cn2),coding,dim);
          }
        off+=dim[0];
        str=str.substring(cn2);
        getGlyphMetrics(str,coding,dim);
        cc=FISTindexUtils.indexOfBreak(str,coding,wordWrap);
        }
      if (str.length()>0)
        {
        appendText(convertEncoding(str,coding,null),dim,negRot,euRot,off);
        }
      }
    else for (int i=0;i<str.length();++i)
      {
      String s=str.substring(i,i+1);
      double off=0;
      if (i>0)
        {
        getGlyphMetrics(str.substring(0,i),coding,dim);
        off+=dim[0];
        }
      getGlyphMetrics(s,coding,dim);
      emitWord(convertEncoding(s,coding,null),dim,negRot,euRot,off);
      }
    // Returns the width of the whole run, measured before any splitting.
    return val;
    }

  private void emitWord(
    String str,
    double[] dim,
    boolean negRot,double euRot,
    double horizOff
    )
  {
    // Sends straight to addReferences without touching the buffer.
    int[] quad=computeQuad(dim,negRot,euRot,horizOff);
    if (indexer!=null)
      {
      indexer.addReferences(str,quad);
      }
  }

  private void emitText(
    String str,
    double[] dim,
    boolean negRot,double euRot,
    double horizOff
    )
  {
    // Flushes the buffer first so that references reach the indexer in drawing order.
    flushText();
    int[] quad=computeQuad(dim,negRot,euRot,horizOff);
    if (indexer!=null)
      {
      indexer.addReference(str,quad);
      }
  }

  private void appendText(
    String str,
    double[] dim,
    boolean negRot,double euRot,
    double horizOff
    )
  {
    // Fills the shared quad field; the return value is not needed here.
    computeQuad(dim,negRot,euRot,horizOff);
    boolean cache=true;
    if (pendingText!=null)
      {
      // The piece joins the buffer when either of its left corners (points 0 and 3) lies inside
      // the buffered outline.
      if (intersects(quad,4,segmentPoints,segmentCount,segmentStart))
        {
        pendingText=pendingText+str;
        // Concatenates the text and copies the new quad's right corners (points 1 and 2) over the
        // outline's, so the outline spans both pieces.
        int off1=2*segmentStart;
        int off2=2*1;
        segmentPoints[off1+0]=quad[off2+0];
        segmentPoints[off1+1]=quad[off2+1];
        segmentPoints[off1+2]=quad[off2+2];
        segmentPoints[off1+3]=quad[off2+3];
        cache=false;
        }
      else
        {
        flushText();
        }
      }
    if (cache)
      {
      pendingText=str;
      if (segmentPoints==null)
        {
        // Allocated once and reused for every buffer.
        segmentPoints=new int[2*4];
        }
      System.arraycopy(quad,0,segmentPoints,0,2*4);
      // A fresh buffer takes the whole quad, with its right edge at points 1 and 2.
      segmentCount=4;
      segmentStart=1;
      }
    }

  private int[] computeQuad(
    double[] dim,
    boolean negRot,double euRot,
    double horizOff
    )
  {
    // When dim[2] is positive, the box starts that far from the baseline on the side opposite
    // dim[1]. The corners run left-start, advance, advance plus height, left plus height. Each
    // corner is rotated by applyRotatedPoint and then shifted by the current device position.
    double yoff=((dim[2]>0)?(-dim[2]):(0));
    if (quad==null) quad=new int[8];
    int hx=getCurrentXDevice();
    int hy=getCurrentYDevice();
    if (yoff!=0)
      {  
      applyRotatedPoint(horizOff,yoff,negRot,euRot,quad,0);
      quad[0]+=hx;
      quad[1]+=hy;
      }
    else
      {
      quad[0]=hx;
      quad[1]=hy;
      }
    applyRotatedPoint(horizOff+dim[0],yoff,negRot,euRot,quad,2);
    quad[2]+=hx;
    quad[3]+=hy;
    applyRotatedPoint(horizOff+dim[0],yoff+dim[1],negRot,euRot,quad,4);
    quad[4]+=hx;
    quad[5]+=hy;
    applyRotatedPoint(horizOff,yoff+dim[1],negRot,euRot,quad,6);
    quad[6]+=hx;
    quad[7]+=hy;
    return quad;
    }


  private boolean intersects(
    int[] segmentPoints1,int segmentCount1,
    int[] segmentPoints2,int segmentCount2,int segmentStart2
    )
  {
    int x1,y1,x2,y2,x3,y3,x4,y4;
    boolean intersect=false;
    // A do/while(false) block, so each test can stop at the first hit with break.
    do
      {
      x1=segmentPoints1[0];
      y1=segmentPoints1[1];
      if (FISTgeomUtils.isPointInPolygon(
        segmentPoints2,segmentCount2,
        x1,y1)
        )
        {
        intersect=true;
        break;
        }
      // The last point of the first outline: for a quad this is corner 3, its other left corner.
      x2=segmentPoints1[2*segmentCount1-2];
      y2=segmentPoints1[2*segmentCount1-1];
      if (FISTgeomUtils.isPointInPolygon(
        segmentPoints2,segmentCount2,
        x2,y2)
        )
        {
        intersect=true;
        break;
        }
      x3=segmentPoints2[2*segmentStart2+0];
      y3=segmentPoints2[2*segmentStart2+1];
      x4=segmentPoints2[2*segmentStart2+2];
      y4=segmentPoints2[2*segmentStart2+3];
      if (segmentCrosses(
        x3,y3,x4,y4,
        x1,y1,x2,y2)
        )
        {
        intersect=true;
        break;
        }
      }
    while (false);
    return intersect;
    }

  private boolean segmentCrosses(
    int x1,int y1,int x2,int y2,
    int x3,int y3,int x4,int y4
    )
  {
    // the segment crossing test is not implemented
    return false;
    }

  private void flushText()
  {
    if (pendingText!=null)
      {
      // An empty buffer is dropped without a reference, and the buffer is cleared even when no
      // indexer is present.
      if (pendingText.length()>0)
        {
        if (indexer!=null)
          {
          indexer.addReferences(pendingText,segmentPoints);
          }
        }
      pendingText=null;
      }
    }

  private void ensureRenderer()
  {
    double dpi=getDpi();
    // A dpi of zero or less falls back to 96.
    if (dpi<=0)
      {
      dpi=96;
      }
    if (renderer!=null)
      {
      // A renderer built for another scale is released with unrefObject and replaced by one from
      // getFontRenderer, which is referenced. This keeps ref and unref paired.
      if (renderer.getRenderScale()!=dpi)
        {
        unrefObject(renderer);
        renderer=null;
        }
      }
    if (renderer==null)
      {
      renderer=FISTrasterUtils.getFontRenderer(dpi);
      refObject(renderer);
      }
    }

  public StdFISTgraphicIndexer(
    boolean perChar,
    boolean wordWrap
    )
  {
    this.perChar=perChar;
    this.wordWrap=wordWrap;
    setTracking(true);
    setVisibility(true);
    }
}
