package sybeVel.client;

import sybeVel.ByteFISTbuffer;
import sybeVel.FISTobj;
import sybeVel.FISTpropsObj;
import sybeVel.doc.CompoundFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.save.FISTdocSaveUtils;

import java.net.URL;
import java.util.Vector;

/**
This client collects the annotations of a DocviewFISTclient's
documents and saves that data using a FISTclientStorage
instance.
@see sybeVel.client.FISTclientStorage
**/
public class SaveAnnotsFISTclient extends BaseFISTclient
{
    /* cleanup() */
    protected void dispose()
    {
        super.dispose();
    } /* cleanup() */

    /**
    Saves the annotations that are marked dirty in
    the DocviewFISTclient instance to the provided
    storage.
    @param d_client the DocviewFISTclient that holds
                    the documents.
    @param category the storage category; if null,
                    nothing is saved.
    @param storage a FISTclientStorage instance
                   to use when saving the annotations.
    @param err optional error message return
    @return the number of annotation buffers saved, or -1
            on error
    **/
    public synchronized int saveDirtyAnnotations(
            DocviewFISTclient d_client,
            String category, FISTclientStorage storage,
            StringBuffer err)
    {
        // The argument checks run before beginBusy, so an early return here never leaves the
        // client busy without a matching endBusy.
        if (d_client==null || category==null ||
            storage==null) return -1;

        // Get the documents from the d_client
        FISTdoc[] docs = d_client.getDocs();
        if (docs==null) return -1;

        // From here every path reaches endBusy. Any new return inside the loop must call endBusy
        // first.
        d_client.beginBusy();

        // Iterate through the documents.
        int saved = 0;
        for (int i=0;i<docs.length;i++)
        {
            if (docs[i]==null) continue;

            // Check the flags for whether the doc is dirty.
            // If not, just ignore this one..
            int flags = d_client.getDocFlags(docs[i]);
            // Bit value 2 marks the doc's annotations dirty. A negative flags value is treated as
            // "no flags", and the doc is skipped.
            if (flags<0 || (flags & 2)==0)
                continue;

            // Save the doc.
            int result = collectAndSaveAnnots(docs[i], d_client,
                                category, storage, err, null);

            // The dirty bit is cleared only when at least one buffer was saved. A doc that saved
            // nothing stays dirty and is tried again on the next call, and so does a doc with no
            // pages or parts, which returns 0.
            if (result>0)
            {
                saved += result;

                // Clear the doc flag.
                d_client.clearDocFlags(docs[i], 2);
            }
        }

        d_client.endBusy();
        // Failed docs only add nothing to the total. -1 comes only from the argument and getDocs
        // checks above.
        return saved;
    } /* saveDirtyAnnotations() */

    /**
    Saves all of the annotations in the DocviewFISTclient instance to
    the provided storage.
    @param d_client the DocviewFISTclient that holds
                    the documents.
    @param category the storage category; if null,
                    nothing is saved.
    @param storage a FISTclientStorage instance
                   to use when saving the annotations.
    @param err optional error message return
    @return the number of annotation buffers saved, or -1
            on error
    **/
    public synchronized int saveAllAnnotations(
            DocviewFISTclient d_client,
            String category, FISTclientStorage storage,
            StringBuffer err)
    {
        if (d_client==null || category==null ||
            storage==null) return -1;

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
            int result = collectAndSaveAnnots(docs[i], d_client,
                                category, storage, err, null);

            // No flags are read or cleared here, so dirty bits set before a full save remain set
            // afterward.
            if (result>0) saved += result;
        }

        d_client.endBusy();
        return saved;
    } /* saveAllAnnotations() */

    /**
    Returns the Annotations buffer for the current document
    in the DocviewFISTclient instance.
    **/
    public synchronized ByteFISTbuffer getCurrentAnnotsBuffer(DocviewFISTclient d_client,
		String category)
    {
		if (d_client==null || category==null) return null;

		// Get the current doc from the d_client
		FISTdoc doc = d_client.getCurrentDoc();
		if (doc==null) return null;

		d_client.beginBusy();
		
		// This one-slot array acts as an out parameter. A non-null ret makes collectAndSaveAnnots
		// build buffers without calling storage, which is why storage is passed as null here.
		ByteFISTbuffer[] ret = new ByteFISTbuffer[1];

		// Collect the annotations of the doc.
		collectAndSaveAnnots(doc, d_client,
				category, null, null, ret);

		d_client.endBusy();
		
		// This is null when the doc has neither pages nor parts or no buffer was built. Only the
		// first buffer comes back, even when the doc's pages span several URLs.
		return ret[0];
	}

    /**
    Saves the current document in the client to the
    provided storage.
    @param d_client the DocviewFISTclient instance
                    to get the annotations from.
    @param category the storage category; if null,
                    nothing is saved.
    @param storage a FISTclientStorage instance
                   to use when saving the annotations.
    @param err optional error message return
    @return the number of annotation buffers saved, or -1
            on error
    **/
    public synchronized int saveCurrentAnnotations(
            DocviewFISTclient d_client,
            String category, FISTclientStorage storage,
            StringBuffer err)
    {
        if (d_client==null || category==null ||
            storage==null) return -1;

        // Get the current doc from the d_client
        FISTdoc doc = d_client.getCurrentDoc();
        if (doc==null) return -1;

        d_client.beginBusy();

        // Save the doc.
        int saved = collectAndSaveAnnots(doc, d_client,
                            category, storage, err, null);

        d_client.endBusy();
        return saved;
    } /* saveCurrentAnnotations() */
    
    /** Returns the ByteFISTbuffer of the document annotations */
    public synchronized ByteFISTbuffer getDocAnnotsBuffer(FISTdoc doc, DocviewFISTclient d_client,
    	String category)
    {
		if (doc==null || d_client==null || category==null)
			return null;

		d_client.beginBusy();

		ByteFISTbuffer[] ret = new ByteFISTbuffer[1];

		// The count returned by collectAndSaveAnnots is ignored; the result comes back only
		// through ret.
		collectAndSaveAnnots(doc, d_client, category, null, null, ret);

		d_client.endBusy();
		
		return ret[0];
    }

    /**
    Saves all of the annotations for the document in
    the provided storage.
    **/
    public synchronized int saveDocAnnotations(
            FISTdoc doc, DocviewFISTclient d_client,
            String category, FISTclientStorage storage,
            StringBuffer err)
    {
        if (doc==null || d_client==null || category==null ||
            storage==null) return -1;

        d_client.beginBusy();

        // Save the doc.
        int saved = collectAndSaveAnnots(doc, d_client,
                            category, storage, err, null);

        d_client.endBusy();
        return saved;
    } /* saveDocAnnotations() */

    /**
    Does the dirty work of saving annotations to storage.
    If ret is not null, nothing is stored and the first
    buffer built is returned in ret[0].
    **/
    protected int collectAndSaveAnnots(
            FISTdoc doc, DocviewFISTclient d_client,
            String category, FISTclientStorage storage,
            StringBuffer err, ByteFISTbuffer[] ret)
    {
        // Verify the doc
        FISTdocView view = null;
        // Precondition: doc is non-null, because every caller checks it. The pages of the first
        // view are used; parts are used only when there is no view or it has no pages. A doc with
        // neither returns 0.
        boolean use_parts = false;
        if (doc.getViewCount()>0)
            view = doc.getView(0);
        if (view==null || view.getPageCount()<=0)
        {
            // Use document parts
            if (doc.getPartCount()<=0) return 0;
            use_parts = true;
        }

        // Get the document storage category
        String doc_cat = doc.getDocName();
        URL doc_url = doc.getUrl();

        // Iterate through the viewports - save the
        // annotations collected for each URL.
        int saved = 0;
        URL last_url = null;
        // This becomes true at the first URL boundary and stays true. After that, the final flush
        // builds a buffer even when the last group holds no annotations.
        boolean first = false;
        // This is the page index within the current URL group, reset to 0 at each new URL.
        // Example: compound pages 0-2 on URL A and pages 3-4 on URL B are tagged 0,1,2 then 0,1.
        // buildAnnots receives 3 for A and 2 for B.
        int page_index = 0;
        Vector annots_v = new Vector();

        // Iterate through the parts, if applicable
        if (use_parts)
        {
            int part_count = doc.getPartCount();
            for (int i=0;i<part_count;i++)
            {
                // Get the doc part
                Vector part_annots_v = null;
                FISTdocPart part = doc.getPart(i);
                if (part!=null)
                    part_annots_v = d_client.getPartAnnotations(part);

                // Parts carry no URL of their own.
                URL part_url = null;
                
                if (part_url!=null && !part_url.equals(last_url))
                {
                    // We should save the annotations that we have
                    // already collected..
                    if (annots_v.size()>0 || first)
                    {
                        ByteFISTbuffer annots_buf = FISTdocSaveUtils.buildAnnots(
                                                        annots_v, page_index,
                                                        category);
                        if (annots_buf!=null)
                        {
                            if (ret!=null)
                            {
                                // ret keeps only the first buffer built. Later buffers are still
                                // counted but dropped.
                                if (saved<=0) ret[0] = annots_buf;
                                saved++;
                            }
                            else if (storage.saveBytes(this, annots_buf, last_url,
                                doc_cat, doc_url, err))
                                saved++;
                        }
                    }

                    // Clear the Vector
                    annots_v.removeAllElements();

                    // Reset page index..
                    last_url = part_url;
                    first = true;
                    page_index = 0;
                }

                // Collect the annotations for this part.
                if (part_annots_v!=null)
                {   for (int j=0;j<part_annots_v.size();j++)
                    {
                        Object obj = part_annots_v.elementAt(j);
                        // The index is written onto the object taken from the part's Vector before
                        // it joins the group.
                        if (obj instanceof FISTpropsObj)
                        {   /* Let the annotation know what part index
                               it originated from. */
                            ((FISTpropsObj)obj).setInt("doc.page_index",
                                            page_index);
                            ((FISTpropsObj)obj).addFlags("doc.page_index",
                                            2);
                        }
                        annots_v.addElement(obj);
                    }
                }

                // Increment page index.
                page_index++;
            }
        }

        // Iterate through the pages, if applicable
        if (view!=null)
        {
            int page_count = view.getPageCount();
            for (int i=0;i<page_count;i++)
            {
                // Get the doc viewport.
                Vector vport_annots_v = null;
                FISTdocViewPage vport = view.getPage(i);
                if (vport!=null)
                    vport_annots_v = d_client.getPageAnnotations(vport);

                // Get the URL of this viewport.
                URL vport_url = null;
                // Only compound docs give pages their own URL. For other docs no boundary occurs,
                // and all pages go into the single final buffer, saved with last_url still null.
                if (doc instanceof CompoundFISTdoc)
                    vport_url = ((CompoundFISTdoc)doc).getPageUrl(i);

                // java.net.URL.equals may resolve host names, so this comparison can wait on a
                // name lookup.
                if (vport_url!=null && !vport_url.equals(last_url))
                {
                    // We should save the annotations that we have
                    // already collected..
                    if (annots_v.size()>0 || first)
                    {
                        // The flush runs before last_url is reassigned, so this buffer is saved
                        // under the URL of the group that just ended.
                        ByteFISTbuffer annots_buf = FISTdocSaveUtils.buildAnnots(
                                                        annots_v, page_index,
                                                        category);
                        if (annots_buf!=null)
                        {
                            if (ret!=null)
                            {
                                if (saved<=0) ret[0] = annots_buf;
                                saved++;
                            }
                            else if (storage.saveBytes(this, annots_buf, last_url,
                                doc_cat, doc_url, err))
                                saved++;
                        }
                    }

                    // Clear the Vector
                    annots_v.removeAllElements();

                    // Reset page index..
                    last_url = vport_url;
                    first = true;
                    page_index = 0;
                }

                // Collect the annotations for this page.
                if (vport_annots_v!=null)
                {   for (int j=0;j<vport_annots_v.size();j++)
                    {
                        Object obj = vport_annots_v.elementAt(j);
                        // Each annotation is tagged with its index inside the current URL group.
                        // The tag is written onto the object taken from the page's Vector.
                        if (obj instanceof FISTpropsObj)
                        {   /* Let the annotation know what page index
                               it originated from. */
                            ((FISTpropsObj)obj).setInt("doc.page_index",
                                            page_index);
                            ((FISTpropsObj)obj).addFlags("doc.page_index",
                                            2);
                        }
                        annots_v.addElement(obj);
                    }
                }

                // Increment page index.
                page_index++;
            }
        }

        // Save remaining annotations
        if (annots_v.size()>0 || first)
        {
            ByteFISTbuffer annots_buf = FISTdocSaveUtils.buildAnnots(
                                            annots_v, page_index,
                                            category);
            if (annots_buf!=null)
            {
                if (ret!=null)
                {
                    if (saved<=0) ret[0] = annots_buf;
                    saved++;
                }
                else if (storage.saveBytes(this, annots_buf, last_url,
                    doc_cat, doc_url, err))
                    saved++;
            }
        }

        // Clear the annotations vector
        annots_v.removeAllElements();

        // The count is of buffers, not annotations: a doc split across two URLs returns 2 when
        // both saves succeed.
        return saved;
    } /* collectAndSaveAnnots() */

    protected void onLevelChanged(FISTobj obj)
    {
        // Unimplemented
    }

} /* SaveAnnotsFISTclient */
