package sybeVel.doc.spec;

/**
 * Captures the user-defined parts of an individual link:
 * its target and its label.
 */

public class FISTdocLinkSpec
    extends FISTdocPartSpec
{
    private String target;
    private String label;

    /**
     * Clears own fields before the superclass disposes its state.
     */
    protected void dispose()
    {
        label = null;
        target = null;
        super.dispose();
    }

    /**
     * Returns the target of the link.
     */
    public synchronized String getTarget()
    {
        return target;
    }

    /**
     * Sets the target of the link.
     */
    public synchronized void setTarget(String target)
    {
        this.target = target;
    }

    /**
     * Returns the label of the link.
     */
    public synchronized String getLabel()
    {
        return label;
    }

    /**
     * Sets the label of the link.
     */
    public synchronized void setLabel(String label)
    {
        this.label = label;
    }

    public FISTdocLinkSpec()
    {
        target = null;
        label = null;
    }
}
