/*
 * Collects a loaded document and the print specs that go with its pages and parts. Loaders fill it
 * through the load and set methods, which forward to the base document, and register specs per
 * page or part in tables created on first use. A lookup returns the table entry when both a key
 * and a table exist; otherwise it returns a single fallback spec, built once from the spec name
 * and then cached. dispose empties both tables and drops the cached fallbacks before the base
 * disposal.
 */
package sybeVel.doc.load;

import sybeVel.FISTpropsObj;
import sybeVel.doc.BaseFISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPartsView;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.InitFISTdocSpecs;

import java.net.URL;
import java.util.Hashtable;

public class LoadedFISTdoc extends BaseFISTdoc implements InitFISTdocSpecs {

	private Hashtable						pageSpecs					= null;
	private Hashtable						partSpecs					= null;
	private String							specName					= null;
	private FISTdocPartSpec			partSpec					= null;
	private FISTdocViewPageSpec	pageSpec					= null;

	public LoadedFISTdoc( ) {
		pageSpecs = null;
		specName = null;
		partSpec = null;
		pageSpec = null;
	}

	protected void dispose( ) {

		if(partSpecs != null) {
			partSpecs.clear();
			partSpecs = null;
		}
		if(pageSpecs != null) {
			pageSpecs.clear();
			pageSpecs = null;
		}
		partSpec = null;
		pageSpec = null;
		super.dispose();
	}

	public synchronized FISTdocSpecNote[] getNotes( ) {
		return(null);
	}

	public synchronized FISTdocViewPageSpec getPageSpec( FISTdocViewPage page ) {

		// With a page and a table, the table entry is returned even when it is null; the named
		// fallback is used only when the page or the table is missing.
		if(page != null && pageSpecs != null) return((FISTdocViewPageSpec )pageSpecs.get(page));
		else
		if(specName != null) {
			// The fallback is built only once, so a later setSpecName does not change a spec that
			// is already cached.
			if(pageSpec == null) {
				pageSpec = new FISTdocViewPageSpec();
				pageSpec.setDefaultPrintOrientation(specName);
				reference(pageSpec);
			}
			return(pageSpec);
		} else
		return(null);
	}

	public synchronized FISTdocPartSpec getPartSpec( FISTdocPart part ) {

		if(part != null && partSpecs != null) return((FISTdocPartSpec )partSpecs.get(part));
		else
		if(specName != null) {
			if(partSpec == null) {
				partSpec = new FISTdocPartSpec();
				partSpec.setDefaultPrintOrientation(specName);
				reference(partSpec);
			}
			return(partSpec);
		} else
		return(null);
	}

	public void setSpecName( String name ) {
		specName = name;
	}

	public void putPageSpec( FISTdocViewPage page, FISTdocViewPageSpec pageSpec ) {

		if(page == null || pageSpec == null) return;
		// The spec is referenced before the lock is taken; adding a page that is already present
		// replaces the earlier entry.
		reference(pageSpec);
		synchronized(this) {
			if(pageSpecs == null)
				pageSpecs = new Hashtable();
			pageSpecs.put(page,pageSpec);
		}
	}

	public void putPartSpec( FISTdocPart part, FISTdocPartSpec partSpec ) {

		if(part == null || partSpec == null) return;
		// As with pages, the spec is referenced outside the lock, and a repeated part replaces its
		// earlier entry.
		reference(partSpec);
		synchronized(this) {
			if(partSpecs == null)
				partSpecs = new Hashtable();
			partSpecs.put(part,partSpec);
		}
	}

	public void setProperty( String name, Object value ) {
		addValue(name,value);
	}

	public void loadProps( FISTpropsObj props ) {
		setProps(props);
	}

	public void loadView( FISTdocView view ) {
		addView(view);
	}

	public void loadPartsView( FISTdocPartsView view ) {
		addPartsView(view);
	}

	public void loadPart( FISTdocPart part ) {
		addPart(part);
	}

	public void setDocName( String name ) {
		super.setDocName(name);
	}

	public void loadUrl( URL url ) {
		setUrl(url);
	}

	public void setDocTitle( String name ) {
		setTitle(name);
	}

	public void setDocKey( String key ) {
		setKey(key);
	}

}
