/*
 * Collects the distinct rasters that a graphic source draws. collect points rasters at a fresh
 * Vector and lets the source draw. The clipped region and raster callbacks add each non-null
 * raster not already present, then pass on to the base rendering. Text gets zero metrics, and
 * getGlyphMetrics reports failure.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;

import java.util.Vector;

/**
  * Collects the distinct rasters that a graphic source draws.
  */
public class StdFISTgraphicRasterCatcher extends BaseFISTgraphicDest
{
  private Vector rasters=null;

  protected void dispose()
  {
    super.dispose();
    }
  
  public static FISTraster[] catchRasters(FISTgraphicSource src)
  {
    FISTraster[] r=null;
    StdFISTgraphicRasterCatcher catcher=new StdFISTgraphicRasterCatcher();
    Vector v=catcher.collect(src);
    catcher.release();
    // Returns null rather than an empty array when nothing was drawn. The vector is emptied after
    // copying.
    if (v!=null && v.size()>0)
      {
      r=new FISTraster[v.size()];
      v.copyInto(r);
      v.removeAllElements();
      }
    return r;
    }

  public Vector collect(FISTgraphicSource src)
  {
    Vector r=new Vector();
    rasters=r;
    src.draw((FISTgraphicDest)this);
    // The field is cleared so the catcher keeps no reference to the caller's vector.
    rasters=null;
    return r;
    }

  protected void drawRegionClipped(
    FISTregion r,
    int x,int y,
    boolean mirror,boolean invert,double angle,
    FISTraster p
    )
  {
    if (p!=null)
      {
      // Vector.contains compares with equals, so rasters that are equal are kept once.
      if (!rasters.contains(p))
        {
        rasters.addElement(p);
        }
      }
    super.renderRegionWithRaster(r,x,y,mirror,invert,angle,p);
    }

  protected void drawRasterClipped(
    FISTraster p,
    int x,int y,
    boolean mirror,boolean invert,double angle
    )
  {
    if (p!=null)
      {
      if (!rasters.contains(p))
        {
        rasters.addElement(p);
        }
      }
    super.renderRaster(p,x,y,mirror,invert,angle);
    }

  protected double getDefaultFontAscent()
  {
    return 0;
    }

  protected double getDefaultFontHeight()
  {
    return 0;
    }

  protected boolean getGlyphMetrics(
    String str,
    FISTcharEncoding coding,
    double[] dim
    )
  {
    // false reports that no glyph metrics are available.
    return false;
    }

  public StdFISTgraphicRasterCatcher()
  {
    setVisibility(false);
    }
}
