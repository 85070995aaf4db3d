/*
 * Pushes 0, 0 and 10000000 in that order, so the last is on top.
 */
package sybeVel.ps;

class BaseFISTpsReaderVmstatusOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        int level = 0;
        int used = 0;
        int maximum = 10000000;
        reader.pushInt(level);
        reader.pushInt(used);
        reader.pushInt(maximum);
    }
}
