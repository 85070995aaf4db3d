package sybeVel.doc.spec;

import sybeVel.BaseFIST;

import java.net.URL;
import java.util.Vector;

/**
 * Captures the user-defined parts of a document: the ones that can be
 * specified by a user in saving only certain parts or aspects of a document.
 * A FISTdocSpec is not a FISTdoc.
 */

public class FISTdocSpec
    extends BaseFIST
{
    private String uid;
    private String title;
    private URL baseUrl;
    private Vector parts;
    private Vector views;
    private Vector notes;

    /**
     * Empties and drops each list, so the counts read 0 again after disposal.
     */
    protected void dispose()
    {
        uid = null;
        title = null;
        baseUrl = null;
        if(parts != null)
        {
            parts.removeAllElements();
            parts = null;
        }
        if(views != null)
        {
            views.removeAllElements();
            views = null;
        }
        if(notes != null)
        {
            notes.removeAllElements();
            notes = null;
        }
        super.dispose();
    }

    /**
     * Returns the i-th note, or null if out of range: 0 <= i < getNoteCount()
     */
    public synchronized FISTdocSpecNote getNote(int noteNum)
    {
        // An index out of range, or no list, gives null rather than an exception.
        if((notes == null) || (noteNum < 0) || (noteNum >= notes.size()))
        {
            return null;
        }
        return (FISTdocSpecNote) notes.elementAt(noteNum);
    }

    /**
     * Returns the number of notes.
     */
    public synchronized int getNoteCount()
    {
        if(notes != null)
        {
            return notes.size();
        }
        return 0;
    }

    /**
     * Adds a note.
     */
    public void addNote(FISTdocSpecNote note)
    {
        if(note == null)
        {
            return;
        }
        // Referenced before taking this object's lock, so the lock is not held during that call.
        reference(note);
        synchronized(this)
        {
            if(notes == null)
            {
                notes = new Vector();
            }
            notes.addElement(note);
        }
    }

    /**
     * Returns the i-th view, or null if out of range: 0 <= i < getViewCount()
     */
    public synchronized FISTdocViewSpec getView(int viewNum)
    {
        // An index out of range, or no list, gives null. Savers use only view 0.
        if((views == null) || (viewNum < 0) || (viewNum >= views.size()))
        {
            return null;
        }
        return (FISTdocViewSpec) views.elementAt(viewNum);
    }

    /**
     * Returns the number of Views of the document.
     */
    public synchronized int getViewCount()
    {
        if(views != null)
        {
            return views.size();
        }
        return 0;
    }

    /**
     * Adds view to document.
     */
    public void addView(FISTdocViewSpec view)
    {
        if(view == null)
        {
            return;
        }
        reference(view);
        synchronized(this)
        {
            if(views == null)
            {
                views = new Vector();
            }
            views.addElement(view);
        }
    }

    /**
     * Returns the i-th part, or null if out of range: 0 <= i < getPartCount()
     */
    public synchronized FISTdocPartSpec getPart(int partNum)
    {
        // An index out of range, or no list, gives null, which savers treat as keeping the part.
        if((parts == null) || (partNum < 0) || (partNum >= parts.size()))
        {
            return null;
        }
        return (FISTdocPartSpec) parts.elementAt(partNum);
    }

    /**
     * Returns the number of Parts in the document.
     */
    public synchronized int getPartCount()
    {
        if(parts != null)
        {
            return parts.size();
        }
        return 0;
    }

    /**
     * Adds Part to document.
     */
    public void addPart(FISTdocPartSpec part)
    {
        if(part == null)
        {
            return;
        }
        reference(part);
        synchronized(this)
        {
            if(parts == null)
            {
                parts = new Vector();
            }
            parts.addElement(part);
        }
    }

    /**
     * Gets the base URL of the document.
     */
    public synchronized URL getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * Sets the base URL of the document.
     */
    public synchronized void setBaseUrl(URL baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Gets the title of this whole document.
     * If null, the document has no title.
     */
    public synchronized String getTitle()
    {
        return title;
    }

    /**
     * Sets the title of this whole document.
     * If null, indicates the document has no title.
     */
    public synchronized void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Gets the uid of the document.
     */
    public synchronized String getUid()
    {
        return uid;
    }

    /**
     * Sets the uid of the document.
     */
    public synchronized void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
     * Simple constructor.
     */
    public FISTdocSpec()
    {
        uid = null;
        title = null;
        baseUrl = null;
        parts = null;
        views = null;
        notes = null;
    }
}
