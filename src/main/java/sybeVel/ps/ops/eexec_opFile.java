/*
 * Wraps a byte source and decrypts it with a rolling key, reading either hex text or raw bytes.
 * The constructor picks the mode from the first four characters and folds the four prefix bytes
 * into the key, so readByte returns data starting after that prefix.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsUtils;

class eexec_opFile implements ByteFISTreader {
    private ByteFISTreader source;
    private int key;
    private boolean hexMode;

    public int readByte() {
        int val;
        if (hexMode) {
            int val1 = source.readByte();
            while (FISTpsUtils.isWhitespace(val1))
              val1 = source.readByte();

            int val2 = source.readByte();
            while (FISTpsUtils.isWhitespace(val2))
              val2 = source.readByte();

            // Whitespace before either digit is skipped, so "A 5" gives 0xA5.
            val = (FISTpsUtils.hexDigitValue(val1) << 4) | FISTpsUtils.hexDigitValue(val2);
        }
        else
          val = source.readByte();

        // Only bits 8 to 15 of the key are used; the initial key 55665 gives 217. Int overflow in
        // the update leaves these bits unchanged, since the low 16 bits follow 16-bit arithmetic.
        int decoded = val ^ ((key >> 8) & 0xff); // decode
        // The key advances with the encrypted byte, not the decoded one.
        key = (key + val) * 52845 + 22719; //c1 52845, c2 22719
        return decoded;
    }

    eexec_opFile(ByteFISTreader f) {
        this.source = f;

        final int prefix = 4;

        key = 55665;

        int ch;
        // Whitespace is skipped only before the first character; the next three are taken raw.
        do ch = source.readByte();
        while (FISTpsUtils.isWhitespace(ch));

        // get first 4 & check 4 4 hex

        int[] firstChars = new int[8];

        firstChars[0] = ch;
        for (int i = 1; i < prefix; i++) // do 4 initially
          firstChars[i] = source.readByte();

        hexMode = true;
        for (int i = 0; i < prefix; i++)
          if (FISTpsUtils.hexDigitValue(firstChars[i]) < 0) {
              hexMode = false;
              break;
          }

        if (hexMode) { // all 4 were hex, so read other 4
            for (int i = prefix; i < 2 * prefix; i++)
              firstChars[i] = source.readByte();

            for (int i = 0; i < prefix; i++) {
                int j = 2 * i;
                // Hex pairs are packed into the first four slots, so "A5" then "3C" become bytes
                // 0xA5 and 0x3C.
                firstChars[i] = (FISTpsUtils.hexDigitValue(firstChars[j]) << 4) |
                                FISTpsUtils.hexDigitValue(firstChars[j+1]);
            }
        }

        for (int i = 0; i < prefix; i++)
          key = (firstChars[i] + key) * 52845 + 22719;
    }
}
