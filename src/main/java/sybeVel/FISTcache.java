/*
 * Chained hash table whose methods all run on this object's monitor; adding or removing entries
 * calls notifyAll so threads waiting in take or put check again. When a flush listener is given,
 * entries also form a doubly linked recency list: pushFront puts new or touched entries at
 * leastRecent, and mostRecent holds the entry touched longest ago. A full bounded cache calls
 * onEvict for entries from the mostRecent end until there is room. dispose empties the table and
 * sets it to null.
 */
package sybeVel;

/**
 * Hash table used as a blocking exchange. take waits for a key and removes it. put waits while a
 * bounded cache is full. The recency list is kept only when a flush listener is given.
 */
public class FISTcache
        extends BaseFIST {

    /**
     * When non-null, also turns on the recency list.
     */
    private FISTcacheFlush flushListener;

    private double loadFactor;

    /**
     * Size at which inserting a new key first calls rehash.
     */
    private int threshold;

    private int size;

    private FISTcacheEntry[] table;

    /**
     * Negative means no bound.
     */
    private int maxSize;

    private boolean ordered;

    /**
     * End of the recency list where eviction starts; holds the entry touched longest ago.
     */
    private FISTcacheEntry mostRecent;

    /**
     * End where pushFront adds entries.
     */
    private FISTcacheEntry leastRecent;

    protected void dispose() {
        flushListener = null;
        if (table != null) {
            FISTcacheEntry[] t = table;

            for (int d = 0; d < t.length; d++) {
                FISTcacheEntry entry = t[d];
                while (entry != null) {
                    FISTcacheEntry next = entry.next;

                    clearEntry(entry);
                    entry = next;

                }

                t[d] = null;
            }

            table = null;
        }

        // Wakes blocked take and put calls, which then find table null and return.
        notifyAll();
        super.dispose();
    }

    /**
     * An interrupt while waiting is reported and gives null.
     */
    public synchronized Object take(Object key) {
        while (table != null) {
            Object val = removeEntry(key);
            if (val != null) {
                // Wakes threads in put that may be waiting for room.
                notifyAll();
                return val;

            }

            try {
                wait();
            } catch (InterruptedException ie) {
                reportException(ie, "wait", this);

                return null;
            }

        }

        return null;
    }

    /**
     * Does not block; returns null when the key is absent or after dispose.
     */
    public synchronized Object remove(Object key) {
        if (table == null) {
            return null;

        }

        Object removed = removeEntry(key);
        if (removed != null) {
            notifyAll();
        }

        return removed;
    }

    public synchronized Object peek(Object key) {
        // Unlike take, this neither removes nor waits, but it does refresh recency.
        return (table == null) ? null : findAndTouch(key);

    }

    public synchronized boolean put(Object key, Object value) {
        // Nulls are refused, since take and remove use a null result to mean absent.
        if (key == null || value == null) {
            return false;

        }

        while (table != null) {
            // false from insert means the bounded cache is full and the listener freed no room, so
            // the thread waits for a take or remove.
            if (insert(key, value)) {
                notifyAll();

                return true;
            }

            try {
                wait();
            } catch (InterruptedException ie) {
                reportException(ie, "add", this);

                return false;
            }

        }

        return false;
    }

    private Object removeEntry(Object key) {
        FISTcacheEntry[] tab = table;
        int hash = key.hashCode();
        // Clearing the sign bit keeps the index in range for negative hash codes, e.g. -7 becomes
        // 0x7ffffff9 before the modulo.
        int index = (hash & 0x7fffffff) % tab.length;
        FISTcacheEntry e = tab[index];
        FISTcacheEntry prev = null;
        while (e != null) {
            if (e.hash == hash && e.key.equals(key)) {
                if (prev != null) {
                    prev.next = e.next;

                } else {
                    tab[index] = e.next;

                }

                size = size - 1;

                Object result = e.value;

                if (ordered) {
                    // unlink must run before clearEntry, which nulls the links unlink reads.
                    unlink(e);
                }

                clearEntry(e);

                return result;
            } else {
                prev = e;

            }

            e = e.next;

        }

        return null;
    }

    private Object findAndTouch(Object key) {
        FISTcacheEntry[] tab = table;
        int hash = key.hashCode();
        int index = (hash & 0x7fffffff) % tab.length;
        FISTcacheEntry e = tab[index];
        while (e != null) {
            if (e.hash == hash) {
                if (e.key.equals(key)) {
                    if (ordered) {
                        touch(e);
                    }

                    return e.value;

                }

            }

            e = e.next;

        }

        return null;
    }

    private boolean insert(Object key, Object value) {
        FISTcacheEntry[] tab = table;
        int hash = key.hashCode();
        int index = (hash & 0x7fffffff) % tab.length;
        FISTcacheEntry e = tab[index];
        for (; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                // Replacing the value of an existing key leaves size unchanged and counts as a
                // use.
                e.value = value;

                if (ordered) {
                    touch(e);
                }

                return true;
            }

        }

        if ((maxSize >= 0) && (size >= maxSize)) {
            // onEvict runs while this thread holds the monitor, so the listener can call remove on
            // this cache. Once size falls below maxSize the insert is retried by recursion; if the
            // list is walked without that happening, insert fails.
            if (flushListener != null) {
                FISTcacheEntry v = mostRecent;

                while (v != null) {
                    flushListener.onEvict(this, v.key);
                    if (size < maxSize) {
                        return insert(key, value);
                    }

                    v = v.mru;

                }

                return false;
            }

            return false;
        } else if (size >= threshold) {
            rehash();

            tab = table;

            // The bucket index must be recomputed against the new table length.
            index = (hash & 0x7fffffff) % tab.length;
        }


        FISTcacheEntry e2 = new FISTcacheEntry();
        e2.hash = hash;
        e2.key = key;
        e2.value = value;
        // The new entry goes to the head of its bucket chain.
        e2.next = tab[index];
        tab[index] = e2;
        if (ordered) {
            pushFront(e2);
        }

        size = size + 1;

        return true;
    }

    private void rehash() {
        int oldCapacity = table.length;

        FISTcacheEntry[] oldTable = table;

        // Capacity becomes 2n+1, e.g. 101 to 203, and threshold becomes (int)(203*0.75) = 152.
        // Entries are relinked rather than copied, so the recency list stays valid.
        int newCapacity = (oldCapacity * 2) + 1;
        FISTcacheEntry[] newTable
                = new FISTcacheEntry[newCapacity];

        threshold = (int) (newCapacity * loadFactor);

        table = newTable;

        for (int d = oldCapacity; d-- > 0; ) {
            for (FISTcacheEntry old = oldTable[d]; old != null; ) {
                FISTcacheEntry e = old;

                old = old.next;

                int index = (e.hash & 0x7fffffff) % newCapacity;

                e.next = newTable[index];

                newTable[index] = e;

            }

        }

    }

    private void touch(FISTcacheEntry e) {
        // Already the newest entry, so nothing moves.
        if (e == leastRecent) {
            return;

        }

        unlink(e);
        pushFront(e);

    }

    private void unlink(FISTcacheEntry e) {
        // A null mru means e is at the leastRecent end, and a null lru means it is at the
        // mostRecent end; e's own links are left for pushFront to overwrite.
        if (e.mru != null) {
            e.mru.lru = e.lru;

        } else {
            leastRecent = e.lru;

        }

        if (e.lru != null) {
            e.lru.mru = e.mru;

        } else {
            mostRecent = e.mru;

        }

    }

    private void pushFront(FISTcacheEntry e) {
        e.mru = null;

        e.lru = leastRecent;

        if (leastRecent != null) {
            leastRecent.mru = e;

        }

        leastRecent = e;
        // mostRecent is set only when the list was empty, so the oldest end never moves here.
        if (mostRecent == null) {
            mostRecent = e;

        }

    }

    private void clearEntry(FISTcacheEntry e) {
        e.key = null;

        e.value = null;

        e.next = null;

        e.mru = null;

        e.lru = null;

    }

    private void setFlushListener(FISTcacheFlush fl) {
    }

    public FISTcache() {
        // Unbounded, with no listener and so no recency list.
        this(-1, null);

    }

    public FISTcache(int maxSize, FISTcacheFlush flushListener) {
        this.maxSize = maxSize;
        this.flushListener = flushListener;
        loadFactor = 0.75;

        // 101 buckets, or maxSize/0.75+1 when smaller; for example maxSize 10 gives 14 buckets and
        // threshold 10.
        int cap = 101;
        if (maxSize >= 0) {
            int sz = (int) (maxSize / loadFactor) + 1;
            if (sz < cap) {
                cap = sz;
            }

        }

        table = new FISTcacheEntry[cap];
        threshold = (int) (cap * loadFactor);

        size = 0;
        ordered = (flushListener != null);

        leastRecent = null;
        mostRecent = null;
    }

}
