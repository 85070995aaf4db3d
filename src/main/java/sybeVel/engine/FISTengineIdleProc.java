/*
 * Callback type for FISTengine.setIdleProc: onIdle receives an engine and an Object and returns a
 * boolean.
 */
package sybeVel.engine;

public interface FISTengineIdleProc 
{
    public boolean onIdle(FISTengine e, Object o);
}
