/*
 * Raster destination that stores compositing, pixel-function, image and pattern settings; every
 * getter and protected query forwards to a delegate raster when one is set. Setters and
 * writeRaster always write this object's own fields, so once setDelegate has accepted another
 * BaseExtFISTraster those values stay hidden until dispose clears the delegate. The protected
 * queries turn the settings into draw parameters: needsBlend decides whether blending is required,
 * and the map offset and length carry the composite mode and the fixed-point opacity.
 */
package sybeVel.imaging;

public class BaseExtFISTraster extends BaseFISTraster
  implements FISTcompositeDest, FISTpixelFuncDest, FISTimageDest, FISTpatternDest
{
  public void setOpacity(double opacity)
  {
    this.opacity = opacity;
  }

  public double getOpacity()
  {
    if (this.delegate != null)
      return this.delegate.getOpacity();
    return this.opacity;
  }

  public void setCompositeMode(int mode)
  {
    this.blendMode = mode;
  }

  public int getCompositeMode()
  {
    if (this.delegate != null)
      return this.delegate.getCompositeMode();
    return this.blendMode;
  }

  public void setPixelFunc(FISTpixelFunc pixelFunc)
  {
    this.pixelFunc = pixelFunc;
  }

  public FISTpixelFunc getPixelFunc()
  {
    if (this.delegate != null)
      return this.delegate.getPixelFunc();
    return this.pixelFunc;
  }

  /**
   * Only records the raster and its target position; no pixels are written here.
   */
  public void writeRaster(FISTraster raster, int tx, int ty)
  {
    this.raster = raster;
    this.rasterX = tx;
    this.rasterY = ty;
  }

  public int getRasterY()
  {
    if (this.delegate != null)
      return this.delegate.getRasterY();
    return this.rasterY;
  }

  public int getRasterX()
  {
    if (this.delegate != null)
      return this.delegate.getRasterX();
    return this.rasterX;
  }

  public FISTraster getRaster()
  {
    if (this.delegate != null)
      return this.delegate.getRaster();
    return this.raster;
  }

  public void setPattern(int[] pattern)
  {
    this.pattern = pattern;
  }

  public int[] getPattern()
  {
    if (this.delegate != null)
      return this.delegate.getPattern();
    return this.pattern;
  }

  /**
   * Clears only the pattern; the raster, pixel function, opacity and mode stay set.
   */
  public void flush()
  {
    this.pattern = null;
  }

  // Opacity in 16.16 fixed point.
  protected int opacityFixed()
  {
    if (this.delegate != null)
      return this.delegate.opacityFixed();
    // For example, 0.5 gives 32768 and 1.0 gives 65536; the cast truncates toward zero.
    return (int)(this.opacity * 65536.0D);
  }

  protected boolean needsBlend()
  {
    if (this.delegate != null)
      return this.delegate.needsBlend();
    // Blending is required for any non-zero composite mode or any opacity below 1.0, so mode 0 at
    // full opacity needs none.
    return (this.blendMode != 0) || (this.opacity < 1.0D);
  }

  /** The blending draws (the kernels' C forms) take the composite mode and the opacity. */
  protected boolean isMapped()
  {
    return needsBlend();
  }

  protected int getMapOffset()
  {
    return getCompositeMode();
  }

  protected int getMapLength()
  {
    return opacityFixed();
  }

  protected boolean hasRaster()
  {
    if (this.delegate != null)
      return this.delegate.hasRaster();
    return this.raster != null;
  }

  protected boolean hasPattern()
  {
    if (this.delegate != null)
      return this.delegate.hasPattern();
    return this.pattern != null;
  }

  protected void dispose()
  {
    this.delegate = null;
    this.pattern = null;
    this.raster = null;
    super.dispose();
  }

  /**
   * Any other raster type is ignored and leaves the current delegate in place.
   */
  protected void setDelegate(FISTraster destRaster)
  {
    if ((destRaster instanceof BaseExtFISTraster))
      this.delegate = ((BaseExtFISTraster)destRaster);
  }

  protected BaseExtFISTraster(int depth, int width, int height)
  {
    super(depth, width, height);
    this.delegate = null;
    this.pattern = null;
    this.raster = null;
    this.rasterX = 0;
    this.rasterY = 0;
    this.pixelFunc = null;
    this.blendMode = 0;
    // Mode 0 and full opacity, so needsBlend starts false.
    this.opacity = 1.0D;
  }

  private double opacity;
  private int blendMode;
  private FISTpixelFunc pixelFunc;
  private int rasterY;
  private int rasterX;
  private FISTraster raster;
  private int[] pattern;
  private BaseExtFISTraster delegate;
}
