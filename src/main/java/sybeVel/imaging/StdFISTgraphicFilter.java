/*
 * Recolors pixels, pen colors and brush colors through a lookup table that addMapping fills, keyed
 * by FISTimagingUtils.convert(pixel, alpha, 1). When a lookup finds an entry (a non-negative
 * result), the stored value is recombined with the caller's color. When it misses, the method
 * falls back to the plain conversion or to the base class. The table is created on the first
 * mapping. Until then the filter behaves as its base class, and getRasterFilter defers to the base
 * class too.
 */
package sybeVel.imaging;

import sybeVel.IntFISThashtable;

public class StdFISTgraphicFilter extends BaseFISTgraphicFilter implements FISTrasterFilter
{
  /**
   * Set once a mapping runs from a pixel/alpha pair that isSameGray accepts to one it rejects. It
   * is never reset, and filterValue reads it.
   */
  private boolean sawEdge=false;
  private IntFISThashtable map=null;

  protected void dispose()
  {
    if (map!=null)
    {
      map.clear();
      map=null;
      }
    super.dispose();
    }

  public int filterPixel(int pixel,int alpha,int color)
  {
    if (map!=null)
      {
      int idx=FISTimagingUtils.convert(pixel,alpha,1);
      // A negative result from get counts as no entry, so stored values are expected to be
      // non-negative.
      int val=map.get(idx);
      if (val>=0)
        {
        return FISTimagingUtils.convert(1,val,color);
        }
      }
    return FISTimagingUtils.convert(pixel,alpha,color);
    }


  public int filterValue(int alpha)
  {
    // Only the value 100 is rewritten, and only after addMapping has seen such a gray-to-non-gray
    // edge. Every other value passes through unchanged.
    if (map!=null && sawEdge && alpha==100)
      {
      alpha=1;
      }
    return alpha;
    }

  public int mappedValue(int pixel,int alpha)
  {
    if (map!=null)
      {
      int idx=FISTimagingUtils.convert(pixel,alpha,1);
      int val=map.get(idx);
      if (val>=0)
        {
        pixel=FISTimagingUtils.convert(1,val,pixel);
        }
      else
        {
        // -1 tells the caller that no mapping applies, whether the key was missing or no table
        // exists yet.
        pixel=-1;
        }
      }
    else
      {
      pixel=-1;
      }
    return pixel;
    }

  public void addMapping(int pixel,int alpha10,int alpha01)
  {
    if (map==null) map=new IntFISThashtable();
    // The key uses alpha10 and the stored value uses alpha01, with the same pixel. A lookup with
    // (pixel, alpha10) therefore yields the alpha01 form.
    int idx=FISTimagingUtils.convert(pixel,alpha10,1);
    int val=FISTimagingUtils.convert(pixel,alpha01,1);
    map.put(idx,val);
    if (
      FISTimagingUtils.isSameGray(pixel,alpha10) && 
      !FISTimagingUtils.isSameGray(pixel,alpha01)
      )
      {
      sawEdge=true;
      }
    }

  public FISTrasterFilter getRasterFilter()
  {
    // This object serves as the raster filter only once at least one mapping exists.
    return (map!=null)?(this):(super.getRasterFilter());
    }

  public int filterBrushColor(int pixel,int alpha01,int alpha10)
  {
    if (map!=null)
      {
      int idx=FISTimagingUtils.convert(pixel,alpha01,1);
      int val=map.get(idx);
      if (val>=0)
        {
        alpha10=FISTimagingUtils.convert(1,val,alpha10);
        }
      else
        {
        alpha10=super.filterBrushColor(pixel,alpha01,alpha10);
        }
      }
    else
      {
      alpha10=super.filterBrushColor(pixel,alpha01,alpha10);
      }
    return alpha10;
    }


  public int filterPenColor(int pixel,int alpha,int color)
  {
    if (map!=null)
      {
      int idx=FISTimagingUtils.convert(pixel,alpha,1);
      int val=map.get(idx);
      if (val>=0)
        {
        color=FISTimagingUtils.convert(1,val,color);
        }
      else
        {
        color=super.filterPenColor(pixel,alpha,color);
        }
      }
    else
      {
      color=super.filterPenColor(pixel,alpha,color);
      }
    return color;
    }

  public StdFISTgraphicFilter()
  {
    }
}
