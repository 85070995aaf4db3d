/*
 * Holds two objects, either possibly null, as one value: equals compares both slots with
 * null-aware equality and hashCode combines both hashes.
 */
package sybeVel;

public class FISTcombo {

    private Object first = null;
    private Object second = null;

    protected void finalize() {
        first = null;
        second = null;
    }

    public int hashCode() {
        int hash = 0;
        // XOR ignores order, so (a, b) and (b, a) hash alike, and two equal parts cancel to 0.
        if (first != null) hash ^= first.hashCode();
        if (second != null) hash ^= second.hashCode();
        return hash;
    }

    public boolean equals(Object other) {
        if (other instanceof FISTcombo) {
            FISTcombo tother = (FISTcombo)other;
            if (sameValue(tother.first, first) && sameValue(tother.second, second))
                return true;
        }
        return false;
    }

    public Object getSecond() {
        return second;
    }

    public Object getFirst() {
        return first;
    }

    private boolean sameValue(Object a, Object b) {
        // Null matches only null; otherwise the first argument's equals decides.
        if (a == null) return (b == null) ? true : false;
        else if (b == null) return false;
        else return a.equals(b);
    }

    public FISTcombo(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
