/*
 * Growable array of doubles with synchronized access. Positions below size hold the values and
 * capacity is the allocated length. ensureCapacity replaces the array through allocDoubles and
 * freeArray whenever an add or insert needs more room.
 */
package sybeVel;

public class DoubleFISTvector
        extends BaseFIST {

    private int size;

    private int capacity;

    private int growth;

    private double[] data = null;

    protected void dispose() {
        data = null;
        super.dispose();
    }

    /**
     * result must hold at least size elements.
     */
    public synchronized void copyTo(double[] result) {
        System.arraycopy(data, 0, result, 0, size);
    }

    /**
     * Only the count is reset; capacity and the old values stay.
     */
    public synchronized void clear() {
        size = 0;
    }

    public synchronized void add(double n) {
        ensureCapacity(size + 1);
        data[size++] = n;
    }

    /**
     * i may be 0 to size; elements from i move up one place.
     */
    public synchronized void insert(double n, int i) {
        ensureCapacity(size + 1);
        System.arraycopy(data, i, data, i + 1, size - i);
        data[i] = n;
        size = size + 1;
    }

    /**
     * When i is the last index there is nothing to shift.
     */
    public synchronized void removeAt(int i) {
        int shift = size - i - 1;
        if (shift > 0) {
            System.arraycopy(data, i + 1, data, i, shift);
        }

        size = size - 1;
    }

    public synchronized void set(double n, int i) {
        data[i] = n;
    }

    public synchronized double get(int i) {
        return data[i];
    }

    /**
     * Searches downward from sentinel-1 with ==; if nothing matches the loop ends at -1, which is
     * returned. NaN never matches.
     */
    public synchronized int lastIndexOf(double n, int sentinel) {
        while (--sentinel >= 0) {
            if (n == data[sentinel]) {
                break;

            }

        }

        return sentinel;
    }

    public int lastIndexOf(double n) {
        return lastIndexOf(n, size);

    }

    /**
     * Returns the first index at or after offset holding n, or -1.
     */
    public synchronized int indexOf(double n, int offset) {
        for (int i = offset; i < size; i++) {
            if (n == data[i]) {
                return i;

            }

        }

        return -1;
    }

    public int indexOf(double n) {
        return indexOf(n, 0);

    }

    public boolean contains(double n) {
        return indexOf(n, 0) >= 0;

    }

    public synchronized boolean isEmpty() {
        return size == 0;

    }

    public synchronized int size() {
        return size;

    }

    /**
     * Without a growth step capacity goes (c+2)*2, e.g. 0 to 4, 4 to 12, 12 to 28. If that is
     * still below desired, desired is used.
     */
    public synchronized void ensureCapacity(int desired) {
        if (desired > capacity) {
            double[] old = data;
            capacity = (growth > 0)
                    ? (capacity + growth)
                    : ((capacity + 2) << 1);
            if (capacity < desired) {
                capacity = desired;
            }

            data = allocDoubles(capacity);
            if (old != null) {
                if (size > 0) {
                    System.arraycopy(old, 0, data, 0, size);
                }

                freeArray(old);
            }

        }

    }

    public DoubleFISTvector() {
        size = 0;
        capacity = 0;
        growth = 0;
    }

}
