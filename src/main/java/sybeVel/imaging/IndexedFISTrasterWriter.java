/*
 * Writer for indexed destinations: fills rows or columns with a value, or one run.
 */
package sybeVel.imaging;

public interface IndexedFISTrasterWriter extends FISTrasterWriter {
    public IndexedFISTrasterDest getDest();
    public void writeRowRuns(int x, int y, int w, int h, int value);
    public void writeColRuns(int x, int y, int w, int h, int value);
    public void writeRun(int x, int y, int len);
}
