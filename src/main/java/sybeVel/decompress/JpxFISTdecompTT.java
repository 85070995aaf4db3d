package sybeVel.decompress;

/**
  * Tag Tree for decompression
  */

class JpxFISTdecompTT {


    /** The tag tree to decode */
    int[] array;

    /** The width of the tag tree */
    int width;

    /** The height of the tag tree */
    int height;

    /** The number of levels in the tag tree */
    int levels;

    /** The number of 32 bit words required to represent each level of 
      * the tag tree */
    int[] w_ints;

    /** Array of bitsets representing those parts of the tag tree whose 
      * value so far decoded exactly */
    int[][] done;

    /** The largest acceptable value, such that if a value is found which 
      * exceeds this threshold, then it is sufficient to know 
      * that it is >thresh, and no more parameters should be read */
    int thresh;

    /** Releases the arrays held by the tag tree. */
    void clear() {
        array = null;
        w_ints = null;
        if (done != null) {
            for (int i = 0; i < done.length; i++)
                done[i] = null;
            done = null;
        }
    }

    /** Returns the value of the leaf node at index (x,y). All required 
      * parameters are read from the bit stream, in order to determine the 
      * value exactly. 
      *
      * @param index The index in a row-scan order
      * 
      * @param tdecompressor The source of the parameters
      */
    int get(int index, JpxFISTdecompressor tdecompressor) {
        return get(index % width, index / width, tdecompressor);
    }

  /** Returns the value of the leaf node at (x,y). The levels of the tag
   * tree are walked from the root down to the leaf, and the parameters
   * still missing at each level are read from the bit stream.
   *
   * x and y "in coord of block level" is calculated at each level. */
    int get(int x, int y, JpxFISTdecompressor tdecompressor) {
        int curleaf = array[y * width + x];
        if (thresh >= 0 && curleaf > thresh)
            return curleaf;

        int inc = 1 << levels - 1;
        int inc2 = 1 << levels - 1;
        for (int l = 0; l < levels - 1; l++) {
            // calculate x and y in coord of block level
            int xl = x / inc;
            int yl = y / inc2;
            int off = (yl * w_ints[l]) + xl / 32;
            final int msk = 0x80000000 >>> xl % 32;
            if ((done[l][off] & msk) == 0) {
                boolean decodeOne = false;
                boolean done0 = false;
                do {
                    // Read one parameter from file
                    if (tdecompressor.readBit() != 0) {
                        done0 = true;
                        break;
                    }
                    curleaf++;
                    decodeOne = true;
                } while (thresh < 0 || curleaf <= thresh);
                // Store value in all elements in this node
                if (decodeOne) {
                    int maxy = (yl + 1) * inc2;
                    for (int yy = yl * inc2; yy < maxy && yy < height; yy++) {
                        int k = yy * width + xl * inc;
                        int kmax = (xl + 1) * inc;
                        if (kmax > width)
                            kmax = width;
                        kmax += yy * width;
                        while (k < kmax)
                            array[k++] = curleaf;
                    }
                }

                if (!done0)
                    return curleaf;
                done[l][off] |= msk;
            }
            inc >>= 1;
            inc2 >>= 1;
        }

        int off = y * w_ints[levels - 1] + x / 32;
        final int msk = 0x80000000 >>> x % 32;

        if ((done[levels - 1][off] & msk) == 0) {
            boolean decodeOne = false;
            do {
                // Read one parameter from file
                if (tdecompressor.readBit() != 0) {
                    done[levels - 1][off] |= msk;
                    break;
                }
                curleaf++;
                decodeOne = true;
            } while (thresh < 0 || curleaf <= thresh);
            if (decodeOne)
                // Store value
                array[y * width + x] = curleaf;
            return curleaf;
        }
        return curleaf;
    }


    JpxFISTdecompTT(int w, int h) {
        width = w;
        height = h;
        array = new int[w * h];

        // Calculate the number of levels
        levels = 1;
        for (int i = w * h; i > 1; levels++) {
            w = (w + 1) / 2;
            h = (h + 1) / 2;
            i = w * h;
        }
        w = width;
        h = height;
        // Allocate arrays
        w_ints = new int[levels];
        done = new int[levels][];
        // Calculate the amount of integers required to hold a single 
        // bit per tree element at each level in the tree
        for (int l = levels - 1; l >= 0; l--) {
            w_ints[l] = (w + 31) / 32;
            done[l] = new int[w_ints[l] * h];
            w = (w + 1) / 2;
            h = (h + 1) / 2;
        }
        // Initialize threshold
        thresh = -1;
    }
}
