/*
 * Moves every operand above the nearest mark into a new array in stack order, deepest first, then
 * removes the mark and pushes the array.
 */
package sybeVel.ps;

class BaseFISTpsReaderEndArrayOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        int count = 0;
        while (true)
        {
            Object o = reader.getObjectAt(count);
            if (o instanceof BaseFISTpsReaderMark)
            {
                break;
            }
            count++;
        }
        BaseFISTpsReaderArray array = new BaseFISTpsReaderArray(count);
        // Filling starts at the last slot, so the top operand ends last.
        int pos = count - 1;
        while (pos >= 0)
        {
            array.setElement(pos, reader.popObject());
            pos--;
        }
        reader.popObject();
        reader.pushOperand(array);
    }
}
