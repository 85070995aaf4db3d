package sybeVel.imaging;

/**
 * Region filled by a polygon outline. Each row from minRow to maxRow has one PolyFISTregionLine
 * holding the edge points that cross it, and the runs are built later in onLazyInit.
 */
public class PolyFISTregion extends BaseFISTregion implements FISTregionDest {
    protected void dispose() {
        clipRegion = null;
        clearLines();
        super.dispose();
    }

    public PolyFISTregion(FISTregion clipRegion) {
        // maxRow below minRow marks an empty row range, and addEdge takes that as its first call.
        this.minRow = 0;
        this.maxRow = -1;
        this.minCol = 0;
        this.maxCol = -1;
        this.lines = null;
        this.clipRegion = clipRegion;
        // clipMin..clipMax is the inclusive row band of the clip region. For example, getTop 10
        // and getLeft 5 give rows 10..14.
        clipMin = clipRegion.getTop();
        clipMax = clipRegion.getTop() + clipRegion.getLeft() - 1;
    }

    public PolyFISTregion() {
        this.minRow = 0;
        this.maxRow = -1;
        this.minCol = 0;
        this.maxCol = -1;
        this.lines = null;
    }

    /**
     * None of the drawSpan callbacks do anything here; rows are added only through drawScanlines.
     */
    public void drawRegion(int x, int y, int w, int h, int x1, int y1, int x2, int y2, int x3, int y3,
                         boolean fill, int color, byte[] flags, int[] offsets, int count,
                         short[][] segments, int lineOffset, int mode) {
    }

    public void fillScaledRaster(int x, int y, int w, int h, int x1, int y1, int x2, int y2,
                         FISTraster raster, boolean fill, int color, byte[] flags, int[] offsets,
                         int count, short[][] segments, int lineOffset, int mode) {
    }

    public void fillRotatedRaster(int x, int y, int w, int h, FISTraster raster, boolean fill, int color,
                         byte[] flags, int[] offsets, int count, short[][] segments,
                         int lineOffset, int mode) {
    }

    public void fillRaster(int x, int y, int w, int h, FISTraster raster, byte[] flags,
                         int[] offsets, int count, short[][] segments, int lineOffset, int mode) {
    }

    public void fillScaledColor(int x, int y, int w, int h, int x1, int y1, int x2, int y2, int x3,
                         boolean fill, int color, byte[] flags, int[] offsets, int count,
                         short[][] segments, int lineOffset, int mode) {
    }

    public void fillRotatedColor(int x, int y, int w, int h, int x1, boolean fill, int color,
                         byte[] flags, int[] offsets, int count, short[][] segments,
                         int lineOffset, int mode) {
    }

    public void fillColor(int x, int y, int w, int h, int color, byte[] flags,
                              int[] offsets, int count, short[][] segments, int lineOffset, int mode) {
        // Each buffer holds gap/length pairs plus the -1 terminator written by getDataSegs.
        int left = getBottom();
        int width = getRight();
        short segs[] = new short[width * 2 + 2];
        short clipped[] = new short[width * 2 + 2];

        FISTrasterLib r = getRasterLib();

        // Rows that fall outside 0..h-1 of the mask, or that have no edge points, are marked
        // empty.
        for (int yi = 0; yi < lines.length; yi++) {
            // Source row that this line corresponds to.
            int abs = minRow + yi - y;

            short[] srcSegs = segs;

            int datasize = 0;

            if (abs >= 0 && abs < h && lines[yi] != null) {
                // The same mask row indexes both flags and offsets, shifted by lineOffset.
                int masktop = abs + lineOffset;
                byte maskActionTab = flags[masktop];
                // Flag 1 leaves the line empty, flag 4 clips it against the mask segments.
                if (maskActionTab != 1) {
                    datasize = lines[yi].getDataSegs(left, width, segs, 0);
                    if (maskActionTab == 4 &&
                            datasize > 0 &&
                            r != null) {
                        // The polygon runs start at column left, so they are shifted by left - x
                        // into mask coordinates before clipping.
                        datasize = r.mergeRuns(count, segments, offsets[masktop], left - x, segs, 0, datasize,
                                clipped, 0, width);
                        srcSegs = clipped;
                    }
                }
            }

            // getDataSegs returns -1 for a line with no points, so both that and 0 count as empty.
            if (datasize > 0) {
                addSegment(yi, srcSegs, 0, datasize);
            } else {
                markEmpty(yi);
            }
        }
    }

    /**
     * Compacts the stored rows first, then drops the collected edge lines.
     */
    public void invalidate() {
        compact();
        clearLines();
    }

    /**
     * Set this region to the area defined by the given polygon.
     *
     * @param polydata An array of {@code x, y} pairs of vertices.
     */
    public void setPolygon(int[] polydata) {
        if (polydata == null) {
            return;
        }

        // Rounds down to whole pairs, so a trailing odd value is ignored. For example, 7 values
        // give count 6.
        int count = 2 * (polydata.length / 2);

        if (count < 4) {
            // Need at least 2 vertices.
            return;
        }

        // Add the set of edges but don't duplicate a vertex.

        // Save the starting point for terminating the polygon.
        int firstx = polydata[0];
        int firsty = polydata[1];

        int x = firstx;
        int y = firsty;
        boolean edge = false;

        int i = 2;

        // A vertex equal to the previous one is skipped, so no zero-length edge is added in the
        // middle.
        while (i < count) {
            int x2 = polydata[i++];
            int y2 = polydata[i++];

            if (x2 == x && y2 == y) {
                continue;
            }

            addEdge(x, y, x2, y2);
            // Remember that at least one edge was added.
            edge = true;
            x = x2;
            y = y2;
        }

        // Now add an edge to terminate the polygon unless we're
        // back at the original vertex.

        if (x != firstx || y != firsty || !edge) {
            // This also runs when every vertex equalled the first, so at least one edge is always
            // added, even if it is a single point.
            addEdge(x, y, firstx, firsty);
        }
    }

    /**
     * Add an edge to the entry list of edges for the polygon region.
     *
     * @param x  The x value of the first vertex of the edge.
     * @param y  The y value of the first vertex of the edge.
     * @param x1 The x value of the second vertex of the edge.
     * @param y1 The y value of the second vertex of the edge.
     */
    public void addEdge(int x, int y, int x1, int y1) {
        // On the first call the bounds come from this edge alone. If the edge lies outside the
        // clip band, the state is left empty and the next call counts as the first again.
        if (maxRow < minRow) {
            // This is the first call, initialize the arrays
            if (y > y1) {
                if (clipRegion != null &&
                        (y < clipMin ||
                                y1 > clipMax)) {
                    // Edge completely outside of clipping region
                    return;
                }
                minRow = y1;
                maxRow = y;
            } else {
                if (clipRegion != null &&
                        (y1 < clipMin ||
                                y > clipMax)) {
                    // Edge completely outside of clipping region
                    return;
                }
                minRow = y;
                maxRow = y1;
            }
            if (x > x1) {
                minCol = x1;
                maxCol = x;
            } else {
                minCol = x;
                maxCol = x1;
            }
            if (clipRegion != null) {
                // The row range never extends past the clip band; columns are clamped later in
                // onLazyInit.
                if (minRow < clipMin) {
                    minRow = clipMin;
                }
                if (maxRow > clipMax) {
                    maxRow = clipMax;
                }
                if (maxRow < minRow) {
                    // An empty clip band leaves every edge outside
                    return;
                }
            }

            // There is one slot per row, and a line is created only when an edge touches its row.
            lines = new PolyFISTregionLine[maxRow - minRow + 1];
        } else {
            // Save the old values to see what changed...
            int oldminr = minRow;
            int oldmaxr = maxRow;
            if (y > y1) {
                if (clipRegion != null &&
                        (y < clipMin ||
                                y1 > clipMax)) {
                    // Edge completely outside of clipping region
                    return;
                }
                if (y1 < minRow) {
                    minRow = y1;
                }
                if (y > maxRow) {
                    maxRow = y;
                }
            } else {
                if (clipRegion != null &&
                        (y1 < clipMin ||
                                y > clipMax)) {
                    // Edge completely outside of clipping region
                    return;
                }
                if (y < minRow) {
                    minRow = y;
                }
                if (y1 > maxRow) {
                    maxRow = y1;
                }
            }
            if (x > x1) {
                if (x1 < minCol) {
                    minCol = x1;
                }
                if (x > maxCol) {
                    maxCol = x;
                }
            } else {
                if (x < minCol) {
                    minCol = x;
                }
                if (x1 > maxCol) {
                    maxCol = x1;
                }
            }
            if (clipRegion != null) {
                if (minRow < clipMin) {
                    minRow = clipMin;
                }
                if (maxRow > clipMax) {
                    maxRow = clipMax;
                }
            }
            // Existing lines keep their absolute rows. For example, old rows 5..9 with a new
            // minRow of 3 are copied starting at index 2.
            if (minRow != oldminr || maxRow != oldmaxr) {
                // The row range grew, so move the existing lines into a
                // larger array.
                PolyFISTregionLine newlines[] =
                        new PolyFISTregionLine[maxRow - minRow + 1];
                System.arraycopy(lines, 0, newlines, oldminr - minRow,
                        lines.length);
                lines = newlines;
            }
        }
        // Bresenham stepping. Shallow edges run left to right and may add several points per row;
        // steep edges run top to bottom and add one point per row.
        int dx = x1 - x;
        int dy = y1 - y;
        if (Math.abs(dx) >= Math.abs(dy)) {
            // Handle edges that span more columns than rows, stepping along x
            // and marking each row change on the lines involved.
            if (dx < 0) {
                // reverse direction
                dx = -dx;
                dy = -dy;
                int t = x1;
                x1 = x;
                x = t;
                t = y1;
                y1 = y;
                y = t;
            }

            // dmax is the row step: +1 down, -1 up, 0 for a horizontal edge.
            int dmax = 0;
            if (dy > 0) {
                // Positive slope
                dmax = +1;
            } else if (dy < 0) {
                // Negative slope
                dy = -dy;
                dmax = -1;
            }

            int errmin = 2 * dy - dx;
            int newy = y;
            PolyFISTregionLine line = null;
            int ix = newy - minRow;
            if (ix >= 0 && ix < lines.length) {
                line = lines[ix];
                if (line == null) {
                    line = new PolyFISTregionLine();
                    lines[ix] = line;
                }
                // The start point is typed 20, 21 or 22 and the end point 30, 31 or 32, chosen by
                // dmax. Rows outside the lines array get no points, but stepping continues so
                // later rows stay aligned.
                line.add(x, 21 + dmax);
            }
            // The first row change from the start row adds 12 and later changes add 11; only 11
            // toggles winding in getDataSegs.
            int startmarkup = 12;
            for (int xstep = x; xstep <= x1; xstep++) {
                if (errmin < 0) {
                    errmin += 2 * dy;
                } else {
                    errmin += 2 * (dy - dx);
                    newy += dmax;
                    if (line != null) {
                        line.add(xstep, xstep == x1 ? 31 + dmax : startmarkup);
                    }
                    int lineIdx = newy - minRow;
                    // A row change on the last column already wrote the end marker above, so no
                    // line carries on.
                    if (xstep != x1) {
                        if (lineIdx >= 0 && lineIdx < lines.length) {
                            line = lines[lineIdx];
                            if (line == null) {
                                line = new PolyFISTregionLine();
                                lines[lineIdx] = line;
                            }
                            line.add(xstep, 10);
                        } else {
                            line = null;
                        }
                        startmarkup = 11;
                    } else {
                        line = null;
                    }
                }
            }
            // Closes the span on the row where the edge ends.
            if (line != null) {
                line.add(x1, 31 + dmax);
            }
        } else {
            // Handle edges that span more rows than columns
            if (dy < 0) {
                // reverse direction
                dy = -dy;
                dx = -dx;
                int t = x1;
                x1 = x;
                x = t;
                t = y1;
                y1 = y;
                y = t;
            }
            // When dx is 0 this takes the negative branch, but the error term stays negative, so
            // newx never moves.
            int dmax = 0;
            if (dx > 0) {
                // Positive slope
                dmax = +1;
            } else {
                // Negative slope
                dx = -dx;
                dmax = -1;
            }

            int errmin = 2 * dx - dy;
            int newx = x;
            // The top row gets type 1, middle rows 0 and the bottom row 2. Because dy is at least
            // 1, there are always both a top and a bottom point.
            int startmarkup = 1;
            for (int ystep = y; ystep <= y1; ystep++) {
                int ix = ystep - minRow;
                if (ix >= 0 && ix < lines.length) {
                    PolyFISTregionLine line = lines[ix];
                    if (line == null) {
                        line = new PolyFISTregionLine();
                        lines[ix] = line;
                    }
                    line.add(newx, ystep == y1 ? 2 : startmarkup);
                }
                startmarkup = 0;
                if (errmin < 0) {
                    errmin += 2 * dx;
                } else {
                    errmin += 2 * (dx - dy);
                    newx += dmax;
                }
            }
        }
    }

    protected void onLazyInit() {
        int left = minCol;
        int right = maxCol;
        if (clipRegion != null) {
            // Columns are clamped to the clip region's span. For example, getBottom 4 and getRight
            // 10 give columns 4..13.
            if (left < clipRegion.getBottom()) {
                left = clipRegion.getBottom();
            }
            if (right > clipRegion.getBottom() + clipRegion.getRight() - 1) {
                right = clipRegion.getBottom() + clipRegion.getRight() - 1;
            }
        }
        int width = right - left + 1;
        // Without edges or with no columns left, no storage is allocated and the region stays
        // unbuilt.
        if (width <= 0 || lines == null) {
            return;
        }

        // If allocation fails, the rows are never filled.
        if (!allocateStorage(width, lines.length)) {
            return;
        }
        // Set origin down here so that all addSegment calls are
        // relative.
        setOrigin(left, minRow);

        // With no clip, or a plain rectangle, rows come straight from the lines; otherwise the clip
        // region renders into this object as a FISTregionDest.
        if (clipRegion == null ||
                clipRegion.isRect()) {
            short segs[] = new short[width * 2 + 2];
            for (int yi = 0; yi < lines.length; yi++) {
                int datasize = 0;
                if (lines[yi] != null) {
                    datasize = lines[yi].getDataSegs(left, width, segs, 0);
                }
                if (datasize > 0) {
                    addSegment(yi, segs, 0, datasize);
                } else {
                    markEmpty(yi);
                }
            }
        } else {
            clipRegion.fillColor(this, 0, 0, 0);
        }
    }

    /**
     * Each line's data is released before the array is dropped.
     */
    protected void clearLines() {
        if (lines != null) {
            for (int yi = 0; yi < lines.length; yi++) {
                if (lines[yi] != null) {
                    lines[yi].destroy();
                    lines[yi] = null;
                }
            }
            lines = null;
        }
    }

    /**
     * Rows are inclusive, and lines[i] belongs to row minRow + i.
     */
    private int minRow;
    private int maxRow;
    private int minCol;
    private int maxCol;
    private PolyFISTregionLine lines[];

    private FISTregion clipRegion = null;
    /**
     * clipMin and clipMax are read only when clipRegion is non-null.
     */
    private int clipMin;
    private int clipMax;
}
