/*
 * Declares callbacks that receive the FISTobj that was released or changed.
 */
package sybeVel;

public interface FISTobjMonitor{
	public void objectReleased(FISTobj fo);
	public void objectChanged(FISTobj fo);
}
