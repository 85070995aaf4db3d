/*
 * Stores an integer image as a grid of tiles whose channels are filled block by block with short
 * samples, DCT-compressed once a tile channel is complete, and decoded again when the image is
 * copied out. addChannel registers up to four channels, then setChannelSamples lazily builds the
 * tile grid and tiles, stores one block and compresses the channel through the raster library when
 * the tile reports it full. copyToInt walks a region tile by tile, decoding each channel into a
 * shared scratch tile before handing its part to the destination. Set tile size, block size and
 * channels before the first samples, because tiles are sized from the values then in effect.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class StdDCTIntFISTraster extends BaseFISTraster implements FISTtiledSource, IntFISTraster {
	
	/**
	 * Row-major grid indexed ty*tilesAcross+tx; stays null until the first setChannelSamples call,
	 * and an entry stays null until a sample block lands in that tile.
	 */
	private StdDCTIntFISTrasterTile[] tiles;

	
	public int getTileHeight() {
		return tileHeight;
	}

	
	public int getTileWidth() {
		return tileWidth;
	}

	
	public boolean isTiled() {
		return true;
	}

	
	/**
	 * Together with lineIncr and intBuffer this reports that there is no contiguous pixel buffer,
	 * so pixels can only be read through copyToInt or render.
	 */
	public int offset() {
		return -1;
	} // offset

	
	public int lineIncr() {
		return -1;
	} // lineIncr

	
	public int[] intBuffer() {
		return null;
	} // intBuffer


	
	// X and Y are in image coordinantate. dx,dy is in desstination coordinate.
	// The region is walked tile by tile and each tile part is copied into dest.
	public int copyToInt(int x, int y, int w, int h, IntFISTrasterDest dest, int dx, int dy) {
		// A negative origin is clipped by moving the destination start by the same amount and
		// shrinking the size: x=-10, w=50 becomes x=0, w=40, dx+10.
		if (x < 0) {
			w += x;
			dx += -x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			dy += -y;
			y = 0;
		}
		
		// The right and bottom edges are clipped against super.mode and super.depth as they stand.
		if ((x+w) > super.mode) {
			w = super.mode - x;
		}
		if ((y+h) > super.depth) {
			h = super.depth - y;
		}

		FISTrasterLib lib = getRasterLib();

		// Scratch buffers are kept between calls and replaced only when too small; shortBuf and
		// blockBuf hold blockSize*blockSize values, outBuf a whole tile.
		if (shortBuf != null &&
				shortBuf.length < blockSize*blockSize) {
			freeArray(shortBuf);
			shortBuf = null;
		}
		if (shortBuf == null) {
			shortBuf = allocShorts(blockSize*blockSize);
		}
		short[] shortBuffer = shortBuf;

		if (blockBuf != null &&
				blockBuf.length < blockSize*blockSize) {
			freeArray(blockBuf);
			blockBuf = null;
		}
		if (blockBuf == null) {
			blockBuf = allocInts(blockSize*blockSize);
		}
		int[] block = blockBuf;

		if (outBuf != null &&
				outBuf.length < tileWidth*tileHeight) {
					freeArray(outBuf);
					outBuf = null;
				}
			if (outBuf == null) {
				outBuf = allocInts(tileWidth*tileHeight);
			}
		int[] out = outBuf;

		// This early exit returns the same value, 2, as a completed copy, so callers cannot tell
		// the two apart by the result.
		if (block == null || out == null || lib == null || dest == null) {
			return 2;
		}
		
		while (h > 0) {
			// ty is the row inside the current tile row, and renderedHeight is what is left of
			// that tile row, capped at the rows still wanted.
			int ty = y % tileHeight;
			int renderedHeight = tileHeight - ty;
			if (renderedHeight > h) {
				renderedHeight = h;
			}
			
			int ww = w;
			int xx = x;
			int dxx = dx;
			while(ww > 0) {
				// With tileWidth 256, x=300 and w=400 the first piece starts at tx=44 and is 212
				// wide, the next starts at 512 with tx=0 and takes the remaining 188.
				int tx = xx % tileWidth;
				int renderedWidth = tileWidth - tx;
				if (renderedWidth > ww) {
					renderedWidth = ww;
				}
				
				// A tile that was never created is skipped, but positions still advance, so that
				// part of the destination is left untouched.
				StdDCTIntFISTrasterTile tile = findTile(xx, y);
				if (tile != null) {
					// The scratch tile is zeroed before the channels are decoded into it, so
					// nothing from the previous tile remains.
					lib.intFill(0, out, 0,0,tileWidth,tileHeight);
					for (int i=0;i<chanCount;i++) {
						int[] ch = chanBlocks[i];
						if (ch != null) {
							// Compressed data takes precedence; the raw samples are decoded only
							// for a channel whose tile has not been completed and compressed yet.
							if (tile.compressed_chan_data[i] != null &&
									shortBuffer != null) {
								lib.compressedChannelIntIdct(tile.compressed_chan_data[i],
										tile.getChannelWidth(i),
										tile.getChannelHeight(i),
										blockSize,
										ch,
										shortBuffer,
										block,
										chanOffset[i],
										out,0,tileWidth,
										chanHScale[i],chanVScale[i]);
							} else if (tile.chan_data[i] != null) {
								lib.channelIntIdct(tile.chan_data[i],tile.getChannelWidth(i),
										tile.getChannelHeight(i),
										blockSize,
										ch,
										block,
										chanOffset[i],
										out,0,tileWidth,chanHScale[i],chanVScale[i]);
							}
						}
					} // for each channel
					// The source offset ty*tileWidth+tx picks the tile-local corner, and the last
					// argument is the number of out entries past the copied width in each tile
					// row.
					dest.putInts(dxx,dy,
								 renderedWidth,renderedHeight,
								 out,ty*tileWidth+tx,
								 tileWidth-renderedWidth);
				} // have tile to render
				ww -= renderedWidth;
				xx += renderedWidth;
				dxx += renderedWidth;
			} // while width left
			h -= renderedHeight;
			y += renderedHeight;
			dy += renderedHeight;
		} // while height left

		return 2;
	} // copyToInt

	
	/**
	 * Only integer destinations are served; any other destination returns 0 without copying.
	 */
	public int render(int x, int y, int w, int h, FISTrasterDest dest, int dx, int dy) {
		if (dest instanceof IntFISTrasterDest) {
			return copyToInt(x,y,w,h,(IntFISTrasterDest)dest,dx,dy);
		} else {
			return 0;
		}
	} // render

	
	public int getDepth() {
		return 8;
	} // getDepth


	
	/**
	 * x and y are the image position of one sample block; an unknown channel id or a position
	 * outside the tile grid makes the call do nothing.
	 */
	public void setChannelSamples(int ch,int x,int y,short[] data) {
		int i = indexOfChannel(ch);
		if (i<0) {
			return;
		}
		
		StdDCTIntFISTrasterTile tile = getOrCreateTile(x,y);
		if (tile == null) {
			return;
		}
		
		// setChannelData returns true only once the channel's whole padded area in this tile has
		// been written, which triggers compression.
		if (tile.setChannelData(i,x%tileWidth,y%tileHeight,data)) {
			FISTrasterLib lib = getRasterLib();

			short[] src = tile.chan_data[i];
			if (src != null && lib != null) {
				// The scratch array is sized to the raw sample count as the bound for the
				// compressDct output.
				if (tileInts != null && tileInts.length < src.length) {
					freeArray(tileInts);
					tileInts = null;
				}
				if (tileInts == null) {
					tileInts = allocInts(src.length);
				}
				int[] dest = tileInts;

				if (dest == null) return;
				
				int compressedSize = lib.compressDct(src,blockSize,dest);
				// When compressDct reports no output the raw samples stay in place and copyToInt
				// decodes them directly.
				if (compressedSize > 0) {
					int[] compressed = allocInts(compressedSize);
					if (compressed == null) return;
					
					// The result is copied into an exact-sized array so the scratch array can be
					// reused for the next tile.
					System.arraycopy(dest,0,
								compressed,0,
								compressedSize);
					tile.compressed_chan_data[i] = compressed;
					freeArray(tile.chan_data[i]);
					tile.chan_data[i] = null;
				}
			} // source data found
		} // channel data changed
	} // setChannelSamples

	
	/**
	 * A channel id that is already registered is ignored; basis must hold at least
	 * blockSize*blockSize ints.
	 */
	public void addChannel(int ch,int hSubSample, int vSubSample,int[] basis) {
		if (indexOfChannel(ch)>=0) return;
		int channelNum = allocChannel();
		if (channelNum < 0) return;
		chanIds[channelNum] = ch;
		chanOffset[channelNum] = FISTimagingUtils.channelShift(ch);
		chanHScale[channelNum] = hSubSample;
		chanVScale[channelNum] = vSubSample;
		int s = blockSize*blockSize;
		chanBlocks[channelNum] = allocInts(s);
		if (chanBlocks[channelNum] != null) {
			System.arraycopy(basis,0,chanBlocks[channelNum],0,s);
		}
	} // addChannel

	
	public void setTileSize(int w,int h) {
		tileWidth = w;
		tileHeight = h;
	} // setTileSize

	
	public void setBlockSize(int s) {
		blockSize = s;
	} // setBlockSize

	/**
	 * Returns null before the grid exists or when the position falls outside it.
	 */
	protected StdDCTIntFISTrasterTile findTile(int x,int y) {
		if (tiles != null) {
			int ty = y / tileHeight;
			int tx = x / tileWidth;
			if (ty >= 0 && ty < tilesDown && tx >= 0 && tx < tilesAcross) {
				return tiles[ty*tilesAcross+tx];
			}
		}
		return null;
	} // findTile

	protected StdDCTIntFISTrasterTile getOrCreateTile(int x,int y) {
		if (tiles == null) { // lazy allocate tiles
			// Ceiling division counts partial tiles: width 600 with tileWidth 256 gives
			// (600+255)/256 = 3 tiles across.
			tilesDown = (getHeight() + tileHeight - 1) / tileHeight;
			tilesAcross = (getWidth() + tileWidth - 1) / tileWidth;
			
			if (tilesDown <= 0 || tilesAcross <= 0) return null;
			
			tiles = new StdDCTIntFISTrasterTile[tilesDown*tilesAcross];
		}
		
		int ty = y / tileHeight;
		int tx = x / tileWidth;

		if (ty < 0 || ty >= tilesDown || tx < 0 || tx >= tilesAcross) {
			return null;
		}
		
		int ti = ty*tilesAcross+tx;
		if (tiles[ti] == null) {
			int tileX = tx * tileWidth;
			int tileY = ty * tileHeight;
			
			int rasW = getWidth();
			int rasH = getHeight();
			
			// Edge tiles are cut to the image: the third tile of a 600-wide image is 600-512 = 88
			// wide.
			int width = tileWidth;
			if ((tileX+width) > rasW) width = rasW - tileX;
			
			int height = tileHeight;
			if ((tileY+height) > rasH) height = rasH - tileY;
			
			if (width <=0 || height <= 0) {
				return null;
			}
			tiles[ti] = createTile(width,height);
		}

		return tiles[ti];
	} // getOrCreateTile

	/**
	 * Each tile gets a raw short array per current channel, sized to that channel's padded sample
	 * count computed by the tile.
	 */
	protected StdDCTIntFISTrasterTile createTile(int w,int h) {
		StdDCTIntFISTrasterTile t =  new StdDCTIntFISTrasterTile(blockSize,w,h,
																 chanCount,
																 chanHScale,
																 chanVScale);
		for (int i=0;i<chanCount;i++) {
			t.chan_data[i] = allocShorts(t.chan_count[i]);
		}

		return t;
	} // createTile

	
	/**
	 * Tiles are destroyed and every table and scratch buffer dropped before the base class
	 * disposes of itself.
	 */
	protected void dispose() {
		chanIds = null;
		chanOffset = null;
		chanHScale = null;
		chanVScale = null;
		if (chanBlocks != null) {
			for (int i =0; i<chanBlocks.length; i++) {
				chanBlocks[i] = null;
			}
			chanBlocks = null;
		}
		if (tiles != null) {
			for (int i=0; i<tiles.length; i++) {
				if (tiles[i] != null) {
					tiles[i].destroy();
					tiles[i] = null;
				}
			}
			tiles = null;
		}

		tileInts = null;
		shortBuf = null;
		blockBuf = null;
		outBuf = null;
		
		super.dispose();
	} // p()

	protected int indexOfChannel(int id) {
		for (int i=0; i<chanCount; i++) {
			if (id == chanIds[i]) return i;
		}
		return -1;
	} // indexOfChannel

	/**
	 * Hands out the next free slot of the fixed channel tables, or -1 once all slots are used.
	 */
	protected int allocChannel() {
		if (chanIds != null) {
			if (chanCount < chanIds.length) {
				return chanCount++;
			}
		}
		return -1;
	} // allocChannel

	
	private int tilesDown;
	private int tilesAcross;
	
	private int tileHeight;
	private int tileWidth;

	private int[] tileInts;
	private short[] shortBuf;
	private int[] blockBuf;
	private int[] outBuf;

	private int chanCount;

	private int[] chanIds;
	private int[] chanHScale;
	private int[] chanVScale;
	private int[] chanOffset;
	private int[][] chanBlocks;

	private int blockSize = 8;

	public StdDCTIntFISTraster withAspectRatio(double s) {
		setAspectRatio(s);
		return this;
	}
	public StdDCTIntFISTraster withResolution(double s) {
		setResolution(s);
		return this;
	}
	
	public StdDCTIntFISTraster(int w,int h,int type,FISTmemoryPolicy pol) {
		super(w,h,type);
		// Defaults are 256x256 tiles and four channel slots; blockSize starts at 8 from its field
		// initialiser.
		tileHeight = tileWidth = 256;
		tiles = null;
		tileInts = null;
		shortBuf = null;
		blockBuf = null;
		outBuf = null;
		
		setMemoryPolicy2(pol);

// prepare default channel and tables here
		chanCount = 0;
		int t = 4;
		chanIds = new int[t];
		chanOffset = new int[t];
		chanHScale = new int[t];
		chanVScale = new int[t];
		chanBlocks = new int[t][];
	} // ctor chain

	
	public StdDCTIntFISTraster(int w,int h,int type) {
		this(w,h,type,null);
	} // ctor chain

} // class StdDCTIntFISTraster
