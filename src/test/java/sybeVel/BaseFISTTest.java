/*
 * Checks the reference counting of BaseFIST through a subclass that counts its dispose calls and
 * can take a reference on another object. Each test builds new objects and changes their counts
 * through retain, release, setLevel, releaseWithoutDispose or the shared LocalFISTenvironment. It
 * then asserts how many times dispose ran.
 */
package sybeVel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The reference count that every FIST object rests on: counts taken with retain() and given back
 * with setLevel() dispose the object once, running its teardown hook, and an object's teardown
 * gives back the counts it took on others.
 */
public class BaseFISTTest {

    /**
     * Counts each dispose call and still calls the base dispose, so the base teardown runs too,
     * including giving back counts held on other objects.
     */
    static class Counted extends BaseFIST {
        int disposed;
        protected void dispose() {
            disposed++;
            super.dispose();
        }
        /**
         * Makes the protected reference call reachable, so that one test object can hold a count
         * on another.
         */
        void hold(FISTobj other) {
            reference(other);
        }
    }

    @Test
    public void lastCountGivenBackDisposesOnce() {
        Counted c = new Counted();
        c.retain();
        c.retain();
        c.setLevel(1);
        assertEquals(0, c.disposed);
        // The second setLevel(1) is the one expected to dispose. The setLevel and release calls
        // that follow come after disposal and must leave the dispose count at one.
        c.setLevel(1);
        assertEquals(1, c.disposed);
        c.setLevel(1);
        c.release();
        assertEquals(1, c.disposed);
    }

    @Test
    public void releaseWithoutDisposeGivesBackAndReleaseDisposesWhenNoneHeld() {
        Counted c = new Counted();
        c.retain();
        c.release();
        assertEquals(0, c.disposed);
        // After releaseWithoutDispose the object is still not disposed. The plain release that
        // follows is expected to run dispose.
        c.releaseWithoutDispose(1);
        assertEquals(0, c.disposed);
        c.release();
        assertEquals(1, c.disposed);
    }

    @Test
    public void teardownGivesBackReferencedCounts() {
        Counted holder = new Counted();
        Counted held = new Counted();
        holder.hold(held);
        // held gives back its own count but stays alive, because holder still holds a reference to
        // it until holder's teardown gives that reference back.
        held.release();
        assertEquals(0, held.disposed);
        holder.release();
        assertEquals(1, holder.disposed);
        assertEquals(1, held.disposed);
    }

    @Test
    public void environmentKeepsStoredObjectUntilReplaced() {
        Counted first = new Counted();
        Counted second = new Counted();
        // The environment keeps its own count on a stored object, so giving back the local count
        // does not dispose it. Replacing the entry, even with null, gives that count back.
        LocalFISTenvironment.putObject("core.test", first);
        first.release();
        assertEquals(0, first.disposed);
        LocalFISTenvironment.putObject("core.test", second);
        assertEquals(1, first.disposed);
        assertEquals(0, second.disposed);
        LocalFISTenvironment.putObject("core.test", null);
        assertEquals(1, second.disposed);
    }
}
