package sybeVel.doc.spec;

import java.net.URL;

/**
 * Captures the user-defined parts of an individual document part:
 * when used as a specification for partial information, the fields here
 * indicate whether or what to save from a part.
 */

public class FISTdocPartSpec
    extends FISTdocViewableSpec
{
    private URL url;
    private String caption;
    private String description;
    private int index;

    protected void dispose()
    {
        description = null;
        caption = null;
        url = null;
        super.dispose();
    }

    /**
     * Returns a URL for the part.
     */
    public synchronized URL getUrl()
    {
        return url;
    }

    /**
     * Sets the URL for the part.
     */
    public synchronized void setUrl(URL url)
    {
        this.url = url;
    }

    /**
     * Returns the caption (brief title) for this part.
     * If null, this part has no brief title.
     */
    public synchronized String getCaption()
    {
        return caption;
    }

    /**
     * Sets the caption (brief title) for this part.
     * If null, indicates no brief title.
     */
    public synchronized void setCaption(String caption)
    {
        this.caption = caption;
    }

    /**
     * Returns the description for this part.
     * If null, the part has no description.
     */
    public synchronized String getDescription()
    {
        return description;
    }

    /**
     * Sets the description for this part.
     * If null, indicates the part has no description.
     */
    public synchronized void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the index/number of the part in the document, or -1 if unset.
     */
    public synchronized int getIndex()
    {
        return index;
    }

    /**
     * Sets the index/number of the part in the document.
     */
    public synchronized void setIndex(int index)
    {
        this.index = index;
    }

    public FISTdocPartSpec()
    {
        url = null;
        caption = null;
        description = null;
        // -1 marks the index as unset.
        index = -1;
    }
}
