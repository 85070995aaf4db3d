/*
 * Supplies the concrete raster helpers that the FISTrasterUtils base class reaches through its
 * protected factory and operation hooks. Each factory picks an implementation from the runtime
 * type of the destination or source and from bits in a flags mask, and returns null when nothing
 * matches, so callers must handle null. Converters that take level and levelPtr also report
 * levelPtr back through the first slot of the passed int array. The shear and blit hooks work on a
 * byte raster's own buffer, and the raster-creating hooks build byte rasters with 100 in place of
 * the caller's flags.
 */
package sybeVel.imaging;

public class FaxFISTrasterUtils extends FISTrasterUtils {

	@Override
	protected BaseFISTrasterZoom newZoom() {
		return new FaxFISTrasterZoom();
	}

	@Override
	protected BaseFISTrasterFlipper newFlipper(int flags, int level, FISTrasterDest dest, int levelPtr, int[] dstFlag, boolean applyLevel, boolean applyFlags) {
		if (dest instanceof BitFISTrasterDest) {
			if ((flags & 0x100) != 0) {
				return new StdRLEBit2BitFISTrasterFlipper((BitFISTrasterDest) dest, applyLevel, applyFlags);
			}
			if ((flags & 1) != 0) {
				return new StdBitFISTrasterFlipper((BitFISTrasterDest) dest, applyLevel, applyFlags);
			}
		} else if (dest instanceof ByteFISTrasterDest) {
			if ((flags & 0x200) != 0)  {
				// Only the two converting flippers write levelPtr into dstFlag[0]; the plain byte
				// flipper and both bit flippers leave that slot unchanged.
				dstFlag[0] = levelPtr;
				return new StdRLEBit2ByteFISTrasterFlipper(level, levelPtr, (ByteFISTrasterDest) dest, applyLevel, applyFlags);
			}
			if ((flags & 0x80) != 0)  {
				dstFlag[0] = levelPtr;
				return new StdBit2ByteFISTrasterFlipper(level, levelPtr, (ByteFISTrasterDest) dest, applyLevel, applyFlags);
			}
			if ((flags & 2) != 0) {
				return new StdByteFISTrasterFlipper((ByteFISTrasterDest) dest, applyLevel, applyFlags);
			}
		}
		return null;
	}

	@Override
	protected BaseFISTrasterRotater newRotater(int flags, int level, FISTrasterDest dest, int levelPtr, int[] arr, int degrees) {
		if (dest instanceof BitFISTrasterDest) {
			if ((flags & 0x100) != 0) {
				return new StdRLEBit2BitFISTrasterRotater((BitFISTrasterDest) dest, degrees);
			}
			if ((flags & 1) != 0) {
				return new StdBitFISTrasterRotater((BitFISTrasterDest) dest, degrees);
			}
		} else if (dest instanceof ByteFISTrasterDest) {
			if ((flags & 0x200) != 0) {
				arr[0] = levelPtr;
				return new StdRLEBit2ByteFISTrasterRotater(level, levelPtr, (ByteFISTrasterDest) dest, degrees);
			}
			if ((flags & 0x80) != 0) {
				arr[0] = levelPtr;
				return new StdBit2ByteFISTrasterRotater(level, levelPtr, (ByteFISTrasterDest) dest, degrees);
			}
			if ((flags & 2) != 0) {
				return new StdByteFISTrasterRotater((ByteFISTrasterDest) dest, degrees);
			}
		}
		return null;
	}

	@Override
	protected BaseFISTrasterReducer newReducer(int flags, int level, FISTrasterDest dest, int levelPtr, int[] arr, int method) {
		if (dest instanceof ByteFISTrasterDest) {
			if ((flags & 0x200) != 0) {
				arr[0] = levelPtr;
				return new StdRLEBit2ByteFISTrasterReducer(level, levelPtr, (ByteFISTrasterDest) dest, method);
			}
			if ((flags & 0x80) != 0) {
				arr[0] = levelPtr;
				return new StdBit2ByteFISTrasterReducer(level, levelPtr, (ByteFISTrasterDest) dest, method);
			}
			if ((flags & 2) != 0) {
				return new StdByteFISTrasterReducer((ByteFISTrasterDest) dest, method);
			}
		}
		return null;
	}

	@Override
	protected FISTrasterOpDest newOpDest(int flags, int level, FISTrasterDest dest, int levelPtr, int[] arr) {
		if (dest instanceof RLEBitPixFISTrasterDest && (flags & 0x200) != 0) {
			arr[0] = levelPtr;
			return new StdRLEBitPixFISTrasterConverter(level, levelPtr, (RLEBitPixFISTrasterDest) dest);
		}
		if (dest instanceof BitPixFISTrasterDest && (flags & 0x80) != 0) {
			arr[0] = levelPtr;
			return new StdBitPixFISTrasterConverter(level, levelPtr, (BitPixFISTrasterDest) dest);
		}
		if (dest instanceof BitFISTrasterDest) {
			if ((flags & 2) != 0) {
				arr[0] = levelPtr;
				return new StdByte2BitFISTrasterConverter(level, levelPtr, (BitFISTrasterDest) dest);
			}
		} else if (dest instanceof ByteFISTrasterDest) {
			if ((flags & 2) != 0) {
			}
		}
		return null;
	}

	@Override
	protected boolean canRenderWith(FISTraster src, int factor, int speed, int mode, FISTrasterLib lib) {
		// The sheared result goes back into the same array, offset, stride, width and height it
		// was read from, so the raster changes in place. Non-byte rasters and a null buffer return
		// false without calling the library.
		if (src instanceof ByteFISTraster) {
			ByteFISTraster srcByte = (ByteFISTraster) src;
			byte[] srcData = srcByte.getBytes();
			if (srcData != null) {
				int srcOffset = srcByte.getOffset();
				lib.byteShearH(
					srcData, srcOffset, srcByte.getLineStride(), srcByte.getWidth(),
					srcByte.getHeight(), (byte) src.getBands(), srcData, srcOffset,
					srcByte.getLineStride(), srcByte.getWidth(), srcByte.getHeight(),
					factor, speed, mode
				);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean canRenderAtWith(FISTraster src, int factor, int speed, int mode, FISTrasterLib lib) {
		if (src instanceof ByteFISTraster) {
			ByteFISTraster srcByte = (ByteFISTraster) src;
			byte[] srcData = srcByte.getBytes();
			if (srcData != null) {
				int srcOffset = srcByte.getOffset();
				// Same in-place call as canRenderWith, but with the vertical shear.
				lib.byteShearV(
					srcData, srcOffset, srcByte.getLineStride(), srcByte.getWidth(),
					srcByte.getHeight(), (byte) src.getBands(), srcData, srcOffset,
					srcByte.getLineStride(), srcByte.getWidth(), srcByte.getHeight(),
					factor, speed, mode
				);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isInBoundsWith(FISTraster src, int speed, int direction, FISTrasterLib lib) {
		if (src instanceof ByteFISTraster) {
			ByteFISTraster srcByte = (ByteFISTraster) src;
			byte[] srcData = srcByte.getBytes();
			if (srcData != null) {
				int srcOffset = srcByte.getOffset();
				// The blit likewise reads and writes the same buffer region, with speed and
				// direction passed through unchanged.
				lib.byteBlit(
					srcData, srcOffset, srcByte.getLineStride(), srcByte.getWidth(),
					srcByte.getHeight(), srcData, srcOffset, srcByte.getLineStride(),
					srcByte.getWidth(), srcByte.getHeight(), speed, direction, (int[]) null
				);
				return true;
			}
		}
		return false;
	}

	@Override
	protected FISTraster cropWithRegion(FISTraster src, FISTregion region) {
		if (src instanceof ByteFISTraster) {
			// Only byte rasters can be cropped; the clipped raster is built from src and region,
			// and any other type gets null.
			return new ClippedByteFISTraster((ByteFISTraster) src, region);
		}
		return null;
	}

	@Override
	protected FISTraster filterWith(FISTraster src, FISTrasterFilter filter) {
		if (src instanceof ByteFISTraster) {
			return null;
		}
		if (src instanceof BitFISTraster) {
			// Inside this branch a source that is also an RLE raster gets the RLE filter. The test
			// must come first because the general bit constructor below would accept it as well.
			if (src instanceof RLEBitFISTraster) {
				return new StdRLEBitFilteredFISTraster((RLEBitFISTraster) src, filter);
			}
			return new StdBitFilteredFISTraster((BitFISTraster) src, filter);
		}
		return null;
	}

	@Override
	protected FISTraster extractWith(FISTraster src, int flags, int level, int levelPtr, int dstFlag) {
		if (src instanceof ByteFISTraster) {
			// The byte check runs before the bit check, and a source of neither type gets null.
			return new StdByteFISTraster((ByteFISTraster) src, flags, level, levelPtr, dstFlag);
		}
		if (src instanceof BitFISTraster) {
			return new StdBitFISTraster((BitFISTraster) src, flags, level, levelPtr, dstFlag);
		}
		return null;
	}

	@Override
	protected FISTraster scaleWith(FISTraster src, int flags, int level, int levelPtr, double resolution, double aspectRatio) {
		if (src instanceof ByteFISTraster) {
			// For a byte source only the arguments shape the new raster; nothing is read from src.
			return new StdByteFISTraster(flags, level, levelPtr).withResolution(resolution).withAspectRatio(aspectRatio);
		}
		if (src instanceof BitFISTraster) {
			// the source's clear and set values (white and black)
			int offset = ((BitFISTraster) src).getClearValue();
			int yOffset = ((BitFISTraster) src).getSetValue();
			int channels = src.getChannels();
			// The values are kept in the source's channel units and converted only when the
			// requested unit differs.
			if (flags != channels) {
				offset = FISTimagingUtils.convert(channels, offset, flags);
				yOffset = FISTimagingUtils.convert(channels, yOffset, flags);
			}
			return new StdBitFISTraster(flags, level, levelPtr, offset, yOffset).withResolution(resolution).withAspectRatio(aspectRatio);
		}
		return null;
	}

	@Override
	protected FISTraster newScaled(int flags, int level, int levelPtr, double resolution, double aspectRatio, int dstFlag) {
		// dstFlag is the fill value in the caller's flags unit and is converted only when flags
		// differs from 100. The byte cast keeps the low 8 bits, so a converted value of 200 is
		// stored as byte -56.
		if (flags != 100) {
			dstFlag = FISTimagingUtils.convert(flags, dstFlag, 100);
		}
		return new StdByteFISTraster(100, level, levelPtr).withResolution(resolution).withAspectRatio(aspectRatio).fill((byte) dstFlag);
	}

	@Override
	protected FISTraster newScaledBasic(int flags, int level, int levelPtr, double resolution, double aspectRatio) {
		// flags is ignored here; the raster always uses 100 and is left unfilled.
		return new StdByteFISTraster(100, level, levelPtr).withResolution(resolution).withAspectRatio(aspectRatio);
	}

	@Override
	protected FISTraster newRasterSized(int flags, int level, int levelPtr, int dstFlag) {
		// Same conversion and byte narrowing as newScaled, without resolution or aspect ratio.
		if (flags != 100) {
			dstFlag = FISTimagingUtils.convert(flags, dstFlag, 100);
		}
		return new StdByteFISTraster(100, level, levelPtr).fill((byte) dstFlag);
	}

	@Override
	protected FISTraster newRasterBasic(int flags, int level, int levelPtr) {
		return new StdByteFISTraster(100, level, levelPtr);
	}

	@Override
	protected FISTrasterWriter newWriter(FISTraster raster) {
		// A writer is made only when getByteDest or getBitDest returns a destination for the
		// raster. A null destination, or a raster of neither type, yields null.
		if (raster instanceof ByteFISTraster) {
			ByteFISTrasterDest dest = getByteDest(raster);
			if (dest != null) {
				return new StdByteFISTrasterWriter((ByteFISTraster) raster, dest);
			}
		} else if (raster instanceof BitFISTraster) {
			BitFISTrasterDest dest = getBitDest(raster);
			if (dest != null) {
				return new StdBitFISTrasterWriter((BitFISTraster) raster, dest);
			}
		}
		return null;
	}

	@Override
	protected FISTrasterLib newLib() {
		return new FaxFISTrasterLib();
	}
}
