/*
 * Copies, expands and fills rectangles of pixels in destination rasters that are int, short or
 * byte arrays, or bitmaps packed 32 pixels per int with the leftmost pixel in the high bit.
 * Sources are run-length coded rows, packed bitmaps or plain arrays, and the typed entry points
 * pass to a shared private worker that branches on the array's runtime type. The copy workers
 * first clip the requested rectangle to the destination and return early if nothing is left. They
 * then walk the source rows in order while the destination offset moves forward or backward, which
 * mirrors the image horizontally or vertically. Optional pattern masks repeat across the
 * destination and limit which pixels or bits change, and since nothing is stored between calls,
 * the calls need no particular order.
 */
package sybeVel.imaging;

class StdFISTrasterLibF {

    /* Flip run-length encoded data for display to a raster */
    // runIntFlip & runShortFlip & runByteFlip all share runFlip
    static void runIntFlip(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   int zval, int oneval, int[] dst, int dstOffset, int stridedst/*of dst*/,
			   int width, int height, int x, int y,
			   boolean reverseX, boolean reverseY,
			   boolean check_zeros, int[] mask) {
        // Passes straight to runFlip, which takes its int branch because dst is an int[], so zval
        // and oneval are stored unchanged.
        runFlip(kinds, indices, stride, data, src, skip, length, n, zval, oneval, 
		    dst, dstOffset, stridedst, width, height, x, y, 
		    reverseX, reverseY, check_zeros, mask);
    }

    static void runShortFlip(byte[] kinds, int[] indices, int stride, short[][] data,
			     int src, int skip, int length, int n, short zval, short oneval,
			     short[] dst, int dstOffset, int stridedst, int width, int height,
			     int x, int y, boolean reverseX, boolean reverseY,
			     boolean check_zeros, int[] mask) {
        // The short values widen to int for runFlip and are cast back in its short[] branch, so
        // the stored values equal the ones passed here.
        runFlip(kinds, indices, stride, data, src, skip, length, n, zval, oneval, 
		    dst, dstOffset, stridedst, width, height, x, y, 
		    reverseX, reverseY, check_zeros, mask);
    }

    static void runByteFlip(byte[] kinds, int[] indices, int stride, short[][] data,
			    int src, int skip, int length, int n,
			    byte zval, byte oneval, byte[] dst, int dstOffset, int stridedst, int width,
			    int height, int x, int y, boolean reverseX, boolean reverseY,
			    boolean check_zeros, int[] mask) {
        // Same as runShortFlip, with byte values and the byte[] branch.
        runFlip(kinds, indices, stride, data, src, skip, length, n, zval, oneval, 
		    dst, dstOffset, stridedst, width, height, x, y, 
		    reverseX, reverseY, check_zeros, mask);
    }

    /*
     * Run codes: a non-negative value is a run length; a negative value carries
     * its type in the high nibble: 8 = 11 literal bits, 9 = two 6-bit runs,
     * 10 = three 4-bit runs, anything else ends the data.
     */
    private static void runFlip(byte[] kinds, int[] indices, int stride, short[][] data,
				int src, int skip, int length, int n,
				int zval, int oneval, Object dst, int dstOffset, int stridedst,
				int width, int height, int x, int y,
				boolean reverseX, boolean reverseY,
				boolean check_zeros, int[] mask) {
	// kinds holds one byte per source row and src is the first row used. skip pixels are dropped
	// from the start of each row, length pixels are drawn per row over n rows, and stridedst is
	// the count of extra elements at the end of each destination row.
	if (kinds == null || dst == null)
	    return;
	// Negative x or y shortens the row or the row count, right overflow is added to skip, and
	// bottom overflow advances src by the rows cut. Example: x=-3, length=10, width=5 gives length
	// 7 at x=0, then 0+7>5 adds 2 to skip and leaves length 5.
	if (x < 0) { length += x; x = 0; }
	if (y < 0) { n += y; y = 0; }
	if ((x+length) > width) {
	    skip += x+length-width;
	    length = width-x;
	}
	if ((y+n) > height) {
	    src += y+n-height;
	    n = height-y;
	}
	// A fully clipped rectangle returns here, before any source or destination array is read.
	if (length <= 0 || n <= 0) {
	    return;
	}
	int mywidth = 0;
	int mywords = 0;
	int myheight = 0;
	// mask[0] holds the pattern width in pixels, and the rest holds its rows, each padded to whole
	// 32-bit words; a width of 40 gives 2 words per row, so a 9-element mask has 4 rows.
	if (mask != null) {
	    mywidth = mask[0];
	    mywords = (mywidth+31)/32;
	    myheight = (mask.length-1)/mywords;
	}
	// With reverseX or reverseY, drawing starts at the far column or row of the clipped rectangle
	// and steps back, so source pixels are still consumed in reading order.
	if (reverseX)
	    x += length-1;
	if (reverseY)
	    y += n-1;
	int width2 = width+stridedst;
	// width2 is the destination row pitch, and offset points at the first pixel written in the
	// current row.
	int offset = dstOffset+(y*width2+x);
	int y2 = y;
	// From here on, y2 and x are only pattern coordinates, reduced into the mask so the pattern
	// tiles the destination; the modulo has to come after offset is computed from the real x.
	if (myheight > 0)
	    y2 %= myheight;
	if (mywidth > 0)
	    x %= mywidth;
	int m = 0;
	int msw = 0;
	int mw = -1;
	// Without a mask, mw stays -1 and bit stays MIN_VALUE, so the test (mw&bit) != 0 passes for
	// every pixel and each one is written.
	int bit = Integer.MIN_VALUE;
	int dbit = 0;
	for (int i = 0; i < n; i++) {
	    // m is the first word of the pattern row, bit selects column x with the most significant
	    // bit first, and dbit counts the pixels left before the pattern wraps; for example,
	    // mywidth=40 and x=37 going forward give msw=m+1, bit=MIN_VALUE>>>5 and dbit=3.
	    if (mywidth > 0) {
		m = 1+y2*mywords;
		msw = m+(x>>5);
		mw = mask[msw];
		bit = Integer.MIN_VALUE>>>(x&0x1f);
		if (reverseX)
		    dbit = x+1;
		else
		    dbit = mywidth-x;
	    }
	    // o is the current run colour, with 0 meaning oneval and 1 meaning zval. length4 is the
	    // count of pixels left in the run or a negative code, numbps4 is a one-bit cursor over a
	    // literal, pending1 and pending2 queue runs unpacked from a packed code, and block and e
	    // locate the next short in data.
	    int skip2 = skip;
	    int o = 1;
	    int length4 = -1;
	    int numbps4 = 0;
	    int pending1 = -1;
	    int pending2 = -1;
	    int block = 0;
	    int e = 0;
	    short[] chunk = null;
	    // Kind 2 leaves length4 at -1 with o=0, so the row never fetches a run and is all oneval.
	    // Any kind other than 2 or 4 keeps o=1 and gives a row of zval. Kind 4 reads the row's
	    // codes from indices[src], split into a block number and a position inside a stride-long
	    // block.
	    switch (kinds[src]) {
	    case 2:
		o = 0;
		break;
	    case 4: {
		int index = indices[src];
		block = index/stride;
		chunk = data[block];
		e = index%stride;
		length4 = chunk[e++];
		// The first code is unpacked without flipping o, so the first run is zval; a leading run
		// of 0 makes the fetch loop flip to oneval at once.
		switch (length4>>12 & 0xf) {
		case 8:
		    numbps4 = 2048;
		    break;
		case 9:
		    pending1 = length4&0x3f;
		    length4 = length4>>>6 & 0x3f;
		    break;
		case 10:
		    pending2 = length4&0xf;
		    pending1 = length4>>>4 & 0xf;
		    length4 = length4>>>8 & 0xf;
		    break;
		default:
		    break;
		}
		break;
	    }
	    default:
		break;
	    }
	    
	    /* Skip the clipped pixels at the start of the row */
	    while (skip2 > 0) {
		// Inside a literal, each skipped pixel moves the cursor one bit: 2048 shifted down to 0
		// takes 12 steps, after which o takes the literal's lowest bit and length4=0 forces the
		// next fetch.
		if (numbps4 != 0) {
		    numbps4 >>>= 1;
		    if (numbps4 == 0) {
			o = ((length4&0x1) != 0) ? 1:0;
			length4 = 0;
		    }
		    skip2--;
		    continue;
		}
		// A negative length4 means a uniform row or an end code, which never runs out, so nothing
		// more can be skipped.
		if (length4 < 0)
		    break;
		if (skip2 < length4) {
		    length4 -= skip2;
		    break;
		}
		skip2 -= length4;
		// Runs queued from a packed code are used before the next short is read, and when e
		// reaches stride the codes continue at the start of the next block.
		if (pending1 >= 0) {
		    length4 = pending1;
		    pending1 = pending2;
		    pending2 = -1;
		} else {
		    if (e >= stride) {
			block++;
			chunk = data[block];
			e = 0;
		    }
		    length4 = chunk[e++];
		}
		// Code 8 starts a literal without flipping o, and codes 9 and 10 flip o for their first
		// run and queue the rest. Any other negative code sets o=1 and stays negative, so the
		// remainder of the row is zval.
		if (length4 < 0) {
		    switch (length4>>12 & 0xf) {
		    case 8:
			numbps4 = 2048;
			continue;
		    case 9:
			pending1 = length4&0x3f;
			length4 = length4>>>6 & 0x3f;
			o = (o == 0) ? 1:0;
			continue;
		    case 10:
			pending2 = length4&0xf;
			pending1 = length4>>>4 & 0xf;
			length4 = length4>>>8 & 0xf;
			o = (o == 0) ? 1:0;
			continue;
		    default:
			o = 1;
			continue;
		    }
		}
		// A plain run always takes the opposite colour from the run before it.
		o = (o == 0) ? 1:0;
	    }
	    // The three branches differ only in element type; the decoding state set up above carries
	    // on from the skipped pixels into the drawn ones.
	    if (dst instanceof byte[]) {
		byte[] dst2 = (byte[]) dst;
		byte zval2 = (byte) zval;
		byte oneval2 = (byte) oneval;
		int offset2 = offset;
		for (int k = 0; k < length; k++) {
		    // A run of length 0 ends here and the next code is fetched, repeatedly if several
		    // zero-length runs follow; a negative length4 never reaches 0 and so never fetches
		    // again.
		    while (numbps4 == 0 && length4 == 0) {
			if (pending1 >= 0) {
			    length4 = pending1;
			    pending1 = pending2;
			    pending2 = -1;
			} else {
			    if (e >= stride) {
				block++;
				chunk = data[block];
				e = 0;
			    }
			    length4 = chunk[e++];
			}
			if (length4 < 0) {
			    switch (length4>>12 & 0xf) {
			    case 8:
				numbps4 = 2048;
				continue;
			    case 9:
				pending1 = length4&0x3f;
				length4 = length4>>>6 & 0x3f;
				o = (o == 0) ? 1:0;
				continue;
			    case 10:
				pending2 = length4&0xf;
				pending1 = length4>>>4 & 0xf;
				length4 = length4>>>8 & 0xf;
				o = (o == 0) ? 1:0;
				continue;
			    default:
				o = 1;
				continue;
			    }
			}
			o = (o == 0) ? 1:0;
		    }
		    // A literal writes oneval for a 1 bit. A 0 bit, like a pixel of an o=1 run, writes
		    // zval only when check_zeros is false and otherwise leaves the destination as it was.
		    if (numbps4 != 0) {
			if ((mw&bit) != 0) {
			    if ((length4&numbps4) != 0)
				dst2[offset2] = oneval2;
			    else if (!check_zeros)
				dst2[offset2] = zval2;
			}
			numbps4 >>>= 1;
			if (numbps4 == 0) {
			    o = ((length4&0x1) != 0) ? 1:0;
			    length4 = 0;
			}
		    } else {
			// The run is counted down even when the mask blocks the write, so the pattern never
			// shifts which source pixel lands where.
			if ((mw&bit) != 0) {
			    if (o == 0)
				dst2[offset2] = oneval2;
			    else if (!check_zeros)
				dst2[offset2] = zval2;
			}
			length4 -= 1;
		    }
		    if (reverseX) offset2--;
		    else	  offset2++;
		    // Going forward, bit moves toward the low end and the next word follows bit 0; in
		    // reverse it moves the other way. When dbit runs out, the pattern wraps to column 0
		    // going forward or to column mywidth-1 in reverse, so the padding bits of a width that
		    // is not a multiple of 32 are never used.
		    if (mywidth > 0) {
			if (reverseX) {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m+((mywidth-1)>>5);
				mw = mask[msw];
				bit = Integer.MIN_VALUE>>>((mywidth-1)&0x1f);
				dbit = mywidth;
			    } else {
				bit <<= 1;
				if (bit == 0) {
				    mw = mask[--msw];
				    bit = 1;
				}
			    }
			} else {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m;
				mw = mask[msw];
				bit = Integer.MIN_VALUE;
				dbit = mywidth;
			    } else {
				bit >>>= 1;
				if (bit == 0) {
				    mw = mask[++msw];
				    bit = Integer.MIN_VALUE;
				}
			    }
			}
		    }
		}
	    } else if (dst instanceof short[]) {
		short[] dst2 = (short[]) dst;
		short zval2 = (short) zval;
		short oneval2 = (short) oneval;
		int offset2 = offset;
		for (int k = 0; k < length; k++) {
		    while (numbps4 == 0 && length4 == 0) {
			if (pending1 >= 0) {
			    length4 = pending1;
			    pending1 = pending2;
			    pending2 = -1;
			} else {
			    if (e >= stride) {
				block++;
				chunk = data[block];
				e = 0;
			    }
			    length4 = chunk[e++];
			}
			if (length4 < 0) {
			    switch (length4>>12 & 0xf) {
			    case 8:
				numbps4 = 2048;
				continue;
			    case 9:
				pending1 = length4&0x3f;
				length4 = length4>>>6 & 0x3f;
				o = (o == 0) ? 1:0;
				continue;
			    case 10:
				pending2 = length4&0xf;
				pending1 = length4>>>4 & 0xf;
				length4 = length4>>>8 & 0xf;
				o = (o == 0) ? 1:0;
				continue;
			    default:
				o = 1;
				continue;
			    }
			}
			o = (o == 0) ? 1:0;
		    }
		    if (numbps4 != 0) {
			if ((mw&bit) != 0) {
			    if ((length4&numbps4) != 0)
				dst2[offset2] = oneval2;
			    else if (!check_zeros)
				dst2[offset2] = zval2;
			}
			numbps4 >>>= 1;
			if (numbps4 == 0) {
			    o = (length4&0x1)!=0? 1:0;
			    length4 = 0;
			}
		    } else {
			if ((mw&bit) != 0) {
			    if (o == 0)
				dst2[offset2] = oneval2;
			    else if (!check_zeros)
				dst2[offset2] = zval2;
			}
			length4 -= 1;
		    }
		    if (reverseX) offset2--;
		    else	  offset2++;
		    if (mywidth > 0) {
			if (reverseX) {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m+((mywidth-1)>>5);
				mw = mask[msw];
				bit = Integer.MIN_VALUE>>>((mywidth-1)&0x1f);
				dbit = mywidth;
			    } else {
				bit <<= 1;
				if (bit == 0) {
				    mw = mask[--msw];
				    bit = 1;
				}
			    }
			} else {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m;
				mw = mask[msw];
				bit = Integer.MIN_VALUE;
				dbit = mywidth;
			    } else {
				bit >>>= 1;
				if (bit == 0) {
				    mw = mask[++msw];
				    bit = Integer.MIN_VALUE;
				}
			    }
			}
		    }
		}
	    } else {
		int[] dst2 = (int[]) dst;
		int offset2 = offset;
		for (int k = 0; k < length; k++) {
		    while (numbps4 == 0 && length4 == 0) {
			if (pending1 >= 0) {
			    length4 = pending1;
			    pending1 = pending2;
			    pending2 = -1;
			} else {
			    if (e >= stride) {
				block++;
				chunk = data[block];
				e = 0;
			    }
			    length4 = chunk[e++];
			}
			if (length4 < 0) {
			    switch (length4>>12 & 0xf) {
			    case 8:
				numbps4 = 2048;
				continue;
			    case 9:
				pending1 = length4&0x3f;
				length4 = length4>>>6 & 0x3f;
				o = (o == 0) ? 1:0;
				continue;
			    case 10:
				pending2 = length4&0xf;
				pending1 = length4>>>4 & 0xf;
				length4 = length4>>>8 & 0xf;
				o = (o == 0) ? 1:0;
				continue;
			    default:
				o = 1;
				continue;
			    }
			}
			o = (o == 0) ? 1:0;
		    }
		    if (numbps4 != 0) {
			if ((mw&bit) != 0) {
			    if ((length4&numbps4) != 0)
				dst2[offset2] = oneval;
			    else if (!check_zeros)
				dst2[offset2] = zval;
			}
			numbps4 >>>= 1;
			if (numbps4 == 0) {
			    o = (length4&0x1) != 0? 1:0;
			    length4 = 0;
			}
		    } else {
			if ((mw&bit) != 0) {
			    if (o == 0)
				dst2[offset2] = oneval;
			    else if (!check_zeros)
				dst2[offset2] = zval;
			}
			length4 -= 1;
		    }
		    if (reverseX) offset2--;
		    else	  offset2++;
		    if (mywidth > 0) {
			if (reverseX) {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m+((mywidth-1)>>5);
				mw = mask[msw];
				bit = Integer.MIN_VALUE>>>((mywidth-1)&0x1f);
				dbit = mywidth;
			    } else {
				bit <<= 1;
				if (bit == 0) {
				    mw = mask[--msw];
				    bit = 1;
				}
			    }
			} else {
			    dbit -= 1;
			    if (dbit <= 0) {
				msw = m;
				mw = mask[msw];
				bit = Integer.MIN_VALUE;
				dbit = mywidth;
			    } else {
				bit >>>= 1;
				if (bit == 0) {
				    mw = mask[++msw];
				    bit = Integer.MIN_VALUE;
				}
			    }
			}
		    }
		}
	    }
	
	    /* Update position for next cycle in vertical direction */
	    src++;
	    if (reverseY)
		offset -= width2;
	    else
		offset += width2;
	    if (mywidth > 0) {
		if (reverseY) {
		    y2 -= 1;
		    if (y2 < 0)
			y2 = myheight-1;
		} else {
		    y2 += 1;
		    if (y2 >= myheight)
			y2 = 0;
		}
	    }
	}
    }

    /**
     * Draws run-coded rows, decoded as in runFlip, into a 1-bit raster packed most significant bit
     * first. width2 is the destination pitch in words and byteoffsetdst is a bit offset added to
     * x; op 2 ORs, op 3 XORs and any other value replaces the bits.
     */
    static void runBitFlip(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   int[] dst, int dstOffset, int byteoffsetdst, int width2,
			   int width, int height, int x, int y,
			   boolean reverseX, boolean reverseY, int op, int[] mask) {
	if (kinds == null || dst == null)
	    return;
	// Clipping follows runFlip.
	if (x < 0) { length += x; x = 0; }
	if (y < 0) { n += y; y = 0; }
	if ((x+length) > width) { skip += x+length-width; length = width-x; }
	if ((y+n) > height) { src += y+n-height; n = height-y; }
	if (length <= 0 || n <= 0)
	    return;
	if (reverseX)
	    x += length-1;
	if (reverseY)
	    y += n-1;

	int mywords = 0;
	int myheight = 0;
	// Only the pattern's word count is used here: the mask tiles whole words, and x2 is the
	// pattern word under x.
	if (mask != null) {
	    mywords = (mask[0]+31)/32;
	    myheight = (mask.length-1)/mywords;
	}
	int y2 = y;
	if (myheight > 0)
	    y2 %= myheight;
	int x2 = x>>5;
	if (mywords > 0)
	    x2 %= mywords;
	// Example: x=37 with byteoffsetdst=0 selects word 1 of the row, with rbitpos=5 and
	// rbit=MIN_VALUE>>>5.
	int bitpos = x+byteoffsetdst;
	int offset = dstOffset+(y*width2+(bitpos>>5));
	int rbitpos = bitpos&0x1f;
	int rbit = Integer.MIN_VALUE>>>rbitpos;

	for (int i = 0; i < n; i++) {
	    int skip2 = skip;
	    int o = 1;
	    int length4 = -1;
	    int numbps4 = 0;
	    int pending1 = -1;
	    int pending2 = -1;
	    int block = 0;
	    int e = 0;
	    short[] chunk = null;
	    // Row kinds and run codes mean the same as in runFlip; o=0 sets a bit, while o=1 leaves it
	    // clear.
	    switch (kinds[src]) {
	    case 2:
		o = 0;
		break;
	    case 4: {
		int index = indices[src];
		block = index/stride;
		chunk = data[block];
		e = index%stride;
		length4 = chunk[e++];
		switch (length4>>12 & 0xf) {
		case 8:
		    numbps4 = 2048;
		    break;
		case 9:
		    pending1 = length4&0x3f;
		    length4 = length4>>>6 & 0x3f;
		    break;
		case 10:
		    pending2 = length4&0xf;
		    pending1 = length4>>>4 & 0xf;
		    length4 = length4>>>8 & 0xf;
		    break;
		default:
		    break;
		}
		break;
	    }
	    default:
		break;
	    }
	    // Skip the clipped pixels at the start of the row
	    while (skip2 > 0) {
		if (numbps4 != 0) {
		    numbps4 >>>= 1;
		    if (numbps4 == 0) {
			o = (length4&0x1) != 0? 1:0;
			length4 = 0;
		    }
		    skip2--;
		    continue;
		}
		if (length4 < 0)
		    break;
		if (skip2 < length4) {
		    length4 -= skip2;
		    break;
		}
		skip2 -= length4;
		if (pending1 >= 0) {
		    length4 = pending1;
		    pending1 = pending2;
		    pending2 = -1;
		} else {
		    if (e >= stride) {
			block++;
			chunk = data[block];
			e = 0;
		    }
		    length4 = chunk[e++];
		}
		if (length4 < 0) {
		    switch (length4>>12 & 0xf) {
		    case 8:
			numbps4 = 2048;
			continue;
		    case 9:
			pending1 = length4&0x3f;
			length4 = length4>>>6 & 0x3f;
			o = (o == 0) ? 1:0;
			continue;
		    case 10:
			pending2 = length4&0xf;
			pending1 = length4>>>4 & 0xf;
			length4 = length4>>>8 & 0xf;
			o = (o == 0) ? 1:0;
			continue;
		    default:
			o = 1;
			continue;
		    }
		}
		o = (o == 0) ? 1:0;
	    }

	    // Set destination bits word by word, through the pattern mask if any
	    int offset2 = offset;
	    int m = 1+y2*mywords;
	    int mend = m+mywords;
	    int xc1 = m+x2;
	    int xc2 = 0;
	    // xc2 builds one destination word, preloaded with the existing bits on the side of the
	    // start position that this row does not cover, so a replace keeps them. XOR skips the
	    // preload because it would flip them. The rbitpos guards avoid shifts by 32, which Java
	    // reduces to 0 and would select the whole word.
	    int rbit2 = rbit;
	    if (reverseX) {
		if (rbitpos < 31 && op != 3)
		    xc2 = dst[offset2]&(-1>>>(rbitpos+1));
	    } else {
		if (rbitpos > 0 && op != 3)
		    xc2 = dst[offset2]&(-1<<(32-rbitpos));
	    }

	    for (int k = 0; k < length; k++) {
		while (numbps4 == 0 && length4 == 0) {
		    if (pending1 >= 0) {
			length4 = pending1;
			pending1 = pending2;
			pending2 = -1;
		    } else {
			if (e >= stride) {
			    block++;
			    chunk = data[block];
			    e = 0;
			}
			length4 = chunk[e++];
		    }
		    if (length4 < 0) {
			switch (length4>>12 & 0xf) {
			case 8:
			    numbps4 = 2048;
			    continue;
			case 9:
			    pending1 = length4&0x3f;
			    length4 = length4>>>6 & 0x3f;
			    o = (o == 0) ? 1:0;
			    continue;
			case 10:
			    pending2 = length4&0xf;
			    pending1 = length4>>>4 & 0xf;
			    length4 = length4>>>8 & 0xf;
			    o = (o == 0) ? 1:0;
			    continue;
			default:
			    o = 1;
			    continue;
			}
		    }
		    o = (o == 0) ? 1:0;
		}
		// Bits are only ever set in xc2, so clear pixels stay 0.
		if (numbps4 != 0) {
		    if ((length4&numbps4) != 0) xc2 |= rbit2;
		    numbps4 >>>= 1;
		    if (numbps4 == 0) {
			o = (length4&0x1) != 0 ? 1:0;
			length4 = 0;
		    }
		} else {
		    if (o == 0) xc2 |= rbit2;
		    length4 -= 1;
		}
		if (reverseX)
		    rbit2 <<= 1;
		else
		    rbit2 >>>= 1;
		// A full word is combined into dst through its pattern word, then xc1 steps one pattern
		// word, wrapping between m and mend-1.
		if (rbit2 == 0) {
		    if (mask != null) {
			switch (op) {
			case 2:
			    dst[offset2] |= (xc2&mask[xc1]);
			    break;
			case 3:
			    dst[offset2] ^= (xc2&mask[xc1]);
			    break;
			default: {
			    int maskbits = mask[xc1];
			    dst[offset2] = (dst[offset2]&~maskbits)|(xc2&maskbits);
			    break;
			}
			}
		    } else {
			switch (op) {
			case 2:
			    dst[offset2] |= xc2;
			    break;
			case 3:
			    dst[offset2] ^= xc2;
			    break;
			default:
			    dst[offset2] = xc2;
			    break;
			}
		    }
		    xc2 = 0;
		    if (reverseX) {
			offset2--;
			rbit2 = 0x00000001;
			xc1--;
			if (xc1 < m) xc1 = mend-1;
		    } else {
			offset2++;
			rbit2 = Integer.MIN_VALUE;
			xc1++;
			if (xc1 >= mend) xc1 = m;
		    }
		}
	    }
	    // A partly built word is merged here. For a replace, rbit2 is widened over every position
	    // not yet reached, toward the end the row runs to, so those bits keep their values; going
	    // forward after 3 bits, rbit2=0x10000000 becomes 0x1FFFFFFF.
	    if ((reverseX && rbit2 != 0x00000001) || (!reverseX && rbit2 != Integer.MIN_VALUE)) {
		int maskbits;
		if (mask != null)
		    maskbits = mask[xc1];
		else
		    maskbits = -1;
		switch (op) {
		case 2:
		    dst[offset2] |= (xc2&maskbits);
		    break;
		case 3:
		    dst[offset2] ^= (xc2&maskbits);
		    break;
		default:
		    if (reverseX) {
			while ((rbit2&0x80000000) == 0) rbit2 |= (rbit2<<1);
		    } else {
			while ((rbit2&0x1) == 0) rbit2 |= (rbit2>>>1);
		    }
		    dst[offset2] = (dst[offset2]&(rbit2|(~maskbits)))|(xc2&maskbits);
		    break;
		}
	    }
	    // y2 wraps as in runFlip; it selects a mask row only when a mask is given.
	    if (reverseY) {
		offset -= width2;
		y2 -= 1;
		if (y2 < 0)
		    y2 = myheight-1;
	    } else {
		offset += width2;
		y2 += 1;
		if (y2 >= myheight)
		    y2 = 0;
	    }
	    src++;
	}
    }

    /* Copy bytes through a colour table into an int raster */
    static void byteIntFlip(byte[] src, int srcOffset, int srcskip, int width, int height,
			    int[] color_table, int[] dst, int dstOffset, int dstskip,
			    int dstwidth, int dstheight, int x, int y, boolean reverseX,
			    boolean reverseY) {
	// Each source byte, read as 0..255, indexes color_table and the entry is stored;
	// copyRegionWithMask takes this path because data is byte[] and the table is int[].
	copyRegionWithMask(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY, color_table);
    }

    /* Expand a bitmap into an int raster */
    static void bitIntFlip(int[] data, int offset, int bitoffset, int width2, int width, int height, int zero_color,
			   int one_color, int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			   int x, int y, boolean reverseX, boolean reverseY) {
	// bitToPixelFlip does the work, and both colours are stored as given.
	bitToPixelFlip(data, offset, bitoffset, width2, width, height, zero_color, one_color, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY);
    }

    static void bitShortFlip(int[] data, int offset, int bitoffset, int width2, int width, int height, short zero_color, short one_color,
			    short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y, boolean reverseX, boolean reverseY) {
	bitToPixelFlip(data, offset, bitoffset, width2, width, height, zero_color, one_color, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY);
    }

    static void bitByteFlip(int[] data, int offset, int bitoffset, int width2, int width, int height, byte zero_color, byte one_color,
			    byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y, boolean reverseX, boolean reverseY) {
	bitToPixelFlip(data, offset, bitoffset, width2, width, height, zero_color, one_color, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY);
    }

    /**
     * Source bits are read most significant first, width2 words per source row, starting bitoffset
     * bits into the row at offset; each bit becomes one_color or zero_color.
     */
    private static void bitToPixelFlip(int[] data, int offset, int bitoffset, int width2, int width, int height, 
				       int zero_color, int one_color, Object dst_arg, int dstOffset, int dstskip, int dstwidth,
				       int dstheight, int x, int y, boolean reverseX, boolean reverseY) {
	if (data == null || dst_arg == null)
	    return;
	// Right overflow moves the source start along by the pixels cut, and bottom overflow skips
	// whole source rows.
	if (x < 0) { width += x; x = 0; }
	if (y < 0) { height += y; y = 0; }
	if ((x+width) > dstwidth) { bitoffset += x+width-dstwidth; width = dstwidth-x; }
	if ((y+height) > dstheight) { offset += (y+height-dstheight)*width2; height = dstheight-y; }
	if (width <= 0 || height <= 0)
	    return;
	// Example: bitoffset=37 starts at word offset+1 with bit0=5, so the first test mask is
	// MIN_VALUE>>>5.
	int bpos = offset+(bitoffset>>5);
	int bit0 = bitoffset&0x1f;
	int dstrow = dstwidth+dstskip;
	int offset3 = dstOffset+(y*dstrow+x);
	// The reverse flags place the start at the last row or column of the clipped rectangle; the
	// source is always read forward.
	if (reverseY) offset3 += (height-1)*dstrow;
	if (reverseX) offset3 += width-1;
	if (dst_arg instanceof byte[]) {
	    byte[] dst = (byte[]) dst_arg;
	    byte zero_color2 = (byte) zero_color;
	    byte one_color2 = (byte) one_color;
	    for (int j = 0; j < height; j++) {
		int ibit = bpos;
		int imdata = data[ibit++];
		int rbit = Integer.MIN_VALUE>>>bit0;
		int offset4 = offset3;
		for (int i = 0; i < width; i++) {
		    // After bit 0 the shift leaves rbit at 0, so the next source word is loaded before the
		    // next pixel is tested.
		    if (rbit == 0) {
			imdata = data[ibit++];
			rbit = Integer.MIN_VALUE;
		    }
		    dst[offset4] = (imdata&rbit) != 0? one_color2:zero_color2;
		    rbit >>>= 1;
		    if (reverseX) offset4--;
		    else	  offset4++;
		}
		bpos += width2;
		if (reverseY) offset3 -= dstrow;
		else	      offset3 += dstrow;
	    }
	    return;
	}
	if (dst_arg instanceof short[]) {
	    short[] dst = (short[]) dst_arg;
	    short zero_color2 = (short) zero_color;
	    short one_color2 = (short) one_color;
	    for (int j = 0; j < height; j++) {
		int ibit = bpos;
		int imdata = data[ibit++];
		int rbit = Integer.MIN_VALUE>>>bit0;
		int offset4 = offset3;
		for (int i = 0; i < width; i++) {
		    if (rbit == 0) {
			imdata = data[ibit++];
			rbit = Integer.MIN_VALUE;
		    }
		    dst[offset4] = (imdata&rbit) != 0? one_color2:zero_color2;
		    rbit >>>= 1;
		    if (reverseX) offset4--;
		    else	  offset4++;
		}
		bpos += width2;
		if (reverseY) offset3 -= dstrow;
		else	      offset3 += dstrow;
	    }
	    return;
	}
	// Any other dst type is cast to int[] and gets the colours without a cast.
	int[] dst = (int[]) dst_arg;
	for (int j = 0; j < height; j++) {
	    int ibit = bpos;
	    int imdata = data[ibit++];
	    int rbit = Integer.MIN_VALUE>>>bit0;
	    int offset4 = offset3;
	    for (int i = 0; i < width; i++) {
		if (rbit == 0) {
		    imdata = data[ibit++];
		    rbit = Integer.MIN_VALUE;
		}
		dst[offset4] = (imdata&rbit) != 0? one_color:zero_color;
		rbit >>>= 1;
		if (reverseX) offset4--;
		else	      offset4++;
	    }
	    bpos += width2;
	    if (reverseY) offset3 -= dstrow;
	    else	  offset3 += dstrow;
	}
    }

    /* Flip a 2d int<->2d int conversion */
    static void intFlip(int[] data, int offset, int srcskip, int width, int height, 
			int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
			boolean reverseX, boolean reverseY) {
	// A plain copy with no colour table; the source row stride is width+srcskip.
	copyRegionWithMask(data, offset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY, null);
    }

    static void shortFlip(short[] data, int offset, int srcskip, int width, int height, 
			  short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
			  boolean reverseX, boolean reverseY) {
	copyRegionWithMask(data, offset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY, null);
    }

    static void byteFlip(byte[] data, int offset, int srcskip, int width, int height, 
			 byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
			 boolean reverseX, boolean reverseY) {
	copyRegionWithMask(data, offset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, reverseX, reverseY, null);
    }

    /**
     * The last argument is a colour table: null copies elements of the same type, an int[] maps
     * bytes to ints, and any other table copies nothing for byte data.
     */
    private static void copyRegionWithMask(Object data, int offset, int srcskip, int width, int height,
				    Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
				    boolean reverseX, boolean reverseY, Object color_table) {
	if (data == null || dst == null)
	    return;
	// Each clip changes width and srcskip by opposite amounts, so width+srcskip, the source row
	// stride, stays the same. Example: width 10, srcskip 2 and x=-3 give width 7 and srcskip 5,
	// still 12 per row.
	if (x < 0) { width += x; srcskip -= x; x = 0; }
	if (y < 0) { height += y; y = 0; }
	if ((x+width) > dstwidth) { offset += x+width-dstwidth; srcskip += x+width-dstwidth; width = dstwidth-x; }
	// Rows cut at the bottom are skipped at the start of data, each width+srcskip elements long.
	if ((y+height) > dstheight) { offset += (y+height-dstheight)*(width+srcskip); height = dstheight-y; }
	if (width <= 0 || height <= 0)
	    return;
	int dstrow = dstwidth+dstskip;
	int offset3 = dstOffset+(y*dstrow+x);
	if (reverseY) offset3 += (height-1)*dstrow;
	if (reverseX) offset3 += (width-1);

	if (data instanceof byte[]) {
	    byte[] data2 = (byte[]) data;
	    if (color_table == null) {
		byte[] dst2 = (byte[]) dst;
		int offset4 = offset3;
		for (int j = 0; j < height; j++) {
		    int w2 = width;
		    for (int i = offset; i < offset+w2; i++) {
			dst2[offset4] = data2[i];
			if (reverseX) offset4--;
			else	      offset4++;
		    }
		    // offset moves to the next source row, and offset4 restarts from offset3, which steps
		    // down or up one destination row.
		    offset += (width+srcskip);
		    if (reverseY) offset3 -= dstrow;
		    else          offset3 += dstrow;
		    offset4 = offset3;
		}
	    } else if (color_table instanceof int[]) {
		int[] color_table2 = (int[]) color_table;
		int[] dst2 = (int[]) dst;
		int offset4 = offset3;
		for (int j = 0; j < height; j++) {
		    for (int i = offset; i < offset+width; i++) {
			// The &0xff turns a signed byte such as -1 into index 255.
			dst2[offset4] = color_table2[data2[i]&0xff];
			if (reverseX) offset4--;
			else	      offset4++;
		    }
		    offset += (width+srcskip);
		    if (reverseY) offset3 -= dstrow;
		    else          offset3 += dstrow;
		    offset4 = offset3;
		}
	    }
	} else if (data instanceof short[]) {
	    short[] data2 = (short[]) data;
	    short[] dst2 = (short[]) dst;
	    int offset4 = offset3;
	    for (int j = 0; j < height; j++) {
		int w2 = width;
		for (int i = offset; i < offset+w2; i++) {
		    dst2[offset4] = data2[i];
		    if (reverseX) offset4--;
		    else	  offset4++;
		}
		offset += (width+srcskip);
		if (reverseY) offset3 -= dstrow;
		else          offset3 += dstrow;
		offset4 = offset3;
	    }
	} else {
	    int[] data2 = (int[]) data;
	    int[] dst2 = (int[]) dst;
	    int offset4 = offset3;
	    for (int j = 0; j < height; j++) {
		int w2 = width;
		for (int i = offset; i < offset+w2; i++) {
		    dst2[offset4] = data2[i];
		    if (reverseX) offset4--;
		    else	  offset4++;
		}
		offset += (width+srcskip);
		if (reverseY) offset3 -= dstrow;
		else          offset3 += dstrow;
		offset4 = offset3;
	    }
	}
    }

    /**
     * Copies a 1-bit region between packed bitmaps, both most significant bit first: byteoffset2
     * and width2 are the source bit offset and words per row, and byteoffset_dst and dstwords are
     * the same for dst.
     */
    static void bitFlip(int[] data, int offset, int byteoffset2, int width2,
			int width, int height, int[] dst, int dstOffset, int byteoffset_dst, int dstwords,
			int dstwidth, int dstheight, int x, int y, boolean reverseX, boolean reverseY) {
	if (data == null || dst == null)
	    return;

	if (x < 0) { width += x; x = 0; }
	if (y < 0) { height += y; y = 0; }
	// Overflow adjusts the source bit offset and start row as in bitToPixelFlip.
	if ((x+width) > dstwidth) { byteoffset2 += x+width-dstwidth; width = dstwidth-x; }
	if ((y+height) > dstheight) { offset += (y+height-dstheight)*width2; height = dstheight-y; }
	if (width <= 0 || height <= 0)
	    return;
	if (reverseX) x += width-1;
	if (reverseY) y += height-1;
	int bpos = offset+(byteoffset2>>5);
	int sbit = byteoffset2&0x1f;
	int dbitpos = x+byteoffset_dst;
	int wordpos2 = dstOffset+(y*dstwords+(dbitpos>>5));
	int dshift = dbitpos&0x1f;
	int dbit = Integer.MIN_VALUE>>>dshift;
	for (int j = 0; j < height; j++) {
	    int bpos2 = bpos;
	    int xc1 = data[bpos2++];
	    int mbit = Integer.MIN_VALUE>>>sbit;
	    int wrp2 = wordpos2;
	    int xc2 = 0;
	    int wbit = dbit;
	    // Example going forward with dshift=3: xc2 takes dst&0xE0000000 and writing starts at
	    // 0x10000000. The guards avoid shift counts of 32, which Java reduces to 0.
	    if (reverseX) {
		if (dshift < 31)
		    xc2 = dst[wrp2]&(-1>>>(dshift+1));
	    } else {
		if (dshift > 0)
		    xc2 = dst[wrp2]&(-1<<(32-dshift));
	    }
	    for (int i = 0; i < width; i++) {
		if (mbit == 0) {
		    xc1 = data[bpos2++];
		    mbit = Integer.MIN_VALUE;
		}
		if ((xc1&mbit) != 0)
		    xc2 |= wbit;
		mbit >>>= 1;
		if (reverseX) {
		    wbit <<= 1;
		    if (wbit == 0) {
			// Full words are stored whole; only the first word carries preloaded bits, and only
			// the last needs merging.
			dst[wrp2--] = xc2;
			xc2 = 0;
			wbit = 0x00000001;
		    }
		} else {
		    wbit >>>= 1;
		    if (wbit == 0) {
			dst[wrp2++] = xc2;
			xc2 = 0;
			wbit = Integer.MIN_VALUE;
		    }
		}
	    }
	    bpos += width2;
	    // Merge the last partial word, keeping the bits not written
	    if (reverseX) { // Right-to-left
		if (wbit != 0x00000001) {
		    while ((wbit&0x80000000) == 0) wbit |= (wbit<<1);
		    dst[wrp2] = (dst[wrp2]&wbit)|xc2;
		}
	    } else {
		if (wbit != Integer.MIN_VALUE) {
		    while ((wbit&0x1) == 0) wbit |= (wbit>>>1);
		    dst[wrp2] = (dst[wrp2]&wbit)|xc2;
		}
	    }
	    if (reverseY) wordpos2 -= dstwords;
	    else	  wordpos2 += dstwords;
	}
    }

    /**
     * Fills height rows of width elements, with offset2 as the gap between rows, so the row stride
     * is width+offset2; a height of 0 or less writes nothing.
     */
    static void intFill(int color, int[] dst, int offset, int offset2, int width, int height) {
	while (height-- > 0) {
	    for (int i = offset; i < offset+width; i++) {
		dst[i] = color;
	    }
	    offset += (width+offset2);
	}
    }

    /**
     * Same as intFill, for shorts.
     */
    static void shortFill(short color, short[] dst, int offset, int offset2, int width, int height) {
	while (height-- > 0) {
	    for (int i = offset; i < offset+width; i++) {
		dst[i] = color;
	    }
	    offset += (width+offset2);
	}
    }

    /**
     * Same as intFill, for bytes.
     */
    static void byteFill(byte color, byte[] dst, int offset, int offset2, int width, int height) {
	while (height-- > 0) {
	    for (int i = offset; i < offset+width; i++) {
		dst[i] = color;
	    }
	    offset += (width+offset2);
	}
    }

    /* Set or clear a run of bits in a bitmap row, optionally through a mask. */
    static void bitFill(boolean set_or_clear, int width, int[] fill, int offset, int byteoffset_fill, int max_width,
			int x2, int options, int[] mask, int mask_offset, int mask_width) {
	// Works on one row: x2 is clipped to 0..max_width, then bits from x2+byteoffset_fill onward,
	// counted from word offset, are set or cleared most significant first. options picks the
	// combine: 1 ANDs, 2 ORs, 3 XORs, 11 ANDs the inverse, and any other value replaces.
	if (x2 < 0) {
	    width += x2;
	    x2 = 0;
	}
	if ((x2+width) > max_width)
	    width = max_width-x2;
	if (width <= 0 || fill == null)
	    return;
	// A mask width that is not a multiple of 32 is only reported; the mask still repeats every
	// (mask_width+31)/32 words from mask_offset, and its first word lines up with the first word
	// written.
	if ((mask != null)&&(mask_width%32)!=0) System.err.println("ERROR: bad mask width");
	int mask_widthb = mask_offset+(mask_width+31)/32;
	int mask_offset2 = mask_offset;
	int edge0 = 0;
	int rbit = Integer.MIN_VALUE;
	int wn = x2+byteoffset_fill;
	// Example: wn=37 moves to word offset+1 with shift 5; edge0 takes the top 5 bits of that word,
	// except for XOR, and rbit starts at MIN_VALUE>>>5.
	if (wn > 0) {
	    offset += (wn>>5);
	    int shift = wn&0x1f;
	    if (shift > 0) {
		if (options != 3)
		    edge0 = fill[offset]&(-1<<(32-shift));
		// For options above 10 the preloaded bits are inverted, so the AND of the inverse in case
		// 11 leaves those positions unchanged.
		if (options > 10)
		    edge0 ^= 0xffffffff;
		rbit >>>= shift;
	    }
	}
	while (width-- > 0) {
	    if (set_or_clear)
		edge0 |= rbit;
	    else
		edge0 &= (~rbit);
	    rbit >>>= 1;
	    // A finished word goes through the combine, limited to the mask bits, and edge0 restarts
	    // empty for the next word.
	    if (rbit == 0) {
		if (mask != null) {
		    switch (options) {
		    case 1:
			fill[offset] &= (edge0|(~mask[mask_offset2]));
			break;
		    case 2:
			fill[offset] |= (edge0&mask[mask_offset2]);
			break;
		    case 3:
			fill[offset] ^= (edge0&mask[mask_offset2]);
			break;
		    case 11:
			fill[offset] &= (~(edge0&mask[mask_offset2]));
			break;
		    default: {
			int maskbits = mask[mask_offset2];
			fill[offset] = (fill[offset]&(~maskbits))|(edge0&maskbits);
			break;
		    }
		    }
		} else {
		    switch (options) {
		    case 1:
			fill[offset] &= edge0;
			break;
		    case 2:
			fill[offset] |= edge0;
			break;
		    case 3:
			fill[offset] ^= edge0;
			break;
		    case 11:
			fill[offset] &= (~edge0);
			break;
		    default:
			fill[offset] = edge0;
			break;
		    }
		}
		offset++;
		edge0 = 0;
		rbit = Integer.MIN_VALUE;
		mask_offset2++;
		if (mask_offset2 >= mask_widthb) mask_offset2 = mask_offset;
	    }
	}
	// A run that ends exactly on a word boundary leaves rbit at MIN_VALUE and needs no merge.
	// Otherwise, for a replace, rbit is widened down to bit 0, so the unreached bits and those
	// outside the mask keep their values.
	if (rbit != Integer.MIN_VALUE) {
	    int maskbits;
	    if (mask != null)
		maskbits = mask[mask_offset2];
	    else
		maskbits = -1;
	    switch (options) {
	    case 1:
		fill[offset] &= (edge0|(~maskbits));
		break;
	    case 2:
		fill[offset] |= (edge0&maskbits);
		break;
	    case 3:
		fill[offset] ^= (edge0&maskbits);
		break;
	    case 11:
		fill[offset] &= (~(edge0&maskbits));
		break;
	    default:
		while ((rbit&0x01) == 0) 
		    rbit |= (rbit>>>1);
		fill[offset] = (fill[offset]&(rbit|(~maskbits)))|(edge0&maskbits);
		break;
	    }
	}
    }
}
