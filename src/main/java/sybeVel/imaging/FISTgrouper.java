/*
 * Answers whether items of a type and count may be grouped or split.
 */
package sybeVel.imaging;

public interface FISTgrouper
{
    public boolean canGroup(int type, int itemCount, int xMin, int yMin);
    
    
    public boolean canSplitGroup(int type, int itemCount, int xMin, int yMin);
}
