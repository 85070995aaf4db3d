/*
 * Decodes PackBits run-length data into the caller's buffer. Each header byte selects either a
 * literal copy or a repeated byte, and a run cut off by a full buffer resumes on the next fill.
 */
package sybeVel.decompress;

/**
  * PackBits decompression.
  */
public class PackBitsFISTdecompressor extends BaseFISTdecompressor {


  private int repeatCount;
  private int repeatValue;


  protected int fill(byte[] buf, int offset, int len) {
    int currOffset = offset;
    int endOffset = currOffset+len;
    int n, ch;
    while (currOffset < endOffset) {
      // A run left over from the previous call is finished first; a repeatValue of -1 means the
      // remaining bytes are literals still to be read from input.
      if (repeatCount > 0) {
	if (repeatValue >= 0)
	  buf[currOffset++] = (byte)repeatValue;
	else
	  buf[currOffset++] = (byte)this.nextSymbol();
	--repeatCount;
	continue;
      }

      if ((n = this.nextSymbol()) < 0) {
	break;
      }
      if (n >= 128) {
	n -= 256;
      }
      // Headers are read as signed values. For example, 254 becomes -2, which repeats the next
      // byte 3 times, while 0 to 127 copy header+1 literal bytes.
      if (n == -128) {
      	// undefined, skip
      } else if (n < 0) {
	ch = this.nextSymbol();
	for (n = -n + 1; n > 0; --n) {
	  if (currOffset >= endOffset) {
	    repeatCount = n;
	    repeatValue = ch;
	    break;
	  }
	  buf[currOffset++] = (byte)ch;
	}
      } else {
	for (++n; n > 0; --n) {
	  if (currOffset >= endOffset) {
	    repeatCount = n;
	    repeatValue = -1;
	    break;
	  }
	  buf[currOffset++] = (byte)this.nextSymbol();
	}
      }
    }
    return currOffset - offset;
  }


  public PackBitsFISTdecompressor() {
    super();
    repeatCount = 0;
    // 这里决定了buf这个中间数组的长度
    this.allocBuffer( 1000);
  }
}
