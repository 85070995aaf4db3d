/*
 * Decodes TIFF LZW, reading codes of 9 to 12 bits most-significant bit first. Each code names a
 * string stored as a chain of table entries holding prefix code, last byte, first byte and length,
 * so strings are written back to front. Bit buffer, code width and table position persist in
 * fields between fill calls. A string that does not fit the caller's buffer stays pending and is
 * finished at the start of the next call.
 */
package sybeVel.decompress;

/**
  * LZW decompression.
  */
public class TiffLzwFISTdecompressor extends BaseFISTdecompressor {

  private int maskForBits (int nb) {
    return (1 << nb) - 1;
  }


  private static final int TABLE_SIZE = 5119;
  private static final int UNUSED_SHIFT = 5;
  private static final int HASH_SIZE = 9001;
  private static final int MAX_CODE = 4095; // 2^12-1
  private static final int FIRST_CODE = 258;
  private static final int END_OF_INFO = 257;
  private static final int CLEAR_CODE = 256;
  private static final int MAX_BITS = 12;
  private static final int MIN_BITS = 9;



  /**
   * The prefix is -1 for the 256 single-byte root entries set up by the constructor.
   */
  private int[] prefixCode = new int[TABLE_SIZE];
  private byte[] suffixChar;
  private byte[] firstChar;
  private int[] codeLength;

  private int initialTableLimit;
  private int tableLimit;
  private int nextCode;
  private int previousCode;
  private int codeMask;
  private int codeSize;
  private int pendingCode;
  private int pendingLength;
  private long bitBuffer;
  private int bitCount;
  private int unusedTemp;


  protected int fill(byte[] buf, int offset, int len) {
    // 局部引用各个表
    final int[] prefixCode_Temp = prefixCode;

    final byte[] suffixChar_Temp = suffixChar;

    final byte[] firstChar_Temp = firstChar;
   
    final int[] codeLength_Temp = codeLength;

    int i;
    int currOffset, remOffset;
    int pendingCode;
    int code, newCode;
    int pendingLength, fillLength;
    int lengthBound;
    long bitBuffer;
    int bitCount;
    int codeSize, codeMask, previousCode, nextCode, tableLimit;
    byte ch;
    currOffset = offset;
    remOffset = len;
    // this.pendingLength counts the bytes of pendingCode's string already written, and the local
    // counts the bytes still owed.
    if (this.pendingLength != 0) {
      pendingCode = this.pendingCode;
      pendingLength = codeLength_Temp[pendingCode] - this.pendingLength;
      // Example: if 7 bytes are owed and 3 fit, the chain is walked back 4 links to the entry
      // ending at the third owed byte, and those 3 bytes are written backwards.
      if (pendingLength > remOffset) {
	fillLength = remOffset;
	this.pendingLength += remOffset;
	do {
	  pendingCode = prefixCode_Temp[pendingCode];
	} while (--pendingLength > remOffset && pendingCode >= 0);
	if (pendingCode >= 0) {
	  lengthBound = currOffset + remOffset;
	  do {
	    buf[--lengthBound] = suffixChar_Temp[pendingCode];
	    pendingCode = prefixCode_Temp[pendingCode];
	  } while (--remOffset != 0 && pendingCode >= 0);
	}
	return fillLength;
      }

      currOffset += pendingLength;
      remOffset -= pendingLength;
      lengthBound = currOffset;
      do {
	ch = suffixChar_Temp[pendingCode];
	pendingCode = prefixCode_Temp[pendingCode];
	buf[--lengthBound] = ch;
      } while (--pendingLength != 0 && pendingCode >= 0);
      this.pendingLength = 0;
    }

    codeSize = this.codeSize;
    bitBuffer = this.bitBuffer;
    bitCount = this.bitCount;
    codeMask = this.codeMask;
    previousCode = this.previousCode;
    nextCode = this.nextCode;
    tableLimit = this.tableLimit;

    while (remOffset > 0 && (i = this.nextSymbol()) >= 0) {
      bitBuffer = bitBuffer<<8 | i;
      bitCount += 8;
      // After a code is taken, fewer than codeSize bits remain, so at most two bytes are needed.
      // At width 9 from an empty buffer, 16 bits are read, the code is bits 15 to 7, and 7 bits
      // stay.
      if (bitCount < codeSize) {
      	if ((i = this.nextSymbol()) < 0)
      	  break;
	bitBuffer = bitBuffer<<8 | i;
	bitCount += 8;
      }
      code = (int)(bitBuffer >> (bitCount - codeSize)) & codeMask;
      bitCount -= codeSize;
      if (code == END_OF_INFO)
	break;
      // A clear code resets the width and the next code without wiping the table, because entries
      // are overwritten as they are redefined. The following code is emitted directly as one byte.
      if (code == CLEAR_CODE) {
	nextCode = FIRST_CODE;
	codeSize = MIN_BITS;
	codeMask = maskForBits (MIN_BITS);
	tableLimit = codeMask - 1;
	if ((i = this.nextSymbol()) < 0)
	  break;
	bitBuffer = bitBuffer<<8 | i;
	bitCount += 8;
	if (bitCount < codeSize) {
	  if ((i = this.nextSymbol()) < 0)
	    break;
	  bitBuffer = bitBuffer<<8 | i;
	  bitCount += 8;
	}
	newCode = (int)(bitBuffer >> (bitCount - codeSize)) & codeMask;
        bitCount -= codeSize;
	if (newCode == END_OF_INFO)
	  break;
	buf[currOffset++] = (byte)newCode;
	--remOffset;
	previousCode = newCode;
	continue;
      }

      newCode = code;
      // Before the first clear code there is no previous string to extend, so -1 is returned.
      if (previousCode < 0) {
	return -1;
      }
      if (nextCode >= TABLE_SIZE) {
	break;
      }

      // Each code adds an entry made of the previous string plus the current string's first byte.
      // When the code is the entry being defined, that byte is the previous string's first byte,
      // which was just copied into firstChar[nextCode].
      prefixCode_Temp[nextCode] = previousCode;
      firstChar_Temp[nextCode] = firstChar_Temp[prefixCode_Temp[nextCode]];
      codeLength_Temp[nextCode] = codeLength_Temp[prefixCode_Temp[nextCode]] + 1;
      suffixChar_Temp[nextCode]
	= (newCode < nextCode) ? firstChar_Temp[newCode] : firstChar_Temp[nextCode];
      ++nextCode;

      // Widening happens one code early: at 9 bits tableLimit is 510, so once nextCode reaches 511
      // codes are read with 10 bits, and the width stops at 12.
      if (nextCode > tableLimit) {
	if (++codeSize > MAX_BITS)
	  codeSize = MAX_BITS;
	codeMask = this.maskForBits (codeSize);
	tableLimit = codeMask - 1;
      }
      previousCode = newCode;

      if (code < CLEAR_CODE) {
	buf[currOffset++] = (byte)code;
	--remOffset;
	continue;
      }

      // the string does not fit: keep the rest pending for the next call
      if (codeLength_Temp[newCode] > remOffset) {
	pendingCode = newCode;
	this.pendingCode = pendingCode;
	do {
	  newCode = prefixCode_Temp[newCode];
	} while (newCode >= 0 && codeLength_Temp[newCode] > remOffset);
	if (newCode >= 0) {
	  this.pendingLength = remOffset;
	  lengthBound = currOffset + remOffset;
	  do {
	    buf[--lengthBound] = suffixChar_Temp[newCode];
	    newCode = prefixCode_Temp[newCode];
	  } while (--remOffset != 0 && newCode >= 0);
	  currOffset += this.pendingLength;
	}
	break;
      }

      fillLength = codeLength_Temp[newCode];
      lengthBound = currOffset + fillLength;

   
      // Bytes come out last first along the prefix chain, so the slot is filled from its end back
      // towards currOffset.
      do {
	ch = suffixChar_Temp[newCode];
	newCode = prefixCode_Temp[newCode];
	if (--lengthBound >= 0) {
	  buf[lengthBound] = ch;
	}
      } while (newCode >= 0 && lengthBound > currOffset);

      if(newCode >= 0) break;
      currOffset += fillLength;
      remOffset -= fillLength;
    }

    this.codeSize = codeSize;
    this.bitBuffer = bitBuffer;
    this.bitCount = bitCount;
    this.codeMask = codeMask;
    this.previousCode = previousCode;
    this.nextCode = nextCode;
    this.tableLimit = tableLimit;
    return currOffset - offset;
  }


  /**
    * Constructor.
    */
  public TiffLzwFISTdecompressor() {
    super();
    codeLength = new int[TABLE_SIZE];
    suffixChar = new byte[TABLE_SIZE];
    firstChar = new byte[TABLE_SIZE];
    for (int i = 255; i >= 0; i--) {
      firstChar[i] = suffixChar[i] = (byte)i;
      codeLength[i] = 1;
      prefixCode[i] = -1;
    }

    initialTableLimit = this.maskForBits (MIN_BITS) - 1;
    codeSize = MIN_BITS;
    bitCount = 0;
    bitBuffer = 0;
    pendingLength = 0;
    codeMask = this.maskForBits (MIN_BITS);
    nextCode = FIRST_CODE;
    previousCode = -1;
    tableLimit = codeMask - 1;

    this.allocBuffer(1000);
  }
}
