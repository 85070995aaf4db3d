package sybeVel.ps;

class BaseFISTpsReaderFindresourceOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        // The category is taken before the key.
        Object category = reader.getCurrentObject();
        Object key = reader.getCurrentObject();
        Object value = reader.findResource(category, key);
        reader.pushOperand(value);
    }
}
