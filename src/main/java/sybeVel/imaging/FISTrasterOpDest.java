/*
 * The dest an op writes through on its way to getNext. FISTrasterPipeline sets its region and
 * multiplier and reads its bits and alignment.
 */
package sybeVel.imaging;

public interface FISTrasterOpDest extends FISTrasterDest {

	public void setRegion(int x, int y, int cols, int rows);
	public void setMultiplier(int newMult);
	public int getAlignment();
	public boolean accepts(FISTrasterDest dest);

	public int getBits();
	public FISTrasterDest getNext();

}
