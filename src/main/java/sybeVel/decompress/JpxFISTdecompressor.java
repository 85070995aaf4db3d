/*
 * Decodes a JPEG 2000 codestream, either bare (its first byte is 0xFF) or inside boxes, into
 * per-tile subband coefficient arrays for a raw DWT sink. Marker readers fill the image and tile
 * geometry, the component info, and the coding and quantization parameters. A parameter goes to
 * the current tile inside a tile-part header and to the defaults otherwise, and the first value
 * seen wins. At each SOD the tile's component, resolution, band, precinct and code-block hierarchy
 * is built and its packets are read, and each code block is MQ-decoded into its band's FISTarray.
 * setSink emits only tiles that were already read, so flushBlocks has to run first.
 */
package sybeVel.decompress;

import sybeVel.FISTarray;

public class JpxFISTdecompressor extends JFISTdecompressor implements BlockFISTdecompressor {
	// image size
	private int imageWidth = -1;
	/**
	 * Set from SIZ. The value -1 means no SIZ has been read, and getWidth and getHeight report
	 * that as -1. Width and height are extents on the reference grid, so the offsets are
	 * subtracted to get the visible size.
	 */
	private int imageHeight = -1;
	private int imageOffsetX = -1;
	private int imageOffsetY = -1;
	
	// image component info
	private JpxFISTdecompComp[] components = null;
	
	// tile size
	private int tileWidth = -1;
	/**
	 * Tile grid from SIZ. readTilePartHeader uses it to place tiles, and allocateTile clips each
	 * tile against the image area.
	 */
	private int tileHeight = -1;
	private int tileOffsetX = -1;
	private int tileOffsetY = -1;
	
	// default coding params
	private JpxFISTdecompCod defaultCod = null;
	/**
	 * Per-component COC and QCC entries read outside any tile part, indexed by component and sized
	 * to the component count when first needed.
	 */
	private JpxFISTdecompCoc[] defaultCocs = null;
	
	// default quant params
	private JpxFISTdecompQuant defaultQuant = null;
	private JpxFISTdecompQuant[] defaultQuants = null;
	
	// individual tiles
	private JpxFISTdecompTile[] tiles = null;
	
	// current tile part and tile
	private JpxFISTdecompTile currentTile = null;
	/**
	 * Set when an SOT gave a positive remaining length. It is cleared at SOD once readSegment has
	 * been called for that length.
	 */
	private boolean inTilePart = false;
	
	/**
	 * Clears every tile and drops the tile array before the superclass disposes its own state.
	 */
	protected void dispose() {
		// free dynamic structures from all tiles
		if (tiles != null) {
			for (int i = 0; i < tiles.length; i++) {
				if (tiles[i] != null) {
					tiles[i].clear();
					tiles[i] = null;
				}
			}
			tiles = null;
		}
		super.dispose();
	}
	
	public void setSink(BlockFISTdecompSink sink) {
		// set channel numbers for all the components (20-22 when the
		// multiple component transform is used, 10 for other component counts)
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				JpxFISTdecompComp comp = components[i];
				
				int[] possibles = {1, 2, 3};
				int[] possibles_mct = {20, 21, 22};
				// The channel is chosen by position only when there are exactly three components.
				// For example, three components with the transform get 20, 21 and 22, while one
				// component gets 10.
				comp.channel = (usesMultipleComponentTransform() ?
					possibles_mct : possibles).length == components.length ?
					(usesMultipleComponentTransform() ?
						possibles_mct : possibles)[i] : 10;
			}
		}
		
		// if it is a dwt/subband sink that takes raw data, feed it
		// the subband data of every tile
		if (tiles != null) {
			// Only raw DWT sinks receive coefficient data. For any other sink, the only effect is
			// the channel assignment above.
			if (sink instanceof DWTBlockFISTdecompSink) {
				DWTBlockFISTdecompSink dwtblocksink = (DWTBlockFISTdecompSink)sink;
				if (dwtblocksink.isRaw()) {
					// The sink gets the tile size and one endLevel per component, with its
					// subsampling, before any tile is emitted.
					dwtblocksink.setSize(tileWidth, tileHeight);
					for (int i = 0; i < components.length; i++) {
						JpxFISTdecompComp comp = components[i];
						dwtblocksink.endLevel(comp.channel, comp.sx, comp.sy);
					}
					for (int i = 0; i < tiles.length; i++) {
						emitTile(i, dwtblocksink);
					}
				}
			}
		}
	}
	
	public int getWidth() {
		if (imageWidth >= 0) {
			return imageWidth - imageOffsetX;
		} else {
			return -1;
		}
	}
	
	public int getHeight() {
		if (imageHeight >= 0) {
			return imageHeight - imageOffsetY;
		} else {
			return -1;
		}
	}
	
	/**
	 * Reports a block code from the component layout. bpc starts at the sentinel -123, takes the
	 * first component's bit depth, and becomes -1 as soon as any component differs. Only 8-bit
	 * unsigned images with one or three components give a non-negative result. Three components
	 * report 3 when the multiple component transform is in use and 1 when it is not.
	 */
	public int getBlockCount() {
		if (components != null) {
		
			int bpc = -123;
			boolean unsigned = true;
			
			for (int i = 0; i < components.length; i++) {
				JpxFISTdecompComp comp = components[i];
				
				if (comp.bits != bpc) {
					if (bpc == -123) {
						bpc = comp.bits;
					} else {
						bpc = -1;
					}
				}
				if (comp.signed) {
					unsigned = false;
				}
			}
			
			if (components.length == 1) {
				if (bpc == 8 && unsigned) {
					return 100;
				} else {
					return -1;
				}
			} else if (components.length == 3) {
				if (bpc == 8 && unsigned) {
					return usesMultipleComponentTransform() ? 3 : 1;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
			
		} else {
			return -1;
		}
	}
	
	/**
	 * A first byte of 0xFF means a bare codestream, read marker by marker. Anything else is parsed
	 * as a sequence of boxes. Both loops run until their reader returns false.
	 */
	public void flushBlocks() {
		// read until end of file
		if (peekSymbol() == 0xFF) {
			while (readMarker()) {
			}
		} else {
			while (readBox()) {
			}
		}
		if (tiles != null) {
			// free the dynamic structures of every tile that was read and is not yet finished
			for (int i = 0; i < tiles.length; i++) {
				JpxFISTdecompTile tile = tiles[i];
				// Tiles with bands but not yet finished (fewer parts seen than announced) are
				// released here. band.data is kept because emitTile still needs it.
				if (tile != null && !tile.finished && tile.bands != null) {
					finishTile(tile);
				}
			}
		}
	}
	
	// given a tile that was read, write all of its contents out to the sink
	private void emitTile(int tileno, DWTBlockFISTdecompSink sink) {
		// Tiles that never reached SOD have no bands and are skipped. For each component the sink
		// gets startLevel with that component's transformation, then every band from resolution 0
		// (LL only) upward, in band order.
		JpxFISTdecompTile tile = tiles[tileno];
		if (tile != null && tile.bands != null) {
			for (int c = 0; c < components.length; c++) {
				int channel = components[c].channel;
				sink.startLevel(tileno, channel, getCodingParams(tile, c).transformation);
				for (int r = 0; r < tile.bands[c].length; r++) {
					JpxFISTdecompTB[] bands = tile.bands[c][r];
					if (bands != null) {
						for (int b = 0; b < bands.length; b++) {
							emitBand(tileno, channel, r, bands[b], sink);
						}
					}
				}
			}
		}
	}
	private void emitBand(int tileno, int channel, int level, JpxFISTdecompTB band, DWTBlockFISTdecompSink sink) {
		// Band size comes from the band bounds. The dequantization step, level shift and clip
		// range passed along were computed in allocateTile.
		sink.putSubband(tileno, channel, level, band.orientation, band.x1 - band.x0, band.y1 - band.y0, band.data, band.dequant, band.level, band.clip_min, band.clip_max);
	}
	private boolean usesMultipleComponentTransform() {
		
		// check the MCT byte in the default cod marker, or alternately check
		// the tile markers to see if at least one defined them all to create
		// a consistent set
		if (defaultCod != null && defaultCod.multiple_component_transformation == 1) {
			return true; // default told us to use it, use it
		} else if (tiles != null) {
			// every present tile must have a cod that enables the transform
			boolean some = false;
			boolean all = true;
			// Every tile is created by readTilePartHeader, so in practice each tile needs its own
			// COD enabling the transform. One tile that relies on the defaults makes the result
			// false.
			for (int i = 0; i < tiles.length; i++) {
				JpxFISTdecompTile tile = tiles[i];
				if (tile != null) {
					if (tile.cod != null && tile.cod.multiple_component_transformation == 1) {
						some = true;
					} else {
						all = false;
					}
				}
			}
			if (some && all) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	// read a box length and box type; the markers of the codestream box are read
	private boolean readBox() {
		// A box header is a 4-byte length and a 4-byte type, and a negative value for either stops
		// the box loop in flushBlocks.
		int boxStart = readInt();
		int boxType = readInt();
		if (boxStart >= 0 && boxType >= 0) {
			int boxLen = boxStart;
			// A length of 1 means an extended length follows in two ints, of which only the second
			// is used, less a 16-byte header. Otherwise 8 header bytes are subtracted, so a length
			// of 100 gives a 92-byte body.
			if (boxStart == 1) {
				readInt();
				boxLen = readInt() - 16;
			} else {
				boxLen -= 8;
			}
			// The body length is set before parsing, and readSegment is called afterwards whether
			// the box was the codestream or was only printed and skipped.
			setLength(boxLen);
			switch (boxType) {
				case 0x6A703263: // codestream box
					while (readMarker()) {	
					}
					break;
				default:
					System.out.println("BOX "+Integer.toHexString(boxType));
					break;
			}
			readSegment();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false for a negative marker read or an unrecognized marker, and that ends the loops
	 * in flushBlocks and readBox.
	 */
	private boolean readMarker() {
		int marker = readShort();
		if (marker < 0) {
			return false;
		}
		switch (marker) {
			case 0xFF4F: // SOC
				break;
			case 0xFF51: // SIZ
				readSiz();
				break;
			case 0xFF52: // COD
				readCod();
				break;
			case 0xFF53: // COC
				readCoc();
				break;
			case 0xFF5C: // QCD
				readQuantDefault();
				break;
			case 0xFF5D: // QCC
				readQuantComponent();
				break;
			case 0xFF55: // TLM
				readTileLengths();
				break;
			case 0xFF64: // COM
				readComment();
				break;
			case 0xFF90: // SOT
				{
					// The tile-part length is applied only when it is positive. A Psot of 0 gives
					// -12 here, and then no length is set.
					int partLen = readTilePartHeader();
					if (partLen > 0) {
						setLength(partLen);
						inTilePart = true;
					}
				}
				break;
			case 0xFF93: // SOD
				// currentTile is set only when the SOT matched the tile's expected part.
				// allocateTile then reads all packets of this part, and the tile is finished once
				// cur_part reaches num_parts.
				if (currentTile != null) {
					allocateTile(currentTile);
					if (++currentTile.cur_part >= currentTile.num_parts) {
						finishTile(currentTile);
					}
					// Clearing the tile sends any later COD, COC, QCD or QCC to the defaults until
					// the next matching SOT.
					currentTile = null;
				}
				if (inTilePart) {
					readSegment();
					inTilePart = false;
				}
				break;
			case 0xFFD9: // EOC
				break;
			default:
				// markers 0xFF30..0xFF3F are skipped
				if (marker >= 0xFF30 && marker <= 0xFF3F) {
					break;
				}
				System.out.println("MARKER "+Integer.toHexString(marker));
				return false;
		}
		return true;
	}
	
	// free the dynamic structures for a tile
	private void finishTile(JpxFISTdecompTile tile) {
		tile.finished = true;
		// free code block bits data, discard precinct bit tagging info
		for (int c = 0; c < components.length; c++) {
			for (int r = 0; r < tile.bands[c].length; r++) {
				JpxFISTdecompTB[] bands = tile.bands[c][r];
				if (bands != null) {
					for (int b = 0; b < bands.length; b++) {
						JpxFISTdecompTB band = bands[b];
						if (band != null && band.precincts != null) {
							for (int p = 0; p < band.precincts.length; p++) {
								JpxFISTdecompPrec prec = band.precincts[p];
								if (prec != null) {
									if (prec.codeblocks != null) {
										// for every code block in this precinct, free it
										for (int cb = 0; cb < prec.codeblocks.length; cb++) {
											JpxFISTdecompCB cblk = prec.codeblocks[cb];
											releaseCodeblock(cblk);
										}
										prec.codeblocks = null;
									}
									if (prec.cb_includes != null) {
										prec.cb_includes = null;
									}
									if (prec.cb_zerobps != null) {
										prec.cb_zerobps = null;
									}
									band.precincts[p] = null;
								}
							}
							band.precincts = null;
						}
					}
				}
			}
		}
	}
	
	// set all the flags and mq decoders to null
	private void releaseCodeblock(JpxFISTdecompCB cblk) {
		cblk.band = null;
		if (cblk.flags != null) {
			cblk.flags = null;
		}
		if (cblk.mq != null) {
			cblk.mq = null;
		}
	}
	
	// build the tile component/resolution level/band/precinct/code block hierarchy,
	// then read the packets of the tile in its progression order
	private void allocateTile(JpxFISTdecompTile tile) {
		// create tile components
		if (tile.tcs == null) {
			// Each structure level is built only once, because a tile with several parts comes
			// through here once per part and only the packet reading repeats.
			tile.tcs = new JpxFISTdecompTC[components.length];
			for (int c = 0; c < tile.tcs.length; c++) {
				JpxFISTdecompComp comp = components[c];
				JpxFISTdecompTC tilecomp = new JpxFISTdecompTC();
				// The bounds of a tile component are the tile rectangle, clipped to the image
				// area, divided by the component's subsampling through ceilDiv.
				tilecomp.x0 = ceilDiv(Math.max(tile.x, imageOffsetX), comp.sx);
				tilecomp.y0 = ceilDiv(Math.max(tile.y, imageOffsetY), comp.sy);
				tilecomp.x1 = ceilDiv(Math.min(tile.x + tileWidth, imageWidth), comp.sx);
				tilecomp.y1 = ceilDiv(Math.min(tile.y + tileHeight, imageHeight), comp.sy);
				tile.tcs[c] = tilecomp;
			}
		}
		
		// create resolution levels within tile components
		if (tile.reslevels == null) {
			tile.reslevels = new JpxFISTdecompTR[components.length][];
			for (int c = 0; c < tile.reslevels.length; c++) {
				JpxFISTdecompCoX coding = getCodingParams(tile, c);
				JpxFISTdecompTC tilecomp = tile.tcs[c];
				tile.reslevels[c] = new JpxFISTdecompTR[coding.num_decomp_levels + 1];
				for (int r = 0; r < tile.reslevels[c].length; r++) {
					JpxFISTdecompTR res = new JpxFISTdecompTR();
					// Resolution r runs from 0, the coarsest, up to num_decomp_levels. level
					// counts the halvings still applied, so r = 0 is shifted by num_decomp_levels.
					int level = coding.num_decomp_levels - r;
					res.x0 = ceilShift(tilecomp.x0, level);
					res.y0 = ceilShift(tilecomp.y0, level);
					res.x1 = ceilShift(tilecomp.x1, level);
					res.y1 = ceilShift(tilecomp.y1, level);
					res.precs_x0 = res.x0 >> coding.precw[r];
					res.precs_y0 = res.y0 >> coding.prech[r];
					res.precs_x1 = ceilShift(res.x1, coding.precw[r]);
					res.precs_y1 = ceilShift(res.y1, coding.prech[r]);
					// A resolution with zero width or height gets no precincts in that direction,
					// so it produces no packets.
					res.w_prec = (res.x1 > res.x0) ? (res.precs_x1 - res.precs_x0) : (0);
					res.h_prec = (res.y1 > res.y0) ? (res.precs_y1 - res.precs_y0) : (0);
					tile.reslevels[c][r] = res;
				}
			}
		}
		
		// create subbands within components/resolution levels
		if (tile.bands == null) {
			tile.bands = new JpxFISTdecompTB[components.length][][];
			for (int c = 0; c < tile.bands.length; c++) {
				JpxFISTdecompComp comp = components[c];
				JpxFISTdecompCoX coding = getCodingParams(tile, c);
				JpxFISTdecompTC tilecomp = tile.tcs[c];
				JpxFISTdecompQuant quant = getQuant(tile, c);
				tile.bands[c] = new JpxFISTdecompTB[coding.num_decomp_levels + 1][];
				int qi = 0;
				for (int r = 0; r < tile.bands[c].length; r++) {
					JpxFISTdecompTR res = tile.reslevels[c][r];
					// Resolution 0 holds only the LL band. Higher resolutions hold three detail
					// bands whose precinct partition is halved, so its coordinates go through
					// ceilShift by 1 and its exponents drop by one. For example, the default 15
					// stays 15 at r = 0 and becomes 14 above that.
					boolean only = r == 0;
					int detailbands = only ? 1 : 3;
					int bx0 = only ? res.precs_x0 << coding.precw[r] : ceilShift(res.precs_x0 << coding.precw[r], 1);
					int by0 = only ? res.precs_y0 << coding.prech[r] : ceilShift(res.precs_y0 << coding.prech[r], 1);
					int bx1 = only ? res.precs_x1 << coding.precw[r] : ceilShift(res.precs_x1 << coding.precw[r], 1);
					int by1 = only ? res.precs_y1 << coding.prech[r] : ceilShift(res.precs_y1 << coding.prech[r], 1);
					int pwi = only ? coding.precw[r] : coding.precw[r] - 1;
					int phi = only ? coding.prech[r] : coding.prech[r] - 1;
					tile.bands[c][r] = new JpxFISTdecompTB[detailbands];
					int prec_count = res.w_prec * res.h_prec;
					// Code-block exponents are capped by the precinct exponents so that a block
					// never spans two precincts. For example, cbw 6 with pwi 5 gives 32-wide
					// blocks.
					int cbw = Math.min(coding.cbw, pwi);
					int cbh = Math.min(coding.cbh, phi);
					for (int b = 0; b < detailbands; b++) {
						JpxFISTdecompTB band = new JpxFISTdecompTB();
						int dx = 0;
						int dy = 0;
						// For a detail band, the tile-component bounds are offset by 2^dl along
						// the high-pass directions and then shifted by dl + 1. For example, with 3
						// decomposition levels at r = 1, dl = 2: band 0 uses dx = 4, dy = 0 and a
						// shift of 3.
						int dl = coding.num_decomp_levels - r;
						if (detailbands == 3) {
							switch (b) {
								case 0:
									dx = 1 << dl;
									dy = 0;
									break;
								case 1:
									dx = 0;
									dy = 1 << dl;
									break;
								case 2:
									dx = 1 << dl;
									dy = 1 << dl;
									break;
							}
							// Orientation 0 is LL, 1 is horizontal high pass, 2 is vertical high
							// pass and 3 is high pass in both directions. zeroCodingContext
							// chooses its table by this value.
							band.orientation = b + 1;
							dl++;
						} else {
							band.orientation = 0;
						}
						band.x0 = ceilShift(tilecomp.x0 - dx, dl);
						band.x1 = ceilShift(tilecomp.x1 - dx, dl);
						band.y0 = ceilShift(tilecomp.y0 - dy, dl);
						band.y1 = ceilShift(tilecomp.y1 - dy, dl);
						// An empty band, or a resolution without precincts, leaves precincts null.
						// readPrecinctPacket and finishTile both skip such bands.
						if (band.x1 > band.x0 && band.y1 > band.y0 && prec_count > 0) {
							band.precincts = new JpxFISTdecompPrec[prec_count];
							int px = bx0;
							int py = by0;
							// Precinct cells are visited in raster order over the band-level grid
							// from bx0 to bx1, wrapping to the next row at bx1. Each cell is
							// clipped to the band.
							for (int p = 0; p < prec_count; p++) {
								JpxFISTdecompPrec prec = new JpxFISTdecompPrec();
							
								int max_x = px + (1 << pwi);
								int max_y = py + (1 << phi);
								
								prec.x0 = Math.max(px, band.x0);
								prec.y0 = Math.max(py, band.y0);
								prec.x1 = Math.min(max_x, band.x1);
								prec.y1 = Math.min(max_y, band.y1);
								
								// Counts the code-block grid cells touched by the clipped
								// precinct, using block-aligned floors for the start and ceilShift
								// for the end.
								int w_block = prec.x1 > prec.x0 ? ceilShift(prec.x1, cbw) - (prec.x0 >> cbw) : 0;
								int h_block = prec.y1 > prec.y0 ? ceilShift(prec.y1, cbh) - (prec.y0 >> cbh) : 0;
								
								if (w_block > 0 && h_block > 0) {
									
									prec.codeblocks = new JpxFISTdecompCB[w_block * h_block];
									
									int cx = px;
									int cy = py;
									int i = 0;
									int b2 = 0;
									// Candidate blocks step across the precinct cell and wrap at
									// max_x. b2 advances only for blocks that overlap the clipped
									// precinct, so the array holds only non-empty blocks, in
									// raster order.
									while (b2 < prec.codeblocks.length) {
									
										// code block within this precinct
										int ex = Math.min(cx + (1 << cbw), prec.x1);
										int ey = Math.min(cy + (1 << cbh), prec.y1);
										int ax = Math.max(cx, prec.x0);
										int ay = Math.max(cy, prec.y0);
										if (ex > ax && ey > ay) {
											
											JpxFISTdecompCB cblk = new JpxFISTdecompCB();
											cblk.band = band;
											cblk.style = coding.codeblock_style;
											
											// number of bitplanes = guard bits + exponent - 1
											int expn;
											if (quant.stepsizes.length > 1) {
												expn = quant.stepsizes[qi] >> 11;
											} else {
												// derived: the LL band's exponent, one less for each decomposition level (dl) the band has below the LL band's
												expn = (quant.stepsizes[0] >> 11) - coding.num_decomp_levels + dl;
											}
											// For example, 2 guard bits and exponent 9 give 10
											// magnitude bitplanes. With the derived style, the
											// exponent is the LL entry's exponent lowered by
											// num_decomp_levels - dl, where dl is one higher for
											// detail bands.
											cblk.bits = quant.num_guard_bits + expn - 1;
											
											cblk.x0 = ax;
											cblk.y0 = ay;
											cblk.x1 = ex;
											cblk.y1 = ey;
											cblk.zero_bitplanes = 0;
											cblk.coding_passes = 0;
											cblk.len_bits = 3;
											prec.codeblocks[b2++] = cblk;
										}
										// increment over code block step size
										cx += (1 << cbw);
										if (cx >= max_x) {
											cy += (1 << cbh);
											cx = px;
										}
										i++;
									}
									prec.cb_includes = new JpxFISTdecompTT(w_block, h_block);
									prec.cb_zerobps = new JpxFISTdecompTT(w_block, h_block);
								}
								band.precincts[p] = prec;
								
								// increment over precinct size
								px += (1 << pwi);
								if (px >= bx1) {
									py += (1 << phi);
									px = bx0;
								}
							}
						}
						// A dequantization step is computed only when transformation is 0.
						// Otherwise dequant keeps its initial value.
						if (coding.transformation == 0) {
							// exponent in the top 5 bits, mantissa in the low 11 bits
							int mb;
							if (quant.stepsizes.length > 1) {
								mb = quant.stepsizes[qi];
							} else {
								// Repacks the derived exponent into bits 11 and up alongside the
								// LL mantissa, so both styles share one layout. Because << binds
								// looser than + and -, the whole exponent sum is shifted.
								mb = ((quant.stepsizes[0] >> 11) - coding.num_decomp_levels + dl << 11) | (quant.stepsizes[0] & 0x7FF);
							}
							
							// For example, with 8 bits, exponent 8 and mantissa 1024, the step is
							// (1 + 1024/2048) * 2^0 = 1.5.
							double stepsize = (1 + ((double)(mb & 0x7FF))/((double) (1 << 11)))*Math.pow(2, comp.bits - (mb >> 11));
							
							band.dequant = (float)stepsize;
						}
						// Because - binds tighter than <<, the shift is 1 << (bits - 1), which
						// gives a level offset of 128 for 8-bit unsigned samples. The clip range
						// is -128..127 for signed 8-bit samples and 0..255 for unsigned ones.
						if (!comp.signed) {
							band.level = 1 << comp.bits - 1;
						}
						if (comp.signed) {
							band.clip_min = -(1 << comp.bits - 1);
							band.clip_max = (1 << comp.bits - 1) - 1;
						} else {
							band.clip_min = 0;
							band.clip_max = (1 << comp.bits) - 1;
						}
						tile.bands[c][r][b] = band;
						
						// qi counts bands across all resolutions of the component, in the same
						// order as the expounded step-size list.
						qi++;
					}
				}
			}
		}
		
		// now, with all the precincts/code blocks/bands allocated, read
		// the packets of this tile
		
		JpxFISTdecompCod cod = getCod(tile);
		switch (cod.progression_order) {
			case 0: // Layer-resolution level-component-position
				for (int layers = 0; layers < cod.num_layers; layers++) {
					for (int reslevel = 0; reslevel <= cod.num_decomp_levels; reslevel++) {
						for (int c = 0; c < components.length; c++) {
							JpxFISTdecompTR res = tile.reslevels[c][reslevel];
							int precs = res.w_prec * res.h_prec;
							for (int p = 0; p < precs; p++) {
								readPrecinctPacket(tile.bands[c][reslevel], p, layers);
							}
						}
					}
				}
				break;
			case 1: // Resolution level-layer-component-position
				// The resolution loop starts at tile.top, which goes up by one after each tile
				// part read in this order.
				for (int reslevel = tile.top; reslevel <= cod.num_decomp_levels; reslevel++) {
					for (int layers = 0; layers < cod.num_layers; layers++) {
						for (int c = 0; c < components.length; c++) {
							JpxFISTdecompTR res = tile.reslevels[c][reslevel];
							int precs = res.w_prec * res.h_prec;
							for (int p = 0; p < precs; p++) {
								readPrecinctPacket(tile.bands[c][reslevel], p, layers);
							}
						}
					}
				}
				tile.top++;
				break;
			case 2:
				// Position p is advanced jointly across components until no component has a
				// precinct p at this resolution.
				for (int reslevel = 0; reslevel <= cod.num_decomp_levels; reslevel++) {
					// Resolution level-position-component-layer
					int p = 0;
					while (true) {
						boolean any = false;
						for (int c = 0; c < components.length; c++) {
							JpxFISTdecompTR res = tile.reslevels[c][reslevel];
							if (p < res.w_prec * res.h_prec) {
								any = true;
								for (int layer = 0; layer < cod.num_layers; layer++) {
									readPrecinctPacket(tile.bands[c][reslevel], p, layer);
								}
							}
						}
						if (!any) {
							break;
						}
						
						p++;
					}
				}
				break;
			case 3:
				System.out.println("UNIMPL PROG ORDER: Position-component-resolution level-layer");
				break;
			case 4:
				System.out.println("UNIMPL PROG ORDER: Component-position-resolution level-layer");
				break;
		}
		
		// Orders 3 and 4 read no packets, but the stream is still byte-aligned.
		alignToByte();
		
	}
	
	// get the quantization parameters relevant for a component in a particular tile
	private JpxFISTdecompQuant getQuant(JpxFISTdecompTile tile, int c) {
		// Precedence is the tile's QCC for the component, then the tile's QCD, then the default
		// QCC, then the default QCD. The result is null if none of them was read.
		JpxFISTdecompQuant ret = null;
		if (tile.quants != null) {
			ret = tile.quants[c];
		}
		if (ret == null) {
			ret = tile.quant;
		}
		if (ret == null && defaultQuants != null) {
			ret = defaultQuants[c];
		}
		if (ret == null) {
			ret = defaultQuant;
		}
		return ret;
	}
	// get the coding parameters relevant for a component in a particular tile
	private JpxFISTdecompCoX getCodingParams(JpxFISTdecompTile tile, int c) {
		// Uses the same precedence as getQuant, with COC and COD in place of QCC and QCD. Both
		// types share the JpxFISTdecompCoX coding fields.
		JpxFISTdecompCoX ret = null;
		if (tile.cocs != null) {
			ret = tile.cocs[c];
		}
		if (ret == null) {
			ret = tile.cod;
		}
		if (ret == null && defaultCocs != null) {
			ret = defaultCocs[c];
		}
		if (ret == null) {
			ret = defaultCod;
		}
		return ret;
	}
	
	// get the coding transforms for a particular tile
	private JpxFISTdecompCod getCod(JpxFISTdecompTile tile) {
		JpxFISTdecompCod ret = tile.cod;
		if (ret == null) {
			ret = defaultCod;
		}
		return ret;
	}
	
	private void readPrecinctPacket(JpxFISTdecompTB[] bands, int p, int layer) {
		
		// A first bit of 0 marks an empty packet, in which no block contributes to this layer.
		int bit = readBit();
		if (bit != 1) {
			// skip to next byte if the packet is empty
			alignToByte();
			return;
		}
		
		for (int b = 0; b < bands.length; b++) {
			if (bands[b].precincts == null) {
				continue;
			}
			if (bands[b].precincts[p] == null) {
				continue;
			}
			JpxFISTdecompCB[] codeblocks = bands[b].precincts[p].codeblocks;
			if (codeblocks == null) {
				continue;
			}
			JpxFISTdecompTT inc = bands[b].precincts[p].cb_includes;
			int thresh = layer;
			inc.thresh = thresh;
			JpxFISTdecompTT zbps = bands[b].precincts[p].cb_zerobps;
			
			// The inclusion tree value is compared with the layer. A value equal to the layer
			// means the block is included now, and its zero bitplanes come from the second tree. A
			// lower value means one explicit bit says whether the block contributes. A higher
			// value means it does not.
			for (int i = 0; i < codeblocks.length; i++) {
				JpxFISTdecompCB cb = codeblocks[i];
				cb.packet_bytes = 0; // sets it to not included here
				
				boolean incl_this = false;
				int ith = inc.get(i, this);
				if (ith <= thresh) {
					if (ith == thresh) {
						cb.zero_bitplanes = zbps.get(i, this);
						incl_this = true;
					} else {
						incl_this = readBit() == 1;
					}
				}
				if (incl_this) {
					// The length field is len_bits + log2Floor(passes) bits long. len_bits starts
					// at 3 and grows by one for each leading 1 bit, and it persists across layers.
					// For example, len_bits 3 with 5 passes reads 3 + log2Floor(5) bits.
					int bits;
					int val;
					
					// decode the number of coding passes of this codeblock
					if (readBit() == 0) {
						// 0 -> 1
						bits = 1;
					} else if (readBit() == 0) {
						// 10 -> 2
						bits = 2;
					} else if ((val = readBits(2)) != 3) {
						// 11 + 2 bits -> 3..5
						bits = 3 + val;
					} else if ((val = readBits(5)) != 31) {
						// 1111 + 5 bits -> 6..36
						bits = 6 + val;
					} else {
						// 1111 11111 + 7 bits -> 37..164
						bits = 37 + readBits(7);
					}
					
					// save number of coding passes
					cb.coding_passes = bits;
					// read comma code terminated by zero bit for Lblock
					while (readBit() == 1) {
						cb.len_bits++;
					}
					// read number of bits in packet header to read to determine packet
					// length for this codeblock
					cb.packet_bytes = readBits(cb.len_bits + log2Floor(cb.coding_passes));
				}
			}
		}
		
		// Packet bodies follow the byte-aligned header, in the same band and block order as the
		// header entries.
		alignToByte();
		
		for (int b = 0; b < bands.length; b++) {
			if (bands[b].precincts == null) {
				continue;
			}
			if (bands[b].precincts[p] == null) {
				continue;
			}
			JpxFISTdecompCB[] codeblocks = bands[b].precincts[p].codeblocks;
			if (codeblocks == null) {
				continue;
			}
			for (int cb = 0; cb < codeblocks.length; cb++) {
				JpxFISTdecompCB cblk = codeblocks[cb];
				// Only blocks given a positive length in this header are decoded. packet_bytes is
				// reset so that a later empty packet does not decode them again.
				if (cblk.packet_bytes > 0) {
					decodeCodeblock(cblk);
					cblk.packet_bytes = 0;
				}
			}
		}
		
	}
	
	// make sure the per-codeblock structures are allocated
	// set the input stream to have the packet length of this codeblock's data
	// set up mq and flags structures
	// process the passes
	private void decodeCodeblock(JpxFISTdecompCB cblk) {
		// The band array is created by the first decoded block of the band, with that block's bits
		// - zero_bitplanes as its precision, and all blocks of the band share it.
		setLength(cblk.packet_bytes);
		if (cblk.band.data == null) {
			int w = cblk.band.x1 - cblk.band.x0;
			int h = cblk.band.y1 - cblk.band.y0;
			cblk.band.data = new FISTarray(cblk.bits - cblk.zero_bitplanes, w * h);
		}
		// Flags have a one-sample border on every side, which is the +2, so neighbor updates at
		// the block edges need no bounds checks.
		if (cblk.flags == null) {
			cblk.flags = new short[(cblk.x1 - cblk.x0 + 2)*(cblk.y1 - cblk.y0 + 2)];
		}
		// MQ state is created once per block and carries over between layers. Contexts 0..8 are
		// zero coding, 9..13 sign, 14..16 refinement, 17 run length and 18 uniform.
		if (cblk.mq == null) {
			cblk.mq = new JFISTdecompMQ(19, this);
			cblk.mq.init(18, 46, 0);// uniform context
			cblk.mq.init(17, 3, 0);// run length context
			cblk.mq.init(0, 4, 0);// initial zero coding context
			// Decoding starts with a cleanup pass on the top non-zero bitplane.
			cblk.passtype = 2;
			cblk.bitplane = cblk.bits - cblk.zero_bitplanes - 1;
		}
		
		boolean raw = false;
		raw = (cblk.bitplane <= (cblk.bits-1-4)) && (cblk.passtype < 2) && ((cblk.style & 1) != 0);
		if (raw) {
			System.out.println("RAW!!!!!!!!!!");
		}

		// passtype cycles 2, 0, 1, 2. After a cleanup pass, the bitplane drops by one before the
		// next significance pass.
		for (int passes = 0; passes < cblk.coding_passes; passes++) {
			switch (cblk.passtype) {
				case 0: // significance propagation
					significancePass(cblk);
					break;
				case 1: // magnitude refinement
					refinementPass(cblk);
					break;
				case 2: // cleanup
					cleanupPass(cblk);
					break;
			}
			// With style bit 2 set, all contexts are reset to their initial states after every
			// pass.
			if ((cblk.style & 2) != 0) {
				cblk.mq.initAll(0, 0);
				cblk.mq.init(18, 46, 0);// uniform context
				cblk.mq.init(17, 3, 0);// run length context
				cblk.mq.init(0, 4, 0);// initial zero coding context
			}
			if (++cblk.passtype >= 3) {
				cblk.passtype = 0;
				cblk.bitplane--;
			}
		}
		
		readSegment();
	}

	private void cleanupPass(JpxFISTdecompCB cblk) {
		// Style bit 0x20 adds four uniform symbols after each cleanup pass.
		boolean seg_symb = (cblk.style & 0x20) != 0;
		
		int width = cblk.x1 - cblk.x0;
		int fstride = width + 2;
		int height = cblk.y1 - cblk.y0;
		
		FISTarray dta = cblk.band.data;
		int dstride = cblk.band.x1 - cblk.band.x0;
		int doffset = (cblk.y0 - cblk.band.y0)*dstride + (cblk.x0 - cblk.band.x0);
		short[] flags = cblk.flags;
		JFISTdecompMQ mq = cblk.mq;
		// A newly significant sample is set to 1.5 * 2^bitplane, the midpoint of its interval. For
		// example, bitplane 3 gives 8 | 4 = 12, or -12 for a negative sample.
		int itemp = 1 << cblk.bitplane;
		int prob = itemp | itemp >> 1;
		int nprob = -prob;
		
		for (int j = 0; j < height; j += 4) { // stripes of 4 rows
			// Bits 0x1000 mean significant and 0x4000 means visited by this bitplane's
			// significance pass. The low eight bits record significant neighbors, and 0x100..0x800
			// record negative neighbors. The mask 0x50FF therefore tests for a sample with no
			// significance, no visit and no significant neighbor.
			for (int i = 0; i < width; i++) {
			
				// run mode: a full column of 4 with no significant or visited
				// samples and no significant neighbors
				boolean allNull;
				if (j + 3 < height) {
					// With style bit 8 (vertically causal), the bottom row of a stripe ignores
					// 0x446, which covers its below, below-left and below-right significance bits
					// and its below sign bit. The next stripe then has no effect on the context.
					if ((cblk.style & 8) != 0) {
						allNull = (flags[(j+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+1+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+2+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+3+1)*fstride+1+i] & ~0x446 & 0x50FF) == 0;
					} else {
						allNull = (flags[(j+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+1+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+2+1)*fstride+1+i] & 0x50FF) == 0
							&& (flags[(j+3+1)*fstride+1+i] & 0x50FF) == 0;
					}
				} else {
					allNull = false;
				}
			
				int jl = 0;
				if (allNull) {
					// Run mode is used only for full 4-row columns. A run bit of 0 leaves the
					// whole column insignificant. A run bit of 1 is followed by two uniform bits
					// that give the row of the first significant sample.
					allNull = mq.decode(17) == 1;
					if (!allNull) {
						continue;
					}
					jl = mq.decode(18); // two uniform bits for j position
					jl = (jl<<1) | mq.decode(18);
				}
				for (int k = j + jl; k < j + 4 && k < height; k++) {
					
					int fidx = (1+k)*fstride+1+i;
					
					int flgs = flags[fidx];
					if ((cblk.style & 8) != 0) {
						if (k == j+3 || k == height - 1) {
							flgs = (flgs & (~0x446));
						}
					}
					
					// The run's first significant sample becomes significant without a zero-coding
					// decode. Later samples are zero-coded only if they are neither significant
					// nor visited.
					if ((allNull && (k - j) == jl) || ((flgs & 0x5000) == 0 && (mq.decode(zeroCodingContext(flgs, cblk.band.orientation)) != 0))) {
						
						// The decoded symbol is XORed with signContext's prediction, so a result
						// of 1 gives a negative sample.
						int bt1 = mq.decode(magnitudeContext(flgs)) ^ signContext(flgs);
						
						dta.set(doffset + k*dstride + i, (bt1!=0) ? nprob : prob);
						
						// mark this sample as significant in the flags of its neighbors
						flags[fidx - fstride - 1] |= 2;
						// Each neighbor records this sample from its own point of view. For
						// example, the sample above gets 0x40, meaning its lower neighbor is
						// significant.
						flags[fidx - fstride + 1] |= 4;
						flags[fidx + fstride - 1] |= 1;
						flags[fidx + fstride + 1] |= 8;
						flags[fidx - fstride] |= 0x40;
						flags[fidx + fstride] |= 0x10;
						flags[fidx - 1] |= 0x20;
						flags[fidx + 1] |= 0x80;
						
						// sign of the neighbor
						if (bt1 != 0) {
							flags[fidx - fstride] |= 0x400;
							flags[fidx + fstride] |= 0x100;
							flags[fidx - 1] |= 0x200;
							flags[fidx + 1] |= 0x800;
						}
						
						flags[fidx] |= 0x1000;
					}
					// The visited bit is cleared for every sample scanned here, so the next
					// bitplane's significance pass starts fresh.
					flags[fidx] &= ~0x4000;
				}
			}
		}
		if (seg_symb) {
			int ss = mq.decode(18);
			ss = (ss<<1) | mq.decode(18);
			ss = (ss<<1) | mq.decode(18);
			ss = (ss<<1) | mq.decode(18);
		}
	}
	
	private void refinementPass(JpxFISTdecompCB cblk) {
		int width = cblk.x1 - cblk.x0;
		int fstride = width + 2;
		int height = cblk.y1 - cblk.y0;
		
		FISTarray dta = cblk.band.data;
		int dstride = cblk.band.x1 - cblk.band.x0;
		int doffset = (cblk.y0 - cblk.band.y0)*dstride + (cblk.x0 - cblk.band.x0);
		short[] flags = cblk.flags;
		JFISTdecompMQ mq = cblk.mq;
		int prob = 1 << cblk.bitplane;
		prob = prob>>1;
		// The refinement adds or subtracts half of the bitplane step. For example, bitplane 3
		// gives +4 or -4. At bitplane 0, prob is 0, so a 0 symbol subtracts 1 and a 1 symbol adds
		// nothing.
		int nprob = cblk.bitplane>0?-prob:-1;
		
		for (int j = 0; j < height; j += 4) { // stripes of 4 rows
			for (int i = 0; i < width; i++) {
				for (int k = j; k < j + 4 && k < height; k++) {
					
					int fidx = (1+k)*fstride+1+i;

					int flgs = flags[fidx];
				
					if ((cblk.style & 8) != 0) {
						if (k == j+3 || k == height - 1) {
							flgs = (flgs & (~0x446));
						}
					}
					
					// significant and not coded in this bitplane's significance pass
					if ((flgs & 0x5000) == 0x1000) {
						// Only samples that were already significant and not coded in this
						// bitplane's significance pass are refined. The 0x2000 bit makes later
						// refinements use context 16.
						int prob22 = 0;
						dta.addSigned(doffset + k*dstride + i, (mq.decode(refinementContext(flgs)) != 0) ? prob : nprob);
						flags[fidx] |= 0x2000;
					}
				}
			}
		}
	}
	
	private void significancePass(JpxFISTdecompCB cblk) {
		int width = cblk.x1 - cblk.x0;
		int fstride = width + 2;
		int height = cblk.y1 - cblk.y0;
		
		FISTarray dta = cblk.band.data;
		int dstride = cblk.band.x1 - cblk.band.x0;
		int doffset = (cblk.y0 - cblk.band.y0)*dstride + (cblk.x0 - cblk.band.x0);
		short[] flags = cblk.flags;
		JFISTdecompMQ mq = cblk.mq;
		int itemp = 1 << cblk.bitplane;
		int prob = itemp | itemp >> 1;
		int nprob = -prob;
		
		for (int j = 0; j < height; j += 4) { // stripes of 4 rows
			for (int i = 0; i < width; i++) {
				for (int k = j; k < j + 4 && k < height; k++) {
					int fidx = (1+k)*fstride+1+i;
					
					int flgs = flags[fidx];
					
					if ((cblk.style & 8) != 0) {
						if (k == j+3 || k == height - 1) {
							flgs = (flgs & (~0x446));
						}
					}
				
					// insignificant sample with a significant neighbor
					if ((flgs & 0xFF) != 0 && (flgs & 0x5000) == 0) {
						// Only samples that are insignificant and unvisited and have at least one
						// significant neighbor are coded here. They are marked visited whatever
						// the outcome, so the cleanup pass skips them.
						int symbol = mq.decode(zeroCodingContext(flgs, cblk.band.orientation));
						if (symbol != 0) {
						
							int bt1 = mq.decode(magnitudeContext(flgs)) ^ signContext(flgs);
						
							dta.set(doffset + k*dstride + i, (bt1!=0) ? nprob : prob);
							
							// mark this sample as significant in the flags of its neighbors
							flags[fidx - fstride - 1] |= 2;
							flags[fidx - fstride + 1] |= 4;
							flags[fidx + fstride - 1] |= 1;
							flags[fidx + fstride + 1] |= 8;
							flags[fidx - fstride] |= 0x40;
							flags[fidx + fstride] |= 0x10;
							flags[fidx - 1] |= 0x20;
							flags[fidx + 1] |= 0x80;
							
							// sign of the neighbor
							if (bt1 != 0) {
								flags[fidx - fstride] |= 0x400;
								flags[fidx + fstride] |= 0x100;
								flags[fidx - 1] |= 0x200;
								flags[fidx + 1] |= 0x800;
							}
							flags[fidx] |= 0x1000;
						}
						flags[fidx] |= 0x4000;
					}
				}
			}
		}
	}
	
	// calculates the sign xor bit from the signs of the significant neighbors
	private int signContext(int flags) {
		// hcand is 1 if either horizontal neighbor is significant and positive, reduced by 1 if
		// either is significant and negative, so it ranges from -1 to 1. vcand works the same way
		// vertically. The method returns 1 when hcand is negative, or when hcand is 0 and vcand is
		// negative. For example, a lone negative left neighbor gives 1.
		int hcand = 0;
		if ((flags & 0x220) == 0x20 || (flags & 0x880) == 0x80) {
			hcand = 1;
		}
		if ((flags & 0x220) == 0x220 || (flags & 0x880) == 0x880) {
			hcand--;
		}
	
		int vcand = 0;
		if ((flags & 0x110) == 0x10 || (flags & 0x440) == 0x40) {
			vcand = 1;
		}
		if ((flags & 0x110) == 0x110 || (flags & 0x440) == 0x440) {
			vcand--;
		}
	
		if (hcand != 0 || vcand != 0) {
			return (hcand <= 0 && (hcand != 0 || vcand <= 0)) ? (1) : (0);
		} else {
			return 0;
		}
		
	}
	
	// context for the magnitude refinement pass
	private int refinementContext(int flgs) {
		// Returns 16 if the sample was refined before, 14 if it has no significant neighbor, and
		// 15 otherwise.
		int magref_flags = ((((flgs&0x2000)!=0)?
							 2:
							 ((((flgs)&0x00FF)==0)?
								0:
								1)));
		return 14+magref_flags;
	}
	
	/**
	 * Computes hcand and vcand as signContext does, then flips both signs when hcand is negative.
	 * The label is 9 with no contribution, 10 with only a vertical one, and 11, 12 or 13 for hcand
	 * 1 with vcand -1, 0 or 1. Both passes decode with this label and XOR the result with
	 * signContext.
	 */
	private int magnitudeContext(int flgs) {
				int ctx = 0;
					
					int hcand = 0;
					if ((flgs & 0x220) == 0x20 || (flgs & 0x880) == 0x80) {
						hcand = 1;
					}
					if ((flgs & 0x220) == 0x220 || (flgs & 0x880) == 0x880) {
						hcand--;
					}
				
					int vcand = 0;
					if ((flgs & 0x110) == 0x10 || (flgs & 0x440) == 0x40) {
						vcand = 1;
					}
					if ((flgs & 0x110) == 0x110 || (flgs & 0x440) == 0x440) {
						vcand--;
					}
				// fold a negative horizontal contribution into the positive one
				if(hcand < 0) { hcand = -hcand; vcand = -vcand; }
				
				if (hcand == 0) {
					if (vcand == -1) {
						ctx = 1;
					} else if (vcand == 0) {
						ctx = 0;
					} else {  // vcand == 1
						ctx = 1;
					}
				} else if (hcand == 1) {
					if (vcand == -1) {
						ctx = 2;
					} else if (vcand == 0) {
						ctx = 3;
					} else {  // vcand == 1
						ctx = 4;
					}
				}
				
				return 9+ctx;
	}
	
	/**
	 * Counts significant horizontal (0..2), vertical (0..2) and diagonal (0..4) neighbors and maps
	 * them to labels 0..8. Orientation 1 falls through after setting flipHV, so it swaps the
	 * horizontal and vertical counts before the shared table. Orientation 3 uses the diagonal
	 * count first. For example, one diagonal and one horizontal neighbor give label 4.
	 */
	private int zeroCodingContext(int flags, int orientation) {
			int ctx1 = 0;
	
					int hcand = 0;
					if ((flags&0x80) != 0) {
						hcand+=1;
					}
					if ((flags&0x20) != 0) {
						hcand+=1;
					}
				
					int vcand = 0;
					if ((flags&0x10) != 0) {
						vcand+=1;
					}
					if ((flags&0x40) != 0) {
						vcand+=1;
					}
				
					int dcand = 0;
					if ((flags&8) != 0) {
						dcand+=1;
					}
					if ((flags&1) != 0) {
						dcand+=1;
					}
					if ((flags&2) != 0) {
						dcand+=1;
					}
					if ((flags&4) != 0) {
						dcand+=1;
					}
				
				// Set the context label (or: index in state table) taking into
				// account the subband (thus the orientation)
				boolean flipHV = false;
				switch (orientation) {
					case 1: // hor high pass, vert low pass
						flipHV = true;
					case 0: // ll, lh
					case 2: // hl
						
						if (flipHV) {
							int temp = hcand;
							hcand = vcand;
							vcand = temp;
						}
						
						if (hcand == 0) {
							if (vcand == 0) {
								if (dcand == 0) {
									ctx1 = 0;
								} else if (dcand == 1) {
									ctx1 = 1;
								} else { // dcand >= 2
									ctx1 = 2;
								}
							} else if (vcand == 1) {  // vcand == 1
								ctx1 = 3;
							} else { // vcand == 2
								ctx1 = 4;
							}
						} else if (hcand == 1) {
							if (vcand == 0) {
								ctx1 = (dcand == 0)?5:6;
							} else {  /* vcand>=1 */
								ctx1 = 7;
							}
						} else { /* hcand == 2 */
							ctx1 = 8;
						}
						
					break;
						
					case 3: // subband hh
	
						int sumdi = hcand + vcand;
	
						if (dcand == 0) {
							if (sumdi == 0) {
								ctx1 = 0;
							} else if (sumdi == 1) {
								ctx1 = 1;
							} else { /* sumdi >= 2 */
								ctx1 = 2;
							}
						} else if (dcand == 1) {
							if (sumdi == 0) {
								ctx1 = 3;
							} else if (sumdi == 1) {
								ctx1 = 4;
							} else { // sumdi >= 2
								ctx1 = 5;
							}
						} else if (dcand == 2) {
							if (sumdi == 0) {
								ctx1 = 6;
							} else { // sumdi >= 1
								ctx1 = 7;
							}
						} else {  // dcand >= 3
							ctx1 = 8;
						}
					
						break;
					default:
						ctx1=0;
				}

				return ctx1;
	}
	
	private int readTilePartHeader() {
		// if the data structure isn't yet allocated for the tiles which are
		// known to exist based on the siz marker, allocate them
		if (tiles == null) {
			// The tile array is created at the first SOT. Tile i sits at column i % tileno_w and
			// row i / tileno_w. For example, with 3 tiles across, i = 4 is at column 1, row 1.
			int tileno_w = ceilDiv(imageWidth - tileOffsetX, tileWidth);
			int tileno_h = ceilDiv(imageHeight - tileOffsetY, tileHeight);
			tiles = new JpxFISTdecompTile[tileno_w * tileno_h];
			for (int i = 0; i < tiles.length; i++) {
				JpxFISTdecompTile tile = new JpxFISTdecompTile();
				tile.x = tileOffsetX + i % tileno_w * tileWidth + 0;
				tile.y = tileOffsetY + i / tileno_w * tileHeight + 0;
				tile.num_parts = 0;
				tile.cur_part = 0;
				tile.finished = false;
				tiles[i] = tile;
			}
		}
		
		int tileIndex = -1;
		int tileParts = -1;
		int tilePart = -1;
		int tileLen = -1;
		// Reads Lsot, which is not used, then the tile index, the tile-part length, the part index
		// and the part count.
		readShort();
		tileIndex = readShort();
		tileLen = readInt();
		tilePart = readByte();
		tileParts = readByte();
		if (tileIndex >= 0 && tileIndex < tiles.length) {
			JpxFISTdecompTile tile = tiles[tileIndex];
			if (tile != null && !tile.finished) {
				// Only the expected next part of an unfinished tile becomes current. The part
				// count is taken from the first SOT that gives a non-zero one.
				if (tilePart == tile.cur_part) {
					if (tile.num_parts == 0 && tileParts > 0) {
						tile.num_parts = tileParts;
					}
					currentTile = tile;
				}
			}
		}
		// Psot counts from the start of the SOT marker, and the 2-byte marker plus its 10 header
		// bytes are already consumed, hence the 12.
		return tileLen - 12;
	}
	
	private void readComment() {
		int commSize = readShort();
		readShort();
		// The length field counts itself and the 2-byte registration field, so 4 is subtracted to
		// leave the text length. Each byte is appended as one char.
		commSize -= 4;
		StringBuffer comm = new StringBuffer(commSize);
		while (commSize-- > 0) {
			int b = readByte();
			if (b < 0) {
				break;
			}
			comm.append((char)b);
		}
		System.out.println("COM: "+comm);
	}
	
	private void readQuantComponent() {
		int lq = readShort();
		int nc = components.length;
		// The component index takes 1 byte when there are fewer than 257 components and 2 bytes
		// otherwise. The amount subtracted from the length covers the 2-byte length field plus
		// that index.
		int cqcc = nc < 257 ? readByte() : readShort();
		if (nc < 257) {
			lq -= 3;
		} else {
			lq -= 4;
		}
		JpxFISTdecompQuant quant = new JpxFISTdecompQuant();
		readQuantStepsizes(quant, lq);
		// The step sizes are read before the index is checked, so the whole segment is consumed
		// even when the index is out of range and the entry is discarded.
		if (cqcc < 0 || cqcc >= nc) {
			return;
		}
		
		if (currentTile != null) {
			if (currentTile.quants == null) {
				currentTile.quants = new JpxFISTdecompQuant[nc];
			}
			if (currentTile.quants[cqcc] == null) {
				currentTile.quants[cqcc] = quant;
			}
		} else {
			if (defaultQuants == null) {
				defaultQuants = new JpxFISTdecompQuant[nc];
			}
			if (defaultQuants[cqcc] == null) {
				defaultQuants[cqcc] = quant;
			}
		}
	}
	
	private void readQuantDefault() {
		int lq = readShort();
		
		// Removes the 2-byte length field, leaving the Sqcd byte and the step sizes.
		lq -= 2;
		JpxFISTdecompQuant quant = new JpxFISTdecompQuant();
		readQuantStepsizes(quant, lq);
		
		if (currentTile != null) {
			if (currentTile.quant == null) {
				currentTile.quant = quant;
			}
		} else {
			if (defaultQuant == null) {
				defaultQuant = quant;
			}
		}
	}
	
	private void readQuantStepsizes(JpxFISTdecompQuant quant, int lq) {
		int sqcd = readByte();
		// The top 3 bits of Sqcd are guard bits, and the low 5 bits choose the style.
		quant.num_guard_bits = sqcd >> 5;
		int nsteps = 0;
		boolean expno = false;
		switch (sqcd & 0x1F) {
			case 0: // No quantization
				expno = true;
				// With no quantization, each band has one byte. (byte & 0xF8) << 8 puts its top 5
				// bits in bits 11..15 with a zero mantissa, so for example 0x48 becomes exponent
				// 9.
				nsteps = --lq;
				break;
			case 1: // Derived quantization
				nsteps = 1;
				--lq;
				break;
			case 2: // Expounded  quantization
				// The expounded style has one 16-bit entry per band. For example, an Lqcd of 23
				// leaves lq = 21, which gives 10 entries.
				nsteps = (lq - 1)/2;
				break;
		}
		quant.stepsizes = new int[nsteps];
		for (int i = 0; i < nsteps; i++) {
			if (expno) {
				quant.stepsizes[i] = (readByte() & 0xF8) << 8;
			} else {
				quant.stepsizes[i] = readShort();
			}
		}
	}
	
	private void readTileLengths() {
		int tmpStart = readShort();
		int entry = readByte();
		int quant = readByte();
		// The 4 subtracted covers the 2-byte length, Ztlm and Stlm. Bits 4..5 of Stlm choose an
		// implicit, 1-byte or 2-byte tile index, and bit 6 chooses a 16-bit or 32-bit length. The
		// values are read to advance through the segment.
		tmpStart -= 4;
		int tilex = -1;
		while (tmpStart > 0) {
			switch ((quant >> 4) & 3) {
				case 0:
					tilex++;
					break;
				case 1:
					tilex = readByte();
					tmpStart -= 1;
					break;
				case 2:
					tilex = readShort();
					tmpStart -= 2;
					break;
			}
			int tpLen = -1;
			switch ((quant >> 6) & 1) {
				case 0:
					tpLen = readShort();
					tmpStart -= 2;
					break;
				case 1:
					tpLen = readInt();
					tmpStart -= 4;
					break;
			}
		}
	}
	
	// COx data structure
	private void readCoc() {
		// Skips Lcoc, then reads the component index and Scoc. Bit 0 of Scoc means explicit
		// precinct sizes follow.
		readShort();
		int nc = components.length;
		int ccoc = nc < 257 ? readByte() : readShort();
		JpxFISTdecompCoc coc = new JpxFISTdecompCoc();
		coc.style = readByte();
		readCodingStyle(coc, (coc.style & 1) != 0);
		if (ccoc < 0 || ccoc >= nc) {
			return;
		}
		
		if (currentTile != null) {
			if (currentTile.cocs == null) {
				currentTile.cocs = new JpxFISTdecompCoc[nc];
			}
			if (currentTile.cocs[ccoc] == null) {
				currentTile.cocs[ccoc] = coc;
			}
		} else {
			if (defaultCocs == null) {
				defaultCocs = new JpxFISTdecompCoc[nc];
			}
			if (defaultCocs[ccoc] == null) {
				defaultCocs[ccoc] = coc;
			}
		}
	}
	
	// COx data structure
	private void readCod() {
		// Skips Lcod. The order after Scod is progression order, layer count and multiple
		// component transform byte, followed by the shared coding-style fields.
		readShort();
		JpxFISTdecompCod cod = new JpxFISTdecompCod();
		cod.style = readByte();
		cod.progression_order = readByte();
		cod.num_layers = readShort();
		cod.multiple_component_transformation = readByte();
		readCodingStyle(cod, (cod.style & 1) != 0);
		
		if (currentTile != null) {
			if (currentTile.cod == null) {
				currentTile.cod = cod;
			}
		} else {
			if (defaultCod == null) {
				defaultCod = cod;
			}
		}
	}
	
	// COx data structure
	private void readCodingStyle(JpxFISTdecompCoX coding, boolean precincts) {
		coding.num_decomp_levels = readByte();
		// Code-block sizes are stored as exponents. For example, a byte of 4 gives 6, which means
		// 64 samples.
		coding.cbw = (readByte() & 0xF) + 2;
		coding.cbh = (readByte() & 0xF) + 2;
		coding.codeblock_style = readByte();
		coding.transformation = readByte();
	
		int rl = coding.num_decomp_levels + 1;
		coding.precw = new int[rl];
		coding.prech = new int[rl];
		for (int i = 0; i < rl; i++) {
			if (precincts) {
				// The low nibble is the precinct width exponent and the high nibble the height
				// exponent, with one byte per resolution from 0 upward.
				int precwh = readByte();
				coding.precw[i] = precwh & 0xF;
				coding.prech[i] = (precwh >> 4) & 0xF;
			} else {
				// Without explicit precincts the exponent 15 is used, which makes one precinct per
				// resolution in practice.
				coding.precw[i] = 15;
				coding.prech[i] = 15;
			}
		}
	}
	
	private void readSiz() {
		int len = readShort();
		// The Lsiz and Rsiz values read here are not used further.
		int cap = readShort();
		imageWidth = readInt();
		imageHeight = readInt();
		imageOffsetX = readInt();
		imageOffsetY = readInt();
		tileWidth = readInt();
		tileHeight = readInt();
		tileOffsetX = readInt();
		tileOffsetY = readInt();
		int len_comp = readShort();
		if (len_comp > 0) {
			components = new JpxFISTdecompComp[len_comp];
			for (int i = 0; i < len_comp; i++) {
				JpxFISTdecompComp comp = new JpxFISTdecompComp();
				// The low 7 bits of Ssiz hold the bit depth minus one, and the top bit means
				// signed. For example, 0x07 is 8-bit unsigned and 0x8F is 16-bit signed.
				int ssiz = readByte();
				comp.bits = (ssiz & 0x7F) + 1;
				comp.signed = (ssiz & 0x80) > 0;
				comp.sx = readByte();
				comp.sy = readByte();
				components[i] = comp;
			}
		}
	}

}
