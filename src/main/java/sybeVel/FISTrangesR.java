/*
 * Walks the values of an array of range entries, each holding one value or the two ends of a
 * range, and yields only values between min and max. peek finds the current value and skips null
 * entries and out-of-limit entries or range parts. advance then steps past that value, and read
 * joins the two. index selects the entry and range_i the step within it.
 */
package sybeVel;

/**
 * Used to read the values of an FISTranges one at a time within
 * given limits.
 */
class FISTrangesR implements IntFISTreader  {

    /**
     * Set to null once index passes the last entry; isExhausted tests exactly that.
     */
    int[][] ranges;
    int min;
    int max;
    int index;
    int range_i;

    /**
     * Calls peek first so entries outside the limits are skipped before the test.
     */
    public boolean isExhausted() {
        peek();
        return ranges == null;
    }

    /**
     * Gives -1 once the entries are used up, since peek then returns -1 and advance does nothing.
     */
    public int read() {
        int v = peek();
        advance();
        return v;
    }

    private void advance() {
        if( ranges != null ) {
            int[] r = ranges[index];
            if( r == null || r.length == 1 ) { 
                index++;
            } else {
                int a = r[0];
                int b = r[1];
                // A range may run downwards, such as 9-4, stepping by -1.
                int direction = -1;
                if( a <= b )
                    direction = 1;
                range_i++;
                // Moves to the next entry once the next step passes the range's far end or the
                // limit on that side.
                int c = a + direction*range_i;
                if( direction < 0 ) {
                    if( c < b || c < min ) {
                        index++;
                        range_i = 0;
                    } 
                } else {
                    if( c > b || c > max ) {
                        index++;
                        range_i = 0;
                    }
                }
            }
        }
    }

    private int peek() {
        for(;;) {
            int c;
            if( ranges != null ) {
                if( index < ranges.length ) {
                    int[] r = ranges[index];
                    if( r == null ) {
                        index++;
                        continue;
                    } else if( r.length == 1 ) {
                        c = r[0];
                        if( c < min || c > max ) {
                            index++;
                            continue;
                        } 
                    } else {
                        int a = r[0];
                        int b = r[1];
                        int direction = -1;
                        if( a <= b )
                            direction = 1;
                        c = a + direction*range_i;
                        if( c < min || c > max ) {
                            if( direction < 0 ) {
                                // A descending range that starts above max jumps to max: for 10-2
                                // with max 6, range_i becomes (6-10)/-1 = 4, so c is 6.
                                if( c >= min && b <= max ) {
                                    range_i = (max-a)/direction;
                                    continue;
                                } else {
                                    index++;
                                    range_i = 0;
                                    continue;
                                } 
                            } else {
                                // An ascending range that starts below min jumps to min: for 3-10
                                // with min 5, range_i becomes 2, so c is 5.
                                if( c <= max && b >= min ) {
                                    range_i = (min-a)/direction;
                                    continue;
                                } else {
                                    index++;
                                    range_i = 0;
                                    continue;
                                } 
                            }
                        } 
                    } 
                    return c;
                } else {
                    ranges = null;
                    break;
                }
            } 
            break;
        }
        return -1;
    }

    /**
     * Limits a and b are inclusive.
     */
    FISTrangesR(int[][] r, int a, int b) {
        ranges = r;
        min = a;
        max = b;
        index = 0;
        range_i = 0;
    }
}
