/*
 * Shared base for imaging classes: rounding and 8.24 fixed-point helpers, plus a raster library
 * fetched on first use and dropped on dispose.
 */
package sybeVel.imaging;

import sybeVel.BaseFIST;

public class BaseFISTimaging extends BaseFIST implements FISTimaging
{
  // Rounds an 8.24 fixed-point value to the nearest integer.
  protected int roundFixed(long fixed)
  {
    // Adds half of 2^24 and shifts, so halves round away from zero: 1.5 gives 2, and -1.5 gives
    // -2.
    if (fixed < 0L)
      return -(int)(-fixed + 8388608L >> 24);
    return (int)(fixed + 8388608L >> 24);
  }

  protected long toFixedLong(double fixed)
  {
    if (fixed < 0.0D)
      return (long)(fixed * 16777216.0D - 0.5D);
    return (long)(fixed * 16777216.0D + 0.5D);
  }

  /**
   * Rounds away from zero, e.g. 2.1 gives 3 and -2.1 gives -3.
   */
  protected int roundOutward(double fixed) {
    int result = (int)fixed;
    if (fixed < 0.0D) {
      if (fixed < result) {
        result--;
      }
    }
    else if (fixed > result) {
      result++;
    }
    return result;
  }

  protected int roundHalf(double value)
  {
    if (value < 0.0D)
      return (int)(value - 0.5D);

    return (int)(value + 0.5D);
  }

  protected boolean nearlyEqual(double a, double b)
  {
    double diff = a - b;
    return (diff > -0.00001D) && (diff < 0.00001D);
  }
  protected FISTrasterLib getRasterLib() {
    // The fetch is retried on later calls while it returns null.
    if (this.rasterLib == null)
      this.rasterLib = FISTrasterUtils.getRasterLib();
    return this.rasterLib;
  }

  protected void dispose()
  {
    this.rasterLib = null;
    super.dispose();
  }

  protected BaseFISTimaging()
  {
  }

  private FISTrasterLib rasterLib;
}
