/*
 * Pops category, then key, and pushes findResource's result for them.
 */
package sybeVel.ps;

class BaseFISTpsReaderFindresourceOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object category = reader.popObject();
        Object key = reader.popObject();
        Object value = reader.findResource(category, key);
        reader.pushOperand(value);
    }
}
