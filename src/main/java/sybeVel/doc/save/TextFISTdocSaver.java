/*
 * Turns documents into plain text by passing each page or picture graphic to a
 * StdFISTgraphicIndexer, with this object as the callback: addReference and addReferences write
 * words, flush writes a CR LF line end, and addWord and finishPage write nothing. Each save opens
 * output, gathers graphics and writes them, releases any page graphics it rendered, then closes
 * output. Graphics come from the pages of the first view or, when it has no pages, from picture
 * parts, and specs can filter them and choose where they go. A boolean `first` is passed through
 * every write so that a form feed separates consecutive graphics, including across documents, but
 * never comes before the first.
 */
package sybeVel.doc.save;

import sybeVel.FISTindexer;
import sybeVel.FISTobj;
import sybeVel.FISTprogress;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewUtils;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.StdFISTgraphicIndexer;

import java.util.Vector;

/**
 * A FISTdocSaver which saves document contents as plain text.
 */

public class TextFISTdocSaver
    extends BaseFISTdocSaver
    implements FISTindexer{

    /**
     * Words reported here produce no output; text reaches the output only through addReference and
     * addReferences.
     */
    public void addWord(String word, int area)
    {
    }

    /**
     * Ends the current text line with a carriage return and line feed.
     */
    public void flush()
    {
        writeByteValue('\r');
        writeByteValue('\n');
    }

    /**
     * Writes the word with no separator of its own; the spot is ignored, so spacing depends on
     * what the indexer sends.
     */
    public void addReference(String word, int[] spot)
    {
        writeString(word);
    }
    
    public void addReferences(String word, int[] spot)
    {
        writeString(word);
    }
    
    /**
     * Nothing is written at page end; pages are separated by the form feeds written before each
     * graphic after the first.
     */
    public void finishPage()
    {
    }

    // save whole document(s)
    
    public void saveDocuments(FISTdoc[] docs, FISTdocSpec[] specs, boolean init, boolean stats)
    {
        // Returns before openOutput because saveDocs opens and closes the output itself.
        if(specs == null)
        { // if no specifications, save whole documents
            saveDocs(docs);
            return;
        }
        openOutput();
        FISTdoc doc;
        FISTdocSpec spec;
        Vector graphics = null;
        Vector renderedGraphics = null;
        if(docs != null)
        {
            graphics = new Vector();
            renderedGraphics = new Vector();
            boolean first = true;
            for(int i = 0; i < docs.length; i++)
            {
                doc = docs[i];
                // Specs are read in step with docs, so specs needs at least docs.length entries.
                spec = specs[i];
                collectPictures(doc, spec, graphics, renderedGraphics);
                // Page numbers restart in each document, so each document's pages are written, in
                // page-number order, before the next document's take their places.
                first = writeGraphics(graphics, first);
                // Clearing the list makes the next document's page placement start from an empty
                // list at index 0. renderedGraphics is not cleared: its graphics are released only
                // after every document is written.
                graphics.removeAllElements();
            }
            // Releases the page graphics rendered during collection, which were referenced when
            // created.
            writeObjects(renderedGraphics);
        }
        closeOutput();
    }
    
    public void saveViewableDocuments(FISTdoc[] docs, FISTdocViewableSpec[][] specs)
    {
        if(specs == null)
        { // if no specifications, save whole documents
            saveDocs(docs);
            return;
        }
        openOutput();
        FISTdoc doc;
        FISTdocViewableSpec[] spec;
        Vector graphics = null;
        Vector renderedGraphics = null;
        if(docs != null)
        {
            graphics = new Vector();
            renderedGraphics = new Vector();
            boolean first = true;
            for(int i = 0; i < docs.length; i++)
            {
                doc = docs[i];
                spec = specs[i];
                collectViewables(doc, spec, graphics, renderedGraphics);
                // The `first` flag returned here carries into the next document, so a form feed
                // also separates the last graphic of one document from the first of the next.
                first = writeGraphics(graphics, first);
                graphics.removeAllElements();
            }
            writeObjects(renderedGraphics);
        }
        closeOutput();
    }
    
    public void saveDocs(FISTdoc[] docs)
    {
        openOutput();
        if(docs != null)
        {
            FISTdoc doc;
            boolean first = true;
            for(int i = 0; i < docs.length; i++)
            {
                doc = docs[i];
                // Each document is indexed straight from its own pages or parts, with no spec
                // filtering or placement.
                first = writeDocGraphics(doc, first);
            }
        }
        closeOutput();
    }
    
    public void saveDocument(FISTdoc doc, FISTdocSpec spec, boolean init, boolean stats)
    {
        if(spec == null)
        { // if no specifications, save whole document
            // writeDocument opens and closes the output itself, so this branch returns before
            // openOutput.
            writeDocument(doc);
            return;
        }
        openOutput();
        Vector graphics = new Vector();
        Vector renderedGraphics = new Vector();
        collectPictures(doc, spec, graphics, renderedGraphics);
        // The returned flag is not needed because only one document is written.
        writeGraphics(graphics, true);
        writeObjects(renderedGraphics);
        closeOutput();
    }
    
    public void saveViewableDocument(FISTdoc doc, FISTdocViewableSpec[] spec)
    {
        if(spec == null)
        { // if no specifications, save whole document
            writeDocument(doc);
            return;
        }
        openOutput();
        Vector graphics = new Vector();
        Vector renderedGraphics = new Vector();
        collectViewables(doc, spec, graphics, renderedGraphics);
        writeGraphics(graphics, true);
        writeObjects(renderedGraphics);
        closeOutput();
    }

    // save FISTdoc
    
    public void writeDocument(FISTdoc doc)
    {
        openOutput();
        writeDocGraphics(doc, true);
        closeOutput();
    }
    
    /**
     * Releases the references that collectPictures and collectViewables took on rendered page
     * graphics; elements that are not FISTobj are skipped.
     */
    protected void writeObjects(Vector renderedGraphics)
    {
        Object object;
        for(int i = 0; i < renderedGraphics.size(); i++)
        { // for each object
            object = renderedGraphics.elementAt(i);
            if(object instanceof FISTobj)
            {
                dereference((FISTobj)object);
            }
        }
    }
    
    /**
     * Writes the placed graphics in list order and returns the updated `first` flag. The list can
     * hold null gaps left by placeGraphic; these are skipped with no form feed but still advance
     * progress. For example, [null, g1, null, g2] with first true writes g1, a form feed, then g2,
     * and advances progress four times.
     */
    protected boolean writeGraphics(Vector graphics, boolean first)
    {
        if(graphics == null)
        { // if no Graphics, done
            return first;
        }
        FISTprogress progress = getProgress();
        if(progress != null)
        {
            progress.setValue(graphics.size());
        }
        boolean verbose = true;
        boolean quiet   = true;
        FISTgraphic graphic;
        // A new indexer is made for each call and is referenced for the length of the loop, then
        // released.
        StdFISTgraphicIndexer graphicIndexer = new StdFISTgraphicIndexer(verbose, quiet);
        reference(graphicIndexer);
        for(int i = 0; i < graphics.size(); i++)
        {
            graphic = (FISTgraphic) graphics.elementAt(i);
            if(graphic != null)
            { // if Graphic, save
                if(!first)
                { // if not first, separate from preceding with a form feed
                    writeByteValue('\f');
                }
                else
                { // else don't need separation
                    first = false;
                }
                // The indexer reports the graphic's text back to this object, whose reference
                // methods write it.
                graphicIndexer.index(graphic, this);
            }
            if(progress != null)
            {
                progress.advance();
            }
        }
        dereference(graphicIndexer);
        return first;
    }

    /**
     * Fills `graphics` with what is selected by spec. Page graphics are rendered from the doc's
     * first view, matched to the spec's first view by page index. If that view has no pages,
     * picture parts are matched by part index instead. Rendered graphics are also added to
     * renderedGraphics so the caller can release them.
     */
    protected void collectPictures(FISTdoc doc, FISTdocSpec spec,
        Vector graphics, Vector renderedGraphics)
    {
        int i;
        FISTdocPart part;
        FISTdocPartSpec partSpec;
        FISTgraphic graphic;
        FISTdocView view = null;
        FISTdocViewSpec viewSpec;
        FISTdocViewPage page;
        FISTdocViewPageSpec pageSpec;
        if(doc == null)
        {
            return;
        }
        if(doc.getViewCount() > 0)
        { // if doc has view
            view = doc.getView(0);
        }
        if((view != null) && (view.getPageCount() > 0))
        {
            viewSpec = null;
            if(spec != null)
            {
                viewSpec = spec.getView(0);
            }
            for(i = 0; i < view.getPageCount(); i++)
            {
                page = view.getPage(i);
                pageSpec = null;
                if(viewSpec != null)
                {
                    pageSpec = viewSpec.getPage(i);
                }
                // A page with a spec that selects nothing is skipped; a page with no spec is not
                // filtered.
                if((pageSpec != null) && (!isSpecSelected(pageSpec)))
                {
                    continue;
                }
                if(page == null)
                {
                    continue;
                }
                graphic = FISTdocViewUtils.renderPage(page);
                if(graphic != null)
                {
                    // Rendering creates a new graphic, so it is referenced here and released later
                    // by writeObjects; part graphics in the other branch are not referenced.
                    reference(graphic);
                    renderedGraphics.addElement(graphic);
                    placeGraphic(graphic, pageSpec, graphics);
                }
            }
        }
        else
        { // else use doc's parts
            for(i = 0; i < doc.getPartCount(); i++)
            {
                part = doc.getPart(i);
                partSpec = null;
                if(spec != null)
                {
                    partSpec = spec.getPart(i);
                }
                // The same rule as for pages: only a spec that is present and unselected excludes
                // the part.
                if((partSpec != null) && (!isSpecSelected(partSpec)))
                { // if spec not selected
                    continue;
                }
                if(!(part instanceof FISTdocPicture))
                { // if part is not a FISTdocPicture
                    continue;
                }
                graphic = ((FISTdocPicture) part).getGraphic();
                if(graphic != null)
                { // if Graphic, save
                    placeGraphic(graphic, partSpec, graphics);
                }
            }
        }
    }
    
    /**
     * Each spec picks one item by its index: a part spec picks a picture part, and a page spec
     * picks a page of the first view to render. Specs of any other type, and null entries, are
     * ignored. doc and specs are dereferenced without a null check.
     */
    protected void collectViewables(FISTdoc doc, FISTdocViewableSpec[] specs,
        Vector graphics, Vector renderedGraphics)
    {
        FISTdocViewableSpec spec;
        FISTdocPart part;
        FISTgraphic graphic;
        FISTdocView view;
        FISTdocViewPage page;
        for(int j = 0; j < specs.length; j++)
        {
            spec = specs[j];
            if(spec == null)
            {
                continue;
            }
            if(spec instanceof FISTdocPartSpec)
            { // if this is a part, save graphic if defined
                part = doc.getPart(((FISTdocPartSpec) spec).getIndex());
                if((part != null) && (part instanceof FISTdocPicture))
                {
                    graphic = ((FISTdocPicture) part).getGraphic();
                    if(graphic != null)
                    { // if Graphic, place
                        // The spec itself is passed for placement, so its page number and
                        // sub-specs decide the slot.
                        placeGraphic(graphic, spec, graphics);
                    }
                }
            }
            else if(spec instanceof FISTdocViewPageSpec)
            { // else if this is a view, save page graphic
                int index = ((FISTdocViewPageSpec) spec).getIndex();
                page = null;
                // Page specs always refer to the doc's first view.
                view = doc.getView(0);
                if(view != null)
                {
                    page = view.getPage(index);
                }
                if(page != null)
                {
                    graphic = FISTdocViewUtils.renderPage(page);
                    if(graphic != null)
                    {
                        reference(graphic);
                        renderedGraphics.addElement(graphic);
                        placeGraphic(graphic, spec, graphics);
                    }
                }
            }
        }
    }
    
    /**
     * Puts the graphic in slot spec.getPageNumber(), or slot 0 when spec is null, unless the spec
     * is fit-to-page or its page number is negative. The list grows with null gaps: page 2 on an
     * empty list gives [null, null, g]. A later graphic placed in the same slot replaces the
     * earlier one. Sub-specs are then placed recursively, so one graphic can fill several slots.
     */
    private void placeGraphic(FISTgraphic graphic, FISTdocViewableSpec spec, Vector graphics)
    {
        if(graphic == null)
        {
            return;
        }
        boolean set = true;
        FISTdocViewableSpec[] specs = null;
        int index = 0;
        if(spec != null)
        {
            specs = spec.getSubSpecs();
            index = spec.getPageNumber();
            if((spec.isFitToPage()) || (index < 0))
            {
                set = false;
            }
        }
        if(set)
        { // if to place graphic on page(s)
            if(graphics.size() < index + 1)
            { // if too short for index, resize
                graphics.setSize(index + 1);
            }
            graphics.setElementAt(graphic, index);
        }
        if(specs != null)
        { // if sub-specs for placement
            for(int i = 0; i < specs.length; i++)
            {
                placeGraphic(graphic, specs[i], graphics);
            }
        }
    }
    
    /**
     * A spec is selected when it names a page (page number of at least zero and not fit-to-page).
     * Otherwise it is selected only if some sub-spec is selected, checked recursively. A null
     * spec, or a fit-to-page spec without sub-specs, is not selected.
     */
    private boolean isSpecSelected(FISTdocViewableSpec spec)
    {
        if(spec == null)
        {
            return false;
        }
        if(spec.isFitToPage() || spec.getPageNumber() < 0)
        { // spec says just fit to page
            FISTdocViewableSpec[] specs = spec.getSubSpecs();
            if(specs != null)
            { // spec says possible sub-pages
                // if any sub-spec is defined
                for(int i = 0; i < specs.length; i++)
                {
                    if(isSpecSelected(specs[i]))
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            { // spec not defined
                return false;
            }
        }
        else
        { // spec defines page
            return true;
        }
    }
    
    /**
     * Writes a whole document without specs, indexing each graphic as soon as it is found rather
     * than collecting them first. It uses the same choice between the first view's pages and
     * picture parts as collectPictures, and returns the updated `first` flag.
     */
    protected boolean writeDocGraphics(FISTdoc doc, boolean first)
    {
        FISTgraphic graphic;
        if(doc == null)
        {
            return first;
        }
        boolean verbose = true;
        boolean quiet   = true;
        StdFISTgraphicIndexer graphicIndexer = new StdFISTgraphicIndexer(verbose, quiet);
        reference(graphicIndexer);
        FISTdocView view = null;
        if(doc.getViewCount() > 0)
        { // if doc has view
            view = doc.getView(0);
        }
        if((view != null) && (view.getPageCount() > 0))
        { // doc has view with pages defined
            for(int i = 0; i < view.getPageCount(); i++)
            {
                FISTdocViewPage page = view.getPage(i);
                if(page != null)
                {
                    graphic = FISTdocViewUtils.renderPage(page);
                    if(graphic != null)
                    { // if page rendered, write it
                        reference(graphic);
                        if(!first)
                        { // if not first, separate from preceding with a form feed
                            writeByteValue('\f');
                        }
                        first = false;
                        // index the page graphic, writing its text through this indexer
                        graphicIndexer.index(graphic, this);
                        // A rendered page graphic is released as soon as its text is written,
                        // since nothing else holds it.
                        dereference(graphic);
                    }
                }
            }
        }
        else
        { // else doc has no view pages defined:use doc's parts
            for(int i = 0; i < doc.getPartCount(); i++)
            {
                FISTdocPart part = doc.getPart(i);
                if(!(part instanceof FISTdocPicture))
                { // if part is not a FISTdocPicture
                    continue;
                }
                FISTgraphic fistGraphic = ((FISTdocPicture) part).getGraphic();
                if(fistGraphic != null)
                { // if graphic, save
                    if(!first)
                    { // if not first, separate from preceding with a form feed
                        writeByteValue('\f');
                    }
                    else
                    { // else don't need separation
                        first = false;
                    }
                    // Part graphics are not referenced or released here.
                    graphicIndexer.index(fistGraphic, this);
                }
            }
        }
        dereference(graphicIndexer);
        return first;
    }

    public TextFISTdocSaver()
    {
        // Passes "txt" and "Text/ascii" to the base saver.
        super("txt", "Text/ascii");
    }
}
