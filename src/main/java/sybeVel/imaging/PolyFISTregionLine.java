/*
 * Records where polygon edges cross one scan row, each point being an x position with a marker
 * code, and turns those points into run-length segments. Points arrive through add in any order.
 * getDataSegs sorts them by x when new points were added since the last sort. It then sweeps the
 * columns left to right, toggling an even-odd fill state and counting how many sloped edge spans
 * are open, to decide which columns are covered. The output alternates a gap and a run length and
 * ends with -1.
 */
package sybeVel.imaging;

class PolyFISTregionLine {
    /**
     * Stored flat as x, code pairs; count is the number of pairs, not ints.
     */
    private int[] data = null;
    private int count;
    /**
     * Set by the constructor and by add and cleared by sortData, so a true value means the points
     * still need ordering before a scan.
     */
    private boolean sorted;

    void destroy() {
        data = null;
    }

    /**
     * x is the first column of the window and nsize its width. Output starts at stack[stackp], and
     * the result is the index just past the -1 terminator, or -1 with nothing written when there
     * are no points.
     */
    int getDataSegs(int x, int nsize, short[] stack, int stackp) {
        if (sorted) {
            sortData();
        }
        if (count <= 0) {
            return -1;
        }
        int winding = 0;
        int lr = 0;
        int depth = 0;
        int dataiter = 0;
        int segAccum = -1;
        // Scanning starts at the leftmost point when it lies left of the window, so points outside
        // the window still set the fill state.
        int i = data[0];

        if (x < i) {
            i = x;
        }

        while (nsize > 0) {
            // A point exactly on this column covers the pixel even when the fill state turns off
            // there.
            int inside = 0;
            // Consume every point up to the current column.
            scan:
            if (dataiter < count) {
                do {
                    if (data[dataiter * 2] > i) {
                        break scan;
                    }
                    if (data[dataiter * 2] == i) {
                        inside = 1;
                    }
                    // Code 0 toggles the fill. Codes 1 and 2 come in pairs: lr holds the first
                    // one, and the fill toggles only when the pair has opposite codes. Codes 10,
                    // 20, 21 and 22 open a span (depth up); 11, 12, 30, 31 and 32 close one. 20
                    // and 32 also pair like 2, 22 and 30 like 1, and 11 also toggles.
                    switch (data[dataiter * 2 + 1]) {
                        case 0:
                            winding = (winding == 0) ? 1 : 0;
                            break;
                        case 1:
                            if (lr == 0) {
                                lr = 1;
                            } else {
                                if (lr == 2) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        case 2:
                            if (lr == 0) {
                                lr = 2;
                            } else {
                                if (lr == 1) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        case 10:
                            depth++;
                            break;
                        case 11:
                            depth--;
                            winding = (winding == 0) ? 1 : 0;
                            break;
                        case 12:
                            depth--;
                            break;
                        case 20:
                            depth++;
                            if (lr == 0) {
                                lr = 2;
                            } else {
                                if (lr == 1) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        case 21:
                            depth++;
                            break;
                        case 22:
                            depth++;
                            if (lr == 0) {
                                lr = 1;
                            } else {
                                if (lr == 2) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        case 30:
                            depth--;
                            if (lr == 0) {
                                lr = 1;
                            } else {
                                if (lr == 2) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        case 31:
                            depth--;
                            break;
                        case 32:
                            depth--;
                            if (lr == 0) {
                                lr = 2;
                            } else {
                                if (lr == 1) {
                                    winding = (winding == 0) ? 1 : 0;
                                }
                                lr = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    dataiter++;
                } while (dataiter < count);
                // Past the last point nothing is filled any more.
                winding = 0;
            }
            // Columns left of the window only update state and use none of nsize.
            if (i >= x) {
                // An uncovered column closes any open run and moves x here, so the next gap is
                // measured from the run's end. For example, with x=0 and columns 2..4 covered, the
                // output is 2, 3 and x becomes 5.
                if (winding == 0 && depth == 0 && inside == 0) {
                    if (segAccum > 0) {
                        stack[stackp++] = (short) segAccum;
                        segAccum = -1;
                        x = i;
                    }
                } else if (segAccum > 0) {
                    segAccum++;
                } else {
                    // Gap from the window start or from the previous run's end.
                    stack[stackp++] = (short) (i - x);
                    segAccum = 1;
                }
                nsize--;
            }
            i++;
        }
        // A run still open at the window's edge is flushed before the terminator.
        if (segAccum > 0) {
            stack[stackp++] = (short) segAccum;
        }
        stack[stackp++] = (short) (-1);
        return stackp;
    }

    /**
     * The first allocation holds 10 points; when full, the array grows to hold count+10 points.
     */
    void add(int xp, int type) {
        if (data == null) {
            data = new int[20];
        } else if (2 * count >= data.length) {
            int newdata[] = new int[2 * (count + 10)];
            System.arraycopy(data, 0, newdata, 0, 2 * count);
            data = newdata;
        }
        data[2 * count] = xp;
        data[2 * count + 1] = type;
        count++;
        sorted = true;
    }

    /**
     * Swaps only on strictly greater x, so points sharing an x keep their insertion order, which
     * the 1/2 pairing in getDataSegs depends on.
     */
    private void sortData() {
        // Bubble-sort the points
        while (true) {
            boolean swapped = false;
            for (int dataiter = 0; dataiter < count - 1; dataiter++) {
                int i = 2 * dataiter;
                if (data[i] > data[i + 2]) {
                    int temp = data[i];
                    data[i] = data[i + 2];
                    data[i + 2] = temp;
                    temp = data[i + 1];
                    data[i + 1] = data[i + 3];
                    data[i + 3] = temp;
                    swapped = true;
                }
            }
            if (!swapped) {
                break;
            }
        }
        sorted = false;
    }

    PolyFISTregionLine() {
        this.count = 0;
        this.sorted = true;
    }
}
