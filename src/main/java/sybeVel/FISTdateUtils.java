/*
 * Formats the clock time and calendar date of a java.util.Date into zero-padded strings, picked by
 * a small set of case-insensitive format names. The one-argument forms read their format name from
 * the environment properties time.default_format and date.default_format. An unknown or null name
 * falls back to a colon- or slash-separated default.
 */
package sybeVel;

import java.util.Date;

public class FISTdateUtils {


    public static String formatTime(Date aTime) {
        return formatTime(aTime, LocalFISTenvironment.getProperty("time.default_format"));
    }

    public static String formatTime(Date aTime, String aFormat) {
        // A null time skips straight to the literal result TIME instead of throwing.
        if (aTime != null) {
            int hr = aTime.getHours();
            int mn = aTime.getMinutes();
            int sc = aTime.getSeconds();
            if (aFormat != null) {
                if (aFormat.equalsIgnoreCase("hhmmss")) {
                    return new StringBuffer().append(padNumber(hr, 2)).append(padNumber(mn ,2))
                        .append(padNumber(sc, 2)).toString();
                } else if (aFormat.equalsIgnoreCase("hhmmssmms")) {
                    // Milliseconds come from the epoch offset, e.g. getTime() of 1234 gives 234,
                    // padded to three digits.
                    int ms = (int)(aTime.getTime() % 1000);
                    return new StringBuffer().append(padNumber(hr, 2)).append(padNumber(mn ,2))
                        .append(padNumber(sc, 2)).append(padNumber(ms, 3)).toString();
                }
            }
            // Default layout, e.g. 9:05:03 gives 09:05:03.
            return new StringBuffer().append(padNumber(hr, 2)).append(":").append(padNumber(mn ,2))
                .append(":").append(padNumber(sc, 2)).toString();
        }
        return "TIME";
    }

    public static String formatDate(Date aDate) {
        return formatDate(aDate, LocalFISTenvironment.getProperty("date.default_format"));
    }

    public static String formatDate(Date aDate, String aFormat) {
        if (aDate != null) {
            // getYear counts from 1900 and getMonth from 0, so both are shifted to calendar
            // numbers.
            int yr = aDate.getYear() + 1900;
            int mn = aDate.getMonth() + 1;
            int dy = aDate.getDate();
            if (aFormat != null) {
                if (aFormat.equalsIgnoreCase("dd/mm/yyyy")) {
                    return new StringBuffer().append(padNumber(dy, 2)).append("/")
                        .append(padNumber(mn ,2)).append("/").append(padNumber(yr, 4)).toString();
                } else if (aFormat.equalsIgnoreCase("mm/dd/yyyy")) {
                    return new StringBuffer().append(padNumber(mn, 2)).append("/")
                        .append(padNumber(dy ,2)).append("/").append(padNumber(yr, 4)).toString();
                } else if (aFormat.equalsIgnoreCase("yyyymmdd")) {
                    return new StringBuffer().append(padNumber(yr, 4)).append(padNumber(mn, 2))
                        .append(padNumber(dy ,2)).toString();
                }
            }
            // Default order is year/month/day, each zero-padded.
            return new StringBuffer().append(padNumber(yr, 4)).append("/").append(padNumber(mn ,2))
                .append("/").append(padNumber(dy, 2)).toString();
        }
        return "DATE";
    }

    private static String padNumber(int aNumber, int aSize) {
        StringBuffer sb = new StringBuffer();
        int digits = 1;
        // Counts digits by raising the power of ten until it exceeds the number: 7 has 1 digit, so
        // padNumber(7, 2) gives 07; a wider number such as 123 with size 2 is kept whole, never
        // cut.
        for (int i = 10; aNumber >= i; i *= 10) digits += 1;
        while (digits++ < aSize) {
            sb.append('0');
        }
        sb.append(aNumber);
        return new String(sb);
    }
}
