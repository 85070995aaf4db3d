/*
 * Callback that receives annotation elements one at a time.
 */
package sybeVel.imaging.annot;

public interface FISTannotProcessor
{
    public void process(FISTannotElem annot);
}
