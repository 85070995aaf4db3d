/*
 * Overrides the raster factory hooks of FaxFISTrasterUtils so that each one returns a Std
 * implementation when the destination or raster type and the bit flags in format fit, and
 * otherwise calls the superclass version. In the flipper, rotater, reducer and converter
 * factories, the stride-based variants write destXStride into reply[0]. The int-only and
 * short-only variants of the first three leave reply untouched. The depth switches map depths 1 to
 * 5 to int-backed rasters and depths 50, 55 and 60 to short-backed ones. The two LUT helpers build
 * 256-entry tables for byte-indexed conversion in newOpDest.
 */
package sybeVel.imaging;

public class StdFISTrasterUtils extends FaxFISTrasterUtils {
	
	//Method declaration
	@Override
	protected FISTraster newRaster(int depth, int w, int h, int data[], int palette[]) {
            // Only depth 11 is handled here. data goes through expandRuns with the pixel count w *
            // h; a non-null byte array becomes an indexed raster with the given palette, and null
            // falls through to the superclass.
            switch(depth) {
            default:
                break;
            case 11: // '\013'
                byte newdata[] = expandRuns(data, w * h);
                if(newdata != null)
                    return new StdIndexedFISTraster(depth, w, h, palette, newdata, 0, 0);
                break;
            }
        return super.newRaster(depth, w, h, data, palette);
	}

	@Override
	protected BaseFISTrasterZoom newZoom() {
		return new StdFISTrasterZoom();
	}

	@Override
	protected BaseFISTrasterFlipper newFlipper(int format, int srcXStride, FISTrasterDest dest, int destXStride, int reply[], boolean flip_x, boolean flip_y) {
		  // The flags are tested in a fixed order: 0x200, then 0x80, then 0x40, then 8. A format
		  // with both 0x200 and 0x80 therefore gets the RLE variant.
		  if((dest instanceof IntFISTrasterDest) )  {
	            if((format & 0x200) != 0) {
	                reply[0] = destXStride;
	                return new StdRLEBit2IntFISTrasterFlipper(srcXStride, destXStride, (IntFISTrasterDest)dest, flip_x, flip_y);
	            }
	            if((format & 0x80) != 0) {
	                reply[0] = destXStride;
	                return new StdBit2IntFISTrasterFlipper(srcXStride, destXStride, (IntFISTrasterDest)dest, flip_x, flip_y);
	            }
	            if((format & 0x40) != 0) {
	                reply[0] = destXStride;
	                return new StdByte2IntFISTrasterFlipper(srcXStride, destXStride, (IntFISTrasterDest)dest, flip_x, flip_y);
	            }
	            // This variant takes no strides, so reply[0] is not written.
	            if((format & 8) != 0)
	                return new StdIntFISTrasterFlipper((IntFISTrasterDest)dest, flip_x, flip_y);
	        } else
	        if(dest instanceof ShortFISTrasterDest) {
	            // Short destinations have no 0x40 branch, and flag 4 selects the plain short
	            // flipper.
	            if((format & 0x200) != 0) {
	                reply[0] = destXStride;
	                return new StdRLEBit2ShortFISTrasterFlipper(srcXStride, destXStride, (ShortFISTrasterDest)dest, flip_x, flip_y);
	            }
	            if((format & 0x80) != 0) {
	                reply[0] = destXStride;
	                return new StdBit2ShortFISTrasterFlipper(srcXStride, destXStride, (ShortFISTrasterDest)dest, flip_x, flip_y);
	            }
	            if((format & 4) != 0)
	                return new StdShortFISTrasterFlipper((ShortFISTrasterDest)dest, flip_x, flip_y);
	        }
	    // This is also reached when the destination type matches but no tested flag is set.
	    return super.newFlipper(format, srcXStride, dest, destXStride, reply, flip_x, flip_y);
	}

	@Override
	protected BaseFISTrasterRotater newRotater(int format, int srcXStride, FISTrasterDest dest, int destXStride, int reply[], int degrees) {
		// The selection mirrors newFlipper, with degrees passed in place of the flip flags.
		if((dest instanceof IntFISTrasterDest)) {
            if((format & 0x200) != 0) {
                reply[0] = destXStride;
                return new StdRLEBit2IntFISTrasterRotater(srcXStride, destXStride, (IntFISTrasterDest)dest, degrees);
            }
            if((format & 0x80) != 0) {
                reply[0] = destXStride;
                return new StdBit2IntFISTrasterRotater(srcXStride, destXStride, (IntFISTrasterDest)dest, degrees);
            }
            if((format & 0x40) != 0) {
                reply[0] = destXStride;
                return new StdByte2IntFISTrasterRotater(srcXStride, destXStride, (IntFISTrasterDest)dest, degrees);
            }
            if((format & 8) != 0)
                return new StdIntFISTrasterRotater((IntFISTrasterDest)dest, degrees);
        } else
        if(dest instanceof ShortFISTrasterDest) {
            if((format & 0x200) != 0) {
                reply[0] = destXStride;
                return new StdRLEBit2ShortFISTrasterRotater(srcXStride, destXStride, (ShortFISTrasterDest)dest, degrees);
            }
            if((format & 0x80) != 0) {
                reply[0] = destXStride;
                return new StdBit2ShortFISTrasterRotater(srcXStride, destXStride, (ShortFISTrasterDest)dest, degrees);
            }
            if((format & 4) != 0)
                return new StdShortFISTrasterRotater((ShortFISTrasterDest)dest, degrees);
        }
        // This is also reached when the destination type matches but no tested flag is set.
        return super.newRotater(format, srcXStride, dest, destXStride, reply, degrees);
	}

	@Override
	protected BaseFISTrasterReducer newReducer(int format, int srcXStride, FISTrasterDest dest, int destXStride, int reply[], int factor) {
		// The same flag order as in newFlipper, but the flag-8 and flag-4 variants still receive
		// srcXStride, although reply[0] stays unwritten for them.
		if(dest instanceof IntFISTrasterDest) {
            if((format & 0x200) != 0) {
                reply[0] = destXStride;
                return new StdRLEBit2IntFISTrasterReducer(srcXStride, destXStride, (IntFISTrasterDest)dest, factor);
            }
            if((format & 0x80) != 0) {
                reply[0] = destXStride;
                return new StdBit2IntFISTrasterReducer(srcXStride, destXStride, (IntFISTrasterDest)dest, factor);
            }
            if((format & 0x40) != 0) {
                reply[0] = destXStride;
                return new StdByte2IntFISTrasterReducer(srcXStride, destXStride, (IntFISTrasterDest)dest, factor);
            }
            if((format & 8) != 0)
                return new StdIntFISTrasterReducer(srcXStride, (IntFISTrasterDest)dest, factor);
        } else
        if(dest instanceof ShortFISTrasterDest) {
            if((format & 0x200) != 0) {
                reply[0] = destXStride;
                return new StdRLEBit2ShortFISTrasterReducer(srcXStride, destXStride, (ShortFISTrasterDest)dest, factor);
            }
            if((format & 0x80) != 0) {
                reply[0] = destXStride;
                return new StdBit2ShortFISTrasterReducer(srcXStride, destXStride, (ShortFISTrasterDest)dest, factor);
            }
            if((format & 4) != 0)
                return new StdShortFISTrasterReducer(srcXStride, (ShortFISTrasterDest)dest, factor);
        }
		// This is also reached when the destination type matches but no tested flag is set.
		return super.newReducer(format, srcXStride, dest, destXStride, reply, factor);
	}

	@Override
	protected FISTrasterOpDest newOpDest(int format, int srcXStride, FISTrasterDest dest, int destXStride, int reply[]) {
		// Unlike the other factories, the superclass gets the first chance here, and its non-null
		// result wins.
		FISTrasterOpDest op = super.newOpDest(format, srcXStride, dest, destXStride, reply);
        if(op != null)
            return op;
        // These are separate ifs, not an else chain. A destination implementing several of these
        // interfaces gets the first match in the order Bit, Byte, LUTShort, LUTInt, Short, Int.
        if(dest instanceof BitFISTrasterDest) {
            if((format & 4) != 0) {
                reply[0] = destXStride;
                return new StdShort2BitFISTrasterConverter(srcXStride, destXStride, (BitFISTrasterDest)dest);
            }
            if((format & 8) != 0) {
                reply[0] = destXStride;
                return new StdInt2BitFISTrasterConverter(srcXStride, destXStride, (BitFISTrasterDest)dest);
            }
        }
        if(dest instanceof ByteFISTrasterDest) {
            if((format & 4) != 0) {
                reply[0] = destXStride;
                return new StdShort2ByteFISTrasterConverter(srcXStride, destXStride, (ByteFISTrasterDest)dest);
            }
            if((format & 8) != 0) {
                reply[0] = destXStride;
                return new StdInt2ByteFISTrasterConverter(srcXStride, destXStride, (ByteFISTrasterDest)dest);
            }
        }
        if(dest instanceof LUTShortFISTrasterDest) {
            if((format & 0x40) != 0) {
                reply[0] = destXStride;
                return new StdLUTShortFISTrasterConverter(srcXStride, destXStride, (LUTShortFISTrasterDest)dest);
            }
            // With flag 2, srcXStride and destXStride are passed to createShortLut as its two
            // depth arguments. The null check lets an override of createShortLut decline, and then
            // the checks continue.
            if((format & 2) != 0) {
                short lut[] = createShortLut(srcXStride, destXStride);
                if(lut != null) {
                    reply[0] = destXStride;
                    return new StdByte2ShortFISTrasterConverter(lut, (LUTShortFISTrasterDest)dest);
                }
            }
        }
        if(dest instanceof LUTIntFISTrasterDest) {
            if((format & 0x40) != 0) {
                reply[0] = destXStride;
                return new StdLUTIntFISTrasterConverter(srcXStride, destXStride, (LUTIntFISTrasterDest)dest);
            }
            // Same as the short case, with an int table.
            if((format & 2) != 0) {
                int lut[] = createIntLut(srcXStride, destXStride);
                if(lut != null) {
                    reply[0] = destXStride;
                    return new StdByte2IntFISTrasterConverter(lut, (LUTIntFISTrasterDest)dest);
                }
            }
        }
        if(dest instanceof ShortFISTrasterDest) {
            if((format & 4) != 0) {
                reply[0] = destXStride;
                return new StdShortFISTrasterConverter(srcXStride, destXStride, (ShortFISTrasterDest)dest);
            }
            if((format & 8) != 0) {
                reply[0] = destXStride;
                return new StdInt2ShortFISTrasterConverter(srcXStride, destXStride, (ShortFISTrasterDest)dest);
            }
        }
        if(dest instanceof IntFISTrasterDest) {
            if((format & 8) != 0) {
                reply[0] = destXStride;
                return new StdIntFISTrasterConverter(srcXStride, destXStride, (IntFISTrasterDest)dest);
            }
            if((format & 4) != 0) {
                reply[0] = destXStride;
                return new StdShort2IntFISTrasterConverter(srcXStride, destXStride, (IntFISTrasterDest)dest);
            }
        }
        // Null means neither the superclass nor this class has a converter for this format and
        // destination.
        return null;
	}

	@Override
	protected boolean canRenderWith(FISTraster t, int dx, int dy, int n, FISTrasterLib lib) {
		// shortShearH works in place: the same array, offset, stride and size are passed as both
		// source and target. The bands count is narrowed to short for this call. The result is
		// true as soon as the call is made.
		if(t instanceof ShortFISTraster) {
            ShortFISTraster r = (ShortFISTraster)t;
            short p[] = r.getPixels();
            if(p != null) {
                int o = r.getOffset();
                int n2 = r.getStride();
                int ww = r.getWidth();
                int hh = r.getHeight();
                lib.shortShearH(p, o, n2, ww, hh, FISTimagingUtils.componentShifts(t.getChannels()), FISTimagingUtils.componentSizes(t.getChannels()), (short)t.getBands(), p, o, n2, ww, hh, dx, dy, n);
                return true;
            }
        } else if(t instanceof IntFISTraster) {
            IntFISTraster r = (IntFISTraster)t;
            int p[] = r.intBuffer();
            if(p != null) {
                int o = r.offset();
                int n2 = r.lineIncr();
                int ww = r.getWidth();
                int hh = r.getHeight();
                lib.intShearH(p, o, n2, ww, hh, FISTimagingUtils.componentShifts(t.getChannels()), FISTimagingUtils.componentSizes(t.getChannels()), t.getBands(), p, o, n2, ww, hh, dx, dy, n);
                return true;
            }
        }
        // The superclass is used when the pixel array is null or the raster is of neither type.
        return super.canRenderWith(t, dx, dy, n, lib);
	}

	@Override
	protected boolean canRenderAtWith(FISTraster t, int dx, int dy, int n, FISTrasterLib lib) {
		// Same in-place pattern as canRenderWith, but with the vertical shear calls.
		if(t instanceof ShortFISTraster) {
            ShortFISTraster r = (ShortFISTraster)t;
            short p[] = r.getPixels();
            if(p != null) {
                int o = r.getOffset();
                int n2 = r.getStride();
                int ww = r.getWidth();
                int hh = r.getHeight();
                lib.shortShearV(p, o, n2, ww, hh, FISTimagingUtils.componentShifts(t.getChannels()), FISTimagingUtils.componentSizes(t.getChannels()), (short)t.getBands(), p, o, n2, ww, hh, dx, dy, n);
                return true;
            }
        } else if(t instanceof IntFISTraster) {
            IntFISTraster r = (IntFISTraster)t;
            int p[] = r.intBuffer();
            if(p != null) {
                int o = r.offset();
                int n2 = r.lineIncr();
                int ww = r.getWidth();
                int hh = r.getHeight();
                lib.intShearV(p, o, n2, ww, hh, FISTimagingUtils.componentShifts(t.getChannels()), FISTimagingUtils.componentSizes(t.getChannels()), t.getBands(), p, o, n2, ww, hh, dx, dy, n);
                return true;
            }
        }
        // The superclass is used when the pixel array is null or the raster is of neither type.
        return super.canRenderAtWith(t, dx, dy, n, lib);
	}

	@Override
	protected boolean isInBoundsWith(FISTraster t, int bg, int fc, FISTrasterLib lib) {
		// Only int rasters are handled: intBlit copies the buffer onto itself with bg and fc and a
		// null final argument. Short rasters go to the superclass.
		if(t instanceof IntFISTraster) {
            IntFISTraster r = (IntFISTraster)t;
            int p[] = r.intBuffer();
            if(p != null) {
                int o = r.offset();
                int n2 = r.lineIncr();
                int ww = r.getWidth();
                int hh = r.getHeight();
                lib.intBlit(p, o, n2, ww, hh, p, o, n2, ww, hh, bg, fc, null);
                return true;
            }
        }
        return super.isInBoundsWith(t, bg, fc, lib);
	}

	@Override
	protected FISTraster cropWithRegion(FISTraster souce, FISTregion cs) {
		  // Short is tested before int, and a clipped raster is built from the source and the
		  // region.
		  if(souce instanceof ShortFISTraster)
	            return new ClippedShortFISTraster((ShortFISTraster)souce, cs);
	        if(souce instanceof IntFISTraster)
	            return new ClippedIntFISTraster((IntFISTraster)souce, cs);
	    return super.cropWithRegion(souce, cs);
	}

	@Override
	protected FISTraster extractWith(FISTraster souce, int x0, int y0, int x1, int y1) {
		  // Each branch builds a Std raster from the source and the corners x0, y0, x1, y1;
		  // indexed rasters are handled here as well.
		  if(souce instanceof ShortFISTraster)
	            return new StdShortFISTraster((ShortFISTraster)souce, x0, y0, x1, y1);
	        if(souce instanceof IntFISTraster)
	            return new StdIntFISTraster((IntFISTraster)souce, x0, y0, x1, y1);
	        if(souce instanceof IndexedFISTraster)
	            return new StdIndexedFISTraster((IndexedFISTraster)souce, x0, y0, x1, y1);
	    return super.extractWith(souce, x0, y0, x1, y1);
	}

	@Override
	protected FISTraster scaleWith(FISTraster support, int n, int y, int ww, double resolution, double aspectRatio) {
		 // Indexed sources get an int raster.
		 if((support instanceof IntFISTraster) || (support instanceof IndexedFISTraster))
	            return (new StdIntFISTraster(n, y, ww)).withResolution(resolution).withAspectRatio(aspectRatio);
	        // The resolution and aspect ratio are set on the new raster through its chained
	        // withResolution and withAspectRatio calls.
	        if(support instanceof ShortFISTraster)
	            return (new StdShortFISTraster(n, y, ww)).withResolution(resolution).withAspectRatio(aspectRatio);
	        else
	            return super.scaleWith(support, n, y, ww, resolution, aspectRatio);
	}

	@Override
	protected FISTraster newScaled(int depth, int n, int y, double resolution, double aspectRatio, int fill) {
		// The default label comes first, but Java still matches the case labels below before
		// falling back to it.
		switch(depth) {
        default:
            return super.newScaled(depth, n, y, resolution, aspectRatio, fill);

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
        	 return (new StdIntFISTraster(depth, n, y)).withResolution(resolution).withAspectRatio(aspectRatio).fillWith(fill);

        case 50: // '2'
        case 55: // '7'
        case 60: // '<'
        	 // The fill value is cast to short, so only its low 16 bits reach the short raster.
        	 return (new StdShortFISTraster(depth, n, y)).withResolution(resolution).withAspectRatio(aspectRatio).fill((short)fill);
        }
	}

	@Override
	protected FISTraster newScaledBasic(int depth, int n, int y, double resolution, double aspectRatio) {
		 // The same depth split as newScaled, without a fill.
		 switch(depth) {
	        case 1: // '\001'
	        case 2: // '\002'
	        case 3: // '\003'
	        case 4: // '\004'
	        case 5: // '\005'
	        	 return (new StdIntFISTraster(depth, n, y)).withResolution(resolution).withAspectRatio(aspectRatio);

	        case 50: // '2'
	        case 55: // '7'
	        case 60: // '<'
	        	 return (new StdShortFISTraster(depth, n, y)).withResolution(resolution).withAspectRatio(aspectRatio);
	        }
	        return super.newScaledBasic(depth, n, y, resolution, aspectRatio);
	}

	@Override
	protected FISTraster newRasterSized(int depth, int n, int y, int fill) {
		 // The same depth split, with a fill but without resolution or aspect ratio.
		 switch(depth) {
	        case 1: // '\001'
	        case 2: // '\002'
	        case 3: // '\003'
	        case 4: // '\004'
	        case 5: // '\005'
	        	 return (new StdIntFISTraster(depth, n, y)).fillWith(fill);

	        case 50: // '2'
	        case 55: // '7'
	        case 60: // '<'
	        	 return (new StdShortFISTraster(depth, n, y)).fill((short)fill);
	        }
	        return super.newRasterSized(depth, n, y, fill);
	}

	@Override
	protected FISTraster newRasterBasic(int depth, int n, int y) {
		// The same depth split, with no fill, resolution or aspect ratio.
		switch(depth) {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
           	 return (new StdIntFISTraster(depth, n, y));

        case 50: // '2'
        case 55: // '7'
        case 60: // '<'
        	 return (new StdShortFISTraster(depth, n, y));
        }
        return super.newRasterBasic(depth, n, y);
	}

	@Override
	protected FISTrasterWriter newWriter(FISTraster trg) {
		 // Each branch asks FISTrasterUtils for a matching destination, and a null destination
		 // falls through to the superclass writer.
		 if(trg instanceof ShortFISTraster) {
	            ShortFISTrasterDest dest = FISTrasterUtils.getShortDest(trg);
	            if(dest != null)
	                return new StdShortFISTrasterWriter((ShortFISTraster)trg, dest);
	        } else if(trg instanceof IntFISTraster) {
	            IntFISTrasterDest dest = FISTrasterUtils.getIntDest(trg);
	            if(dest != null)
	                return new StdIntFISTrasterWriter((IntFISTraster)trg, dest);
	        } else if(trg instanceof IndexedFISTraster) {
	            IndexedFISTrasterDest dest = FISTrasterUtils.getIndexedDest(trg);
	            if(dest != null)
	                return new StdIndexedFISTrasterWriter((IndexedFISTraster)trg, dest);
	        }
	        return super.newWriter(trg);
	}

	@Override
	protected FISTrasterLib newLib() {
		// Every lib-based operation in this class gets a StdFISTrasterLib from this hook.
		return new StdFISTrasterLib();
	}
	
	protected int[] createIntLut(int depth, int newdepth) {
        // There is one entry per byte value 0..255, and entry j is convert(depth, j, newdepth);
        // newOpDest passes srcXStride and destXStride as the two depths.
        int ret[] = new int[256];
        for(int j = 0; j < 256; j++)
            ret[j] = FISTimagingUtils.convert(depth, j, newdepth);

        return ret;
    }

    protected short[] createShortLut(int depth, int newdepth) {
        // Same table as createIntLut, but each converted value is cast to short, keeping only its
        // low 16 bits.
        short ret[] = new short[256];
        for(int j = 0; j < 256; j++)
            ret[j] = (short)FISTimagingUtils.convert(depth, j, newdepth);

        return ret;
    }
}
