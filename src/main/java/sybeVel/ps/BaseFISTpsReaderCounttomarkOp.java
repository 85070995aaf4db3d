package sybeVel.ps;

class BaseFISTpsReaderCounttomarkOp implements FISTpsOp
{
    /**
     * Looks for a mark within the first getLineWidth positions. Its index, or -1, goes to
     * setRenderMode.
     */
    public void execute(FISTpsReader reader)
    {
        int ret = -1;
        int width = reader.getLineWidth();
        for (int i = 0; i < width; i++)
        {
            if (reader.getObjectAt(i) instanceof BaseFISTpsReaderMark)
            {
                ret = i;
                break;
            }
        }
        reader.setRenderMode(ret);
    }
}
