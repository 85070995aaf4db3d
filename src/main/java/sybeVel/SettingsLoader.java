/*
 * Turns text from LocalFISTenvironment.getNames into characters and hands them to StdFISTloader
 * with this object as destination. The put callbacks keep values only after element f has set
 * formatVersion to 1 or more and element l has set ready. The constructor stops at the first text
 * that sets category and makes that loader the shared instance. A static counter lets isEnabled
 * answer true once after each reset.
 */
package sybeVel;

import java.io.File;
import java.net.URL;
import java.util.Date;

public class SettingsLoader
        implements FISTloaderDest {

    private String dataKey;

    private Date beginDate;

    private Date endDate;

    private String path;

    private int units;

    private String category;

    /**
     * Set by element l; while it is false every element other than f and l is ignored.
     */
    private boolean ready;

    /**
     * Stays -1 until element f arrives.
     */
    private int formatVersion = -1;

    public void start() {
    }

    public void finish() {
    }

    public void put(String elementName, String[] attrNames,
                    byte[] b) {
    }

    public void put(String elementName, String[] attrNames,
                    File file) {
    }

    public void put(String elementName, String[] attrNames,
                    URL url) {
    }

    /**
     * Element e sets the date returned by getExpiry and b the one returned by getUpgradeExpiry.
     */
    public void put(String elementName, String[] attrNames,
                    Date date) {
        if (formatVersion >= 1 && ready) {
            if ("e".equals(elementName)) {
                endDate = date;

            } else if ("b".equals(elementName)) {
                beginDate = date;

            }

        }

    }

    public void put(String elementName, String[] attrNames,
                    FISTaction action) {
    }

    public void put(String elementName, String[] attrNames,
                    FISTdimension dimension) {
    }

    public void put(String elementName, String[] attrNames,
                    FISTposition position) {
    }

    public void put(String elementName, String[] attrNames,
                    short[] array) {
    }

    public void put(String elementName, String[] attrNames,
                    int[] array) {
    }

    public void put(String elementName, String[] attrNames,
                    double d) {
    }

    public void put(String elementName, String[] attrNames,
                    long l) {
    }

    public void put(String elementName, String[] attrNames,
                    int i) {
        // f is accepted at any time, but the elements it gates are dropped if they come before it.
        if ("f".equals(elementName)) {
            formatVersion = i;

        } else if (formatVersion >= 1 && ready) {
            if ("u".equals(elementName)) {
                units = i;

            }

        }

    }

    public void put(String elementName, String[] attrNames,
                    boolean b) {
    }

    public void put(String elementName, String[] attrNames,
                    String s) {
        // ready is true only for the value a, and a later l with any other value clears it again.
        if ("l".equals(elementName)) {
            ready = "a".equals(s);

        } else if (formatVersion >= 1 && ready) {
            if ("c".equals(elementName)) {
                category = s;

            } else if ("p".equals(elementName)) {
                path = s;

            } else if ("d".equals(elementName)) {
                dataKey = s;

            }

        }

    }

    public void putEmpty(String elementName, String[] attrNames) {
    }

    public void flush() {
    }

    private static SettingsLoader instance = null;

    private static int initCount = -1;

    public static synchronized SettingsLoader getInstance() {
        return instance;

    }

    public static synchronized void reset() {
        initCount = -1;

    }

    public static synchronized boolean isEnabled() {
        // Compares the value before the increment: -1 gives true and leaves 0, and every later
        // call gives false until reset.
        return initCount++ < 0;

    }

    /**
     * Tells that the settings were examined and gave no valid licence.
     */
    public static void reportInvalid() {
        System.err.println("SETTINGS: NO VALID LICENSE");

    }

    public String getLicenseDetail() {
        return dataKey;

    }

    public Date getUpgradeExpiry() {
        return beginDate;

    }

    public Date getExpiry() {
        return endDate;

    }

    public String getPath() {
        return path;

    }

    public int getUnits() {
        return units;

    }

    public String getLicensee() {
        return category;

    }

    /**
     * Tries each name from LocalFISTenvironment.getNames() in turn. It stops at, and registers as
     * the shared instance, the first one that yields a licensee.
     */
    public SettingsLoader(long key) {
        // Fields are cleared once, not per text, so formatVersion, ready and values from a failed
        // text stay when the next text is tried.
        ready = false;
        category = null;
        units = -1;
        path = null;
        endDate = null;
        beginDate = null;
        dataKey = null;
        String[] keyNames = LocalFISTenvironment.getNames();
        if (keyNames == null) {
            return;

        }

        for (int i = 0; i < keyNames.length; i++) {
            loadKey(keyNames[i], key);
            if (category != null) {
                setInstance(this);

                return;
            }

        }

    }

    private static synchronized void setInstance(
            SettingsLoader loader) {
        instance = loader;

    }

    private void loadKey(String text, long key) {
        if (text == null) {
            return;

        }


        Object keyFile = null;
        // Each character carries 5 bits, so n characters give (5n)/8 output characters, e.g. 13
        // give 8; leftover bits are dropped.
        int fileLen = (text.length() * 5) / 8;
        if (fileLen <= 0) {
            return;

        }

        char[] buf = new char[fileLen];


        // decode 5-bit characters into bytes
        int ch = -1, index = 0, bitsRead = 0;
        for (int i = 0; i < fileLen; i++) {
            while (bitsRead < 8) {
                ch = ch << 5;

                // The left ch of the | is read before the inner assignment runs, so the shifted
                // accumulator is ORed with the new 5-bit value. Letters map from A as 0 upward,
                // and characters up to '9' map to their code minus 26.
                ch = ch | (
                        ((ch = (int) text.charAt(index++)) <= '9')
                                ? (26 + ch - 52)
                                : (ch - (int) 'A'));

                bitsRead = bitsRead + 5;

            }

            // Takes the top 8 unconsumed bits; the mask also removes the high one-bits left over
            // from the -1 start.
            buf[i] = (char) ((ch >>> (bitsRead - 8)) & 0xff);
            bitsRead = bitsRead - 8;

        }


        // unscramble the characters, steered by the key bits
        int noise = fileLen - 1;
        // ANDing with fileLen-1 gives a value no larger than fileLen-1, so tm is always a valid
        // index.
        int tm = buf[0] & noise;
        int i = 1;
        // Each pass uses the lowest key bit and shifts the key right, with i running 1, 3, 5 and
        // so on.
        while (i < fileLen - 1) {
            if (((key & 1) == 0)) {
                int i2 = tm - i;
                if (i2 < 0) {
                    i2 = i2 + fileLen;

                }

                // Skips tm and any position already used, marked by a value of 256 or more,
                // wrapping at the ends.
                while (i2 == tm || (buf[i2] >= 256)) {
                    i2 = i2 - 1;

                    if (i2 < 0) {
                        i2 = fileLen - 1;

                    }

                }

                int tmpSum = buf[tm] + 379;
                buf[tm] = (char) (buf[i2] + 512);
                tm = i2;
                // Both swapped positions now hold the original value plus 768 or plus 1024 in the
                // other branch, so later passes skip them. tm then moves to the next unmarked
                // position.
                buf[tm] = (char) (tmpSum + 389);
                while ((buf[tm] >>> 8) >= 1) {
                    tm = tm + 1;

                    if (tm >= fileLen) {
                        tm = 0;

                    }

                }

                // A 1 enters at the top here and a 0 in the other branch.
                key = (key >>> 1) | (0x8000000000000000L);

    
            } else {
                int i2 = tm + i;
                if (i2 >= fileLen) {
                    i2 = i2 - fileLen;

                }

                while (i2 == tm || (buf[i2] >= 256)) {
                    i2 = i2 + 1;

                    if (i2 >= fileLen) {
                        i2 = 0;

                    }

                }

                int tmpSum = buf[tm] + 587;
                buf[tm] = (char) (buf[i2] + 768);
                tm = i2;
                buf[tm] = (char) (tmpSum + 437);
                while ((buf[tm] >>> 8) >= 1) {
                    tm = tm - 1;

                    if (tm < 0) {
                        tm = fileLen - 1;

                    }

                }

                key = key >>> 1;

    
            }

            i = i + 2;

    
        }

        // swap nibbles between neighbouring characters
        for (i = 0; i < fileLen; i++) {
            int i2 = i + 1;
            if (i2 >= fileLen) {
                i2 = 0;

            }

            char ch1 = buf[i];
            char ch2 = buf[i2];
            // Example: 0xAB and 0xCD become 0xAC and 0xBD. The masks drop the marks added above,
            // and each step reads buf[i] as the previous step left it, so the order of the pass
            // matters.
            buf[i] = (char) ((ch1 & 0xf0)
                    | ((ch2 >>> 4) & 0xf));

            buf[i2] = (char) ((ch2 & 0xf)
                    | ((ch1 << 4) & 0xf0));

    
        }

    
        // a zero ends the text; the character after it gives the rotation
        int keyLen = fileLen;
        i = 0;
        for (; i < fileLen; i++) {
            if (buf[i] == 0) {
                // At the last index the character after the zero wraps around to buf[0].
                int k2 = (i == fileLen - 1) ? buf[0] : buf[i + 1];

                if (k2 > 0) {
                    int keyLoc = keyLen - k2;
                    if (keyLoc < 0) {
                        int keyLoc2 = keyLoc + fileLen;

                    }

                    // Rotates the whole buffer left by one place k2 times, e.g. k2 2 turns a b c d
                    // into c d a b.
                    while (k2 > 0) {
                        tm = buf[0];
                        System.arraycopy(buf, 1, buf, 0, fileLen - 1);
                        buf[fileLen - 1] = (char) tm;
                        k2 = k2 - 1;

                    }

                }

                // keyLen is the zero's index before the rotation, and the loader receives that
                // many characters from the start of the rotated buffer; without a zero it receives
                // all of them.
                keyLen = i;

        
                break;

    
            }

    
        }

        (new StdFISTloader(buf, 0, keyLen)).load(this);

    }

}
