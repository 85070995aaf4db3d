/*
 * Formats byte counts as rounded kilobytes and revalidates AWT containers.
 */
package sybeVel.beans.awt;

import java.awt.Container;

public class AwtFISTbeanUtils
{
  public static String formatKilobytes(int bytes)
  {
    // Rounds to the nearest thousand bytes: 1,005,000 gives 1005, printed as "1,005K" with the
    // remainder padded to three digits.
    int kilobytes = (bytes + 500) / 1000;
    if (kilobytes >= 1000)
      return "" + kilobytes / 1000 + "," + padWithZeros(kilobytes % 1000, 3) + "K";
    return "" + kilobytes + "K";
  }

  private static String padWithZeros(int value, int width)
  {
    String s = "" + value;
    int missing = width - s.length();
    while (missing-- > 0)
      s = "0" + s;
    return s;
  }

  public static void validateContainer(Container container)
  {
    invalidateAndValidate(container);
  }

  public static void invalidateAndValidate(Container container)
  {
    try
    {
      // A runtime without invalidate() is tolerated, and validate() still runs.
      container.invalidate();
    }
    catch (NoSuchMethodError e)
    {
    }
    container.validate();
  }
}
