/*
 * Measures what a graphic source draws without producing output. measure lets the source draw into
 * this destination, then reads the final text metrics with getMeasureState and the pixel bounds
 * with boundsIntersects. Whichever of these reports nothing is kept as null. Glyph metrics come
 * from a font renderer held at the current dpi. When a spacing factor differs from 1, that factor
 * is applied separately through scaleFactor. Until measure succeeds, the getters return fallback
 * values.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;

/**
  * FISTgraphicDest that only measures what a FISTgraphicSource draws:
  * the pixel bounds of the figures and the final text metrics
  * (advance and descent).
  */
public class StdFISTgraphicMeasurer extends BaseFISTgraphicDest
{
  /**
   * Never changed after construction. When true, a spacing factor never switches on separate
   * scaling.
   */
  private boolean fixedSize=false;

  private double scaleFactor;
  private boolean scaled=false;

  private FISTfontRenderer renderer;

  /**
   * As filled by getMeasureState: the advance at index 0 and the descent at index 2.
   */
  private double[] metrics=null;
  /**
   * Left, top, right, bottom, all inclusive.
   */
  private int pixelBounds[]=null;

  protected void dispose()
  {
    renderer=null;
    metrics=null;
    pixelBounds=null;
    super.dispose();
    }

  public double getDescent()
  {
    return (metrics!=null)?(metrics[2]):0;
    }

  private boolean boundsValid;

  public boolean isBoundsValid()
  {
    return boundsValid;
    }

  public double getAdvance()
  {
    return (metrics!=null)?(metrics[0]):0f;
    }


  public int getBoundsHeight()
  {
    // The bounds are inclusive, hence +1: top 10 and bottom 19 give 10. Returns -1 when nothing
    // was measured.
    return (pixelBounds!=null)?(pixelBounds[3]-pixelBounds[1]+1):-1;
    }

  public int getBoundsWidth()
  {
    return (pixelBounds!=null)?(pixelBounds[2]-pixelBounds[0]+1):-1;
    }

  public int getBoundsTop()
  {
    return (pixelBounds!=null)?(pixelBounds[1]):0;
    }

  public int getBoundsLeft()
  {
    return (pixelBounds!=null)?(pixelBounds[0]):0;
    }

  public void measure(FISTgraphicSource src)
  {
    src.draw((FISTgraphicDest)this);
    metrics=new double[3];
    // When getMeasureState fails, metrics stays null, so getAdvance and getDescent return 0.
    if (!getMeasureState(metrics))
      {
      metrics=null;
      }
    pixelBounds=new int[4];
    if (!boundsIntersects(pixelBounds))
      {
      pixelBounds=null;
      }
    // Taken from hasBounds, independently of whether pixelBounds was filled.
    boundsValid=hasBounds();
    }

  public void setScale(double scale)
  {
    // The scale is used as the dpi, and the next ensureRenderer call swaps the renderer to match.
    setDpi(scale);
    }

  protected double getDefaultFontHeight()
  {
    ensureRenderer();
    double height=renderer.getHeight();
    if (scaled) height*=scaleFactor;
    return height;
    }

  protected double getDefaultFontAscent()
  {
    ensureRenderer();
    double ascent=renderer.getHeight();
    if (scaled) ascent*=scaleFactor;
    return ascent;
    }

  /**
   * The font's full height less its ascent (getHeight), so a line's box reaches its descenders.
   */
  protected double getDefaultFontDescent()
  {
    ensureRenderer();
    // For example, a total height of 14 and a height of 11 give a descent of 3, which is then
    // multiplied by scaleFactor when scaled.
    double descent=renderer.getTotalHeight()-renderer.getHeight();
    if (scaled) descent*=scaleFactor;
    return descent;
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
    str=convertEncoding(str,coding,enc2);
    dim[0]=renderer.stringWidth(str);
    dim[1]=renderer.getHeight();
    if (scaled)
      {
      dim[0]*=scaleFactor;
      dim[1]*=scaleFactor;
      }
    if (isFontSizeInEms())
      {
      dim[0]*=getAspectRatio();
      }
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
    // Word spacing is added for each space in the renderer's encoding and character spacing for
    // every other character, before the horizontal scale.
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
    if (dim.length>=3)
      {
      dim[2]=renderer.getHeight();
      if (scaled) dim[2]*=scaleFactor;
      }
    return true;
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

  protected void onFontSpecChanged(FISTfontSpec spec)
  {
    ensureRenderer();
    renderer.setFontSpec(spec);
    }

  protected void onSpacingChanged(int param,double intval,double dval)
  {
    ensureRenderer();

    switch (param)
      {
      default:
        // Near 1.0 the renderer takes dval. Otherwise dval is stored as scaleFactor and the
        // renderer gets 1.0, so the metrics methods scale afterwards.
        if (fixedSize || nearlyEqual(dval,1.0))
          {
          scaled=false;
          }
        else
          {
          scaled=true;
          scaleFactor=dval;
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
            // Points the transform already scales to units: the measuring scale leaves them.
            renderer.setPixelSize(getUniformScale()*intval*dval, 1.0);
            break;
          default:
            renderer.setOffset(intval,dval);
          }
        break;
      }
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
      // A renderer built for another scale is released and replaced, and the new one is referenced
      // so ref and unref stay paired.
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

  public StdFISTgraphicMeasurer()
  {
    this(false);
    }

  /**
   * Measures at the resolution a graphic's glyphs are drawn at, in dots per inch; 0 keeps the
   * measurer's own.
   */
  public StdFISTgraphicMeasurer(double context)
  {
    this(false);
    // A context of zero or less leaves the dpi untouched.
    if (context>0) setScale(context);
    }

  /**
   * Every constructor ends here. The measurer stays invisible while measuring and tracking bounds
   * and extents, and recordPath only adds path recording.
   */
  public StdFISTgraphicMeasurer(boolean recordPath)
  {
    setVisibility(false);
    setMeasuring(true);
    setTrackBounds(true);
    setTrackExtents(true);
    if (recordPath) setRecordPath(true);
    }
}
