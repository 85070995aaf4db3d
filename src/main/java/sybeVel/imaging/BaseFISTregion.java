/*
 * Holds a region as an origin plus width and height, with optional per-row span data stored as
 * shorts, and hands it to a FISTregionDest to draw with a color or a raster. Subclasses fill it in
 * from onLazyInit, which each public query and draw triggers at most once. They use
 * allocateStorage and then addSegment, setOffsetAt, markLazy or markEmpty per row, or setStorage
 * with prebuilt arrays, or setDeferredSize for a size with no row data. Row data is appended into
 * pages whose positions stay valid when compact merges them into one block. Each draw path adds
 * the origin, adjusted for flip, rotation or scale, to the destination offset and passes flags,
 * offsets, stride and blocks along, while releaseBuffers frees all storage and leaves the region
 * empty.
 */
package sybeVel.imaging;

import sybeVel.FISTgeomUtils;

import java.util.Vector;

public class BaseFISTregion extends BaseFISTimaging implements FISTregion {
    // per-row state: 1 = empty, 2 = lazy, 4 = has span data at offsets[row]
    private byte[] flags;
    /**
     * Start index of each row's span data within the concatenated page data; meaningful only for
     * rows whose flag is 4.
     */
    private int[] offsets;
    private int width;
    private int height;
    private int originX;
    private int originY;
    /**
     * Non-null once compact or setStorage has supplied storage; getBlocks and getPageStride then
     * use it in place of the pages, with totalLength as the stride.
     */
    private short[][] shortBlocks;
    /**
     * Size in shorts of each page; allocateStorage sets it to 4096.
     */
    private int pageLength;
    /**
     * Index of the page being filled, starting at 0 for the first page, so pageCount * pageLength
     * + pageFill is the next write position.
     */
    private int pageCount;
    /**
     * Number of shorts already written into currentPage.
     */
    private int pageFill;
    private int totalLength;
    /**
     * Vector of short[] pages in write order; null before allocateStorage and after compact or
     * releaseBuffers.
     */
    private Vector pages;
    private short[] currentPage;
    /**
     * Set by setDeferredSize: the region has a size but no row arrays until a draw calls
     * allocateFlags.
     */
    private boolean deferred;
    private boolean initialized = false;

    protected void dispose() {
        releaseBuffers();
        super.dispose();
    }

    public int getStartX(int x) {
        // The flag is set before onLazyInit runs, so queries made from inside onLazyInit see the
        // region as initialized and do not run it again; every public entry point repeats this
        // guard.
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        if (x < originY) {
            return originY;
        } else if (x >= originY + height) {
            return originY + height - 1;
        }
        return x;
    }

    public int getEndX(int x) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        // Clamps x into originX .. originX + width - 1; with originX 10 and width 5, 3 becomes 10
        // and 20 becomes 14.
        if (x < originX) {
            return originX;
        } else if (x >= originX + width) {
            return originX + width - 1;
        }
        return x;
    }

    /**
     * Takes a flat array of x,y pairs and needs at least one pair. It returns true as soon as a
     * point lies inside the region, otherwise it tests the bounding box of all points against the
     * region. Example: points (0,0) and (10,5), both outside, give a box at 0,0 with width 11 and
     * height 6.
     */
    public boolean intersectsPoints(int[] points) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        int i = 0;
        int x = points[i++];
        int y = points[i++];
        if (containsPoint(x, y)) {
            return true;
        }

        int minX = x;
        int maxX = x;
        int minY = y;
        int maxY = y;
        while (i < points.length) {
            x = points[i++];
            y = points[i++];
            if (containsPoint(x, y)) {
                return true;
            }
            // An else-if suffices because min and max start equal, so a value below the minimum
            // cannot also be above the maximum.
            if (x < minX) {
                minX = x;
            } else if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            } else if (y > maxY) {
                maxY = y;
            }
        }
        // Width and height are inclusive spans, hence the + 1.
        return intersectsRect(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    public boolean intersectsRect(int x, int y, int width, int height) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        // Half-open overlap test that is also false when the region's width or height is not
        // positive, as after releaseBuffers sets them to -1.
        return x + width > originX && y + height > originY && x < originX + this.width && y < originY + this.height && this.width > 0 && this.height > 0;
    }

    public boolean overlapsRect(int x, int y, int width, int height) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        // Delegates to FISTgeomUtils with the region's own origin and size as the second
        // rectangle.
        return FISTgeomUtils.segmentIntersectsRect(x, y, width, height, originX, originY, this.width, this.height);
    }

    public boolean containsPoint(int x, int y) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        // Half-open: originX + width and originY + height are outside.
        return x >= originX && y >= originY && x < originX + width && y < originY + height;
    }

    public boolean isRect() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }
        // Reports the deferred flag, which only setDeferredSize sets.
        return deferred;
    }

    public boolean isEmpty() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }
        // True for the initial -1 size and after releaseBuffers.
        return width <= 0 || height <= 0;
    }

    public void drawTransformed(FISTregionDest destination, int translateX, int translateY, int scaleFracX, int scaleFracY, int scaleX, int scaleY, FISTraster traster, boolean reverseY, int rotation) {
        // Raster draws pass -1 as the color and the fill variants below pass a null raster; the
        // shared draw paths choose the destination call by whether the raster is null.
        drawWithRotation(destination, translateX, translateY, scaleFracX, scaleFracY, scaleX, scaleY, -1, traster, reverseY, rotation);
    }

    public void drawAt(FISTregionDest destination, int offsetX, int offsetY, FISTraster traster, boolean reverseY, int rotation) {
        drawWithFlip(destination, offsetX, offsetY, -1, traster, reverseY, rotation);
    }

    public void drawAtPlain(FISTregionDest destination, int offsetX, int offsetY, FISTraster traster) {
        drawPlain(destination, offsetX, offsetY, -1, traster);
    }

    public void fillColorScaled(FISTregionDest destination, int translateX, int translateY, int scaleFracX, int scaleFracY, int scaleX, int scaleY, int colorValue, boolean reverseY, int rotation) {
        drawWithRotation(destination, translateX, translateY, scaleFracX, scaleFracY, scaleX, scaleY, colorValue, null, reverseY, rotation);
    }

    public void fillColorRotated(FISTregionDest destination, int offsetX, int offsetY, int colorValue, boolean reverseY, int rotation) {
        drawWithFlip(destination, offsetX, offsetY, colorValue, null, reverseY, rotation);
    }

    public void fillColor(FISTregionDest destination, int offsetX, int offsetY, int colorValue) {
        drawPlain(destination, offsetX, offsetY, colorValue, null);
    }

    private void drawWithRotation(FISTregionDest destination, int translateX, int translateY, int scaleFracX, int scaleFracY, int scaleX, int scaleY, int colorValue, FISTraster traster, boolean bl, int logicalRotation) {
        int adjustedX;
        int adjustedY;
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        // A deferred region has no flags array, so one is built here with every row lazy before it
        // goes to the destination.
        if (flags == null && deferred) {
            allocateFlags();
        }

        // When bl is set the y origin is negated first; the switch then maps the origin into the
        // rotated frame, e.g. at 90 degrees x takes the negated y origin and y takes originX.
        int effectiveOffsetY = bl ? -originY : originY;
        switch (logicalRotation) {
            case 90:
                adjustedX = -effectiveOffsetY;
                adjustedY = originX;
                break;
            case 180:
                adjustedX = -originX;
                adjustedY = -effectiveOffsetY;
                break;
            case 270:
                adjustedX = effectiveOffsetY;
                adjustedY = -originX;
                break;
            default:
                adjustedX = originX;
                adjustedY = effectiveOffsetY;
                break;
        }

        // 16.16 fixed point: split the scaled origin into integer and fractional parts
        int fracX = (adjustedX * scaleX) & 0xFFFF;
        int fracY = (adjustedY * scaleY) & 0xFFFF;
        // Example: adjustedX 3 with scaleX 0x18000 (1.5) gives product 0x48000, so fracX is 0x8000
        // and the integer part is 4. For a negative product the mask still gives a fraction in
        // 0..0xFFFF and the shift rounds down, so integer part plus fraction equals the product.
        adjustedX = (adjustedX * scaleX) >> 16;
        adjustedY = (adjustedY * scaleY) >> 16;

        translateX += adjustedX;
        translateY += adjustedY;
        scaleFracX += fracX;
        scaleFracY += fracY;

        // Adding the fraction can reach 0x10000 or more, or the caller may pass a negative one;
        // whole units are moved into translateX. Example: 0xC000 + 0x8000 = 0x14000 adds 1 to
        // translateX and leaves 0x4000.
        if (scaleFracX < 0 || scaleFracX >= 0x10000) {
            translateX += scaleFracX >> 16;
            scaleFracX &= 0xFFFF;
        }
        if (scaleFracY < 0 || scaleFracY >= 0x10000) {
            translateY += scaleFracY >> 16;
            scaleFracY &= 0xFFFF;
        }

        // Both start offsets are zero and go last in y, x order; the full width and height are
        // drawn.
        int offsetX = 0;
        int offsetY = 0;
        int drawWidth = width;
        int drawHeight = height;

        // Nothing is drawn for a region whose width or height is not positive, or when there is no
        // destination.
        if (drawWidth > 0 && drawHeight > 0 && destination != null) {
            if (traster != null) {
                destination.fillScaledRaster(
                    translateX,
                    translateY,
                    scaleFracX,
                    scaleFracY,
                    scaleX,
                    scaleY,
                    drawWidth,
                    drawHeight,
                    traster,
                    bl,
                    logicalRotation,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    offsetY,
                    offsetX
                );
            } else {
                destination.fillScaledColor(
                    translateX,
                    translateY,
                    scaleFracX,
                    scaleFracY,
                    scaleX,
                    scaleY,
                    drawWidth,
                    drawHeight,
                    colorValue,
                    bl,
                    logicalRotation,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    offsetY,
                    offsetX
                );
            }
        }
    }

    /**
     * Unscaled draw at a right angle. The origin is mapped so the rotated box is placed by its low
     * corner: at 180 degrees, originX 5 and width 10 give adjustedX -15, the start of the mirrored
     * span -15..-6. The bl flag picks between originY and -height - originY for whichever
     * component carries y, with opposite choices at 0 and 90 degrees.
     */
    private void drawWithFlip(FISTregionDest destination, int offsetX, int offsetY, int colorValue, FISTraster traster, boolean bl, int alignment) {
        int adjustedY;
        int adjustedX;
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        if (flags == null && deferred) {
            allocateFlags();
        }

        switch (alignment) {
            case 90:
                adjustedX = bl ? originY : -height - originY;
                adjustedY = originX;
                break;
            case 180:
                adjustedX = -width - originX;
                adjustedY = bl ? originY : -height - originY;
                break;
            case 270:
                adjustedX = bl ? -height - originY : originY;
                adjustedY = -width - originX;
                break;
            default:
                adjustedX = originX;
                adjustedY = bl ? -height - originY : originY;
                break;
        }

        offsetX += adjustedX;
        offsetY += adjustedY;
        int zeroX = 0;
        int zeroY = 0;
        int drawWidth = width;
        int drawHeight = height;

        if (drawWidth > 0 && drawHeight > 0 && destination != null) {
            if (traster != null) {
                destination.fillRotatedRaster(
                    offsetX,
                    offsetY,
                    drawWidth,
                    drawHeight,
                    traster,
                    bl,
                    alignment,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    zeroY,
                    zeroX
                );
            } else {
                destination.fillRotatedColor(
                    offsetX,
                    offsetY,
                    drawWidth,
                    drawHeight,
                    colorValue,
                    bl,
                    alignment,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    zeroY,
                    zeroX
                );
            }
        }
    }

    private void drawPlain(FISTregionDest destination, int offsetX, int offsetY, int colorValue, FISTraster traster) {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        if (flags == null && deferred) {
            allocateFlags();
        }

        // With no rotation or scale the destination offset only gains the origin.
        offsetX += originX;
        offsetY += originY;
        int zeroX = 0;
        int zeroY = 0;
        int drawWidth = width;
        int drawHeight = height;

        if (drawWidth > 0 && drawHeight > 0 && destination != null) {
            if (traster != null) {
                destination.fillRaster(
                    offsetX,
                    offsetY,
                    drawWidth,
                    drawHeight,
                    traster,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    zeroY,
                    zeroX
                );
            } else {
                destination.fillColor(
                    offsetX,
                    offsetY,
                    drawWidth,
                    drawHeight,
                    colorValue,
                    flags,
                    offsets,
                    getPageStride(),
                    getBlocks(),
                    zeroY,
                    zeroX
                );
            }
        }
    }

    public int getLeft() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        return height;
    }

    public int getRight() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        return width;
    }

    public int getTop() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        return originY;
    }

    public int getBottom() {
        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        return originX;
    }

    // called once before the first access; subclasses fill in the region here
    protected void onLazyInit() {
    }

    /**
     * Stride handed to the destination with the blocks: after compact all data sits in one block
     * of totalLength shorts, otherwise each page holds pageLength.
     */
    protected int getPageStride() {
        if (shortBlocks != null) {
            return totalLength;
        }
        return pageLength;
    }

    /**
     * While the data is paged this builds a new array of page references on each call, so every
     * draw allocates one; it returns null when neither storage exists, as for a region set up only
     * with setDeferredSize.
     */
    protected short[][] getBlocks() {
        if (shortBlocks != null) {
            return shortBlocks;
        }

        if (pages != null) {
            short[][] array = new short[pages.size()][];
            pages.copyInto(array);
            return array;
        }
        return null;
    }

    /**
     * Merges the pages into one array. Positions recorded by addSegment stay valid because
     * position k * pageLength + f is the same index in both layouts. It does nothing when already
     * compacted, and if the merged array cannot be allocated it leaves the pages as they are.
     */
    protected void compact() {
        if (shortBlocks != null) {
            return;
        }

        if (!initialized) {
            initialized = true;
            onLazyInit();
        }

        if (pages != null) {
            // All pages but the last are full; e.g. 3 pages with pageFill 100 give 2 * 4096 + 100
            // = 8292 shorts.
            int sz = (pages.size() - 1) * pageLength + pageFill;
            if (sz > 0) {
                short[] array = allocShorts(sz);
                if (array != null) {
                    int offset = 0;

                    for (int i = 0; i < pages.size(); ++i) {
                        short[] block = (short[]) pages.elementAt(i);
                        int blockSize = pageLength;
                        // Only the last page is cut short, to what remains of sz.
                        if (offset + blockSize > sz) {
                            blockSize = sz - offset;
                        }

                        if (block != null) {
                            if (blockSize > 0) {
                                System.arraycopy(block, 0, array, offset, blockSize);
                            }
                            freeArray(block);
                        }
                        offset += blockSize;
                    }

                    pages.removeAllElements();
                    pages = null;
                    currentPage = null;
                    totalLength = sz;
                    shortBlocks = new short[1][];
                    shortBlocks[0] = array;
                }
            }
        }
    }

    /**
     * Marks row i as having span data at an existing position x without appending, so several rows
     * can share the same data.
     */
    protected void setOffsetAt(int i, int x) {
        flags[i] = (byte) 4;
        offsets[i] = x;
    }

    /**
     * Records the current write position as row i's offset, then appends the segment, and returns
     * that position so callers can point other rows at it with setOffsetAt. allocateStorage must
     * have succeeded first, since flags, offsets and pages are written.
     */
    protected int addSegment(int i, short[] segment, int startIndex, int length) {
        flags[i] = (byte) 4;
        int currentPosition = getCurrentPosition();
        offsets[i] = currentPosition;
        appendData(segment, startIndex, length);
        return currentPosition;
    }

    protected void markLazy(int i) {
        flags[i] = (byte) 2;
    }

    protected void markEmpty(int i) {
        flags[i] = (byte) 1;
    }

    /**
     * Fills the current page and opens a new pageLength page whenever it is full, so one run can
     * span pages. Example: pageFill 4000 and length 200 write 96 shorts, then 104 into a new page,
     * leaving pageFill 104. If a page cannot be allocated it returns and the rest is not stored.
     */
    protected void appendData(short[] data, int startIndex, int length) {
        while (length > 0) {
            if (pageFill >= pageLength) {
                currentPage = allocShorts(pageLength);
                if (currentPage == null) {
                    return;
                }
                pages.addElement(currentPage);

                ++pageCount;
                pageFill = 0;
            }

            int writeLength = length;
            if (writeLength > pageLength - pageFill) {
                writeLength = pageLength - pageFill;
            }

            System.arraycopy(data, startIndex, currentPage, pageFill, writeLength);
            startIndex += writeLength;
            pageFill += writeLength;
            length -= writeLength;
        }
    }

    protected int getCurrentPosition() {
        // Equals the index the next short will have after compact, since pages are concatenated in
        // order.
        return pageCount * pageLength + pageFill;
    }

    /**
     * Passes each array the region holds, including those given to setStorage, to freeArray and
     * drops the references. Width and height go to -1 so isEmpty reports true and draws do
     * nothing.
     */
    protected void releaseBuffers() {
        if (pages != null) {
            for (int i = 0; i < pages.size(); ++i) {
                short[] array = (short[]) pages.elementAt(i);
                if (array != null) {
                    freeArray(array);
                }
            }
            pages.removeAllElements();
            pages = null;
        }
        currentPage = null;

        if (flags != null) {
            freeArray(flags);
            flags = null;
        }

        if (offsets != null) {
            freeArray(offsets);
            offsets = null;
        }

        if (shortBlocks != null) {
            for (int i = 0; i < shortBlocks.length; ++i) {
                short[] block = shortBlocks[i];
                if (block != null) {
                    freeArray(block);
                }
                shortBlocks[i] = null;
            }
            shortBlocks = null;
        }

        width = -1;
        height = -1;
    }

    /**
     * Installs prebuilt row flags, offsets and blocks, with totalLen as the stride; releaseBuffers
     * later passes these arrays to freeArray.
     */
    protected void setStorage(int w, int h, byte[] flagsArray, int[] offsetsArray, int totalLen, short[][] blocks) {
        this.width = w;
        this.height = h;
        this.flags = flagsArray;
        this.offsets = offsetsArray;
        this.totalLength = totalLen;
        shortBlocks = blocks;
    }

    /**
     * Acts only for a deferred region with no flags yet: it allocates height bytes and marks each
     * row lazy (2). It returns true only when it allocated.
     */
    protected boolean allocateFlags() {
        if (flags == null && deferred) {
            flags = allocBytes(height);
            if (flags == null) {
                return false;
            }
            for (int i = 0; i < height; ++i) {
                flags[i] = (byte) 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only when neither pages nor blocks exist. It sets the size, opens the first 4096-short
     * page at position 0 and allocates per-row flags and offsets with each row marked empty (1).
     * It returns false if storage already existed or an allocation fails.
     */
    protected boolean allocateStorage(int w, int h) {
        if (pages == null && shortBlocks == null) {
            this.width = w;
            this.height = h;
            pageLength = 4096;

            currentPage = allocShorts(pageLength);
            if (currentPage == null) {
                return false;
            }
            pages = new Vector();
            pages.addElement(currentPage);
            pageCount = 0;
            pageFill = 0;

            flags = allocBytes(height);
            offsets = allocInts(height);

            if (flags == null || offsets == null) {
                return false;
            }
            for (int i = 0; i < height; ++i) {
                flags[i] = (byte) 1;
            }
            return true;
        }
        return false;
    }

    protected void setDeferredSize(int w, int h) {
        this.width = w;
        this.height = h;
        deferred = true;
        // Also marks the region initialized, so onLazyInit does not run afterwards.
        initialized = true;
    }

    protected void setOrigin(int originXVal, int originYVal) {
        this.originX = originXVal;
        this.originY = originYVal;
    }

    /**
     * Lets a subclass that sets the region up eagerly skip onLazyInit.
     */
    protected void markInitialized() {
        initialized = true;
    }

    /**
     * Width and height start at -1, so the region is empty until a subclass supplies a size.
     */
    protected BaseFISTregion() {
        originX = 0;
        originY = 0;
        width = -1;
        height = -1;
        deferred = false;
        pages = null;
        currentPage = null;
        flags = null;
        offsets = null;
    }
}
