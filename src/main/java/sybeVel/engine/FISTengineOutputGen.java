/*
 * Supplies an OutputStream for a given engine and request, with string arguments and a maximum
 * length.
 */
package sybeVel.engine;

import java.io.OutputStream;

public interface FISTengineOutputGen 
{
    public OutputStream openOutput(FISTengine engine, FISTengineRequest request, String args[], int maxLen);
}
