/*
 * Decodes one PDF image stream into a raster or a one-bit region and caches the result. The
 * constructor reads the size, bit depth, Decode array, colour space and mask entries from the
 * stream dictionary. getRegion first tries a direct JBIG2 or CCITT load, then falls back to
 * getRaster, which runs decodeRaster once; each result is registered with the reader. For DCT, JPX
 * and CCITT data the object is also the decoder's sink. decodeRaster and loadJbig2Region set
 * destRaster, indexMap or rleRaster around the decoder call and clear them afterwards, and the
 * callbacks do nothing unless that state matches their raster type.
 */
package sybeVel.ps.pdf;

import sybeVel.BitsFISTreader;
import sybeVel.ByteFISTreader;
import sybeVel.FISTarray;
import sybeVel.decompress.BlockFISTdecompressor;
import sybeVel.decompress.DCTBlockFISTdecompSink;
import sybeVel.decompress.DWTBlockFISTdecompSink;
import sybeVel.decompress.Jbig2FISTdecompressor;
import sybeVel.decompress.RLEBitFISTdecompSink;
import sybeVel.decompress.RLEBitFISTdecompressor;
import sybeVel.imaging.BaseDWTFISTraster;
import sybeVel.imaging.BaseFISTraster;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.FISTchannelDest;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTregion;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdByteFISTraster;
import sybeVel.imaging.StdDCTIntFISTraster;
import sybeVel.imaging.StdDWTByteFISTraster;
import sybeVel.imaging.StdDWTIntFISTraster;
import sybeVel.imaging.StdFISTregion;
import sybeVel.imaging.StdIndexedFISTraster;
import sybeVel.imaging.StdIntFISTraster;
import sybeVel.imaging.StdRLEBitFISTraster;
import sybeVel.ps.CCITTFaxDecodeFISTpsFilter;
import sybeVel.ps.DCTDecodeFISTpsFilter;
import sybeVel.ps.JBIG2DecodeFISTpsFilter;
import sybeVel.ps.JPXDecodeFISTpsFilter;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

/**
 * Represents an Image object in a PDF file
 */
public class FISTpdfImage implements DWTBlockFISTdecompSink, 
                                  DCTBlockFISTdecompSink, 
                                  RLEBitFISTdecompSink
{

	/**
	 * Hands a wavelet subband to the destination only when it is a DWT raster; any other
	 * destination, or none, drops it.
	 */
	public void putSubband(int dwtLevel, int channelDest, int channelShift, 
               int w, int h, int stride, FISTarray coeffs, float initQuant,
               int incQuant, int numQLevels, int qoffset) {
		if (destRaster instanceof BaseDWTFISTraster) {
			((BaseDWTFISTraster)destRaster).setBandData(dwtLevel, channelDest, channelShift, 
                         w, h, stride, coeffs, initQuant, incQuant, 
                         numQLevels, qoffset);
		}
	}

	/**
	 * Like the other DWT callbacks, this only forwards to a DWT destination.
	 */
	public void startLevel(int dwtLevel, int numChannels, int bitDepth) {
		if (destRaster instanceof BaseDWTFISTraster) {
			((BaseDWTFISTraster)destRaster).setChannelTransform(dwtLevel, numChannels, bitDepth);
		}
	}

	public void endLevel(int dwtLevel, int numChannels, int width) {
		if (destRaster instanceof BaseDWTFISTraster) {
			((BaseDWTFISTraster)destRaster).addChannel(dwtLevel, numChannels, width);
		}
	}

	public void setSize(int capacity, int numLevels) {
		if (destRaster instanceof BaseDWTFISTraster) {
			((BaseDWTFISTraster)destRaster).setTileSize(capacity, numLevels);
		}
	}

	/**
	 * True only while decodeRaster has a DWT raster set for a JPX stream; false when no decode is
	 * running, because destRaster is then null.
	 */
	public boolean isRaw() {
		return (destRaster instanceof BaseDWTFISTraster);
	}

	/**
	 * The DCT callbacks reach only a StdDCTIntFISTraster, which decodeRaster picks for non-JPX
	 * streams of 65536 pixels or more outside block count 100.
	 */
	public void putShortBlock(int x, int y, int w, short[] data) {
		if (destRaster instanceof StdDCTIntFISTraster) {
			((StdDCTIntFISTraster)destRaster).setChannelSamples(x, y, w, data);
		}
	}

	public void putIntBlock(int x, int y, int w, int[] data) {
		if (destRaster instanceof StdDCTIntFISTraster) {
			((StdDCTIntFISTraster)destRaster).addChannel(x, y, w, data);
		}
	}

	public void endStripe(int capacity) {
		if (destRaster instanceof StdDCTIntFISTraster) {
			((StdDCTIntFISTraster)destRaster).setBlockSize(capacity);
		}
	}

	public boolean needsCoefficients() {
		return (destRaster instanceof StdDCTIntFISTraster);
	}
	
	/**
	 * Writes a decoded block, repeating each source sample xpix times across and each source row
	 * ypix times down. For example, w=2 and xpix=2 turn samples a,b into a,a,b,b, because doffs
	 * moves on only after every xpix output pixels.
	 */
	public void putBlock(int numChannels, int x, int y, int xpix, int ypix, 
						 int w, int h, short[] data, int offset, int stride) {
		if (destRaster instanceof FISTchannelDest) {
			int depth = 8;
			// The channel shift depends only on the block's channel count; every block is passed
			// with depth 8.
			int shift = FISTimagingUtils.channelShift(numChannels);
			// Unit factors write the block in one call; other factors build and write one expanded
			// row at a time.
			if (xpix != 1 || ypix != 1) {
				short[] byteLine = new short[w*xpix];
				int doffs = offset;
				for (int yin = 0; yin < h*ypix; yin++) {
					int xin = 0;
					for (; xin < w*xpix; xin++) {
						byteLine[xin] = data[doffs];
						if ((xin+1)%xpix == 0) ++doffs;
					}
					if (xin%xpix != 0) ++doffs;
					((FISTchannelDest)destRaster).putShortPixels(x, y+yin, w*xpix, 1, 
                                            depth, shift, byteLine, 0, 0);	
					// Rewinds to the same source row until it has been emitted ypix times, then
					// skips stride samples past the w just read.
					if ((yin+1)%ypix != 0) doffs -= w;
					else doffs += stride;
				}	
			} else {
				((FISTchannelDest)destRaster).putShortPixels(x, y, w, h, 
                                    depth, shift, data, offset, stride);
			}		
		} else if (destRaster instanceof StdByteFISTraster || 
			         destRaster instanceof StdIndexedFISTraster) {
			// Same replication as above, with each sample cut to its low 8 bits by the byte cast.
			byte[] byteLine = new byte[w*xpix];
			int doffs = offset;
			for (int yin = 0; yin < h*ypix; yin++) {
				int xin = 0;
				for (; xin < w*xpix; xin++) {
					byteLine[xin] = (byte)data[doffs];
					if ((xin+1)%xpix == 0) ++doffs;
				}
				if (xin%xpix != 0) ++doffs;
				// Indexed rasters keep the bytes as palette indexes; plain byte rasters first map
				// them through indexMap when one is set.
				if (destRaster instanceof StdIndexedFISTraster) {
					((StdIndexedFISTraster)destRaster).putBytes(x, y+yin, 
                                                     w*xpix, 1, byteLine, 0, 0);
				} else {
					if (indexMap != null) {
						applyLookup(byteLine, w*xpix, indexMap);
					}
					((StdByteFISTraster)destRaster).writeBytes(x, y+yin, 
                                                  w*xpix, 1, byteLine, 0, 0);
				}
				
				if ((yin+1)%ypix != 0) doffs -= w;
				else doffs += stride;
			}			
		}
	}
	

	/**
	 * Stores one run-coded row at rowIndex and advances it, so rows must arrive top to bottom.
	 * Outside a CCITT decode rleRaster is null and the call is ignored.
	 */
	public void writeRow(int numcodes, short[] codes, int offset) {
		if (rleRaster != null) {
			rleRaster.storeRun(rowIndex, codes, offset, numcodes, !invert);
			++rowIndex;
		}
	}


	/**
	 * Gets the region of the soft mask image.
	 * @param reader The PDF reader containing this page.
	 */
	public FISTregion getSmaskRegion(PdfReader reader) {
		// Resolves the soft mask lazily from an image or a raw stream. A null region is not
		// cached, so the next call decodes again.
		if (smaskRegion == null && smaskSource != null) {
			FISTpdfImage smaskImage = null;
			if (smaskSource instanceof FISTpdfImage) {
				smaskImage = (FISTpdfImage) smaskSource;
			} else if (smaskSource instanceof FISTpdfStream) {
				smaskImage = new FISTpdfImage((FISTpdfStream)smaskSource, reader);
			}
			if (smaskImage != null) {
				smaskRegion = smaskImage.getRegion(reader);
			}
		}
		return smaskRegion;
	}
	
	/**
	 * Gets the region of the mask image.
	 * @param reader The PDF reader containing this page.
	 */
	public FISTregion getMaskRegion(PdfReader reader) {
		// Resolves the mask the same way as getSmaskRegion, and likewise does not cache a null
		// region.
		if (maskRegion == null && maskSource != null) {
			FISTpdfImage maskImage = null;
			if (maskSource instanceof FISTpdfImage) {
				maskImage = (FISTpdfImage) maskSource;
			} else if (maskSource instanceof FISTpdfStream) {
				maskImage = new FISTpdfImage((FISTpdfStream)maskSource, reader);
			}
			if (maskImage != null) {
				maskRegion = maskImage.getRegion(reader);
			}
		}
		return maskRegion;
	}
	
	/**
	 * Determines if the image represents a bit mask.
	 */
	public boolean isImageMask() {
		return imageMask;
	}
	
	/**
	 * Loads an image region from a stream.
	 * @param reader The PDF reader containing this page.
	 */
	public FISTregion getRegion(PdfReader reader) {
		// Returns a cached region when there is one, so the stream is decoded at most once per
		// successful result.
		if (jbig2Region != null) {
			return jbig2Region;
		}
		if (bitRegion != null) {
			return bitRegion;
		}
		
		// do jbig2 or ccitt directly
		jbig2Region = loadJbig2Region(reader, true);
		if (jbig2Region != null) {
			reader.addReference(jbig2Region);
			return jbig2Region;
		}
		
		// if we get a bit raster, then convert to a region
		FISTraster raster = getRaster(reader);
		// Only a bit raster becomes a region. Any other raster yields null here but stays cached
		// in raster.
		if (raster instanceof BitFISTraster) {
			bitRegion = StdFISTregion.fromBitRaster((BitFISTraster)raster, false);
			if (bitRegion!= null) {
				reader.addReference(bitRegion);
			}
		}
		return bitRegion;
	}
	
	/**
	 * Loads an image raster from a stream.
	 * @param reader The PDF reader containing this page.
	 */
	public FISTraster getRaster(PdfReader reader) {
		// A null decode is not cached, so a failed image is decoded again on each call.
		if (raster == null) {
			raster = decodeRaster(reader);
			if (raster != null) reader.addReference(raster);
		}
		return raster;
	}

	/**
	 * Loads a region from a JBIG2 or CCITT image stream.
	 */
	protected FISTregion loadJbig2Region(PdfReader reader, boolean useBits) {
		// Only JBIG2 and CCITT filters produce a region. Any other filter opens and closes the
		// stream and returns null.
		StdFISTregion region = null;
		if (width > 0 && height > 0) {
			ByteFISTreader stmin = reader.openStream(stream);
			if (stmin != null) {
				if (stmin instanceof JBIG2DecodeFISTpsFilter) {
					Jbig2FISTdecompressor jbig2 = 
						((JBIG2DecodeFISTpsFilter)stmin).getJbig2Decompressor();
					if (jbig2 != null) {
						BitFISTraster raster = jbig2.getPage();
						if (raster != null) {
							// The polarity flag passed is the opposite of useBits.
							region = StdFISTregion.fromBitRaster(raster, !useBits);
						}
					}
				} else if (stmin instanceof CCITTFaxDecodeFISTpsFilter) {
					RLEBitFISTdecompressor decomp = 
						((CCITTFaxDecodeFISTpsFilter)stmin).getRleDecompressor();
					StdRLEBitFISTraster raster =  new StdRLEBitFISTraster(width, height);
					// Sets the sink state before decodeRows so that each writeRow lands in this
					// raster, and clears it afterwards.
					rleRaster = raster;
					rowIndex = 0;
					// With useBits true and BlackIs1 false, invert is false, so storeRun receives
					// true; BlackIs1 true reverses it.
					if (((CCITTFaxDecodeFISTpsFilter)stmin).getBlackIs1()) {
						invert = useBits;
					} else {
						invert = !useBits;
					}
					decomp.decodeRows(height, this);
					rleRaster = null;
					region = StdFISTregion.fromBitRaster(raster, false);
				}
				// Closed on both filter branches, and also when the filter is of neither kind.
				reader.closeStream(stmin);
			}
		}
		return region;
	}	
	
	/**
	 * Loads an image raster from a stream.
	 */
	protected FISTraster decodeRaster(PdfReader reader) {
		BaseFISTraster raster = null;
		// The -1 defaults, or a dictionary without positive sizes, give a null raster.
		if (width > 0 && height > 0) {
			ByteFISTreader stmin = reader.openStream(stream);
			if (stmin != null) {
				BlockFISTdecompressor decomp = null;
				boolean blockIsSigned = false;
				if (stmin instanceof DCTDecodeFISTpsFilter) {
					decomp = ((DCTDecodeFISTpsFilter)stmin).getBlockDecompressor();
				} else if (stmin instanceof JPXDecodeFISTpsFilter) {
					decomp = ((JPXDecodeFISTpsFilter)stmin).getBlockDecompressor();
					// JPX data is marked signed, which selects the DWT rasters below.
					blockIsSigned = true;
				} else if (stmin instanceof JBIG2DecodeFISTpsFilter) {
					Jbig2FISTdecompressor jbig2 = 
						((JBIG2DecodeFISTpsFilter)stmin).getJbig2Decompressor();
					if (jbig2 != null) {
						BitFISTraster bits = jbig2.getPage();
						if (bits != null) {
							// The copy uses the JBIG2 page size, not the dictionary Width and
							// Height.
							int w = bits.getWidth();
							int h = bits.getHeight();
							StdRLEBitFISTraster saveto = new StdRLEBitFISTraster(w, h);
							if (isInverted()) {
								saveto.setInvert(true);
							}
							bits.readToBit(0, 0, w, h, saveto, 0, 0);
							raster = saveto;
						}
					}
				}
				
				if (raster == null) {
					if (decomp != null) {
						// Flushed before the block count and size are read from the decompressor.
						decomp.flushBlocks();
						int nc = decomp.getBlockCount();
						int h = decomp.getHeight();
						int w = decomp.getWidth();
						if (h > 0 && w > 0) {
							BaseFISTraster out = null;
							int[] indexMap = null;
							switch (nc) {
								case 100:
									// Uses the colour-space lookup when present, or else samples
									// the tint function; either may be null.
									int[] luts = (colorTable != null) ? colorTable : 
										buildColorTable(decodeFunction, colorComponents);
									if (blockIsSigned) {
										out = new StdDWTByteFISTraster(nc, w, h);					
									} else if (colorComponents != nc && luts != null) {
										out = new StdIndexedFISTraster(colorComponents, w, h, luts);
									} else {
										out = new StdByteFISTraster(nc, w, h);		
										indexMap = luts;
									}
									break;
								default:
									if (blockIsSigned) {
										out = new StdDWTIntFISTraster(nc, w, h);
									} else {			
										// A 200x300 image has 60000 pixels, so it gets a plain int
										// raster. A 256x256 image has exactly 65536, so it gets
										// the DCT raster, which takes coefficients.
										out = ((h*w < 65536) ? new StdIntFISTraster(nc, w, h) : 
											new StdDCTIntFISTraster(nc, w, h));
									}
									break;
							}
							// The sink state is live only around setSink and is reset so later
							// callbacks cannot write into this raster.
							this.destRaster = out;
							this.indexMap = indexMap;
							decomp.setSink(this);
							this.destRaster = null;
							this.indexMap = null;
							raster = out;
						}
					} else if (bitsPerComponent == 1) {
						RLEBitFISTdecompressor rleDecomp = null;
						boolean invertCCITT = false;
						// Starts from a reversed Decode array; a BlackIs1 CCITT stream flips it.
						invertCCITT = isInverted();
						if (stmin instanceof CCITTFaxDecodeFISTpsFilter) {
							rleDecomp =	((CCITTFaxDecodeFISTpsFilter)stmin).getRleDecompressor();			
							if (((CCITTFaxDecodeFISTpsFilter)stmin).getBlackIs1()) {
								invertCCITT = !invertCCITT;
							}
						}

						if (rleDecomp == null) {						
							StdBitFISTraster bitbuf = new StdBitFISTraster(width, height);
							// Packs a row into 32-bit words, most significant byte first: one byte
							// per 8 pixels, shifted to 24, 16, 8 and then 0. For width 20, three
							// bytes are read, shift ends at 0 and never goes below it, so the
							// partial word is stored after the loop and rc is 1, matching
							// (20+31)/32.
							int[] rasterRow = new int[(width+31)/32]; 
							for (int y = 0; y < height; y++) {
								int rc = 0;
								int mask = 0;
								int shift = 24;
								for (int x = 0; x < width; x+=8) {
									mask |= (stmin.readByte() << shift);
									shift -= 8;
									if (shift < 0) {
										// Words are stored as read when invertCCITT is set, and
										// complemented otherwise.
										rasterRow[rc++] = (invertCCITT ? mask : ~mask);
										mask = 0;
										shift = 24;
									}
								}
								// Stores the last partial word; its unused low bits are zero
								// before any complement.
								if (shift != 24) {
									rasterRow[rc++] = (invertCCITT ? mask : ~mask);
								}
								bitbuf.writePixels(0, y, width, 1, rasterRow, 0, 0, rc);
							}
							raster = bitbuf;
						} else {
							StdRLEBitFISTraster rleRaster =  
								new StdRLEBitFISTraster(width, height);
							this.rleRaster = rleRaster;
							rowIndex = 0;
							// storeRun in writeRow receives the opposite of this flag.
							invert = invertCCITT;
							rleDecomp.decodeRows(height, this);
							this.rleRaster = null;
							raster = rleRaster;
						}
					} else {
						// Depths below 8 are read bit by bit; other depths read one whole byte per
						// sample.
						BitsFISTreader bin = null;
						if (bitsPerComponent < 8) {
							bin = new BitsFISTreader(stmin);
						}
						// Only component codes 100, 1 and 4 are decoded; any other code leaves
						// raster null.
						switch (colorComponents) {
							case 100: {
								StdByteFISTraster bbuf = new StdByteFISTraster(colorComponents, width, height);
								byte[] byteRow = new byte[width];
								if (bin != null) {
									// A value not found in the colour table is scaled to 0..255.
									// At 4 bits theMax is 15, so 7 becomes 255*7/15 = 119.
									int theMax = (((1 << bitsPerComponent)-1));
									int val;
									for (int y = 0; y < height; y++) {
										for (int x = 0; x < width; x++) {
											val = bin.readBits(bitsPerComponent);
											if (colorTable != null && 
												val >= 0 && val < colorTable.length) {
												val = colorTable[val];
											} else {
												val = (255*val)/theMax;
											}
											byteRow[x] = (byte)val;
										}
										bbuf.writeBytes(0, y, width, 1, byteRow, 0, 0);
										// The bit reader is reset after every row, since PDF pads
										// each sample row to a whole byte.
										bin.reset();
									}
								} else {
									for (int y = 0; y < height; y++) {
										for (int x = 0; x < width; x++) {
											int val = stmin.readByte();
											if (colorTable != null && val >= 0 && val < colorTable.length) {
												val = colorTable[val];
											}
											byteRow[x] = (byte)val;
										}
										bbuf.writeBytes(0, y, width, 1, byteRow, 0, 0);
									}
								}
								raster = bbuf;
								break;
							}
							case 1:
							case 4:
								int[] lut = (colorTable != null) ? colorTable : 
									buildColorTable(decodeFunction, colorComponents);
								if (lut != null) {
									// The raw sample values are stored as indexes, and the table
									// maps them to colours.
									StdIndexedFISTraster fbuf = new StdIndexedFISTraster(colorComponents, width, height, lut);
									byte[] byteRow = new byte[width];
									if (bin != null) {
										for (int y = 0; y < height; y++) {
											for (int x = 0; x < width; x++) {
												byteRow[x] = (byte)bin.readBits(bitsPerComponent);
											}
											bin.reset();
											fbuf.putBytes(0, y, width, 1, byteRow, 0, 0);
										}
									} else {
										for (int y = 0; y < height; y++) {
											for (int x = 0; x < width; x++) {
												byteRow[x] = (byte)stmin.readByte();
											}
											fbuf.putBytes(0, y, width, 1, byteRow, 0, 0);
										}
									}
									raster = fbuf;
								} else {
									StdIntFISTraster rbuf = new StdIntFISTraster(colorComponents, width, height);
									int[] intRow = new int[width];
									for (int y = 0; y < height; y++) {
										switch (colorComponents) {
											case 1:
												for (int x = 0; x < width; x++) {
													// Java evaluates the operands left to right, so the
													// first byte read ends up in the highest position.
													// Code 1 packs three bytes into bits 23..0, and code
													// 4 packs four bytes into bits 31..0.
													intRow[x] = (stmin.readByte() << 16) | (stmin.readByte() << 8) | stmin.readByte();
												}
												break;
											case 4:
												for (int x = 0; x < width; x++) {
													intRow[x] = (stmin.readByte() << 24) | (stmin.readByte() << 16) | (stmin.readByte() << 8) | stmin.readByte();
											}
											break;
										}
										rbuf.putInts(0, y, width, 1, intRow, 0, 0);
									}
									raster = rbuf;
								}
								break;
						}
					}
				}
				// Closed on every path once the stream was opened.
				reader.closeStream(stmin);
			}
		}
		return raster;
	}
	/*
	 * Applies lookup table to decoded indexes
	 */
	private void applyLookup(byte[] buf, int len, int[] lut) {
		int v;
		for (int i = 0; i < len; i++) {
			// Reads the byte as unsigned 0..255. Values at or beyond the table length are left
			// unchanged.
			v = (int)buf[i]&0xff;
			if (v < lut.length) {
				buf[i] = (byte)lut[v];
			}
		}
	}	

	/**
	 * Builds a lookup table for a color space
	 */
	private int[] buildColorTable(FISTpdfFunction func, int colors) {
		// Needs a valid one-input function whose output count is 3, 4 or 1 for component codes 1,
		// 4 or 100; any other combination gives null.
		if (func == null || !(func.isValid()) || func.getInputCount() != 1) {
			return null;
		}
		
		double[] buf = null; 
		switch (colors) {
			case 1: buf = new double[3]; break;
			case 4: buf = new double[4]; break;
			case 100: buf = new double[1]; break;
		}
		if (buf == null || func.arity() != buf.length)	{
			return null;
		}
		
		// Samples the function at i/255 for 256 inputs and rounds each output to 0..255. An output
		// of 0.5 gives 127.5+0.5, which is 128. The channels are packed high to low.
		int[] lut = new int[256];
		for (int i = 0; i < lut.length; i++) {
			func.evaluate(i/255.0, buf);
			switch (colors) {
				case 1: 
					lut[i] = ((int)(255.0*buf[0] + .5) << 16) | 
						     ((int)(255.0*buf[1] + .5) << 8) |
						      (int)(255.0*buf[2] + .5);
					break;
				case 4:
					lut[i] = ((int)(255.0*buf[0] + .5) << 24) | 
						     ((int)(255.0*buf[1] + .5) << 16) |
						     ((int)(255.0*buf[2] + .5) << 8) |
						      (int)(255.0*buf[3] + .5);
					break;
				case 100:
					lut[i] = (int)(255.0*buf[0] + .5);
					break;
			}
		}
		return lut;
	}

	/**
	 * Determines if the decode array maps values in reverse order.
	 */
	private boolean isInverted() {
		// A two-entry Decode array such as [1 0] counts as reversed. [0 1], a missing array or any
		// other length does not.
		if (decodeArray != null && decodeArray.length == 2 && 
	  		decodeArray[0] > decodeArray[1]) {
			return true;
		}
		return false;
	}

	
	// reference to image content stream
	private FISTpdfStream stream = null;

	// image information
	private int width = -1;
	/**
	 * Stays -1 if the dictionary is missing; both decode paths then return null.
	 */
	private int height = -1;
	private int bitsPerComponent = -1;
	private double[] decodeArray = null;
	private int colorComponents = -1;
	private int[] colorTable = null;
	private FISTpdfFunction decodeFunction = null;
	private boolean imageMask = false;
	/**
	 * Only an FISTpdfImage or an FISTpdfStream resolves to a region; any other value gives a null
	 * region.
	 */
	private Object maskSource = null;
	private Object smaskSource = null;

	// rendering context
	private StdRLEBitFISTraster rleRaster = null;
	/**
	 * Non-null only during decodeRaster's setSink call; the sink callbacks test its type.
	 */
	private FISTraster destRaster = null;
	private int[] indexMap = null;
	private boolean invert;
	/**
	 * The next row for writeRow, reset to 0 before each CCITT decode.
	 */
	private int rowIndex;
	
	// cached image data
	private FISTraster raster = null;
	/**
	 * The cached results getRegion checks first; loadJbig2Region overwrites jbig2Region even with
	 * null.
	 */
	private FISTregion jbig2Region = null;
	private FISTregion bitRegion = null;
	private FISTregion maskRegion = null;
	private FISTregion smaskRegion = null;
	
	
	/**
	 * Creates an image from a PDF stream
	 */
	public FISTpdfImage(FISTpdfStream stream, PdfReader reader) {
		Hashtable dict = stream.getDictionary();
		// A missing dictionary leaves stream null and every field at its default.
		if (dict == null) return;
		
		this.stream = stream;
		
		
		// get dimensions
		width = reader.getIntEntry(dict, "Width");
		height = reader.getIntEntry(dict, "Height");
		bitsPerComponent = reader.getIntEntry(dict, "BitsPerComponent");
		decodeArray = reader.getDoubleArrayEntry(dict, "Decode");
		
		// get the colorspace
		FISTpdfColorspace cs = FISTpdfColorspace.fromObject(
          reader.getObjectEntry(dict, "ColorSpace"), bitsPerComponent, reader);
		// The component count, lookup and tint function all come from the colour space built with
		// this bit depth.
		colorComponents = cs.getComponents();
		colorTable = cs.getLookup();
		decodeFunction = cs.getTintFunction();
		
		// get masks
		imageMask = reader.getBooleanEntry(dict, "ImageMask");
		maskSource = reader.getObjectEntry(dict, "Mask");
		smaskSource = reader.getObjectEntry(dict, "SMask");
	}
}
