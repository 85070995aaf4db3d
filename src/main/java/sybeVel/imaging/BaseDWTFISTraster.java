/*
 * Holds an image as wavelet-coded tiles and rebuilds regions of it at full or reduced size.
 * setTileSize must come before the first tile access, because getTile sizes the tile grid lazily
 * from the tile size and image size. Channels must be added before any tile is created, because
 * each tile sizes its per-channel arrays from the channel count at that moment. setBandData stores
 * subband 0 as dequantized floats and every other subband in compressed form. readRegionInto, also
 * reached through reduceTo, clips the request and then, for each overlapping tile and channel,
 * combines detail subbands level by level before writing into the destination.
 */
package sybeVel.imaging;

import sybeVel.FISTarray;
import sybeVel.FISTresources;

public class BaseDWTFISTraster extends BaseFISTraster
        implements ReducibleFISTraster, FISTtiledSource
{
    /**
     * Both are -1 until setTileSize; getTile divides by them.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * Tile grid size, computed on the first getTile call.
     */
    private int tileRows;
    private int tileColumns;
    /**
     * Tiles in row-major order, index = row * tileColumns + column; null until the first getTile
     * call.
     */
    private BaseDWTFISTrasterTile[] tiles;
    /**
     * Number of channel slots in use; capacity is the length of chanIds, four from the
     * constructor.
     */
    private int chanCount;
    /**
     * Scratch output for compressDwt. It is replaced only when too short, so it only grows.
     */
    private int[] workInts;
    /**
     * Fallback buffers kept between calls for when resources supplies none. Each is replaced only
     * when shorter than one tile.
     */
    private float[] tileBuf;
    private int[] tileIntBuf;
    private byte[] tileByteBuf;
    /**
     * Per-channel flags from channelShift of the channel id, passed to putChannel and to the int
     * blit.
     */
    private int[] chanFlags;
    /**
     * Channel ids, indexed by slot; findChannel searches them.
     */
    private int[] chanIds;
    /**
     * Per-channel horizontal and vertical subsampling divisors; readRegionInto divides by them, so
     * they must be non-zero.
     */
    private int[] chanXSub;
    private int[] chanYSub;

    public int reduceTo(int level,
                        int bandCount,
                        int tx,
                        int ty,
                        int padding,
                        FISTrasterDest recyclable,
                        int subband,
                        int width,
                        FISTresources gap)
    {
        // Arguments go through unchanged and in order. readRegionInto treats them as source x, y,
        // width, height, reduction factor, destination, destination x, destination y and
        // resources.
        return this.readRegionInto(level, bandCount, tx, ty, padding,
                recyclable, subband, width, gap);
    }

    // Largest power-of-two reduction not above desiredSize that the tiles' resolution levels allow
    public int getReducedLength(int desiredSize)
    {
        BaseDWTFISTrasterTile tile;

        // md becomes the smallest positive resolution count over all tiles, or stays 0 when no
        // tile has any.
        int md = 0;
        for (int k = 0; this.tiles != null && k < this.tiles.length; k++) {
            if ((tile = this.tiles[k]) != null) {
                int tileMd = tile.numResolutions();
                if (tileMd > 0) {
                    if (md == 0 || tileMd < md)
                        md = tileMd;

                }
            }
        }

        // Allows at most md - 2 doublings and stops before exceeding desiredSize. Example with md
        // 5 and desiredSize 6: 2, then 4, then 8 is too big, so the result is 4. With md of 2 or
        // less the result is 1.
        int len = 1;
        for (int l = md - 1; l > 1; l--) {
            int tempLen = len * 2;
            if (tempLen > desiredSize)
                break;
            len = tempLen;
        }

        return len;
    }

    public int getTileHeight()
    {
        return this.tileHeight;
    }

    public int getTileWidth()
    {
        return this.tileWidth;
    }

    /** The bands are always kept as tiles, the whole image being one tile at least. */
    public boolean isTiled()
    {
        return true;
    }

    public boolean supportsReduction()
    {
        return true;
    }

    public void setBandData(int tileIndex,
                            int channelId,
                            int resolution,
                            int subband,
                            int w,
                            int h,
                            FISTarray tInsets,
                            float dequant,
                            int level,
                            int clip_min,
                            int clip_max)
    {
        // May create the tile. Null means the index is out of range or the grid is empty.
        BaseDWTFISTrasterTile ctile = this.getTile(tileIndex);
        if (ctile == null)
            return;

        int plane = this.findChannel(channelId);
        if (plane < 0)
            return;

        // makeBand returns null when this channel, resolution and subband was already filled, so
        // the first call wins and later duplicates are ignored.
        BaseDWTFISTrasterBand band = ctile.makeBand(plane, resolution, subband);
        if (band == null)
            return;

        band.w = w;
        band.h = h;
        // Subband 0 is kept as floats, each coefficient times dequant; for example, 3 with dequant
        // 0.5 becomes 1.5.
        if (subband == 0) {
            if (tInsets != null) {
                float[] array = allocFloats(tInsets.length());
                if (array == null)
                    return;

                int count = array.length;
                for (int k = 0; k < count; k++)
                    array[k] = tInsets.get(k) * dequant;

                band.data = array;
            }
        } else {
            // Detail subbands are stored compressed. Their dequant factor is kept separately for
            // combineDwt, and nothing is stored without a raster library.
            FISTrasterLib ops = this.getRasterLib();
            if (tInsets != null && ops != null) {
                if (this.workInts != null && this.workInts.length < tInsets.length()) {
                    this.freeArray(this.workInts);
                    this.workInts = null;
                }

                if (this.workInts == null) {
                    this.workInts = this.allocInts(tInsets.length());
                }

                if (this.workInts == null)
                    return;

                // Short coefficients are used when present; otherwise the int coefficients are
                // used together with their bit width.
                short[] destBuf = tInsets.getShorts();

                int entryCount;

                if (destBuf != null) {
                    entryCount = ops.compressDwt(destBuf, this.workInts);
                } else {
                    entryCount = ops.compressDwt(tInsets.getInts(),
                            tInsets.getBitWidth(), this.workInts);
                }

                // Only the used entries are copied into an array of exact size. With no entries,
                // c_data is left as it was.
                if (entryCount > 0) {
                    int[] array = this.allocInts(entryCount);
                    if (array == null)
                        return;

                    System.arraycopy(this.workInts, 0, array, 0, entryCount);
                    band.c_data = array;
                }
            }

            // Stored even when tInsets is null.
            band.dequant = dequant;
        }

        // Set for every subband, though readRegionInto reads them only from the subband 0 band at
        // level 0.
        band.level = level;
        band.clip_min = clip_min;
        band.clip_max = clip_max;
    }

    public void setChannelTransform(int tileIndex,
                                    int channelId,
                                    int transform)
    {
        // getTile runs before the checks, so an unknown channel can still cause the tile to be
        // created.
        BaseDWTFISTrasterTile ctile = this.getTile(tileIndex);
        int c = this.findChannel(channelId);
        if (ctile == null || c < 0)
            return;

        ctile.chan_transformations[c] = transform;
    }

    public void addChannel(int noTile,
                           int plane,
                           int blockIndex)
    {
        int c;

        // A channel id already present is ignored.
        if ((c = this.findChannel(noTile)) >= 0)
            return;

        // No slot is left when four channels are in use or after dispose.
        if ((c = this.nextChannelSlot()) < 0)
            return;

        this.chanIds[c] = noTile;
        // plane and blockIndex become this channel's x and y subsampling divisors.
        this.chanFlags[c] = FISTimagingUtils.channelShift(noTile);
        this.chanXSub[c] = plane;
        this.chanYSub[c] = blockIndex;
    }

    public void setTileSize(int tileWidth,
                            int tileHeight)
    {
        // Must precede the first getTile; the grid is not resized if this is called later.
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    protected void dispose()
    {
        // Only references are dropped; later channel lookups find no slots.
        this.chanYSub = null;
        this.chanXSub = null;
        this.chanFlags = null;
        this.chanIds = null;

        if (this.tiles != null) {
            for (int k = 0; k < this.tiles.length; k++) {
                if (this.tiles[k] != null)
                    this.tiles[k] = null;
            }
            this.tiles = null;
        }

        this.workInts = null;
        this.tileBuf = null;
        this.tileIntBuf = null;
        this.tileByteBuf = null;

        // The base class is disposed last, after this class's buffers.
        super.dispose();
    }

    protected int readRegionInto(int xoff,
                                 int yoff,
                                 int width,
                                 int rbot,
                                 int gbot,
                                 FISTrasterDest trasterDest,
                                 int outputBilevelCode,
                                 int srcmode,
                                 FISTresources resources)
    {
        // gbot is the reduction factor. outputBilevelCode starts as destination x and, after the y
        // step, holds destination y. Example with xoff -8, width 40, gbot 2 and destination x 0:
        // width becomes 32, destX 4 and xoff 0.
        int destX;
        if (xoff < 0) {
            width += xoff;
            if (gbot > 1)
                destX = outputBilevelCode - xoff / gbot;
            else
                destX = outputBilevelCode - xoff;

            xoff = 0;
        } else {
            destX = outputBilevelCode;
        }

        // The same left-edge cut applied to y, with srcmode as the starting destination y.
        if (yoff < 0) {
            rbot += yoff;
            if (gbot > 1)
                outputBilevelCode = srcmode - yoff / gbot;
            else
                outputBilevelCode = srcmode - yoff;

            yoff = 0;
        } else {
            outputBilevelCode = srcmode;
        }

        // The inherited mode and depth serve as the right and bottom limits.
        if (xoff + width > this.mode)
            width = this.mode - xoff;

        if (yoff + rbot > this.depth)
            rbot = this.depth - yoff;

        FISTrasterLib ops = this.getRasterLib();
        // 2 is returned both here and at the end. Nothing is drawn when the clipped area is empty
        // or no raster library exists.
        if (width <= 0 || rbot <= 0 || ops == null)
            return 2;

        // A shared resource buffer is preferred. Otherwise the cached tileBuf is grown to one full
        // tile of floats.
        float[] tileFloats = null;
        if (resources != null)
            tileFloats = resources.getFloatArray("dwt_tile_buf", this.tileWidth * this.tileHeight);

        if (tileFloats == null) {
            if (this.tileBuf != null &&
                    this.tileBuf.length < this.tileWidth * this.tileHeight) {
                this.freeArray(this.tileBuf);
                this.tileBuf = null;
            }

            if (this.tileBuf == null)
                this.tileBuf = this.allocFloats(this.tileWidth * this.tileHeight);

            tileFloats = this.tileBuf;
        }

        FISTchannelDest channelDest = null;
        byte[] byteBuf = null;
        int[] intBuf = null;

        // A transparent channel destination gets per-channel output; int and byte destinations are
        // built up in a tile-sized buffer. For any other destination no buffer is chosen and no
        // pixels are written.
        if (trasterDest instanceof FISTchannelDest && ((FISTchannelDest) trasterDest).isTransparent(this.size))
            channelDest = (FISTchannelDest) trasterDest;
        else if (trasterDest instanceof IntFISTrasterDest) {
            if (resources != null)
                intBuf = resources.getIntArray("dwt_dest_buf", this.tileWidth * this.tileHeight);

            if (intBuf == null) {
                if (this.tileIntBuf != null &&
                        this.tileIntBuf.length < this.tileWidth * this.tileHeight) {
                    this.freeArray(this.tileIntBuf);
                    this.tileIntBuf = null;
                }

                if (this.tileIntBuf == null)
                    this.tileIntBuf = this.allocInts(this.tileWidth * this.tileHeight);

                intBuf = this.tileIntBuf;
            }
        } else if (trasterDest instanceof ByteFISTrasterDest) {
            if (resources != null)
                byteBuf = resources.getByteArray("dwt_dest_buf", this.tileWidth * this.tileHeight);

            if (byteBuf == null) {
                if (this.tileByteBuf != null &&
                        this.tileByteBuf.length < this.tileWidth * this.tileHeight) {
                    this.freeArray(this.tileByteBuf);
                    this.tileByteBuf = null;
                }

                if (this.tileByteBuf == null)
                    this.tileByteBuf = allocBytes(this.tileWidth * this.tileHeight);

                byteBuf = this.tileByteBuf;
            }
        }

        int currentTrasterWidth;

        int currentTrasterHeight;

        // Clears the reduced area, rounding up; for example, width 33 with gbot 2 clears 17
        // columns.
        if (channelDest != null) {
            currentTrasterWidth = width;
            currentTrasterHeight = rbot;
            if (gbot > 1) {
                currentTrasterWidth = (width + gbot - 1) / gbot;
                currentTrasterHeight = (rbot + gbot - 1) / gbot;
            }
            channelDest.fillRect(destX, outputBilevelCode, currentTrasterWidth, currentTrasterHeight);
        }

        // The region is intersected with each tile in turn; tiles left with a zero or negative
        // extent are skipped.
        for (int tileIndex = 0; this.tiles != null && tileIndex < this.tiles.length; tileIndex++) {
            BaseDWTFISTrasterTile tile = this.tiles[tileIndex];

            if (tile != null) {
                // Moves to tile-relative coordinates, cuts any part before the tile's origin and
                // shifts the destination by the same amount.
                int tileXoff = xoff - tile.x;
                int tileYoff = yoff - tile.y;
                int trasterW = width;
                int trasterH = rbot;
                int destXOff = destX;
                int destYOff = outputBilevelCode;
                if (tileXoff < 0) {
                    trasterW += tileXoff;
                    destXOff -= tileXoff;
                    tileXoff = 0;
                }

                if (tileYoff < 0) {
                    trasterH += tileYoff;
                    destYOff -= tileYoff;
                    tileYoff = 0;
                }

                if (tileXoff + trasterW > tile.w)
                    trasterW = tile.w - tileXoff;

                if (tileYoff + trasterH > tile.h)
                    trasterH = tile.h - tileYoff;

                if (trasterW > 0 && trasterH > 0) {
                    int trasterWidth = tile.w;
                    int trasterHeight = tile.h;
                    // Offsets are divided down while sizes round up. Example with gbot 4: tile.w
                    // 100 gives 25 and tileXoff 10 gives 2.
                    if (gbot > 1) {
                        tileXoff /= gbot;
                        tileYoff /= gbot;
                        trasterW = (trasterW + gbot - 1) / gbot;
                        trasterH = (trasterH + gbot - 1) / gbot;
                        // Only the distance from the region's destination origin is scaled,
                        // keeping tiles aligned within the reduced output.
                        destXOff = destX + (destXOff - destX) / gbot;
                        destYOff = outputBilevelCode + (destYOff - outputBilevelCode) / gbot;
                        trasterWidth = (trasterWidth + gbot - 1) / gbot;
                        trasterHeight = (trasterHeight + gbot - 1) / gbot;
                    }

                    // The tile buffer is cleared at the reduced tile size before channels are
                    // blitted into it.
                    if (intBuf != null) {
                        ops.intFill(0, intBuf, 0, 0, trasterWidth, trasterHeight);
                    } else if (byteBuf != null) {
                        ops.byteFill((byte) 0, byteBuf, 0, 0, trasterWidth, trasterHeight);
                    }

                    for (int k = 0; k < this.chanCount; ++k) {
                        // From here these two variables hold the channel's subsampling divisors.
                        currentTrasterWidth = this.chanXSub[k];
                        currentTrasterHeight = this.chanYSub[k];

                        // Channel size rounded up; for example, 25 with a divisor of 2 gives 13.
                        int scaledTrasterWidth = (trasterWidth + currentTrasterWidth - 1) / currentTrasterWidth;
                        int scaledTrasterHeight = (trasterHeight + currentTrasterHeight - 1) / currentTrasterHeight;
                        int transform = tile.chan_transformations[k];
                        int lev = 0;
                        // Reconstruction starts from the level 0 subband 0 float data, with its
                        // width as the row stride.
                        BaseDWTFISTrasterBand band = tile.getBand(k, lev, 0);
                        int curTileWidth = band.w;
                        int curTileHeight = band.h;
                        float[] inData = band.data;
                        int skipStride2 = band.w;
                        float[] outData = inData;
                        int chanLevel = band.level;
                        int chanMin = band.clip_min;
                        int chanMax = band.clip_max;

                        // Reconstruct higher resolution levels until the requested size is reached
                        if (curTileWidth < scaledTrasterWidth || curTileHeight < scaledTrasterHeight) {
                            // At each level, subband 2 must match the current width, subbands 1
                            // and 3 must share one width, subband 1 must match the current height,
                            // and subbands 2 and 3 must share one height. Any mismatch stops with
                            // the levels built so far. Example: 13x13 plus 12x12 details gives
                            // 25x25.
                            ++lev;
                            while (true) {
                                BaseDWTFISTrasterBand chan_lh_band = tile.getBand(k, lev, 1);
                                BaseDWTFISTrasterBand c_hl_band = tile.getBand(k, lev, 2);
                                BaseDWTFISTrasterBand c_hh_band = tile.getBand(k, lev, 3);
                                if (c_hl_band.w != curTileWidth) {
                                    break;
                                }

                                int nextLevelWidth = chan_lh_band.w;
                                if (c_hh_band.w != nextLevelWidth ||
                                        chan_lh_band.h != curTileHeight) {
                                    break;
                                }

                                int nextLevelHeight = c_hl_band.h;
                                if (c_hh_band.h != nextLevelHeight) {
                                    break;
                                }

                                ops.combineDwt(curTileWidth, nextLevelWidth,
                                        curTileHeight, nextLevelHeight,
                                        inData, skipStride2,
                                        chan_lh_band.c_data, chan_lh_band.dequant,
                                        c_hl_band.c_data, c_hl_band.dequant,
                                        c_hh_band.c_data, c_hh_band.dequant,
                                        transform, tileFloats, scaledTrasterWidth);
                                outData = tileFloats;
                                curTileWidth += nextLevelWidth;
                                curTileHeight += nextLevelHeight;
                                if (curTileWidth >= scaledTrasterWidth &&
                                        curTileHeight >= scaledTrasterHeight) {
                                    break;
                                }

                                // Later levels read back from tileFloats, whose row stride is the
                                // channel width.
                                inData = tileFloats;
                                skipStride2 = scaledTrasterWidth;
                                ++lev;
                            }
                        }

                        // Position is given as the tile origin in destination space, found by
                        // subtracting the tile-relative offset.
                        if (channelDest != null) {
                            channelDest.putChannel(
                                    destXOff - tileXoff, destYOff - tileYoff,
                                    outData, scaledTrasterWidth, scaledTrasterHeight,
                                    currentTrasterWidth, currentTrasterHeight,
                                    chanLevel, chanMin, chanMax,
                                    this.chanFlags[k]);
                        }

                        // Blits at the channel's reduced size with its subsampling into the
                        // cleared tile buffer; only the int path receives the channel flags.
                        if (intBuf != null) {
                            ops.blitDwt(outData, 0, 0,
                                    scaledTrasterWidth, scaledTrasterHeight,
                                    currentTrasterWidth, currentTrasterHeight,
                                    chanLevel, chanMin, chanMax,
                                    this.chanFlags[k],
                                    intBuf, 0, 0,
                                    trasterWidth, trasterHeight);
                        } else if (byteBuf != null) {
                            ops.blitDwt(outData, 0, 0,
                                    scaledTrasterWidth, scaledTrasterHeight,
                                    currentTrasterWidth, currentTrasterHeight,
                                    chanLevel, chanMin, chanMax, byteBuf, 0, 0,
                                    trasterWidth, trasterHeight);
                        }
                    }

                    // Copies just the overlap. Example with trasterWidth 25, tileXoff 2, tileYoff
                    // 3 and trasterW 10: the copy starts at 77 and skips 15 per row.
                    if (intBuf != null) {
                        ((IntFISTrasterDest) trasterDest).putInts(
                                destXOff, destYOff, trasterW, trasterH,
                                intBuf, tileYoff * trasterWidth + tileXoff, trasterWidth - trasterW);
                    } else if (byteBuf != null) {
                        ((ByteFISTrasterDest) trasterDest).writeBytes(
                                destXOff, destYOff, trasterW, trasterH, byteBuf,
                                tileYoff * trasterWidth + tileXoff, trasterWidth - trasterW);
                    }
                }
            }
        }

        if (channelDest != null) {
            // Called once, after all tiles.
            channelDest.finish();
        }

        return 2;
    }

    protected BaseDWTFISTrasterTile getTile(int tx)
    {
        if (this.tiles == null) {
            // Rounded-up division. Example of 1000x700 with 256-pixel tiles: 4 columns, 3 rows, 12
            // tiles.
            this.tileRows = (this.getHeight() + this.tileHeight - 1) / this.tileHeight;
            this.tileColumns = (this.getWidth() + this.tileWidth - 1) / this.tileWidth;
            // Happens for a zero-sized image, in which case the grid stays unallocated.
            if (this.tileRows <= 0 || this.tileColumns <= 0)
                return null;

            this.tiles = new BaseDWTFISTrasterTile[this.tileRows * this.tileColumns];
        }

        if (tx < 0 || tx >= this.tiles.length) {
            return null;
        } else {
            if (this.tiles[tx] == null) {
                // Created on first access and sized to the current channel count.
                this.tiles[tx] = new BaseDWTFISTrasterTile(this.chanCount);
                // Example with 4 columns and 256-pixel tiles: tx 5 is row 1, column 1, with its
                // origin at (256,256).
                int tileRow = tx / this.tileColumns;
                int tileCol = tx % this.tileColumns;
                int originX = tileCol * this.tileWidth;
                int originY = tileRow * this.tileHeight;
                int gw = this.getWidth();
                int gh = this.getHeight();
                int w = this.tileWidth;
                // Edge tiles are trimmed to the image; for example, at x 768 in a 1000-wide image
                // the tile is 232 wide.
                if (originX + w > gw)
                    w = gw - originX;

                int h = this.tileHeight;
                if (originY + h > gh)
                    h = gh - originY;

                this.tiles[tx].x = originX;
                this.tiles[tx].y = originY;
                this.tiles[tx].w = w;
                this.tiles[tx].h = h;
            }

            return this.tiles[tx];
        }
    }

    protected int findChannel(int channelId)
    {
        // Searches only the used slots; -1 means the id is unknown.
        for (int inComponent = 0; inComponent < this.chanCount; inComponent++) {
            if (channelId == this.chanIds[inComponent])
                return inComponent;

        }

        return -1;
    }

    protected int nextChannelSlot()
    {
        // Returns the current count and then increments it; -1 once full or after dispose.
        return this.chanIds == null || this.chanCount >= this.chanIds.length ? -1 : this.chanCount++;
    }

    protected BaseDWTFISTraster(int width,
                                int height,
                                int bandsPerChannel)
    {
        super(width, height, bandsPerChannel);
        // -1 marks the tile size as unset until setTileSize.
        this.tileWidth = this.tileHeight = -1;
        this.tiles = null;
        this.workInts = null;
        this.tileBuf = null;
        this.tileIntBuf = null;
        this.tileByteBuf = null;
        this.chanCount = 0;
        // Fixes the capacity at four channels.
        this.chanIds = new int[4];
        this.chanFlags = new int[4];
        this.chanXSub = new int[4];
        this.chanYSub = new int[4];
    }
}
