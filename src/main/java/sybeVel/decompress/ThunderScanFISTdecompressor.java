/*
 * Decodes ThunderScan 4-bit pixels: the top two bits of each input byte select a run, 2-bit
 * deltas, 3-bit deltas or a literal value. Output packs two pixels per byte, the first pixel in
 * the high nibble, into a buffer of (width + 1) / 2 bytes.
 */
package sybeVel.decompress;

/**
  * Thunderscan decompression, for ThunderScan TIFF images.
  */
public class ThunderScanFISTdecompressor extends BaseFISTdecompressor {


  private boolean oddWidth;


  protected int fill(byte[] buf, int offset, int len) {
    final int[] DELTA2_4 = new int [] { 0, 1, 0, -1 };
    final int[] DELTA3_8 = new int [] { 0, 1, 2, 3, 0, -3, -2, -1 };

    // pixel and the pending high nibble are locals, so each fill starts from pixel 0 with no
    // nibble pending.
    int pixel = 0;
    int n, ch;
    int currOffset = offset;
    int endOffset = currOffset+len;
    boolean firstHalf = true;
    int word = 0;
    while (currOffset < endOffset) {
      if ((ch = this.nextSymbol()) < 0)
	break;
      switch (ch & 0xc0) {
      case 0x00:
	// For 0x00 the byte itself is the run length of the current pixel, because its top two bits
	// are zero.
	for (n = ch; n > 0; --n) {
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	    if (currOffset >= endOffset)
	      break;
	  }
	  firstHalf = !firstHalf;
	}
	break;
      case 0x40:
	// Each 2-bit field indexes DELTA2_4, and code 2 emits nothing. For example, ch 0x53 gives +1,
	// 0 and -1, so pixel 5 is followed by 6, 6 and 5.
	if ((n = (ch >> 4) & 0x03) != 2) {
	  pixel += DELTA2_4[n];
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	    if (currOffset >= endOffset)
	      break;
	  }
	  firstHalf = !firstHalf;
	}
	if ((n = (ch >> 2) & 0x03) != 2) {
	  pixel += DELTA2_4[n];
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	    if (currOffset >= endOffset)
	      break;
	  }
	  firstHalf = !firstHalf;
	}
	if ((n = ch & 0x03) != 2) {
	  pixel += DELTA2_4[n];
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	  }
	  firstHalf = !firstHalf;
	}
	break;
      case 0x80:
	// Two 3-bit fields index DELTA3_8 for steps from -3 to +3, and code 4 emits nothing.
	if ((n = (ch >> 3) & 0x07) != 4) {
	  pixel += DELTA3_8[n];
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	    if (currOffset >= endOffset)
	      break;
	  }
	  firstHalf = !firstHalf;
	}
	if ((n = ch & 0x07) != 4) {
	  pixel += DELTA3_8[n];
	  if (firstHalf) {
	    word = pixel << 4;
	  } else {
	    buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	  }
	  firstHalf = !firstHalf;
	}
	break;
      default:
	pixel = ch & 0x0f;
	if (firstHalf) {
	  word = pixel << 4;
	} else {
	  buf[currOffset++] = (byte)(word | (pixel & 0x0f));
	}
	firstHalf = !firstHalf;
	break;
      }
      // With an odd width the last pixel has no partner, so a pending high nibble is written with
      // a zero low nibble once one byte remains.
      if (oddWidth && !firstHalf && currOffset == endOffset - 1)
	buf[currOffset++] = (byte)word;
    }
    return currOffset - offset;
  }


  public ThunderScanFISTdecompressor (int width) {
    super();
    this.allocBuffer ((width + 1) / 2);
    oddWidth = (width & 1) != 0;
  }
}
