package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpecNote;

import java.net.URL;

/**
This client saves the notes of the documents of a
DocviewFISTclient instance to a notes storage.
@see sybeVel.client.FISTclientStorage
**/
public class SaveNotesFISTclient extends BaseFISTclient
{
    /* cleanup() */
    protected void dispose()
    {
        super.dispose();
    } /* cleanup() */

    /**
    Saves the notes marked dirty in the DocviewFISTclient
    to the provided storage.
    @param d_client the DocviewFISTclient that holds
                    the documents.
    @param storage a FISTclientStorage instance
                   to use when saving the notes.
    @param err optional error message return
    @return the number of notes saved, or -1
            on error
    **/
    public synchronized int saveDirtyNotes(
            DocviewFISTclient d_client,
            FISTclientStorage storage,
            StringBuffer err)
    {
        // The checks run before beginBusy, so these early returns need no endBusy.
        if (d_client==null || storage==null)
            return -1;

        // Get the documents from the d_client
        FISTdoc[] docs = d_client.getDocs();
        if (docs==null) return -1;

        d_client.beginBusy();

        // Iterate through the documents.
        int saved = 0;
        for (int i=0;i<docs.length;i++)
        {
            if (docs[i]==null) continue;

            // Check the flags for whether the doc is dirty.
            // If not, just ignore this one..
            int flags = d_client.getDocFlags(docs[i]);
            // Bit value 4 marks notes dirty, separate from the annotation bit 2. Clearing one
            // leaves the other set. A negative flags value skips the doc.
            if (flags<0 || (flags & 4)==0)
                continue;

            // Save the doc.
            int result = writeDocNotes(docs[i], d_client,
                                storage, err);

            // The flag is cleared only if every note was saved. A doc with no notes, or
            // with any failed save, stays dirty.
            if (result>0)
            {
                saved += result;

                // Clear the doc flag.
                if (result==countNotes(d_client.getNotesFor(docs[i])))
                    d_client.clearDocFlags(docs[i], 4);
            }
        }

        d_client.endBusy();
        return saved;
    } /* saveDirtyNotes() */

    /**
    Saves all of the notes in the DocviewFISTclient instance to
    the provided storage.
    @param d_client the DocviewFISTclient that holds
                    the documents.
    @param storage a FISTclientStorage instance
                   to use when saving the notes.
    @param err optional error message return
    @return the number of notes saved, or -1
            on error
    **/
    public synchronized int saveAllNotes(
            DocviewFISTclient d_client,
            FISTclientStorage storage,
            StringBuffer err)
    {
        if (d_client==null || storage==null)
            return -1;

        // Get the documents from the d_client
        FISTdoc[] docs = d_client.getDocs();
        if (docs==null) return -1;

        d_client.beginBusy();

        // Iterate through the documents.
        int saved = 0;
        for (int i=0;i<docs.length;i++)
        {
            if (docs[i]==null) continue;

            // Save the doc.
            int result = writeDocNotes(docs[i], d_client,
                                storage, err);

            // No flags are read or cleared, so dirty bits survive a full save.
            if (result>0) saved += result;
        }

        d_client.endBusy();
        return saved;
    } /* saveAllNotes() */

    /**
    Saves the current document in the client to the
    provided storage.
    @param d_client the DocviewFISTclient instance
                    to get the notes from.
    @param storage a FISTclientStorage instance
                   to use when saving the notes.
    @param err optional error message return
    @return the number of notes saved, or -1
            on error
    **/
    public synchronized int saveCurrentNotes(
            DocviewFISTclient d_client,
            FISTclientStorage storage,
            StringBuffer err)
    {
        if (d_client==null || storage==null)
            return -1;

        // Get the current doc from the d_client
        FISTdoc doc = d_client.getCurrentDoc();
        // A missing current doc gives -1, not 0.
        if (doc==null) return -1;

        d_client.beginBusy();

        // Save the doc.
        int saved = writeDocNotes(doc, d_client,
                            storage, err);

        d_client.endBusy();
        return saved;
    } /* saveCurrentNotes() */
    
    /**
    Saves all of the notes for the document in
    the provided storage.
    **/
    public synchronized int saveDocNotes(
            FISTdoc doc, DocviewFISTclient d_client,
            FISTclientStorage storage,
            StringBuffer err)
    {
        if (doc==null || d_client==null ||
            storage==null)
            return -1;

        d_client.beginBusy();

        // Save the doc.
        int saved = writeDocNotes(doc, d_client,
                            storage, err);

        d_client.endBusy();
        return saved;
    } /* saveDocNotes() */

    /** Writes the notes for the specified document to storage.
	Returns the number of notes written */
	protected int writeDocNotes(FISTdoc doc, DocviewFISTclient d_client,
		FISTclientStorage storage, StringBuffer err)
	{
		// Get the notes for the document.
		FISTdocSpecNote[] notes = d_client.getNotesFor(doc);
		// No notes counts as 0 saved rather than an error.
		if (notes==null) return 0;
		
		// Get the document storage category
		String doc_cat = doc.getDocName();
		URL doc_url = doc.getUrl();

		// Iterate through the notes for the doc.
		int saved = 0;
		// Null entries are skipped, and a failed save does not stop the loop. Each note is stored
		// as text under its own URL, alongside the doc's category and URL.
		for (int i=0;i<notes.length;i++)
		{
			if (notes[i]==null) continue;
			
			// Get the URL of this note.
			URL note_url = notes[i].getUrl();
			
			// Save the note.
			if (storage.saveText(this, notes[i].getLabel(),
				note_url, doc_cat, doc_url, err))
				saved++;
		}
		
		// Partial success counts: 3 notes with one failed save return 2.
		return saved;
	} /* writeDocNotes() */
	
    private static int countNotes(FISTdocSpecNote[] notes)
    {
        int n = 0;
        if (notes!=null)
            for (int i=0;i<notes.length;i++)
                if (notes[i]!=null) n++;
        return n;
    }

    protected void onLevelChanged(FISTobj obj)
    {
        // Unimplemented
    }

} /* SaveNotesFISTclient */
