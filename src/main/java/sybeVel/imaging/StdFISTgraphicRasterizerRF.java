package sybeVel.imaging;

/**
 * Raster filter built around a pivot pair. A pixel whose combined value is zero takes the pivot
 * pair instead. A value of 0xffffff over an alpha-bearing prev returns zeroValue(prev).
 * filterValue turns 100 into 1 when the pivot pair is not the same gray, then converts the result
 * with toAlphaType.
 */
class StdFISTgraphicRasterizerRF implements FISTrasterFilter
{
  private int pivotX;
  private int pivotY;

  public int filterPixel(int col,int alpha,int prev)
  {
    if (FISTimagingUtils.convert(col,alpha,1)==0x0)
      {
      col=pivotX;
      alpha=pivotY;
      }
    else if (FISTimagingUtils.convert(col,alpha,1)==0xffffff && FISTimagingUtils.hasAlpha(prev))
      {
      return FISTimagingUtils.zeroValue(prev);
      }
    return FISTimagingUtils.convert(col,alpha,prev);
    }

  public int filterValue(int alpha)
  {
    if (alpha==100 && !FISTimagingUtils.isSameGray(pivotX,pivotY))
      {
      alpha=1;
      }
    return FISTimagingUtils.toAlphaType(alpha);
    }

  StdFISTgraphicRasterizerRF(int pivotX,int pivotY)
  {
    this.pivotX=pivotX;
    this.pivotY=pivotY;
    }
}
