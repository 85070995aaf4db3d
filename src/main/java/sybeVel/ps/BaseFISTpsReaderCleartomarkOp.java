/*
 * Pops operands up to and including the nearest mark.
 */
package sybeVel.ps;

class BaseFISTpsReaderCleartomarkOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        while (!(reader.popObject() instanceof BaseFISTpsReaderMark))
        {
        }
    }
}
