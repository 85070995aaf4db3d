package sybeVel;

import java.util.Vector;

/**
 * Used to store a series of values which might be a range of values either
 * open ended or not.
 * NOT THREAD SAFE
 */
public class FISTranges extends BaseFIST {

    /*
     * Each entry is an int[] holding one value or the two ends of a range.
     */
    private Vector ranges = new Vector();

    /*
     * destructor.
     */
    protected void dispose() {
        ranges = null;
        super.dispose();
    }

    /**
     * Ranges are not compared, always returns false.
     */
    public boolean equals(Object x) {
        if( x == null || ! (x instanceof FISTranges) ) 
            return false;
        FISTranges y = (FISTranges)x;
        return false;
    }

    /** 
     * Output as a string like 1,3-5,7- or null if there are no entries.
     */
    public String format() {
        String ret = null;
        if( ranges != null && ranges.size() > 0 ) {
            ret = "";
            String link = ",";    
            String sep = ""; 
            int i = 0;
            while( i < ranges.size() ) {
                int[] r = (int[])ranges.elementAt(i);
                if( r != null ) {
                    if( r.length == 1 ) {
                        int n = r[0];
                        ret += sep + n;
                        sep = link;
                    } else {
                        int a = r[0];
                        int b = r[1];
                        String ap ="";
                        // Integer.MIN_VALUE + 1 marks a range open at the bottom and
                        // Integer.MAX_VALUE one open at the top; both print as an empty end, so
                        // "-5" and "7-" read back the same through parse.
                        if( a != Integer.MIN_VALUE + 1 )
                            ap = ""+a;
                        String bp ="";
                        if( b != Integer.MAX_VALUE )
                            bp = ""+b;
                        ret += sep + ap + "-" + bp;
                        sep = link;
                    }
                }
                i++;
            }
        }
        return ret;
    }

    /**
     * Will return the reader coping with the min or max given if given
     * values for it.
     */
    public IntFISTreader reader(int a, int b) {
        int[][] ring = null;
        if( ranges != null && ranges.size() > 0 ) {
            ring = new int[ranges.size()][];
            // Copies the entry references so entries added later don't change a reader in use; the
            // int arrays themselves are shared.
            ranges.copyInto(ring);
        }
        if( ring == null )
            return null;
        return new FISTrangesR(ring,a,b);
    }

    /**
     * Will return the nth entry that the ranges contains within those limits.
     */
    public int nth(int a, int b, int n) {
        IntFISTreader r = reader(a,b);
        if( r != null ) {
            do {
                // An exhausted reader ends the search with
                // -1. n counts from 0; e.g. for 3-5, n of 1 gives 4.
                if( r.isExhausted() )
                    return -1;
                int y = r.read();
                if( n-- <= 0 )
                    return y;
            } while( true );
        }
        return -1;
    }
    
    /**
     * Counts the values within the given limits.
     */
    public int count(int a, int b) {
        int count = 0;
        IntFISTreader r = reader(a,b);
        if( r != null ) {
            while( r.isExhausted() == false ) {
                count++;
                r.read();
            }
        }
        return count;
    }

    /**
     * Checks if contained in given ranges, does no limit checking or multi
     * range fusing.
     */
    public boolean contains(int y) {
        if( ranges != null ) {
            int[] r;
            int i = 0;
            while( i < ranges.size() ) {
                r = (int[])ranges.elementAt(i);
                if( r.length == 1 ) {
                    if( y == r[0] )
                        return true;
                } else {
                    int a = r[0];
                    int b = r[1];
                    // A range may be stored with its ends in either order.
                    if( a < b ) {
                        if( y >= a && y <= b )
                            return true;
                    } else if( y >= b && y <= a ) {
                        return true;
                    }
                } 
                i++;
            } 
            return false;
        }
        return false;
    }

    /**
     * Defines an extra range in addition to those already here.
     */
    public void addRange(int a, int b) {
        if( ranges == null )
            return;
        int[] r = new int[2];
        r[0] = a;
        r[1] = b;
        ranges.addElement(r);
    }

    /**
     * Defines an extra value.
     */
    public void addValue(int n) {
        if( ranges == null )
            return;
        int[] r = new int[1];
        r[0] = n;
        ranges.addElement(r);
    }

    /**
     * Restores an FISTranges from a string, returns null if nothing was found in it.
     */
    public static FISTranges parse(String x) {
        if( x == null )
            return null;
        FISTranges ret = null;
        int a = 0;
        int sa = 0;
        boolean has = false;
        boolean divided = false;
        // has means a start number is waiting in sa; divided means a '-' has been seen since the
        // last separator. '-' is always a separator, so negative numbers can't be written.
        for( int i = 0; i < x.length(); i++ ) {
            int z = i;
            char ch = 0;
            for( ; i < x.length(); i++ ) {
                ch = x.charAt(i);
                if( ch >= '0' && ch <= '9' ) 
                    continue;
                else if( ch == ' ' && i == z ) { 
                    // Spaces are skipped only before the first digit of a number.
                    z++;
                    continue; 
                }
                break;
            } 
            if( i > z ) { // succeeded
                try {
                    // Too many digits for an int throw NumberFormatException and the number is
                    // dropped.
                    a = Integer.parseInt(x.substring(z,i));
                    if( has == false && divided == false ) {
                        has = true;
                        sa = a;
                    } else {
                        if( ret == null )
                            ret = new FISTranges();
                        if( divided == true ) { 
                            // A '-' with no start number, as in "-5", gives a range open at the
                            // bottom.
                            if( has == false ) 
                                sa = Integer.MIN_VALUE + 1;
                            ret.addRange(sa,a);
                            has = false;
                            divided = false;
                        } else {
                            // Two numbers with no '-' between them: the first becomes a single
                            // value; e.g. "1,3-5" gives 1 then the range 3 to 5.
                            ret.addValue(sa);
                            sa = a;
                        }
                    }
                } catch(NumberFormatException ex) {
                }
                // Steps back so the outer loop's increment lands on the character that ended the
                // number.
                i--;
            } else if( ch == '-' ) {
                divided = true;
            } else {
                // Any other separator after "7-" closes a range open at the top.
                if( has == true && divided == true ) { // have something but no end
                    if( ret == null )
                        ret = new FISTranges();
                    ret.addRange(sa,Integer.MAX_VALUE);
                    has = false;
                    divided = false;
                } else {
                    divided = false;
                }
            }
        }
        if( has == true ) {
            if( ret == null )
                ret = new FISTranges();
            if( divided == true )  
                ret.addRange(sa,Integer.MAX_VALUE);
            else  
                ret.addValue(sa);
        }
        return ret;
    }
}
