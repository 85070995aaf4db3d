/*
 * Callback that a full bounded FISTcache invokes with a key it wants removed.
 */
package sybeVel;

public interface FISTcacheFlush {

    public void onEvict(FISTcache cache, Object key);
}
