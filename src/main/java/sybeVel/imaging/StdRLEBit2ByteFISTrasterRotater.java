/*
 * Rotates a run-length-coded bit image into a byte-per-pixel destination, painting set bits with
 * one color and clear bits with another. drawRle first converts both colors to the destination
 * pixel size when the two sizes differ, then maps the region's origin through the rotation. If the
 * destination raster exposes its byte array, the whole region is rotated straight into it in one
 * library call and the method returns. Otherwise the region is cut into tiles that fit a scratch
 * buffer; each tile is rotated there and written to the destination at its rotated position.
 */
package sybeVel.imaging;

public class StdRLEBit2ByteFISTrasterRotater 
    extends BaseFISTrasterRotater
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. They are set once by
     * the constructor and compared on every draw to decide whether the colors need converting.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast holds because canAccept admits only ByteFISTrasterDest. With no destination or
        // no raster library, nothing is drawn.
        ByteFISTrasterDest byteDest = (ByteFISTrasterDest) getDest();
        FISTrasterLib FISTImaging = getRasterLib();
        if (byteDest == null || FISTImaging == null) {
            return;
        }
        if (dstSize != srcSize) {
            // The converted values are later cast to byte, which keeps only their low 8 bits.
            chgColor = FISTimagingUtils.convert(srcSize,
                                                             chgColor,
                                                             dstSize);
            unchgColor = FISTimagingUtils.convert(srcSize,
                                                          unchgColor,
                                                          dstSize);
        }
        int angle = getAngle();
        // dx and dy are the destination origin of the rotated region. They are derived from the
        // source origin together with the full region size, because where a rotated area lands
        // depends on its extent.
        int dx = mapInverse(xIndex, yIndex, width, height);
        int dy = mapForward(xIndex, yIndex, width, height);
        ByteFISTraster dstRaster = byteDest.getSource();
        if (dstRaster != null) {
            byte dstData[] = dstRaster.getBytes();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                // The raster's offset and line stride let the library address each destination row
                // directly, so no scratch buffer is needed on this path.
                FISTImaging.runByteRotate(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     (byte) chgColor, (byte) unchgColor,
                                     dstData,
                                     dstRaster.getOffset(),
                                     dstRaster.getLineStride(),
                                     dstWidth, dstHeight,
                                     dx, dy, false, angle, false, null);
                return;
            }
        }
        // Tile dimensions are chosen from the buffer limit so that rWidth * rHeight fits the
        // scratch buffer. If no buffer is returned, nothing is drawn.
        int tileArea = getMaxLimit();
        int rWidth = computeRootStep(tileArea, width, height);
        int rHeight = computeStep(tileArea, width, height, rWidth);
        byte[] dstData = getByteBuffer(rWidth * rHeight);
        if (dstData == null) {
            return;
        }
        /* Now use a buffer-sized tile to iterate */
        for (int y = 0, dstY = dy; y < height; y += rHeight) {
            // The last tile row is trimmed to the rows that remain. With height 10 and rHeight 4,
            // rows start at 0, 4 and 8, and the last one is 2 rows tall.
            if ((y + rHeight) > height) {
                rHeight = height - y;
            }
            int yrows = rHeight;
            /* Return each SourceTile to the originater raster */
            int skip = skipPix;
            // wOffset is reset for every tile row because the last column of the previous row may
            // have trimmed it. For example, width 10 with rWidth 4 gives tiles 4, 4 and 2 wide.
            int wOffset = rWidth;
            for (int x = 0, dstX = dx; x < width; x += rWidth, dstX += wOffset) {
                if ((x + wOffset) > width) {
                    wOffset = width - x;
                }
                int dstWidth = rotatedHeight(wOffset, yrows);
                int dstHeight = rotatedWidth(wOffset, yrows);
                // Each tile is rotated into the start of the scratch buffer, sized by the swapped
                // dimensions computed just above.
                FISTImaging.runByteRotate(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    wOffset, yrows, (byte) chgColor, (byte) unchgColor,
                                    dstData, 0, 0, dstWidth, dstHeight,
                                    0, 0, false, angle, false, null);
                /* Rotate the region */
                byteDest.writeBytes(mapInverseCoord(dstX, dstY,
                                                         wOffset, yrows, dx, dy,
                                                         width, height),
                                         mapForwardCoord(dstX, dstY,
                                                         wOffset, yrows, dx, dy,
                                                         width, height),
                                         dstWidth, dstHeight, dstData, 0, 0);
                
                // skip grows by the tile width, so the next tile starts that many pixels further
                // along each row of run data.
                skip += wOffset;
            }
            // pOffset and dstY move down by the rows just consumed, so the next tile row continues
            // directly below.
            pOffset += yrows;
            dstY += yrows; 
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof ByteFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the byte destination and records the angle that drawRle
     * later reads back through getAngle.
     */
    public StdRLEBit2ByteFISTrasterRotater(
        int srcSize, int dstSize,
        ByteFISTrasterDest byteDest,
        int angle)
    {
        super(2);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(byteDest);
        setAngle(angle);
    }
}
