/*
 * Pops category and key and always pushes false.
 */
package sybeVel.ps;

class BaseFISTpsReaderResourcestatusOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object category = reader.popObject();
        Object key = reader.popObject();
        reader.pushBoolean(false);
    }
}
