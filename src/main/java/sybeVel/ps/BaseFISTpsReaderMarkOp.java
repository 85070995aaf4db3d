/*
 * Pushes a new mark for the end operators to search for.
 */
package sybeVel.ps;

class BaseFISTpsReaderMarkOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        reader.pushOperand(new BaseFISTpsReaderMark());
    }
}
