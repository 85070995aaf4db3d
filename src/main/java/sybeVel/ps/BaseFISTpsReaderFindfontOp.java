/*
 * Replaces the top operand with findFont's result for it.
 */
package sybeVel.ps;

class BaseFISTpsReaderFindfontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object value = reader.popObject();
        reader.pushOperand(reader.findFont(value));
    }
}
