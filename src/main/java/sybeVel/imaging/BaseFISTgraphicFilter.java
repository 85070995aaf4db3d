/*
 * Pass-through graphic filter: pen and brush colours only go through FISTimagingUtils.convert with
 * the given format and channel count, flags come back unchanged, and getRasterFilter returns null.
 */
package sybeVel.imaging;

public class BaseFISTgraphicFilter extends BaseFISTimaging
  implements FISTgraphicFilter
{
  public FISTrasterFilter getRasterFilter()
  {
    return null;
  }

  public int filterBrushColor(int format, int value, int channels)
  {
    return FISTimagingUtils.convert(format, value, channels);
  }

  public int filterPenColor(int format, int value, int channels)
  {
    return FISTimagingUtils.convert(format, value, channels);
  }

  public boolean filterBrushFlag(boolean cflag)
  {
    return cflag;
  }

  public boolean filterPenFlag(boolean iflag)
  {
    return iflag;
  }

  protected void dispose()
  {
    super.dispose();
  }

  protected BaseFISTgraphicFilter()
  {
  }
}
