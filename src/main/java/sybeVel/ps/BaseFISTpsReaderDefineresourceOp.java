/*
 * Pops category, instance and key, registers the instance under them, then pushes it back.
 */
package sybeVel.ps;

class BaseFISTpsReaderDefineresourceOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object category = reader.popObject();
        Object instance = reader.popObject();
        reader.defineResource(category, reader.popObject(), instance);
        reader.pushOperand(instance);
    }
}
