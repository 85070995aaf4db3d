package sybeVel;

/**
 * A queueing construction for any objects which acts as a queue,
 * a priority queue, and a queue of key value pairs.
 * Can have focus of activity, that is a runnable (or another queue
 *    which runs it's own) whose run method will be run via a callback
 *    whenever a new object is queued.
 * Can be closed, so adds fail and takes don't block.
 * Can be cleared.
 * Can query if an object is in the queue from outside.
 * Can remove objects from outside.
 * Can wait on the next in queue.
 * Can grow if a maximum capacity is set.
 * Can block when queue is full.
 * Can be told not to block when full and just fail instead.
 * Can add at the head or in priority order.
 */
public class FISTqueue extends BaseFIST implements Runnable {

    /*
     * The queue swallows up items 
     */
    private Object[] buffer;
    /**
     * The buffer is circular: start is the head slot and end the slot after the tail, so the queue
     * is empty when they are equal. One slot is always left free, so a buffer of length L holds at
     * most L-1 entries, and it is full when the slot after end is start.
     */
    private int start;
    private int end;
    /**
     * When present, priorities run from highest at the head to lowest at the tail. values and
     * priorities are created lazily at buffer.length and use the same slot indexes as buffer.
     */
    private int[] priorities;
    private Object[] values;

    /*
     * The behaviour
     */
    private int maxCapacity = 0;

    /** 
     * Makes this add operation not block, that is return false, if no room.
     */
    private boolean nonBlocking = false;
    public FISTqueue makeNonBlocking() {
        nonBlocking = true;
        return this;
    }

    /** 
     * Sets the maximum capacity for the queue, the buffer will be
     * grown up to this point, and then adds block or fail.
     */
    public FISTqueue setMaxCapacity(int n) {
        maxCapacity = n;
        return this;
    }

    /*
     * The state
     */
    private Object replacedValue = null;
    synchronized public Object getReplacedValue() {
        return replacedValue;
    }

    private Object removedValue = null;
    synchronized public Object getRemovedValue() {
        return removedValue;
    }

    /**
     * Returns the value of the last popped entry.
     */
    private Object poppedValue = null;
    synchronized public Object get() {
        return poppedValue;
    }

    private FISTqueueRunnable runnable = null;
    private FISTqueue parent = null;

    /*
     * support threads
     */
    private Object lock = new Boolean(true);
    private String threadName = null;
    private boolean running = false;
    private boolean waiting = false;
    private boolean runPending;

    /**
     * Sets a name for the thread we run on.
     */
    public void setThreadName(String x) {
        synchronized(lock) {
            threadName = x;
        }
    }

    /**
     * Sets the thing that runs the thread.
     */
    synchronized public void setRunnable(FISTqueueRunnable x) {
        runnable = x;
        scheduleRun();
    }

    /**
     * Sets the queue that is told when this one gets data
     * and has no runnable of its own.
     */
    synchronized public void setParent(FISTqueue x) {
        parent = x;
    }

    /** 
     * Called by a child queue when it gets data, wakes our runnable.
     */
    private void onChildChanged(FISTqueue child) {
        scheduleRun();
    }

    /**
     * Starts the run thread, or wakes it if it is waiting.
     */
    private void scheduleRun() {
        synchronized(lock) {
            // Set before starting or waking, so a run thread busy in runOn still sees the request
            // on its next pass. running keeps this to one run thread at a time.
            runPending = true;
            if( running == false ) {
                running = true;
                String name = threadName;
                if( name == null )
                    name = "QUEUE-RUN";
                Thread t = LocalFISTenvironment.newThread(this,name);
                t.start();
            } else if( waiting == true )
                lock.notify();
        }
    }

    /**
     * Do any work that has been queued up, stopping after a second
     * with nothing to do.
     */
    public void run() {
        long endTime = 0;
        long sleepTime = 1000;
        for(FISTqueueRunnable x = null;;) {
            if( x == null ) {
                // Reading runnable under the queue's monitor picks up setRunnable changes; a null
                // buffer means the queue was destroyed and ends the thread.
                synchronized(this) {
                    if( buffer == null ) 
                        return;
                    else
                        x = runnable;
                }
            }

            synchronized(lock) {
                // The idle check and clearing running share lock with scheduleRun, so a request
                // either lands before this check or finds running false and starts a new thread.
                if( runPending == false ) {
                    long currentTime = System.currentTimeMillis();
                    // The first idle pass only sets the deadline; the thread ends when a pass
                    // finds nothing pending after it, about 1000 ms with no new data.
                    if( endTime != 0 && currentTime >= endTime ) {
                        running = false;
                        return;
                    }
                    endTime = currentTime + sleepTime;
                    waiting = true;
                    try {
                        // might wait less if waked up early
                        lock.wait(sleepTime);
                    } catch(InterruptedException ex) {}
                    waiting = false;
                    // Cleared so the runnable is read again after waking.
                    x = null;
                    continue;
                } 
                // atomically say we've woken up
                runPending = false;
            }

            if( x != null ) {
                try {
                    x.runOn(this);
                } catch(Exception ex) {
                    reportException(ex,"runOn",this);
                    x = null;
                } catch(Error ex) {
                    reportException(new Exception(ex),"runOn",this);
                    x = null;
                }
                // Work was done, so the idle countdown starts over.
                endTime = 0;
            }
        }
    }

    /**
     * Buffer changed, notify the world (probably just readers),
     * and schedule ourself if there is something to do and we
     * have a runnable.
     */
    private void notifyChange() {
        // notifyAll, since blocked takers and blocked adders wait on the same monitor. Callers
        // must hold this queue's monitor.
        notifyAll();
        // Only a non-empty queue schedules work; a child with no runnable of its own wakes its
        // parent's run thread instead.
        if( end != start ) {
            if( runnable != null ) {
                scheduleRun();
            } else if( parent != null ) {
                parent.onChildChanged(this);
            }
        }
    }

    /**
     * Returns the number of entries, or -1 while the queue isn't closed.
     */
    synchronized public int getSize() {
        if( buffer == null ) 
            return 0;
        else if( !closed )
            return -1;
        // Unwraps the tail index; e.g. length 16, start 14, end 2 gives 2+16-14 = 4 entries.
        int e = end;
        if( e < start )
            e += buffer.length;
        return e - start;
    }

    synchronized public boolean isEmpty() {
        return buffer == null || end == start;
    }

    /**
     * Pops the entry at the head of the queue, blocking if none.
     */
    synchronized public Object take() {
        for(;;) {
            if( buffer == null ) 
                return null;
            Object ret = removeHead();
            if( ret != null ) {
                notifyChange();
                return ret;
            } else if( closed ) {
                return null;
            }
            try {
                // Woken by notifyChange after an add; an interrupt is reported and ends the wait
                // with null.
                wait();
            } catch(InterruptedException ex) {
                reportException(ex,"waitNext",this);
                return null;
            }
        }
    }

    /**
     * Pops the entry at the head of the queue, not blocking if none.
     */
    synchronized public Object poll() {
        if( buffer == null ) 
            return null;
        Object ret = removeHead();
        if( ret != null )
            notifyChange();
        return ret;
    }

    /**
     * Pops the entry at the head of the queue, not blocking if none.
     */
    private Object removeHead() {
        if( end == start )
            return null;
        Object ret = buffer[start];
        if( ret instanceof FISTqueueable )
            ((FISTqueueable)ret).onRemoved(this);
        buffer[start] = null;
        // poppedValue changes only when a values array exists, so get() may return the value of an
        // earlier pop.
        if( values != null ) {
            poppedValue = values[start];
            values[start] = null;
        }
        if( ++start >= buffer.length )
            start = 0;
        return ret;
    }

    /**
     * The key at the head, or at the tail when last is set, without removing it; null when empty.
     */
    synchronized protected Object peek(boolean last) {
        if( buffer == null || end == start )
            return null;
        int n = last ? end - 1 : start;
        return buffer[n < 0 ? buffer.length - 1 : n];
    }

    synchronized public void close() {
        closed = true;
        notifyAll();
    }

    /**
     * Removes all objects from the queue, returning true if
     * there were any.
     */
    synchronized public boolean clear() {
        if( buffer == null ) 
            return false;
        if( clearAll() ) {
           notifyChange();
           return true;
        }
        return false;
    }

    /**
     * Removes an object from the queue, returning true if it 
     * found it. Its value is then returned by getRemovedValue.
     */
    synchronized public boolean remove(Object key) {
        // Reset first so a failed remove never reports a stale value.
        removedValue = null; 
        if( key == null ) 
            return false;
        if( buffer == null ) 
            return false;
        int k = indexOf(key);
        if( k >= 0 ) {
            if( values != null )
                removedValue = values[k];
            removeAt(k);
            notifyChange();
            return true;
        }
        return false;
    }

    /**
     * Changes the priority of an object in the queue, returning 
     * true if its priority was changed.
     */
    synchronized public boolean reprioritize(Object key, int newPriority) {
        if( key == null ) 
            return false;
        if( buffer == null ) 
            return false;
        int k = indexOf(key);
        if( k < 0 ) { 
            return false;
        } else {
            return reorder(k,newPriority);
        }
    }

    /**
     * Tells you if the queue has at least one item matching 
     * the given filter. Will not block.
     */
    synchronized public boolean containsMatch(FISTqueueFilter check) {
        if( check == null )
            return false;
        if( buffer == null ) 
            return false;
        return indexOfMatch(null,check) >= 0;
    }

    /**
     * Tells you if the queue has at least one item equal to key
     * matching the given filter. Will not block.
     */
    synchronized public boolean containsMatchFor(Object key, FISTqueueFilter check) {
        if( key == null || check == null )
            return false;
        if( buffer == null ) 
            return false;
        return indexOfMatch(key,check) >= 0;
    }

    /**
     * Tells you if the queue contains given item. 
     * Will not block.
     */
    synchronized public boolean contains(Object key) {
        if( key == null ) 
            return false;
        if( buffer == null ) 
            return false;
        return indexOf(key) >= 0;
    }

    private boolean closed = false;

    /** 
     * Grows the buffer by up to 1024 entries, no further than the
     * maximum capacity.
     * Returns true if queue has been successfully extended.
     */
    private boolean grow() {
        int length = buffer.length;
        if( length >= maxCapacity ) 
            return false;
        // Grows by 1024 slots, capped at maxCapacity; e.g. length 1024 with a maximum of 1500
        // becomes 1500. The copy unwraps the entries so the head lands at slot 0.
        int nl = length + 1024;
        if( nl > maxCapacity ) 
            nl = maxCapacity;
        Object[] nb = new Object[nl];
        Object[] amp = null;
        if( values != null )
            amp = new Object[nl];
        int[] nip = null;
        if( priorities != null )
            nip = new int[nl];
        int j = start;
        int i = 0;
        while( j != end) {
            Object obj = buffer[j];
            nb[i] = obj;
            if( amp != null)
                amp[i] = values[j];
            if( nip != null )
                nip[i] = priorities[j];
            if( obj instanceof FISTqueueable )
                ((FISTqueueable)obj).onMoved(this,i);
            j++;
            i++;
            if( j >= buffer.length )
                j = 0;
        }
        buffer = nb;
        start = 0;
        end = i;
        values = amp;
        priorities = nip;
        return true;
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Will replace an existing.
     * Setting priority forces priorities, is more memory.
     * Returns true if the key was newly added.
     */
    public boolean put(Object key, int priority) {
        return put(key,null,priority);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Will replace an existing.
     */
    public boolean put(Object key) {
        return put(key,null,0);
    }


    /**
     * Queue key value pairs, giving null value will not store it.
     * Will replace an existing.
     */
    public boolean put(Object key, Object value) {
        return put(key,value,0);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Setting priority forces priorities, is more memory.
     * Will replace an existing.
     * Returns true if the key was newly added.
     */
    synchronized public boolean put(Object key, Object value, int priority) {
        // Reset first so a new or rejected key never reports a stale replaced value.
        replacedValue = null;
        if( key == null )
            return false;
        if( buffer == null ) 
            return false;
        if( closed )
            return false;
        int n = indexOf(key);
        if( n >= 0 ) {
            if( value != null && values == null )
                values = new Object[buffer.length];
            // Once the values array exists the stored value is overwritten, even with null.
            if( values != null ) {
                replacedValue = values[n];
                values[n] = value;
            }
            reorder(n,priority);
            // false means the key was already queued; its value and priority have been updated.
            return false;
        }
        return add(key,value,priority);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Will ignore an existing.
     */
    public boolean add(Object key, int priority) {
        return add(key,null,priority);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Will ignore an existing.
     */
    public boolean add(Object key) {
        return add(key,null,0);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Will ignore an existing.
     */
    public boolean add(Object key, Object value) {
        return add(key,value,0);
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Setting priority forces priorities, is more memory.
     * Will ignore an existing.
     * Return true if got added, false if it couldn't.
     */
    synchronized public boolean add(Object key, Object value, int priority) {
        if( key == null )
            return false;
        for(;;) {
            if( buffer == null ) 
                return false;
            if( closed )
                return false;
            if( addInternal(key,value,priority) ) {
                notifyChange();
                return true;
            } 
            // A maxCapacity of 0, the default, means the buffer never grows.
            if( maxCapacity > 0 ) {
                if( grow() ) {
                    printLine("QUEUE EXPANDED"); 
                    continue;
                } else {
                    printLine("QUEUE COULDN'T EXPAND"); 
                    // A negative maximum stops later adds from trying to grow again; they block or
                    // fail until setMaxCapacity is called again.
                    maxCapacity = -1234;
                }
            }
            if( nonBlocking == true ) 
                return false;
            try {
                // wait releases the monitor; notifyChange after a take, poll, remove or clear
                // wakes this to retry. An interrupt is reported and the add fails.
                wait();
            } catch(InterruptedException ex) {
                reportException(ex,"add",this);
                return false;
            }
        }
    }

    /**
     * Add to front of queue.
     */
    public boolean addFirst(Object key) {
        return addFirstBlocking(key,null);
    }

    /**
     * Add to front of queue.
     * Block if full and keep trying.
     */
    synchronized public boolean addFirstBlocking(Object key, Object value) {
        if( key == null )
            return false;
        for(;;) {
            if( buffer == null ) 
                return false;
            if( closed )
                return false;
            if( addFirstInternal(key,value) ) {
                notifyChange();
                return true;
            } 
            if( maxCapacity > 0 ) {
                if( grow() ) {
                    printLine("QUEUE EXPANDED"); 
                    continue;
                } else {
                    printLine("QUEUE COULDN'T EXPAND"); 
                    maxCapacity = -1234;
                }
            }
            if( nonBlocking == true ) 
                return false;
            try {
                wait();
            } catch(InterruptedException ex) {
                reportException(ex,"frontAdd",this);
                return false;
            }
        }
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Doesn't queue if there's an existing entry.
     */
    public boolean addUnique(Object key, Object value) {
        return addUniqueWithPriority(key,value,0); 
    }

    /**
     * Queue key value pairs, giving null value will not store it.
     * Doesn't queue if there's an existing entry.
     */
    synchronized public boolean addUniqueWithPriority(Object key, Object value, int priority) {
        if( key == null )
            return false;
        if( buffer == null ) 
            return false;
        if( closed )
            return false;
        int n = indexOf(key);
        if( n >= 0 ) 
            return false;
        // Unlike put, an existing key is left untouched.
        return add(key,value,priority);
    }

    /**
     * Inserts an entry at its place by priority, returns false if full.
     */
    private boolean addInternal(Object key, Object value, int priority) {
        int e = end + 1;
        if( e >= buffer.length )
            e = 0;
        if( e == start )
            return false;
        if( value != null && values == null )
            values = new Object[buffer.length];
        if( priority != 0 && priorities == null )
            priorities = new int[buffer.length];
        // Scans from both ends at once. Going back from the tail, an entry of equal or higher
        // priority puts the new one right after it. Going forward from the head, the first lower
        // entry puts it right before. Equal priorities keep arrival order; e.g. head-to-tail
        // priorities 5,3,1 and a new 3 goes between the 3 and the 1.
        int n = -1;
        if( priorities != null && end != start) {
            int i = end;
            int j = start;
            for(;;) {
                int k = i - 1;
                if( k < 0 )
                    k = buffer.length - 1;
                if( priority <= priorities[k] ) {
                    n = i;
                    break;
                }
                i = k;
                if( priority > priorities[j] ) {
                    n = j;
                    break;
                } else {
                    j++;
                    if( j >= buffer.length)
                        j = 0;
                }
            }
        } else {
            n = end;
        }
        if( n < 0 ) 
            return false;
        if( n == end ) {
            end = e;
        } else if( n < end ) {
            shift(n,n+1,end-n);
            end = e;
        } else {
            // n lies in the wrapped part above end, so the entries from start up to n move one
            // slot toward the head instead. start is above end here, so start-1 is never negative.
            int s = n - start;
            if( s > 0 )
                shift(start,start-1,s);
            n--;
            start--;
        }
        buffer[n] = key;
        if( values != null )
            values[n] = value;
        if( priorities != null )
            priorities[n] = priority;
        if( key instanceof FISTqueueable )
            ((FISTqueueable)key).onMoved(this,n);
        return true;
    }

    /**
     * Adds an entry before the head, taking the head's priority.
     * Returns false if full.
     */
    private boolean addFirstInternal(Object key, Object value) {
        int e = start - 1;
        if( e < 0 )
            e = buffer.length - 1;
        if( e == end )
            return false;
        if( value != null && values == null )
            values = new Object[buffer.length];
        int n = e;
        buffer[n] = key;
        if( values != null )
            values[n] = value;
        // Taking the head's priority, or 0 when empty, keeps the head-to-tail order descending.
        if( priorities != null ) {
            int p = 0;
            if( start != end )
                p = priorities[start];
            priorities[n] = p;
        }
        if( key instanceof FISTqueueable )
            ((FISTqueueable)key).onMoved(this,n);
        start = n;
        return true;
    }

    /**
     * Changes the priority of the entry at n and moves it to its place.
     */
    private boolean reorder(int n, int priority) {
        // Without a priorities array every entry counts as priority 0, so a change to 0 is no
        // change.
        if( priorities != null ) {
            if( priorities[n] == priority )
                return false;
        } else if( priority == 0 ) {
            return false;
        } else {
            priorities = new int[buffer.length];
        }
        // Finds the target slot with the same scan as addInternal, while the entry still sits at n
        // with its old priority.
        int m = n;
        int i = end;
        int j = start;
        for(;;) {
            int k = i - 1;
            if( k < 0 )
                k = buffer.length - 1;
            if( priority <= priorities[k] ) {
                m = k;
                break;
            }
            i = k;
            if( priority > priorities[j] ) {
                m = j;
                break;
            } else {
                j++;
                if( j >= buffer.length)
                    j = 0;
            }
        }
        if( m != n ) {
            Object key = buffer[n];
            Object value = null;
            if( values != null )
                value = values[n];
            // The four cases differ by whether the move crosses the end of the arrays, where the
            // circular buffer wraps from the last slot to slot 0.
            if( n < m ) {
                // n is below the wrap and m above it, so the entries between them move one step
                // toward the tail across the wrap: 0..n-1 up by one, the last slot into 0, then
                // m..last-1 up by one, leaving m free.
                if( n < start && m >= start ) {
                    if( n > 0)
                        shift(0,1,n);
                    int last = buffer.length - 1;
                    shift(last,0,1);
                    if( m < last )
                        shift(m,m+1,last-m);
                } else {
                    // No wrap between them: the entries after n up to m move one step toward the
                    // head.
                    shift(n+1,n,m-n);
                }
            } else { 
                // n is above the wrap and m below it: n+1 to the last slot, then slot 0, then 1..m
                // each move one step toward the head, leaving m free.
                if( n >= end && m < end )  {
                    int last = buffer.length - 1;
                    if( n < last )
                        shift(n+1,n,last-n);
                    shift(0,last,1);
                    if( m > 0 )
                        shift(1,0,m);
                } else {
                    // No wrap: the entries from m up to n-1 move one step toward the tail.
                    shift(m,m+1,n-m);
                }
            }
            buffer[m] = key;
            if( values != null )
                values[m] = value;
            if( key instanceof FISTqueueable )
                ((FISTqueueable)key).onMoved(this,m);
        }
        // Set even when the entry stays in place, since its priority still changed.
        priorities[m] = priority;
        return true;
    }

    /**
     * Shift to shunt data around via low level copy mechanism.
     */
    private void shift(int s, int d, int z) {
        // System.arraycopy copies overlapping ranges as if through a temporary copy, so shifting
        // up or down within one array is correct. Each moved FISTqueueable is then told its new
        // slot, which indexOf relies on.
        System.arraycopy(buffer,s,buffer,d,z);
        if( values != null )
            System.arraycopy(values,s,values,d,z);
        if( priorities != null )
            System.arraycopy(priorities,s,priorities,d,z);
        while( z-- > 0 ) {
            Object key = buffer[d];
            if( key instanceof FISTqueueable )
                ((FISTqueueable)key).onMoved(this,d);
            d++;
        }
    }

    /**
     * Removes entry at n.
     */
    private void removeAt(int n) {
        Object key = buffer[n];
        if( key instanceof FISTqueueable )
            ((FISTqueueable)key).onRemoved(this);
        // n at or above start is in the head-side stretch, so the entries from start to n-1 move
        // one slot toward the tail and the head slot is freed. Otherwise n is in the wrapped part
        // below end and the entries after it move toward the head.
        if( n >= start ) {
            if( n > start )
                shift(start,start+1,n-start);
            buffer[start] = null;
            if( values != null )
                values[start] = null;
            if( priorities != null )
                priorities[start] = 0;
            if( ++start >= buffer.length )
                start = 0;
        } else {
            n++;
            if( n < end )
                shift(n,n-1,end-n);
            if( --end < 0 )
                end = buffer.length-1;
            buffer[end] = null;
            if( values != null )
                values[end] = null;
            if( priorities != null )
                priorities[end] = 0;
        }
    }

    /**
     * Clear the whole buffer without mashing storage.
     */
    private boolean clearAll() {
        if( end == start )
            return false;
        int i = start;
        while( i != end) {
            // Each FISTqueueable is told it left; the arrays keep their size.
            Object key = buffer[i];
            if( key instanceof FISTqueueable )
                ((FISTqueueable)key).onRemoved(this);
            buffer[i] = null;
            if( values != null )
                values[i] = null;
            if( priorities != null )
                priorities[i] = 0;
            i++;
            if( i >= buffer.length)
                i = 0;
        }
        end = start;
        return true;
    }

    /** 
     * Finds the index of the first entry equal to key (any entry if
     * key is null) that the filter accepts, or -1.
     */
    private int indexOfMatch(Object key, FISTqueueFilter check) { 
        int i = start;
        while( i != end ) {
            Object obj = buffer[i];
            // Entries are never null, since every add rejects a null key, so equals is called on
            // the entry.
            if( key == null || obj.equals(key) ) {
                Object value = null;
                if( values != null )
                    value = values[i];
                if( check.accept(this,obj,value) )
                    return i;
            }
            i++;
            if( i >= buffer.length ) 
                i = 0;
        }
        return -1;
    }


    /** 
     * Finds the index of key, asking it first if it is FISTqueueable,
     * or -1 if not in the queue.
     */
    private int indexOf(Object key) {
        // A non-negative answer is used directly as the slot, so it must match the index last
        // passed to onMoved. -123 skips the scan; any other negative falls back to a linear search
        // with equals.
        if( key instanceof FISTqueueable ) {
            int n = ((FISTqueueable)key).findIndex(this);
            if( n >= 0 )
                return n;
            else if( n == -123 ) // known not to be in this queue
                return -1;
        }
        int i = start;
        while( i != end ) {
            if( buffer[i].equals(key))
                return i;
            i++;
            if( i >= buffer.length ) 
                i = 0;
        }
        return -1;
    }

    /**
     * default constructor.
     */
    public FISTqueue() {
        this(1024);
    }

    /**
     * Creates a queue with the given capacity, 16 if not positive.
     */
    public FISTqueue(int size) {
        runnable = null;
        parent = null;
        // A size of n holds n-1 entries, since one slot is kept free; the default 1024 holds 1023.
        if( size <= 0 )
            size = 16;
        buffer = new Object[size];
        start = 0;
        end = 0;
        values = null;
        priorities = null;
        closed = false;
    }

    protected void dispose() {
        clearArray(buffer);
        // A null buffer is the destroyed state: public methods then return false, null or 0 and
        // the run thread ends.
        buffer = null;
        clearArray(values);
        values = null;
        priorities = null;
        replacedValue = null;
        removedValue = null;
        poppedValue = null;
        notifyChange();
        if( runnable != null)
            runnable = null;
        if( parent != null)
            parent = null;
        super.dispose();
    }
}
