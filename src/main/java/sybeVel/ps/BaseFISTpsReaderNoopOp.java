/*
 * Operator that does nothing; operands stay untouched.
 */
package sybeVel.ps;

class BaseFISTpsReaderNoopOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
    }
}
