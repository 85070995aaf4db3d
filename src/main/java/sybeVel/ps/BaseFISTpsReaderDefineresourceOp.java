package sybeVel.ps;

class BaseFISTpsReaderDefineresourceOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object category = reader.getCurrentObject();
        Object instance = reader.getCurrentObject();
        // The key is taken after the instance, and the instance is put back.
        reader.defineResource(category, reader.getCurrentObject(), instance);
        reader.pushOperand(instance);
    }
}
