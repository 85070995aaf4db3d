package sybeVel.ps;

class BaseFISTpsReaderCounttomarkOp implements FISTpsOp
{
    /**
     * Looks for a mark within the first getOperandCount positions. Its index, or -1, goes to
     * pushInt.
     */
    public void execute(FISTpsReader reader)
    {
        int ret = -1;
        int count = reader.getOperandCount();
        for (int i = 0; i < count; i++)
        {
            if (reader.getObjectAt(i) instanceof BaseFISTpsReaderMark)
            {
                ret = i;
                break;
            }
        }
        reader.pushInt(ret);
    }
}
