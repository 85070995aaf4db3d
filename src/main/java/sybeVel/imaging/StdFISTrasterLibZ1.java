package sybeVel.imaging;

/**
 * Zoom helpers for short and byte rasters.
 */
class StdFISTrasterLibZ1
{
	/**
	 * Zooms a short[] source buffer holding a packed value field and an
	 * alpha field into a byte[] destination buffer using the given kernel,
	 * blending the result with the existing destination bytes.
	 *
	 * @param srcOffs		Offset of the first value to read in the
	 *						source buffer.
	 * @param srcBitFields	Bit-size of each field packed in the source
	 *						short values.
	 * @param srcBitShifts	Bit-shifts applied to read each field from
	 *						a source short value.
	 * @param outLut		<code>byte[]</code> destination array.
	 * @param dstShorts		<code>short[]</code> array holding the
	 *						horizontally zoomed rows.
	 * @param lut			Optional LUT applied to the zoomed values.
	 * @param state			Optional state used to suspend and resume
	 *						the zoom, or <code>null</code>.
	 */
	static void shortByteZoom(int srcWidth, int srcHeight,
		short[] srcShorts, int srcOffs, int srcRowPad,
		int[] srcBitFields, int[] srcBitShifts,
		int xFact, int yFact, int xOffs, int yOffs,
		int dstWidth, int dstHeight,
		int[] xInds, int xIndsStride, int xIndsOffs,
		byte[] outLut, int outOffs, int outRowPad,
		FISTinterpKernel ker, int[] coeffs, int coeffsStride, int coeffsLen,
		short[] dstShorts, int dstOffs, int dstRowPad,
		int cx, int cy, byte[] lut, int[] state)
	{
		if(srcShorts == null || xInds == null || outLut == null || ker == null || coeffs == null || dstShorts == null)
			return;

		// Check arguments
		int dx = ker.radius(xFact), dy = ker.radius(yFact);
		// xInds and coeffs first hold the horizontal tables (dstWidth*dx entries) and later the
		// vertical ones (dstHeight*dy entries), so both arrays must fit the larger of the two.
		if(dstWidth*dx < dstHeight*dy)
		{
			if(xInds.length < dstHeight*dy || coeffs.length < dstHeight*dy)
				return;
		}
		else
		{
			if(xInds.length < dstWidth*dx || coeffs.length < dstWidth*dx)
				return;
		}
		int supx = ker.support(xFact), supy = ker.support(yFact);
		int srcY = cy, yCoord = 0;
		// Coordinates are 16.16 fixed point, where 0x10000 means one source pixel per destination
		// pixel. Below that factor the output is enlarged, and the first sample starts half a
		// source pixel back, at -0x8000.
		if(yFact < 0x10000) yCoord = -0x8000;
		// A negative yOffs skips that many destination rows by advancing the source coordinate. A
		// positive one moves the write position instead, further below.
		if(yOffs < 0) yCoord += -yOffs*yFact;
		// srcY is an absolute row, and cy is the row of the first buffer row, so srcY-cy indexes
		// srcShorts. srcY only moves forward, to the first row the coordinate reaches.
		if((yCoord>>16)-cy > 0) srcY += (yCoord>>16)-cy;

		// Find range of source rows for this block
		int rowsEnd = (dstHeight*yFact+0xFFFF>>16) + (dy-supy);
		// rowsEnd is the rounded-up count of source rows the output spans, plus the kernel's extra
		// rows. For example, dstHeight 10 at yFact 0x18000 gives 15 + (dy-supy). It is cut back so
		// that no row past cy+srcHeight-1 is read.
		if(srcY+rowsEnd > cy+srcHeight) rowsEnd = (cy+srcHeight) - srcY;

		// Check temporary block
		if(coeffsStride < dstWidth || coeffsLen < rowsEnd)
			return;

		int srcYm = 0, tmpRowOffs = 0;

		// Check if we need to restart from the last suspended method
		if(state == null || state[0] == 0)
		{
			// Generate coefficients and H-zoomed input indices
			int xCoord = 0;
			if(xFact < 0x10000) xCoord = -0x8000;
			if(xOffs < 0) xCoord += -xOffs*xFact;
			for(int jx = 0; jx < dstWidth; jx++)
			{
				for(int j = 0; j < dx; j++)
				{
					// This is tap j of destination column jx. Taps that fall outside the source
					// repeat the edge pixel.
					int xm = (xCoord>>16)-cx + j-supx;
					if(xm < 0) xm = 0;
					else if(xm >= srcWidth) xm = srcWidth-1;
					xInds[jx*dx+j] = xm;
				}
				ker.interpolate(xCoord, xFact, coeffs, jx*dx, dx);
				xCoord += xFact;
			}

			// Single-field sources are accumulated on a 14-bit scale
			if(srcBitFields.length == 1)
			{
				// Quartering the weights keeps the products within int range for fields of up to
				// 16 bits. If the weights sum to 0x10000, 0xFFFF*0x10000 passes 2^31, while
				// 0xFFFF*0x4000 stays near 2^30.
				for(int j = 0; j < dstWidth*dx; j++)
					coeffs[j] >>= 2;
			}

			srcYm = srcY-cy;
			tmpRowOffs = dstOffs;

			// With a state array each call does one step and returns: phase 0 builds the
			// horizontal tables, phase 1 zooms one temp row per call, phase 2 builds the vertical
			// tables, phase 3 writes one destination column per call, and -1 means done. srcY,
			// rowsEnd and the checks above are recomputed on every call, so every call must get
			// the same arguments.
			if(state != null)
			{
				// Suspend here!
				state[0] = 1;
				state[1] = 0;
				state[2] = srcYm;
				// state[4] holds the temp write offset during phase 1 and the temp read column
				// during phase 3.
				state[4] = tmpRowOffs;
				return;
			}
		}
		else
		{
			srcYm = state[2];
			tmpRowOffs = state[4];
		}

		if(state == null || state[0] == 1)
		{
			// Zoom each source row horizontally into the temporary rows
			int yRow = 0;
			if(state != null) yRow = state[1];
			for(; yRow < rowsEnd; yRow++)
			{
				int srcRowOffs = srcOffs + srcYm*(srcWidth+srcRowPad);
				int jx = 0, xIndsPos = 0;

				switch(srcBitFields.length)
				{
				case 2:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1] };
						for(int ix = 0; ix < dstWidth; ix++)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0 };
							for(int j = 0; j < dx; j++, ++jx, ++xIndsPos)
							{
								int v = srcShorts[srcRowOffs + xInds[xIndsPos]];
								count[0] += coeffs[jx]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[jx]*(v>>shift[1] & mask[1]);
							}

							// Insert output packed values into the temp buffer
							for(int k = 0; k < 2; k++)
							{
								count[k] >>= 16; // Divide by 0x10000
								// A weighted sum may fall outside 0..mask. Clamping keeps a field
								// from spilling into its neighbour when the fields are packed
								// together.
								if(count[k] < 0) count[k] = 0;
								else if(count[k] > mask[k]) count[k] = mask[k];
							}
							dstShorts[tmpRowOffs++] = (short)(count[0]<<shift[0]|count[1]<<shift[1]);
						}
					}
					break;
				default:
					break;
				}

				srcYm++;
				// Temp rows are laid out with a stride of coeffsStride+dstRowPad, which the
				// vertical offsets rely on. coeffsStride must be at least dstWidth.
				tmpRowOffs += coeffsStride + dstRowPad-dstWidth;

				if(state != null && (yRow+1) < rowsEnd)
				{
					// Suspend here!
					state[1] = yRow+1;
					state[2] = srcYm;
					state[4] = tmpRowOffs;
					return;
				}
			}

			if(state != null)
			{
				// Suspend here!
				state[0] = 2;
				return;
			}
		}

		int tmpOffs, endOffs;
		if(state == null || state[0] == 2)
		{
			// Generate V-zoom coefficients and temporary row offsets
			yCoord = 0;
			if(yFact < 0x10000) yCoord = -0x8000;
			if(yOffs < 0) yCoord += -yOffs*yFact;
			for(int iy = 0; iy < dstHeight; iy++)
			{
				for(int j = 0; j < dy; j++)
				{
					// ym counts temp rows, with row 0 holding source row srcY. It is clamped to
					// the rows the horizontal pass produced.
					int ym = (yCoord>>16)-srcY + j-supy;
					if(ym < 0) ym = 0;
					else if(ym >= rowsEnd) ym = rowsEnd-1;
					// From here on xInds holds offsets into the temp buffer rather than source
					// columns, and coeffs holds the vertical weights. The horizontal pass must
					// therefore be finished before this phase runs.
					xInds[iy*dy+j] = ym*(coeffsStride+dstRowPad);
				}
				ker.interpolate(yCoord, yFact, coeffs, iy*dy, dy);
				yCoord += yFact;
			}

			// Start writing at outOffs
			tmpOffs = dstOffs;
			// dstOffs now points into outLut, and its old value, the first temp row, moves to
			// tmpOffs.
			dstOffs = outOffs;
			if(yOffs > 0) dstOffs += yOffs*(xIndsStride+outRowPad);
			if(xOffs > 0) dstOffs += xOffs;
			endOffs = dstOffs + dstWidth;

			if(state != null)
			{
				// Suspend here!
				state[0] = 3;
				state[4] = tmpOffs;
				state[5] = dstOffs;
				state[6] = endOffs;
				return;
			}
		}
		else
		{
			tmpOffs = state[4];
			dstOffs = state[5];
			endOffs = state[6];
		}

		// Zoom vertically from the temporary rows to the final output bytes
		if(state == null || state[0]==3)
		{
			// Each pass of this loop fills one whole destination column of dstHeight values from
			// the matching temp column, then moves both one to the right.
			while(dstOffs < endOffs)
			{
				int yOffs2 = dstOffs, jy = 0, coeffsPos = 0;

				switch(srcBitFields.length)
				{
				case 2:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1] };
						for(int iy = 0; iy < dstHeight; iy++, yOffs2 += xIndsStride+outRowPad)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0 };
							for(int j = 0; j < dy; j++, ++jy)
							{
								int v = dstShorts[tmpOffs + xInds[jy]];
								count[0] += coeffs[coeffsPos]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[coeffsPos]*(v>>shift[1] & mask[1]);
								coeffsPos++;
							}

							// Insert output packed values into the buffer
							for(int k = 0; k < 2; k++)
							{
								count[k] >>= 16; // Divide by 0x10000
								if(count[k] < 0) count[k] = 0;
								else if(count[k] > mask[k]) count[k] = mask[k];
							}

							// Use the 2nd count value as an alpha to
							// blend the destination data with the zoomed image
							if(count[1] >= mask[1])
								outLut[yOffs2] = lut != null ? lut[count[0]] : (byte)count[0];
							else if(count[1] > 0)
							{
								// Blend with the existing destination value
								count[0] = lut != null ? lut[count[0]] & 0xFF : count[0];
								// The zoomed value is added unscaled, so it is taken as already
								// weighted by its alpha. With mask[1] 255, alpha 128 and a
								// destination byte of 200, ialpha is 127*200/255 = 99. Alpha 0
								// leaves the byte as it was. lut must hold mask[0]+1 entries.
								int ialpha = (mask[1]-count[1]) * (outLut[yOffs2] & 0xFF) / mask[1];
								count[0] += ialpha;
								if(count[0] < 0) count[0] = 0;
								else if(count[0] > 255) count[0] = 255;
								outLut[yOffs2] = (byte)count[0];
							}
						}
					}
					break;
				default:
					break;
				}

				tmpOffs++;
				dstOffs++;

				if(state != null && dstOffs < endOffs)
				{
					// Suspend here!
					state[4] = tmpOffs;
					state[5] = dstOffs;
					return;
				}
			}
		}

		// Once state[0] is -1, a further call runs no phase and leaves it at -1.
		if(state != null)
		{
			// It's done!
			state[0] = -1;
			return;
		}
	}

	/**
	 * Zooms a byte[] source buffer into a short[] destination buffer
	 * using the given kernel and LUT.
	 *
	 * @param srcOffs		Offset of the first byte to read in the
	 *						source array.
	 * @param lut			<code>short[]</code> destination array.
	 * @param dstBytes		<code>byte[]</code> array holding the
	 *						horizontally zoomed rows.
	 * @param outLut		LUT used to translate each byte to
	 *						a <code>short</code>.
	 * @param state			Optional state used to suspend and resume
	 *						the zoom, or <code>null</code>.
	 */
	static void byteShortZoom(int srcWidth, int srcHeight,
		byte[] srcBytes, int srcOffs, int srcRowPad,
		int xFact, int yFact, int xOffs, int yOffs,
		int dstWidth, int dstHeight,
		int[] xInds, int xIndsStride, int xIndsOffs,
		short[] lut, int lutOffs, int lutRowPad,
		FISTinterpKernel ker, int[] coeffs, int coeffsStride, int coeffsLen,
		byte[] dstBytes, int dstOffs, int dstRowPad,
		int cx, int cy, short[] outLut, int[] state)
	{
		if(srcBytes == null || xInds == null || lut == null || outLut == null || ker == null || coeffs == null || dstBytes == null)
			return;

		// Check arguments
		int dx = ker.radius(xFact), dy = ker.radius(yFact);
		if(dstWidth*dx < dstHeight*dy)
		{
			if(xInds.length < dstHeight*dy || coeffs.length < dstHeight*dy)
				return;
		}
		else
		{
			if(xInds.length < dstWidth*dx || coeffs.length < dstWidth*dx)
				return;
		}
		int supx = ker.support(xFact), supy = ker.support(yFact);
		int srcY = cy, yCoord = 0;
		if(yFact < 0x10000) yCoord = -0x8000;
		if(yOffs < 0) yCoord += -yOffs*yFact;
		if((yCoord>>16)-cy > 0) srcY += (yCoord>>16)-cy;

		// Find range of source rows for this block
		int rowsEnd = (dstHeight*yFact+0xFFFF>>16) + (dy-supy);
		if(srcY+rowsEnd > cy+srcHeight) rowsEnd = (cy+srcHeight) - srcY;

		// Check temporary block
		if(coeffsStride < dstWidth || coeffsLen < rowsEnd)
			return;

		int srcYm = 0, tmpRowOffs = 0;

		// Check if we need to restart from the last suspended method
		if(state == null || state[0] == 0)
		{
			// Generate coefficients and H-zoomed input indices
			int xCoord = 0;
			if(xFact < 0x10000) xCoord = -0x8000;
			if(xOffs < 0) xCoord += -xOffs*xFact;
			for(int jx = 0; jx < dstWidth; jx++)
			{
				for(int j = 0; j < dx; j++)
				{
					int xm = (xCoord>>16)-cx + j-supx;
					if(xm < 0) xm = 0;
					else if(xm >= srcWidth) xm = srcWidth-1;
					xInds[jx*dx+j] = xm;
				}
				ker.interpolate(xCoord, xFact, coeffs, jx*dx, dx);
				xCoord += xFact;
			}

			srcYm = srcY-cy;
			tmpRowOffs = dstOffs;

			// This uses the same one-step-per-call protocol as shortByteZoom, so the same
			// arguments must be passed on every call.
			if(state != null)
			{
				// Suspend here!
				state[0] = 1;
				state[1] = 0;
				state[2] = srcYm;
				state[4] = tmpRowOffs;
				return;
			}
		}
		else
		{
			srcYm = state[2];
			tmpRowOffs = state[4];
		}

		if(state == null || state[0] == 1)
		{
			// Zoom each source row horizontally into the temporary rows
			int yRow = 0;
			if(state != null) yRow = state[1];
			for(; yRow < rowsEnd; yRow++)
			{
				int srcRowOffs = srcOffs + srcYm*(srcWidth+srcRowPad);
				int jx = 0, xIndsPos = 0;
				for(int ix = 0; ix < dstWidth; ix++)
				{
					int count = 0;
					// Source bytes are read unsigned, as 0..255.
					for(int j = 0; j < dx; j++, ++jx, ++xIndsPos)
						count += coeffs[jx]*(srcBytes[srcRowOffs + xInds[xIndsPos]]&0xFF);

					count >>= 16; // Divide by 0x10000
					if(count < 0) count = 0;
					else if(count > 0xFF) count = 0xFF;
					dstBytes[tmpRowOffs++] = (byte)count;
				}

				srcYm++;
				tmpRowOffs += coeffsStride + dstRowPad-dstWidth;

				if(state != null && (yRow+1) < rowsEnd)
				{
					// Suspend here!
					state[1] = yRow+1;
					state[2] = srcYm;
					state[4] = tmpRowOffs;
					return;
				}
			}

			if(state != null)
			{
				// Suspend here!
				state[0] = 2;
				return;
			}
		}

		int tmpOffs, endOffs;
		if(state == null || state[0] == 2)
		{
			// Generate V-zoom coefficients and temporary row offsets
			yCoord = 0;
			if(yFact < 0x10000) yCoord = -0x8000;
			if(yOffs < 0) yCoord += -yOffs*yFact;
			for(int iy = 0; iy < dstHeight; iy++)
			{
				for(int j = 0; j < dy; j++)
				{
					int ym = (yCoord>>16)-srcY + j-supy;
					if(ym < 0) ym = 0;
					else if(ym >= rowsEnd) ym = rowsEnd-1;
					xInds[iy*dy+j] = ym*(coeffsStride+dstRowPad);
				}
				ker.interpolate(yCoord, yFact, coeffs, iy*dy, dy);
				yCoord += yFact;
			}

			// Start writing at lutOffs
			tmpOffs = dstOffs;
			dstOffs = lutOffs;
			if(yOffs > 0) dstOffs += yOffs*(xIndsStride+lutRowPad);
			if(xOffs > 0) dstOffs += xOffs;
			endOffs = dstOffs + dstWidth;

			if(state != null)
			{
				// Suspend here!
				state[0] = 3;
				state[4] = tmpOffs;
				state[5] = dstOffs;
				state[6] = endOffs;
				return;
			}
		}
		else
		{
			tmpOffs = state[4];
			dstOffs = state[5];
			endOffs = state[6];
		}

		if(state == null || state[0] == 3)
		{
			// Zoom vertically from the temporary rows to the final output shorts
			while(dstOffs < endOffs)
			{
				int yOffs2 = dstOffs, jy = 0, coeffsPos = 0;
				for(int iy = 0; iy < dstHeight; iy++, yOffs2 += xIndsStride+lutRowPad)
				{
					int count = 0;
					for(int j = 0; j < dy; j++, ++jy)
						count += coeffs[coeffsPos++]*(dstBytes[tmpOffs + xInds[jy]]&0xFF);

					count >>= 16; // Divide by 0x10000
					if(count < 0) count = 0;
					else if(count > 0xFF) count = 0xFF;
					// outLut must hold 256 entries, since count is clamped to 0..0xFF.
					lut[yOffs2] = outLut[count];
				}

				tmpOffs++;
				dstOffs++;

				if(state != null && dstOffs < endOffs)
				{
					// Suspend here!
					state[4] = tmpOffs;
					state[5] = dstOffs;
					return;
				}
			}
		}

		if(state != null)
		{
			// It's done!
			state[0] = -1;
			return;
		}
	}

	/**
	 * Zooms a byte[] source buffer into a short[] destination buffer
	 * by nearest-neighbour sampling, translating each byte with a LUT.
	 *
	 * @param srcOffs		Offset of the first byte to read in the
	 *						source array.
	 * @param lut			<code>short[]</code> destination array.
	 * @param lutOffs		Offset of the first destination value
	 *						to write.
	 * @param outLut		LUT used to translate each byte to
	 *						a <code>short</code>.
	 */
	static void byteShortZoomNN(int srcWidth, int srcHeight,
		byte[] srcBytes, int srcOffs, int srcRowPad,
		int xFact, int yFact, int xOffs, int yOffs,
		int dstWidth, int dstHeight,
		int[] xInds, int xIndsStride, int xIndsOffs,
		short[] lut, int lutOffs, int lutRowPad,
		int cx, int cy, short[] outLut)
	{
		if(srcBytes == null || xInds == null || lut == null || outLut == null)
			return;

		// Check index buffer
		if(xInds.length < dstWidth)
			return;

		// Generate H-zoomed input indices
		int xCoord = 0;
		// When reducing (a factor above 0x10000), sampling starts half a source pixel in. At xFact
		// 0x18000 the columns are 0, 2, 3, 5 instead of 0, 1, 3, 4.
		if(xFact > 0x10000) xCoord = 0x8000;
		if(xOffs < 0) xCoord -= xOffs*xFact;
		for(int ix = 0; ix < dstWidth; ix++)
		{
			// Without a kernel, the integer part of the coordinate is the sample, clamped to the
			// edge.
			int xm = xCoord>>16;
			xm -= cx;
			if(xm < 0) xm = 0;
			else if(xm >= srcWidth) xm = srcWidth-1;
			xInds[ix] = xm;
			xCoord += xFact;
		}

		// Start writing at lutOffs
		int dstOffs = lutOffs;
		if(xOffs > 0) dstOffs += xOffs;
		if(yOffs > 0) dstOffs += yOffs*(xIndsStride+lutRowPad);
		// dstOffs already advances by dstWidth within each row, so only the rest of the row stride
		// is added after it.
		int dstRowPad = xIndsStride+lutRowPad-dstWidth;

		// Zoom vertically and horizontally from the input rows to output
		int yCoord = 0;
		if(yFact > 0x10000) yCoord = 0x8000;
		if(yOffs < 0) yCoord -= yOffs*yFact;
		int lastSrcRow = -1;
		int srcRowOffs = srcOffs;
		for(int iy = 0; iy < dstHeight; iy++)
		{
			int srcY = yCoord>>16;
			srcY -= cy;
			if(srcY < 0) srcY = 0;
			else if(srcY >= srcHeight) srcY = srcHeight-1;
			// Consecutive output rows often map to the same source row, so its offset is
			// recomputed only when the row changes.
			if(lastSrcRow != srcY)
			{
				lastSrcRow = srcY;
				srcRowOffs = srcOffs + srcY*(srcWidth+srcRowPad);
			}

			// Zoom horizontally from srcBytes to the output shorts
			for(int ix = 0; ix < dstWidth; ix++)
				lut[dstOffs++] = outLut[srcBytes[srcRowOffs + xInds[ix]]&0xFF];
			dstOffs += dstRowPad;
			yCoord += yFact;
		}
	}

	/**
	 * Zooms a short[] source buffer containing 1 to 3 packed fields
	 * into a short[] destination buffer using the given kernel.
	 *
	 * @param srcOffs		Offset of the first value to read in the
	 *						source buffer.
	 * @param srcBitFields	Bit-size of each field packed in the source
	 *						short values.
	 * @param srcBitShifts	Bit-shifts applied to read each field from
	 *						a source short value.
	 * @param outLut		<code>short[]</code> destination array.
	 * @param transparent	Whether the 2nd field is written as is
	 *						instead of blending with the destination.
	 * @param dstShorts		<code>short[]</code> array holding the
	 *						horizontally zoomed rows.
	 * @param alpha			Global alpha (0..255) applied to the 2nd field.
	 * @param state			Optional state used to suspend and resume
	 *						the zoom, or <code>null</code>.
	 */
	static void shortZoom(int srcWidth, int srcHeight,
		short[] srcShorts, int srcOffs, int srcRowPad,
		int[] srcBitFields, int[] srcBitShifts,
		int xFact, int yFact, int xOffs, int yOffs, int dstWidth, int dstHeight,
		int[] xInds, int xIndsStride, int xIndsOffs,
		short[] outLut, int outLutOffs, int outLutRowPad,
		boolean transparent, FISTinterpKernel ker, int[] coeffs, int coeffsStride, int coeffsLen,
		short[] dstShorts, int dstOffs, int dstRowPad,
		int cx, int cy, int alpha, int[] state)
	{
		if(srcShorts == null || xInds == null || outLut == null || ker == null || coeffs == null || dstShorts == null)
			return;

		// Check arguments
		int dx = ker.radius(xFact), dy = ker.radius(yFact);
		if(dstWidth*dx < dstHeight*dy)
		{
			if(xInds.length < dstHeight*dy || coeffs.length < dstHeight*dy)
				return;
		}
		else
		{
			if(xInds.length < dstWidth*dx || coeffs.length < dstWidth*dx)
				return;
		}
		int supx = ker.support(xFact), supy = ker.support(yFact);
		int srcY = cy, yCoord = 0;
		if(yFact < 0x10000) yCoord = -0x8000;
		if(yOffs < 0) yCoord += -yOffs*yFact;
		if((yCoord>>16)-cy > 0) srcY += (yCoord>>16)-cy;

		// Find range of source rows for this block
		int rowsEnd = (dstHeight*yFact+0xFFFF>>16) + (dy-supy);
		if(srcY+rowsEnd > cy+srcHeight) rowsEnd = (cy+srcHeight) - srcY;

		// Check temporary block
		if(coeffsStride < dstWidth || coeffsLen < rowsEnd)
			return;

		int srcYm = 0, tmpRowOffs = 0;

		// Check if we need to restart from the last suspended method
		if(state == null || state[0] == 0)
		{
			// Generate coefficients and H-zoomed input indices
			int xCoord = 0;
			if(xFact < 0x10000) xCoord = -0x8000;
			if(xOffs < 0) xCoord += -xOffs*xFact;
			for(int jx = 0; jx < dstWidth; jx++)
			{
				for(int j = 0; j < dx; j++)
				{
					int xm = (xCoord>>16)-cx + j-supx;
					if(xm < 0) xm = 0;
					else if(xm >= srcWidth) xm = srcWidth-1;
					xInds[jx*dx+j] = xm;
				}
				ker.interpolate(xCoord, xFact, coeffs, jx*dx, dx);
				xCoord += xFact;
			}

			// Single-field sources are accumulated on a 14-bit scale
			if(srcBitFields.length == 1)
			{
				for(int j = 0; j < dstWidth*dx; j++)
					coeffs[j] >>= 2;
			}

			srcYm = srcY-cy;
			tmpRowOffs = dstOffs;

			// This uses the same one-step-per-call protocol as shortByteZoom, so the same
			// arguments must be passed on every call.
			if(state != null)
			{
				// Suspend here!
				state[0] = 1;
				state[1] = 0;
				state[2] = srcYm;
				state[4] = tmpRowOffs;
				return;
			}
		}
		else
		{
			srcYm = state[2];
			tmpRowOffs = state[4];
		}

		if(state == null || state[0] == 1)
		{
			// Zoom each source row horizontally into the temporary rows
			int yRow = 0;
			if(state != null) yRow = state[1];
			for(; yRow < rowsEnd; yRow++)
			{
				int srcRowOffs = srcOffs + srcYm*(srcWidth+srcRowPad);
				int jx = 0, xIndsPos = 0;

				switch(srcBitFields.length)
				{
				case 1:
					{
						int mask = (1<<srcBitFields[0]) - 1;
						int shift = srcBitShifts[0];
						for(int ix = 0; ix < dstWidth; ix++)
						{
							// Find the interpolated value of each field
							int count = 0;
							// The single field is kept at bit 0 in the temp buffer and shifted
							// back into place when written to outLut.
							for(int j = 0; j < dx; j++, ++jx, ++xIndsPos)
								count += coeffs[jx]*((int)srcShorts[srcRowOffs + xInds[xIndsPos]]>>shift & mask);

							// Insert output packed values into the temp buffer
							count >>= 14; // Coefficients were pre-scaled by 1/4
							if(count < 0) count = 0;
							else if(count > mask) count = mask;
							dstShorts[tmpRowOffs++] = (short)count;
						}
					}
					break;
				case 2:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1] };
						for(int ix = 0; ix < dstWidth; ix++)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0 };
							for(int j = 0; j < dx; j++, ++jx, ++xIndsPos)
							{
								int v = srcShorts[srcRowOffs + xInds[xIndsPos]];
								count[0] += coeffs[jx]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[jx]*(v>>shift[1] & mask[1]);
							}

							// Insert output packed values into the temp buffer
							for(int k = 0; k < 2; k++)
							{
								count[k] >>= 16; // Divide by 0x10000
								if(count[k] < 0) count[k] = 0;
								else if(count[k] > mask[k]) count[k] = mask[k];
							}
							dstShorts[tmpRowOffs++] = (short)(count[0]<<shift[0]|count[1]<<shift[1]);
						}
					}
					break;
				case 3:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1, (1<<srcBitFields[2]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1], srcBitShifts[2] };
						for(int ix = 0; ix < dstWidth; ix++)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0, 0 };
							for(int j = 0; j < dx; j++, ++jx, ++xIndsPos)
							{
								int v = srcShorts[srcRowOffs + xInds[xIndsPos]];
								count[0] += coeffs[jx]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[jx]*(v>>shift[1] & mask[1]);
								count[2] += coeffs[jx]*(v>>shift[2] & mask[2]);
							}

							// Insert output packed values into the temp buffer
							for(int k = 0; k < 3; k++)
							{
								count[k] >>= 16; // Divide by 0x10000
								if(count[k] < 0) count[k] = 0;
								else if(count[k] > mask[k]) count[k] = mask[k];
							}
							dstShorts[tmpRowOffs++] = (short)(count[0]<<shift[0]|count[1]<<shift[1]|count[2]<<shift[2]);
						}
					}
					break;
				default:
					break;
				}

				srcYm++;
				tmpRowOffs += coeffsStride + dstRowPad-dstWidth;

				if(state != null && (yRow+1) < rowsEnd)
				{
					// Suspend here!
					state[1] = yRow+1;
					state[2] = srcYm;
					state[4] = tmpRowOffs;
					return;
				}
			}

			if(state != null)
			{
				// Suspend here!
				state[0] = 2;
				return;
			}
		}

		int tmpOffs, endOffs;
		if(state == null || state[0] == 2)
		{
			// Generate V-zoom coefficients and temporary row offsets
			yCoord = 0;
			if(yFact < 0x10000) yCoord = -0x8000;
			if(yOffs < 0) yCoord += -yOffs*yFact;
			for(int iy = 0; iy < dstHeight; iy++)
			{
				for(int j = 0; j < dy; j++)
				{
					int ym = (yCoord>>16)-srcY + j-supy;
					if(ym < 0) ym = 0;
					else if(ym >= rowsEnd) ym = rowsEnd-1;
					xInds[iy*dy+j] = ym*(coeffsStride+dstRowPad);
				}
				ker.interpolate(yCoord, yFact, coeffs, iy*dy, dy);
				yCoord += yFact;
			}

			// Start writing at outLutOffs
			tmpOffs = dstOffs;
			dstOffs = outLutOffs;
			if(yOffs > 0) dstOffs += yOffs*(xIndsStride+outLutRowPad);
			if(xOffs > 0) dstOffs += xOffs;
			endOffs = dstOffs + dstWidth;

			if(state != null)
			{
				// Suspend here!
				state[0] = 3;
				state[4] = tmpOffs;
				state[5] = dstOffs;
				state[6] = endOffs;
				return;
			}
		}
		else
		{
			tmpOffs = state[4];
			dstOffs = state[5];
			endOffs = state[6];
		}

		// Zoom vertically from the temporary rows to the final output shorts
		if(state == null || state[0]==3)
		{
			while(dstOffs < endOffs)
			{
				int yOffs2 = dstOffs, jy = 0, coeffsPos = 0;

				switch(srcBitFields.length)
				{
				case 1:
					{
						int mask = (1<<srcBitFields[0]) - 1;
						int shift = srcBitShifts[0];
						for(int iy = 0; iy < dstHeight; iy++, yOffs2 += xIndsStride+outLutRowPad)
						{
							// Find the interpolated value of each field
							int count = 0;
							for(int j = 0; j < dy; j++, ++jy)
								count += (coeffs[coeffsPos++]>>2)*(dstShorts[tmpOffs + xInds[jy]] & 0xFFFF);

							// Insert output packed values into the buffer
							count >>= 14;
							if(count < 0) count = 0;
							else if(count > mask) count = mask;
							outLut[yOffs2] = (short)(count<<shift);
						}
					}
					break;
				case 2:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1] };
						for(int iy = 0; iy < dstHeight; iy++, yOffs2 += xIndsStride+outLutRowPad)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0 };
							for(int j = 0; j < dy; j++, ++jy)
							{
								int v = dstShorts[tmpOffs + xInds[jy]];
								count[0] += coeffs[coeffsPos]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[coeffsPos]*(v>>shift[1] & mask[1]);
								coeffsPos++;
							}

							// Insert output packed values into the buffer
							count[0] >>= 16; // Divide by 0x10000
							if(count[0] < 0) count[0] = 0;
							else if(count[0] > mask[0]) count[0] = mask[0];

							// Scale the 2nd field by the global alpha
							count[1] = (count[1]>>16) * alpha/255;
							// Field 1 is scaled by alpha/255, so a field of 200 at alpha 128
							// becomes 200*128/255 = 100, and alpha 255 keeps it unchanged.
							if(count[1] < 0) count[1] = 0;
							else if(count[1]  > mask[1]) count[1] = mask[1];

							// Use the 2nd count value as an alpha to
							// blend the destination data with the zoomed image
							if(transparent) outLut[yOffs2] = (short)(count[0]<<shift[0]|count[1]<<shift[1]);
							else if(count[1] >= mask[1])
								outLut[yOffs2] = (short)(count[0]<<shift[0]);
							else if(count[1] > 0)
							{
								// The opaque write above and the blend here store field 0 alone,
								// leaving field 1 zero; only the transparent path keeps field 1.
								// Alpha 0 leaves the destination untouched.
								int ialpha = (mask[1]-count[1]) * (outLut[yOffs2]>>shift[0] & mask[0]) / mask[1];
								int alphaMixed = count[0] + ialpha;
								if(alphaMixed < 0) alphaMixed = 0;
								else if(alphaMixed > mask[0]) alphaMixed = mask[0];
								outLut[yOffs2] = (short)(alphaMixed<<shift[0]);
							}
						}
					}
					break;
				case 3:
					{
						int mask[] = { (1<<srcBitFields[0]) - 1, (1<<srcBitFields[1]) - 1, (1<<srcBitFields[2]) - 1 };
						int shift[] = { srcBitShifts[0], srcBitShifts[1], srcBitShifts[2] };
						for(int iy = 0; iy < dstHeight; iy++, yOffs2 += xIndsStride+outLutRowPad)
						{
							// Find the interpolated value of each field
							int count[] ={ 0, 0, 0 };
							for(int j = 0; j < dy; j++, ++jy)
							{
								int v = dstShorts[tmpOffs + xInds[jy]];
								count[0] += coeffs[coeffsPos]*(v>>shift[0] & mask[0]);
								count[1] += coeffs[coeffsPos]*(v>>shift[1] & mask[1]);
								count[2] += coeffs[coeffsPos]*(v>>shift[2] & mask[2]);
								coeffsPos++;
							}

							// Insert output packed values into the buffer
							for(int k = 0; k < 3; k++)
							{
								count[k] >>= 16; // Divide by 0x10000
								if(count[k] < 0) count[k] = 0;
								else if(count[k] > mask[k]) count[k] = mask[k];
							}
							outLut[yOffs2] = (short)(count[0]<<shift[0]|count[1]<<shift[1]|count[2]<<shift[2]);
						}
					}
					break;
				default:
					break;
				}

				tmpOffs++;
				dstOffs++;

				if(state != null && dstOffs < endOffs)
				{
					// Suspend here!
					state[4] = tmpOffs;
					state[5] = dstOffs;
					return;
				}
			}
		}

		if(state != null)
		{
			// It's done!
			state[0] = -1;
			return;
		}
	}

	/**
	 * Zooms a short[] source buffer into a short[] destination buffer
	 * by nearest-neighbour sampling.
	 *
	 * @param srcOffs		Offset of the first value to read in the
	 *						source array.
	 * @param outLut		<code>short[]</code> destination array.
	 * @param outLutOffs	Offset of the first destination value
	 *						to write.
	 */
	static void shortZoomNN(int srcWidth, int srcHeight,
		short[] srcShorts, int srcOffs, int srcRowPad,
		int xFact, int yFact, int xOffs, int yOffs,
		int dstWidth, int dstHeight,
		int[] xInds, int xIndsStride, int xIndsOffs,
		short[] outLut, int outLutOffs, int outLutRowPad,
		int cx, int cy)
	{
		if(srcShorts == null || xInds == null || outLut == null)
			return;

		// Check index buffer
		if(xInds.length < dstWidth)
			return;

		// Generate H-zoomed input indices
		int xCoord = 0;
		// This samples the same way as byteShortZoomNN: reducing starts half a source pixel in,
		// and xInds needs only dstWidth entries.
		if(xFact > 0x10000) xCoord = 0x8000;
		if(xOffs < 0) xCoord -= xOffs*xFact;
		for(int ix = 0; ix < dstWidth; ix++)
		{
			int xm = xCoord>>16;
			xm -= cx;
			if(xm < 0) xm = 0;
			else if(xm >= srcWidth) xm = srcWidth-1;
			xInds[ix] = xm;
			xCoord += xFact;
		}

		// Start writing at outLutOffs
		int dstOffs = outLutOffs;
		if(xOffs > 0) dstOffs += xOffs;
		if(yOffs > 0) dstOffs += yOffs*(xIndsStride+outLutRowPad);
		int dstRowPad = xIndsStride+outLutRowPad-dstWidth;

		// Zoom vertically and horizontally from the input rows to output
		int yCoord = 0;
		if(yFact > 0x10000) yCoord = 0x8000;
		if(yOffs < 0) yCoord -= yOffs*yFact;
		int lastSrcRow = -1;
		int srcRowOffs = srcOffs;
		for(int iy = 0; iy < dstHeight; iy++)
		{
			int srcY = yCoord>>16;
			srcY -= cy;
			if(srcY < 0) srcY = 0;
			else if(srcY >= srcHeight) srcY = srcHeight-1;
			// The source row offset is recomputed only when the sampled row changes.
			if(lastSrcRow != srcY)
			{
				lastSrcRow = srcY;
				srcRowOffs = srcOffs + srcY*(srcWidth+srcRowPad);
			}

			// Zoom horizontally from srcShorts to the output shorts
			for(int ix = 0; ix < dstWidth; ix++)
				outLut[dstOffs++] = srcShorts[srcRowOffs + xInds[ix]];
			dstOffs += dstRowPad;
			yCoord += yFact;
		}
	}
}
