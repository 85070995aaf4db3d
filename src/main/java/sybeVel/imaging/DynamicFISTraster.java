/*
 * A raster whose priority can be set and read back.
 */
package sybeVel.imaging;

public abstract interface DynamicFISTraster extends FISTraster {
	// Methods
	public abstract void setPriority(int PRIORITY);
	public abstract int getPriority();
}
