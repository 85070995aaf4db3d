/*
 * An empty base for engine responses; subclasses must build them, since the constructor is
 * protected.
 */
package sybeVel.engine;

import sybeVel.BaseFIST;

public class BaseFISTengineResponse extends BaseFIST implements FISTengineResponse
{
   protected BaseFISTengineResponse()
   {

   }
}
