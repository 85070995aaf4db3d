/*
 * Indexes a document's text by walking either a chosen list of parts and pages, or every page of
 * its first view, falling back to every part when that view is absent. Each page or part sends its
 * graphic to the primary session and its properties to the secondary session, which exists only
 * while configure has turned it on. Both sessions share one parsed delimiter set and the option
 * flags stored by configure. They are started against the destination and document before the walk
 * and finished after it, even when the destination cancels midway. The destination is polled for
 * cancellation and given progress before each item.
 */
package sybeVel.client;

import sybeVel.FISTindexUtils;
import sybeVel.FISTindexer;
import sybeVel.FISTpropsObj;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.StdFISTgraphicIndexer;

public class IndexFISTclient extends BaseFISTclient {

    /**
     * Raw delimiter text from configure; it is parsed into a char table whenever needsInit is
     * true.
     */
    private String delimiters;

    private int option;

    private boolean flagI;

    private boolean flagJ;

    /**
     * True when delimiters is non-empty, and passed to every tokenizing helper and to the graphic
     * indexer; the constructor starts it as true with no delimiters.
     */
    private boolean tokenize;

    /**
     * Set from configure's flagtok; while false no secondary session is active, so page and part
     * properties are not indexed.
     */
    private boolean useSecondary;

    /**
     * Makes both sessions re-initialise with the current settings on the next run; set by
     * configure and whenever a secondary session is created or taken back from pendingSession.
     */
    private boolean needsInit;

    private IndexFISTclientSession primarySession;

    private IndexFISTclientSession secondarySession;

    /**
     * Non-null only while useSecondary is false and a secondary session was created earlier.
     */
    private IndexFISTclientSession pendingSession;

    protected void dispose() {
        delimiters = null;
        primarySession = null;
        secondarySession = null;
        pendingSession = null;
        super.dispose();
    }

    /**
     * A null spec array does nothing here, so whole-document indexing has to go through
     * indexWholeDocument. Being synchronized, this cannot interleave with another indexing or
     * configure call on the same client.
     */
    public synchronized void indexDocument(DocviewFISTclient tdocview,
            FISTdoc tdoc, FISTdocViewableSpec[] tspecs,
            IndexFISTclientDest tdest) {
        if (tspecs == null)
            return;
        else {
            indexDocumentInternal(tdocview, tdoc, tspecs, tdest);
            return;
        }
    }

    public synchronized void indexWholeDocument(DocviewFISTclient tview,
            FISTdoc tdoc, IndexFISTclientDest tdest) {
        indexDocumentInternal(tview, tdoc, null, tdest);
    }

    /**
     * Only stores the settings; sessions pick them up on the next indexing run because needsInit
     * is set. For example, null or empty delims makes tokenize false.
     */
    public synchronized void configure(String delims, int opt, boolean flagi,
            boolean flagj, boolean flagtok) {
        delimiters = delims;
        option = opt;
        flagI = flagi;
        flagJ = flagj;
        useSecondary = flagtok;
        tokenize = !FISTindexUtils.isEmpty(delimiters);
        needsInit = true;
    }

    public IndexFISTclient() {
        delimiters = null;
        tokenize = true;
    }

    /**
     * Returns at once when the view or the document is null. The public entry points call it while
     * holding the client's lock, which guards the shared sessions.
     */
    protected void indexDocumentInternal(DocviewFISTclient tview,
            FISTdoc tdoc, FISTdocViewableSpec[] tspecs,
            IndexFISTclientDest tdest) {
        if (tview != null && tdoc != null) {
            if (primarySession == null) {
                primarySession = new IndexFISTclientSession();
                reference(primarySession);
                needsInit = true;
            }
            // a switched-off secondary session is parked for reuse
            if (useSecondary && secondarySession == null) {
                if (pendingSession != null) {
                    secondarySession = pendingSession;
                    pendingSession = null;
                } else {
                    secondarySession = new IndexFISTclientSession();
                    reference(secondarySession);
                }
                needsInit = true;
            } else if (!useSecondary && secondarySession != null) {
                pendingSession = secondarySession;
                secondarySession = null;
            }
            // Both sessions get the same parsed delimiter table, so they split words alike.
            if (needsInit) {
                char delims[][] = FISTindexUtils.parseDelimiters(delimiters,
                        tokenize);
                primarySession.init(delims, option, flagI, flagJ, tokenize);
                if (secondarySession != null)
                    secondarySession
                            .init(delims, option, flagI, flagJ, tokenize);
            }
            // Starting binds the destination and document and resets per-run state, and must come
            // before any indexing callbacks.
            primarySession.start(tdest, tdoc);
            if (secondarySession != null)
                secondarySession.start(tdest, tdoc);
            int j;
            if (tspecs != null) {
                for (j = 0; j < tspecs.length; j++) {
                    FISTdocViewableSpec tspec = tspecs[j];
                    if (tspec == null)
                        continue;
                    // Cancellation is checked before each spec, so a cancelled run leaves the
                    // remaining specs untouched; progress gives the spec's position, e.g. 2 of 5
                    // for the third spec.
                    if (tdest != null) {
                        if (tdest.isCancelled())
                            break;
                        tdest.reportProgress(j, tspecs.length);
                    }
                    FISTdocPart tpart;
                    if (tspec instanceof FISTdocPartSpec) {
                        tpart = tdoc.getPart(((FISTdocPartSpec) tspec)
                                .getIndex());
                        if (tpart != null)
                            indexPart(tview, tpart);
                        continue;
                    }
                    // A page spec always refers to the first view (index 0); specs of any other
                    // type are ignored.
                    if (tspec instanceof FISTdocViewPageSpec) {
                        int i = ((FISTdocViewPageSpec) tspec).getIndex();
                        FISTdocViewPage tpage = null;
                        FISTdocView tview1 = tdoc.getView(0);
                        if (tview1 != null)
                            tpage = tview1.getPage(i);
                        if (tpage != null)
                            indexPage(tview, tpage);
                    }
                }

            } else {
                // Without specs, pages of the first view are preferred; parts are used only when
                // the document has no first view.
                FISTdocView tview1 = tdoc.getView(0);
                int i;
                if (tview1 != null) {
                    for (i = 0; i < tview1.getPageCount(); i++) {
                        FISTdocViewPage tpage = tview1.getPage(i);
                        if (tpage == null)
                            continue;
                        if (tdest != null) {
                            if (tdest.isCancelled())
                                break;
                            tdest.reportProgress(i, tview1.getPageCount());
                        }
                        indexPage(tview, tpage);
                    }

                } else {
                    for (i = 0; i < tdoc.getPartCount(); i++) {
                        FISTdocPart tpart = tdoc.getPart(i);
                        if (tpart == null)
                            continue;
                        if (tdest != null) {
                            if (tdest.isCancelled())
                                break;
                            tdest.reportProgress(i, tdoc.getPartCount());
                        }
                        indexPart(tview, tpart);
                    }

                }
            }
            // Also reached after a cancelled loop; finishing detaches the destination, so later
            // callbacks are dropped.
            primarySession.finish();
            if (secondarySession != null)
                secondarySession.finish();
            return;
        } else {
            return;
        }
    }

    /**
     * The page's graphic comes from the view client and goes to the primary session; the page
     * properties go to the secondary session, which may be null.
     */
    protected void indexPage(DocviewFISTclient tview, FISTdocViewPage tpage) {
        FISTgraphic tgraph = tview.getPageGraphic(tpage);
        if (tgraph != null)
            indexGraphic(tgraph, tpage, primarySession);
        FISTpropsObj tprops = tpage.getProps();
        if (tprops != null)
            indexProperties(tprops, tpage, secondarySession);
    }

    /**
     * Only picture parts carry a graphic, while any part may contribute properties.
     */
    protected void indexPart(DocviewFISTclient tview, FISTdocPart tpart) {
        FISTgraphic tgraph = null;
        if (tpart instanceof FISTdocPicture)
            tgraph = ((FISTdocPicture) tpart).getGraphic();
        if (tgraph != null)
            indexGraphic(tgraph, tpart, primarySession);
        FISTpropsObj tprops = tpart.getProps();
        if (tprops != null)
            indexProperties(tprops, tpart, secondarySession);
    }

    /**
     * For each value index i, the name, the extra names from getNames and the value's string form
     * are all tokenized under counter i, so words from one property share its position. The
     * session target is the owning page or part meanwhile, and is cleared afterwards.
     */
    protected void indexProperties(FISTpropsObj tprops, Object tobj,
            IndexFISTclientSession tsession) {
        if (tprops != null && tsession != null) {
            tsession.setObject(tobj);
            for (int i = 0; i < tprops.getValueCount(); i++) {
                indexTokens(tprops.getName(i), tsession, i);
                String aorg[] = tprops.getNames(i);
                if (aorg != null) {
                    for (int j = 0; j < aorg.length; j++)
                        indexTokens(aorg[j], tsession, i);

                }
                Object tvalue = tprops.getAt(i);
                if (tvalue != null)
                    indexTokens(tvalue.toString(), tsession, i);
            }

            tsession.setObject(null);
            return;
        } else {
            return;
        }
    }

    // splits the string at delimiters, skipping runs of consecutive delimiters
    private void indexTokens(String tstring, FISTindexer tindexer, int icnt) {
        if (tstring == null) {
            return;
        } else {
            // Example, assuming ',' counts as a delimiter: "ab,,c" finds the comma at 2, adds
            // "ab", skips both commas to index 4 and continues with "c", which the tail check then
            // adds.
            for (int i = FISTindexUtils.indexOfDelimiter(tstring, tokenize); i >= 0; i = FISTindexUtils
                    .indexOfDelimiter(tstring, tokenize)) {
                // A delimiter at position 0 yields no empty word.
                if (i > 0)
                    tindexer.addWord(tstring.substring(0, i), icnt);
                int j;
                for (j = i + 1; j < tstring.length()
                        && FISTindexUtils.isDelimiter(tstring.charAt(j),
                                tokenize); j++)
                    ;
                tstring = tstring.substring(j);
            }

            // Adds the text after the last delimiter; a string made only of delimiters adds
            // nothing.
            if (tstring.length() > 0)
                tindexer.addWord(tstring, icnt);
            return;
        }
    }

    /**
     * A new graphic indexer is built for each graphic with the current tokenize flag, and flush
     * runs while tobj is still the session target.
     */
    protected void indexGraphic(FISTgraphic tgraph, Object tobj,
            IndexFISTclientSession tsession) {
        if (tgraph != null && tsession != null) {
            tsession.setObject(tobj);
            StdFISTgraphicIndexer tindexer = new StdFISTgraphicIndexer(true,
                    tokenize);
            tindexer.index(tgraph, tsession);
            tindexer.flush();
            tsession.setObject(null);
            return;
        } else {
            return;
        }
    }
}
