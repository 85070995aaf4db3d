/*
 * Declares an object that can be retained and released, watched by monitors, and asked for its
 * size and memory usage.
 */
package sybeVel;

public interface FISTobj{
	public void release();
	public int getMemoryUsage(boolean mark);
	public int size();
	public void removeMonitor(FISTobjMonitor fm);
	public void addMonitor(FISTobjMonitor fm);
	public void releaseWithoutDispose(int m);
	public void setLevel(int l);
	public void retain();
}
