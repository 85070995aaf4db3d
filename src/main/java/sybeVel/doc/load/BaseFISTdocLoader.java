/*
 * Reads bytes from one of several sources (a byte array, a supplied stream whose first bytes were
 * already taken, a file, a URL or a cache entry), optionally through a decompressor, and assembles
 * the parts, views and annotations it is handed into a LoadedFISTdoc. The protected byte, integer
 * and bit readers pull input, and the add methods feed pictures, images, pages and pending objects
 * into the document under construction, while hooks such as onDocProps, onWatch and onEof let a
 * subclass steer the load. Loaders created with a parent hand reading, fonts, progress and watch
 * queues to the root, and load() merges each child's document into its own after finishLoad.
 * Position watches are kept sorted on the root; seekTo delivers them as the read position reaches
 * them and saves skipped bytes in blocks so later backward seeks can return to them.
 */
package sybeVel.doc.load;

import sybeVel.BaseFIST;
import sybeVel.BaseFISTprops;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTreader;
import sybeVel.ByteFISTwriter;
import sybeVel.FISTcachedFile;
import sybeVel.FISTdimension;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTnetResponseDest;
import sybeVel.FISTnetUtils;
import sybeVel.FISTposition;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.FISTurlOpener;
import sybeVel.IntFISTvector;
import sybeVel.decompress.FISTdecompSource;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.doc.BaseFISTdocPart;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPartsView;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocProps;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.StdFISTdocImage;
import sybeVel.doc.StdFISTdocPicture;
import sybeVel.doc.StdFISTdocView;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTfontUtils;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterGraphicUtils;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTfontFamily;
import sybeVel.imaging.SystemFISTfonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as its own FISTdecompSource: a decompressor attached with setDecompressor pulls compressed
 * bytes through nextValue, which reads raw bytes, while readUInt8, readBytes, readBits and skip
 * read the decompressed output.
 */
public class BaseFISTdocLoader extends BaseFIST
    implements FISTdecompSource, FISTdocLoader
{
    /**
     * Drops every held reference and empties the child, watch and deferred lists; resetBlocks runs
     * first so the block position vector is dereferenced while still held, and super.dispose comes
     * last, after this class's own state is cleared.
     */
    protected void dispose()
    {
	resetBlocks();

	parent = null;
	if (children != null) {
	    children.removeAllElements();
	    children = null;
	}

	url = null;
	cachedFile = null;
	file = null;
	fileName = null;
	baseUrl = null;
	urlOpener = null;
	httpProps = null;
	responseDest = null;
	fonts = null;
	inputStream = null;
	inputBuf = null;
	input = null;
	if (readBuf != null) {
	    readBuf = null;
	}

	buffer = null;
	reader = null;
	decompressor = null;

	if (watches != null) {
	    watches.removeAllElements();
	    watches = null;
	}

	if (deferred != null) {
	    deferred.removeAllElements();
	    deferred = null;
	}

	data = null;
	docName = null;

	if (fontFamilies != null) {
	    fontFamilies.clear();
	    fontFamilies = null;
	}

	loadNotify = null;
	progress = null;

	super.dispose();
    }

    /**
     * Hook run once from finishLoad, before the collected view is handed to the document; empty
     * here.
     */
    protected void onStart()
    {
    }

    // Called when the read limit is used up; may raise the limit to continue reading.
    protected void onEof()
    {
    }

    /**
     * Hook reached through onFinishLoad; empty here.
     */
    protected void onFinish()
    {
    }

    /**
     * Hook that load() runs with a fresh FISTdocProps after the input is opened and the title set;
     * an OutOfMemoryError thrown from it aborts the load, and the props reach the document only if
     * isDirty then reports false.
     */
    protected void onDocProps(FISTpropsObj props)
    {
    }

    /**
     * Format test used by isFormatOf; returning false means the base loader claims no format.
     */
    protected boolean onData(byte[] data, int off, int len)
    {
	return false;
    }

    /**
     * Walks up the parent chain; only the root answers, and the base root answers null.
     */
    protected String getBaseUrl()
    {
	if (parent != null) {
	    return parent.getBaseUrl();
	}
	else {
	    return null;
	}
    }

    /**
     * Walks up the parent chain like getBaseUrl; the base root answers null.
     */
    protected String getBaseTarget()
    {
	if (parent != null) {
	    return parent.getBaseTarget();
	}
	else {
	    return null;
	}
    }

    /**
     * Child loaders defer to the root; the root asks its progress base for the child named by the
     * literal key, so every loader in a tree reports to one sink or to none.
     */
    protected FISTprogress getProgressSink()
    {
	if (parent != null) {
	    return parent.getProgressSink();
	}
	else {
	    FISTprogress prog = getProgressBase();
	    if (prog != null) {
		return prog.getChild("%");
	    }
	    else {
		return null;
	    }
	}
    }

    /**
     * Returns the progress set on the root loader by setProgress, whichever loader in the tree
     * asks.
     */
    protected FISTprogress getProgressBase()
    {
	if (parent != null) {
	    return parent.getProgressBase();
	}
	else {
	    return progress;
	}
    }

    /**
     * Called once a watched position is reached, with the watch object and how many times it has
     * been deferred; returning true requeues the watch for a later pass of processWatches. The
     * base returns false, so each watch is consumed on delivery.
     */
    protected boolean onWatch(int pos, Object obj, int defer_count)
    {
	return false;
    }

    /**
     * Adds the view before calling onLoaded. viewAdded keeps finishLoad from adding it a
     * second time.
     */
    protected void notifyLoaded()
    {
	// Nothing happens until both a loading document and a notify target exist; onLoaded receives
	// this loader and the document while it is still being built.
	if (loadingDoc != null && loadNotify != null) {
	    if (view != null && !viewAdded) {
		loadingDoc.loadView((FISTdocView)view);
		viewAdded = true;
	    }
	    loadNotify.onLoaded(this, loadingDoc);
	}
    }

    protected boolean hasNotify()
    {
	return (loadNotify != null);
    }

    protected void markStopped()
    {
	stopped = true;
    }

    /**
     * A child with watches still queued is not finished now; pendingDelayed makes the removal of
     * its last watch, in nextWatch, seekTo or processWatches, call finishLoad instead. Loaders of
     * other types are ignored.
     */
    protected void finishChild(FISTdocLoader loader)
    {
	if (!(loader instanceof BaseFISTdocLoader)) {
	    return;
	}
	BaseFISTdocLoader ldr = (BaseFISTdocLoader)loader;
	if (ldr.pendingCount <= 0) {
	    ldr.finishLoad();
	}
	else {
	    ldr.pendingDelayed = true;
	}
    }

    /**
     * Runs at most once per loader because started is set before onStart. A view built by addPage
     * is handed to the document unless notifyLoaded already did so, then view and defaultPart are
     * dropped.
     */
    private void finishLoad()
    {
	if (started) {
	    return;
	}
	started = true;
	onStart();

	if (view != null) {
	    if (loadingDoc != null && !viewAdded) {
		loadingDoc.loadView((FISTdocView)view);
	    }
	    view = null;
	}
	defaultPart = null;
    }

    protected void setNeedsSingleBuffer()
    {
	needsSingleBuffer = true;
    }

    /**
     * Set only by the child constructor; a non-null parent sends reading, fonts, progress and
     * watch queues to it.
     */
    private BaseFISTdocLoader parent = null;

    /**
     * Children are kept in creation order, which is the order load() merges their parts, and each
     * is passed to reference when added.
     */
    private void addChild(BaseFISTdocLoader loader) {
        if (children == null) {
            children = new Vector();
        }
        children.addElement(loader);
        reference(loader);
    }

    private Vector children = null;
    
    /**
     * Together with pictureOnly selects the icon handling in addPage, addPicture and addImage;
     * copied to children at construction.
     */
    private boolean graphicsEnabled = false;

    private URL url = null;

    private FISTcachedFile cachedFile = null;

    private File file = null;

    /**
     * Becomes true the first time isReadable finds isLoaderReady true and stays true after that.
     */
    private boolean checked = false;

    /**
     * Holds the value given to setMimeType and takes priority as the document title in
     * applyDocName.
     */
    private String fileName = null;

    /**
     * Holds the value given to setExtension; load() uses it as the document key.
     */
    private String baseUrl = null;

    private FISTurlOpener urlOpener = null;

    /**
     * Holds the setDontCacheStreams value and is passed to FISTnetUtils.openStream.
     */
    private boolean retry = false;

    /**
     * Holds the table given to setCookies, passed unchanged to openStream.
     */
    private Hashtable httpProps = null;

    private FISTnetResponseDest responseDest = null;

    private SharedFISTfonts fonts = null;

    /**
     * When true, load() builds a one-page-per-part view if nothing else added a view.
     */
    private boolean buildView = false;
     
    /**
     * Stream supplied by setStream; openInput moves it into input and clears this field, so it is
     * used once.
     */
    private InputStream inputStream = null;

    /**
     * Bytes already taken from the supplied stream before it was handed over; the stream readers
     * serve readPos values below inputLen from here before touching input.
     */
    private byte[] inputBuf = null;

    private int inputLen = 0;

    private InputStream input = null;

    private int bufSize = 8192;

    /**
     * Refill buffer of bufSize bytes for single-byte stream reads; bufIndex and bufCount mark the
     * unread part.
     */
    private byte[] readBuf = null;

    private int bufCount = 0;

    private int bufIndex = 0;

    /**
     * Count of bytes consumed from the inputBuf prefix and the stream; seekTo compares positions
     * against it. Bytes served from data, a saved block or buffer do not advance it.
     */
    private int readPos = 0;

    /**
     * Set when the stream ends, a read fails or opening fails; once set, stream reads return -1
     * without calling read again.
     */
    private boolean eof = false;

    /**
     * Cache writer opened in load() for a writable cached file; every chunk read from input is
     * copied into it.
     */
    private ByteFISTwriter writer = null;

    /**
     * Bytes queued by setBuffer, appendBytes or appendByte; readRawByte drains it before any other
     * source and drops it when empty.
     */
    private ByteFISTbuffer buffer = null;

    private ByteFISTreader reader = null;

    private boolean pictureOnly = false;

    private boolean msbFirst = false;

    /**
     * Number of bits left over from the last byte readBits split; any byte-level read resets it to
     * zero, discarding them.
     */
    private int bitCount = 0;

    /**
     * Leftover bits, left-aligned at bit 31 so the next readBits call takes them from the top.
     */
    private int bitBuffer = 0;

    private FISTdecompressor decompressor = null;

    /**
     * While true, seekTo keeps copies of the bytes it skips so findBlock can serve them later.
     */
    private boolean mayRead = true;

    /**
     * A root loader closes its stream as soon as the end is reached when the named flag is set.
     */
    protected BaseFISTdocLoader() {
	if (getFlag("doc.load.close_streams_on_eof")) {
	    closeOnEof = true;
	}
    }

    /**
     * A child joins its parent's children, shares its memory policy and copies the graphics,
     * picture-only and byte-order settings. It gets its own LoadedFISTdoc at once when the parent
     * has not been found readable or this loader is not readable, giving the parent's load() a
     * document to take its parts from.
     */
    protected BaseFISTdocLoader(BaseFISTdocLoader parent) {
        this.parent = parent;
        this.parent.addChild(this);
        setMemoryPolicy2(parent.getMemoryPolicy());
        graphicsEnabled = parent.graphicsEnabled;
        pictureOnly = parent.pictureOnly;
        msbFirst = parent.msbFirst;
        if (!parent.checked || !isReadable()) {
            loadingDoc = new LoadedFISTdoc();
        }
    }

    /**
     * Detaches the previous decompressor from this source before replacing it; the new one is
     * referenced and reads its input through nextValue.
     */
    protected void setDecompressor(FISTdecompressor decompressor)
    {
	if (this.decompressor != null) {
	    this.decompressor.setSource((FISTdecompSource)null);
	    dereference(this.decompressor);
	}
	this.decompressor = decompressor;
	if (this.decompressor != null) {
	    reference(this.decompressor);
	    this.decompressor.setSource((FISTdecompSource)this);
	}
    }

    protected FISTdecompressor getDecompressor()
    {
	return decompressor;
    }

    /**
     * Saved block currently read by readRawByte and fillBuffer, positioned by findBlock;
     * clearBlock returns reading to the live input.
     */
    private byte[] curBlock = null;

    /**
     * Saved byte blocks, kept parallel to blockPos and sorted by start position by addBlock.
     */
    private Vector blockList;

    private IntFISTvector blockPos;

    /**
     * Whole input supplied by setData; when set, reads come from data[pos] up to offset+length and
     * seekTo positions are relative to offset.
     */
    private byte[] data = null;

    private int pos = -1;

    private int offset;

    private int length;

    private int blockStart;

    private int dataPos;

    private String docName = null;

    /**
     * Read budget: -1 means unlimited, otherwise readRawByte counts it down and calls onEof at
     * zero, returning -1 unless onEof raised it.
     */
    private int limit = -1;

    protected int getLimit() {
        return limit;
    }

    protected void setLimit(int l) {
        limit = l;
    }

    private boolean closeOnEof = false;

    private boolean started = false;

    /**
     * Number of queued or deferred watches whose client is this loader; raised on queueing,
     * lowered on removal.
     */
    private int pendingCount = 0;

    /**
     * Set by finishChild when the child still had watches; the watch-removal paths finish this
     * loader once pendingCount reaches zero.
     */
    private boolean pendingDelayed = false;

    /**
     * Classes, styles and ids collected by addClass, addStyle and addId for the next picture or
     * image; each take method returns and clears its list.
     */
    private Vector classes = null;

    private Vector styles = null;

    private Vector ids = null;

    /**
     * Properties from addDocProp for the next picture or image, consumed by takeDocProps.
     */
    private FISTpropsObj docProps = null;

    /**
     * Document under construction; load() moves it into doc when done, and children's copies are
     * merged into the parent's.
     */
    private LoadedFISTdoc loadingDoc = null;

    /**
     * View collected by addPage, created on the first page and handed to the document once by
     * notifyLoaded or finishLoad, with viewAdded recording which did it.
     */
    private StdFISTdocView view = null;

    private boolean viewAdded = false;

    /**
     * Icon picture created by the first addPage in picture-only mode and placed on each later
     * page.
     */
    private FISTdocPart defaultPart = null;

    private LoadedFISTdoc doc = null;

    /**
     * Objects queued for getAnnots; load() moves children's lists into the parent's.
     */
    private Vector pendingObjects = null;

    /**
     * Cache of font families by name, used only on the root loader.
     */
    private Hashtable fontFamilies = null;

    private FISTdocLoadNotify loadNotify = null;

    private FISTprogress progress = null;

    private boolean needsSingleBuffer = false;

    private boolean stopped = false;

    /**
     * True while onWatch runs inside addWatchIfAccepted; addWatch then defers new watches instead
     * of inserting them into the watch list while it is in use.
     */
    private boolean notifying = false;

    public boolean acceptsExtension(Object extension) {
        return false;
    }

    public void setProgress(FISTprogress progress) {
        this.progress = progress;
    }

    /**
     * checked stays true even if isLoaderReady later returns false, so once readable a loader
     * reports readable for good.
     */
    public boolean isReadable() {
        if (isLoaderReady()) {
            checked = true;
        }
        return checked;
    }

    protected boolean isLoaderReady() {
        return false;
    }

    public void setFileName(String fileName) {
        docName = fileName;
    }

    protected String getDocName() {
        return docName;
    }

    public void setNotify(FISTdocLoadNotify loadNotify) {
        this.loadNotify = loadNotify;
    }

    /**
     * Starts reading at offset; on a root loader this array then takes priority over saved blocks
     * and streams in readRawByte, fillBuffer and seekTo.
     */
    public void setData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.pos = this.offset;
    }

    /**
     * The first firstLen bytes of firstBytes are served before anything is read from the stream,
     * so bytes already taken from it are read again first.
     */
    public void setStream(InputStream stream, byte[] firstBytes, int firstLen) {
        inputStream = stream;
        inputBuf = firstBytes;
        inputLen = firstLen;
    }

    public void setFile(File file) {
       this.file = file;
    }

    public void setCachedFile(FISTcachedFile cachedFile) {
        this.cachedFile = cachedFile;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setUrlOpener(FISTurlOpener urlOpener) {
        this.urlOpener = urlOpener;
    }

    public void setCookies(Hashtable cookies) {
        httpProps = cookies;
    }

    public void setDontCacheStreams(boolean dontCacheStreams) {
        retry = dontCacheStreams;
    }

    public void setExtension(String extension) {
        baseUrl = extension;
    }

    public void setMimeType(String mimeType) {
        fileName = mimeType;
    }

    public void setFonts(SharedFISTfonts fonts) {
        this.fonts = fonts;
    }

    public void setOption(boolean buildView) {
        this.buildView = buildView;
    }

    public void setResponseDest(FISTnetResponseDest dest) {
        responseDest = dest;
    }


    public void setMemoryPolicy(FISTmemoryPolicy memPol) {
        setMemoryPolicy2(memPol);
    }


    public boolean isOutOfMemory() {
        return isAllocFailed();
    }


    public boolean isNeedsSingleBuffer() {
        return needsSingleBuffer;
    }

    /**
     * Hands over the queued objects and clears the queue; returns null when nothing was queued
     * since the last call, unless ensurePending ran.
     */
    public Vector getAnnots() {
        Vector objs = pendingObjects;
        pendingObjects = null;
        return objs;
    }


    public FISTdoc getDoc() {
        return doc;
    }


    public boolean isFormatOf(byte[] data, int off, int len) {
        return onData(data, off, len);
    }

    public int getBytesRead() {
        return readPos;
    }

    /**
     * Decompressor input: reads a raw byte, honouring limit and buffer but never going through the
     * decompressor itself.
     */
    public int nextValue() {
        return readRawByte();
    }


    protected void markPicturesOnly() {
        pictureOnly = true;
    }

    protected void enableGraphics() {
        graphicsEnabled = true;
    }

    protected void notifyListener(Object obj) {
        if (parent != null) {
            (parent).notifyListener(obj);
        }
    }

    /**
     * Title order: fileName first (the setMimeType value), then the last path segment of the URL's
     * file, then the file name. A URL file of /docs/a.pdf gives a.pdf; with no slash the whole
     * string is kept. Requires loadingDoc to exist.
     */
    protected void applyDocName() {
        String docTitle = null;

        if (fileName != null) {
            docTitle = fileName;
        }
        else if (url != null) {
            docTitle = url.getFile();
            int lastSlash = docTitle.lastIndexOf('/');
            if (lastSlash >= 0) {
                docTitle = docTitle.substring(lastSlash + 1);
            }
        }
        else if (file != null) {
            docTitle =  file.getName();
        }

        if (docTitle != null) {
            loadingDoc.setDocTitle(docTitle);
        }
    }

    /**
     * Runs the whole load on the calling thread: open the input, start the cache copy, create the
     * document, run onDocProps, finish, merge children, optionally build a default view, release
     * the input and publish the document through getDoc.
     */
    public void load() {
        
        openInput();

        // The prefix bytes from setStream are written first because the stream readers copy into
        // the cache only what they read from input.
        if (cachedFile != null && !cachedFile.isReadOnly()) {
            writer = cachedFile.open();
            if (writer != null && inputBuf != null && inputLen > 0) {
                writer.writeBytes(inputBuf, 0, inputLen);
            }
        }

        // Any document created earlier for this loader, such as by the child constructor, is
        // replaced here.
        loadingDoc = new LoadedFISTdoc();
        
        if (url != null) {
            loadingDoc.loadUrl(url);
        }
        if (file != null) {
        }

        applyDocName();
        
        BaseFISTprops docProps = new FISTdocProps();
        try {
            onDocProps((FISTpropsObj)docProps);
        }
        catch (OutOfMemoryError err) {
            loadingDoc.release();
            loadingDoc = null;
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    BaseFISTdocLoader child = (BaseFISTdocLoader)children.elementAt(i);
                    if (child == null) {
                        continue;
                    }
                    BaseFIST childDoc = child.doc;
                    if (childDoc == null) {
                        childDoc = child.loadingDoc;
                        child.loadingDoc = null;
                    }
                    else {
                        child.doc = null;
                    }
                    if (childDoc != null) {
                        childDoc.release();
                    }
                    Vector objs = child.pendingObjects;
                    child.pendingObjects = null;
                    if (objs != null) {
                        objs.removeAllElements();
                    }
                }
            }
            closeInput();
            if (writer != null) {
                if (cachedFile != null) {
                    cachedFile.close(stopped);
                }
                writer = null;
            }
            setAllocFailed();
            return;
        }

        // Props reach the document only while isDirty reports false.
        if (!docProps.isDirty()) {
            loadingDoc.loadProps((FISTpropsObj)docProps);
        }

        // finishLoad runs before children are merged, so this loader's own view is added to the
        // document ahead of any child parts.
        finishLoad();

        if (children != null) {
            FISTdocPart part = null;
            LoadedFISTdoc childDoc = null;
            FISTdocPartSpec spec = null;
            // The pending names are taken once and applied to the parts of every child, so they
            // end up on each child part rather than on a later picture of this loader.
            String[] classes = takeClasses();
            String[] styles = takeStyles();
            String[] ids = takeIds();

            for (int i = 0; i < children.size(); i++) {
                BaseFISTdocLoader child = (BaseFISTdocLoader)children.elementAt(i);
                if (child == null) {
                    continue;
                }
                // Each child is finished here too; child.doc is used if the child ran its own
                // load, otherwise its loadingDoc, and the child's field is cleared because the
                // document is released after its parts move.
                child.finishLoad();
                childDoc = child.doc;
                if (childDoc == null) {
                    childDoc = child.loadingDoc;
                    child.loadingDoc = null;
                }
                else {
                    child.doc = null;
                }
                if (childDoc != null) {
                    for (int j = 0; j < childDoc.getPartCount(); j++) {
                        part = childDoc.getPart(j);
                        if (part == null) {
                            continue;
                        }
                        if (classes != null || styles != null || ids != null) {
                            if (part instanceof BaseFISTdocPart) {
                                if (classes != null) {
                                    ((BaseFISTdocPart)part).addKeys(classes);
                                }
                                if (styles != null) {
                                    ((BaseFISTdocPart)part).addResourceNames(styles);
                                }
                                if (ids != null) {
                                    ((BaseFISTdocPart)part).addAttributeNames(ids);
                                }
                            }
                        }
                        // Parts and their specs move into this document in child order before the
                        // child document is released.
                        loadingDoc.loadPart(part);
                        spec = childDoc.getPartSpec(part);
                        if (spec != null) {
                            loadingDoc.putPartSpec(part, spec);
                        }
                    }
                    childDoc.release();
                }
                Vector objs = child.pendingObjects;
                child.pendingObjects = null;
                if (objs != null) {
                    for (int j = 0; j < objs.size(); j++) {
                        // Added with notify set to false, so notifyListener is not called for them
                        // here.
                        addPendingObject(objs.elementAt(j), false);
                    }
                    objs.removeAllElements();
                }
            }
        }

        if (baseUrl != null) {
            loadingDoc.setDocKey(baseUrl);
        }

        // A default view is built only when requested and no view exists yet; it has one page per
        // part, each showing that part at the origin.
        if (buildView && loadingDoc.getViewCount() == 0) {
            int partCount = loadingDoc.getPartCount();
            if (partCount > 0) {
                StdFISTdocView view = new StdFISTdocView();
                FISTdocPart part = null;
                FISTdimension size = null;
                StdFISTdocViewPlacement placement = null;
                StdFISTdocViewPage page = null;
                double scaleX = 0.0;
                int w = 0;
                int h = 0;
                for (int i = 0; i < partCount; i++) {
                    part = loadingDoc.getPart(i);
                    page = new StdFISTdocViewPage();
                    size = null;
                    scaleX = 0.0;
                    if (part instanceof FISTdocImage) {
                        FISTraster raster = ((FISTdocImage)part).getRaster();
                        if (raster != null) {
                            scaleX = raster.getResolution();
                            w = raster.getWidth();
                            h = raster.getHeight();
                            double scaleY = raster.getAspectRatio();
                            // Non-positive aspect ratios leave the size as read. Below 1 the
                            // height is stretched, above 1 the width: a 100x100 raster with ratio
                            // 0.75 gets height floorToInt(133.33) = 134, with ratio 1.5 width 150.
                            if (scaleY <= 0.0) {
                            }
                            else if (scaleY < 1.0) {
                                h = floorToInt(h/scaleY);
                            }
                            else if (scaleY > 1.0) {
                                w = floorToInt(w*scaleY);
                            }
                            size = new FISTdimension(w, h);
                        }
                    }
                    else if (part instanceof FISTdocPicture) {
                        FISTgraphic graphic = ((FISTdocPicture)part).getGraphic();
                        if (graphic != null) {
                            scaleX = graphic.getScale();
                            size = new FISTdimension(graphic.getWidth(), graphic.getHeight());
                        }
                    }
                    // Scale and clipping are set only when the part supplied them, so pages for
                    // other part types keep their defaults.
                    if (scaleX > 0.0) {
                        page.setScale(scaleX);
                    }
                    if (size != null) {
                        page.setDimension(size);
                        page.setClipped(true);
                    }
                    placement = new StdFISTdocViewPlacement();
                    placement.setPosition(new FISTposition(0, 0));
                    page.addPart(part, placement);
                   
                    view.addPage((FISTdocViewPage)page);
                }
                loadingDoc.loadView((FISTdocView)view);
            }
        }

        // Cleanup order: the decompressor is detached before blocks and input go, then the cache
        // entry is closed with the stopped flag and the finished document becomes visible through
        // getDoc.
        closeDecompressor();
        resetBlocks();

        closeInput();

        if (readBuf != null) {
            readBuf = null;
        }

        if (writer != null) {
            if (cachedFile != null) {
                cachedFile.close(stopped);
            }
            writer = null;
        }
        this.doc = loadingDoc;
        loadingDoc = null;
    }

    protected void setMeta(String s) {
        if (loadingDoc != null) {
            loadingDoc.setSpecName(s);
        }
    }

    protected boolean isChecked() {
        return checked;
    }

    /**
     * Children use the root's cache. A family is built only when a normal-style font exists for
     * the name; style indices 1 to 3 fill the bold, italic and bold-italic slots when found.
     * Shared fonts are used if set, else system fonts. Only successful lookups are cached, so an
     * unknown name is looked up again on every call.
     */
    protected FISTfontFamily loadFontFamily(String name) {
        if (parent != null) {
            return parent.loadFontFamily(name);
        }

        if (name == null) {
            return null;
        }

        if (fontFamilies != null) {
            FISTfontFamily ff = (FISTfontFamily)fontFamilies.get(name);
            if (ff != null) {
                return ff;
            }
        }

        FISTfont normalFont = null;
        FISTfont boldFont = null;
        FISTfont italicFont = null;
        FISTfont boldItalicFont = null;

        if (fonts != null) {
            normalFont = fonts.getFont(null, name, false, 0);
            if (normalFont != null) {
                boldFont = fonts.getFont(null, name, false, 1);
                italicFont = fonts.getFont(null, name, false, 2);
                boldItalicFont = fonts.getFont(null, name, false, 3);
            }
        }
        else {
            SystemFISTfonts systemFonts = FISTfontUtils.getSystemFonts();
            if (systemFonts != null) {
                normalFont = systemFonts.createFontByName(null, name, false, 0);
                if (normalFont != null) {
                    boldFont = systemFonts.createFontByName(null, name, false, 1);
                    italicFont = systemFonts.createFontByName(null, name, false, 2);
                    boldItalicFont = systemFonts.createFontByName(null, name, false, 3);
                }
            }
        }

        if (normalFont == null) {
            return null;
        }

        StdFISTfontFamily ff = new StdFISTfontFamily(true, normalFont);
        if (boldFont != null) {
            ff.setBoldFont(boldFont);
        }
        if (italicFont != null) {
            ff.setItalicFont(italicFont);
        }
        if (boldItalicFont != null) {
            ff.setBoldItalicFont(boldItalicFont);
        }
        if (fontFamilies == null) {
            fontFamilies = new Hashtable();
        }
        fontFamilies.put(name, ff);

        return ff;
    }

    /**
     * Writes straight into the document under construction, so it must be called while one exists.
     */
    protected void putProperty(String s, Object obj) {
        loadingDoc.setProperty(s,obj);
    }

    protected void addObject(Object obj) {
        addPendingObject(obj, true);
    }

    /**
     * Null objects are dropped before any notification; with notify true the object is passed to
     * notifyListener before being queued.
     */
    protected void addPendingObject(Object obj, boolean notify) {
        if (obj == null) {
            return;
        }
        if (notify) {
            notifyListener(obj);
        }
        if (pendingObjects == null) {
            pendingObjects = new Vector();
        }
        pendingObjects.addElement(obj);
    }

    /**
     * Makes getAnnots return an empty vector instead of null even when nothing is added.
     */
    protected void ensurePending() {
        if (pendingObjects == null) {
            pendingObjects = new Vector();
        }
    }


    /**
     * Creates the page spec on first use, so repeated calls accumulate annotations on one spec per
     * page.
     */
    protected void setPageSpecs(FISTdocViewPage page, Vector specs) {
        FISTdocViewPageSpec pageSpec = loadingDoc.getPageSpec(page);
        if (pageSpec == null) {
            pageSpec = new FISTdocViewPageSpec();
            loadingDoc.putPageSpec(page, pageSpec);
        }
        pageSpec.addAnnotations(specs);
    }

    /**
     * In picture-only mode with graphics enabled, each StdFISTdocViewPage that has a size also
     * gets the shared icon picture at 25% opacity. The page is then appended to this loader's
     * view, which is created on the first page.
     */
    protected void addPage(FISTdocViewPage page) {

        if (graphicsEnabled && pictureOnly) {
            // The icon part is created and loaded into the document once, then reused for every
            // page.
            if (defaultPart == null) {
                FISTgraphic qmGraphic = FISTgraphicUtils.getIcon();
                if (qmGraphic != null) {
                    defaultPart = new StdFISTdocPicture(qmGraphic);
                    loadingDoc.loadPart(defaultPart);
                }
            }
            FISTdimension pageDim = page.getSize();
            if (pageDim != null) {
                if (page instanceof StdFISTdocViewPage) {
                    if (defaultPart != null) {
                        StdFISTdocViewPlacement placement = new StdFISTdocViewPlacement();

                        int pageWidth = pageDim.getWidth();
                        int pageHeight = pageDim.getHeight();
                        int picWidth = -1;
                        int picHeight = -1;

                        if (defaultPart instanceof FISTdocPicture) {
                            FISTgraphic graphic = ((FISTdocPicture)defaultPart).getGraphic();
                             if (graphic != null) {
                                picWidth = graphic.getWidth();
                                picHeight = graphic.getHeight();
                            }
                        }
                       
                        if (pageWidth > 0 && pageHeight > 0 && picWidth > 0 || picHeight > 0) {
                            FISTdimension picDim = null;
                            int angle = 0;
                            // Only a picture wider than tall gets a size, by integer arithmetic.
                            // On a portrait page it is fitted to the page width and centred:
                            // 200x100 on 600x800 becomes 600x300 at (0, 250). On any other page it
                            // takes width pageHeight, height picWidth*pageHeight/picHeight, and a
                            // 270-degree rotation with no position.
                            if (picWidth > picHeight) {
                                if (pageWidth < pageHeight) {
                                    picDim = new FISTdimension(pageWidth, picHeight*pageWidth/picWidth);
                                }
                                else {  
                                    picDim = new FISTdimension(pageHeight, picWidth*pageHeight/picHeight);
                                    angle = 270;
                                }
                            }
                            if (picDim != null) {
                                placement.setDimension(picDim);

                                if (angle == 0) {
                                    placement.setPosition(new FISTposition((pageWidth - picDim.getWidth())/2,
                                                                           (pageHeight - picDim.getHeight())/2));
                                }
                                else {
                                    placement.setRotation(270);
                                }
                            }
                        }
                        placement.setOpacity(0.25);
                        ((StdFISTdocViewPage)page).addPart(defaultPart, placement);
                    }
                }
            }
        }
                    
        // A new view resets viewAdded so it is handed to the document even if an earlier view was.
        if (view == null) {
            view = new StdFISTdocView();
            viewAdded = false;
        }
        view.addPage(page);
        return;
    }

    protected void addPartsView(FISTdocPartsView partsView) {
        loadingDoc.loadPartsView(partsView);
    }

    protected void setPartSpecs(FISTdocPart part, Vector specs) {
        FISTdocPartSpec partSpec = loadingDoc.getPartSpec(part);
        if (partSpec == null) {
            partSpec = new FISTdocPartSpec();
            loadingDoc.putPartSpec(part, partSpec);
        }
        partSpec.addAnnotations(specs);
    }

    /**
     * Holds a reference on the graphic while it may be swapped: with graphics enabled outside
     * picture-only mode it is replaced by scaleInto's result against the icon when that is
     * non-null. The picture takes all pending classes, styles, ids and props, and the reference
     * taken here is released after the picture is created.
     */
    protected FISTdocPicture addPicture(FISTgraphic graphic) {
        reference(graphic);
        if (graphicsEnabled && !pictureOnly) {
            FISTgraphic qmGraphic = FISTgraphicUtils.getIcon();
            if (qmGraphic != null) {
                FISTgraphic scaledPic = FISTgraphicUtils.scaleInto(graphic, qmGraphic);
                if (scaledPic != null) {
                    reference(scaledPic);
                    dereference(graphic);
                    graphic = scaledPic;
                }
            }
        }
        StdFISTdocPicture pic = new StdFISTdocPicture(getBaseTarget(), getBaseUrl(), graphic, takeClasses(), takeStyles(), takeIds(), takeDocProps());

        dereference(graphic);
        loadingDoc.loadPart(pic);
        return pic; 
    }

    /**
     * Follows addPicture, except that scaleRasterToGraphic is called with the raster and the icon
     * and the same raster goes into the image.
     */
    protected FISTdocImage addImage(FISTraster raster) {
        reference(raster);
        if (graphicsEnabled && !pictureOnly) {
            FISTgraphic qmGraphic = FISTgraphicUtils.getIcon();
            if (qmGraphic != null) {
                FISTrasterGraphicUtils.scaleRasterToGraphic(raster, qmGraphic);
            }
        }
        StdFISTdocImage image = new StdFISTdocImage(getBaseTarget(), getBaseUrl(), raster, takeClasses(), takeStyles(), takeIds(), takeDocProps());

        dereference(raster);
        loadingDoc.loadPart(image);

        return image;
    }


    /**
     * Sets the document name, overwriting any earlier anchor.
     */
    protected void addAnchor(String anchorName) {
        loadingDoc.setDocName(anchorName);
    }

    protected FISTpropsObj takeDocProps() {
        FISTpropsObj props = docProps;
        docProps = null;
        return props;
    }

    /**
     * Values for the same name go to setValue on one props object until takeDocProps hands it to a
     * part.
     */
    protected void addDocProp(String name, String value) {
        if (docProps == null) {
            docProps = new FISTdocProps();
        }
        docProps.setValue(name, value);
    }

    protected String[] takeIds() {
        Vector idVec = ids;
        ids = null;
        return toStringArray(idVec);
    }

    protected String[] takeStyles() {
        Vector styleVec = styles;
        styles = null;
        return toStringArray(styleVec);
    }

    protected String[] takeClasses() {
        Vector classVec = classes;
        classes = null;
        return toStringArray(classVec);
    }

    /**
     * Returns null rather than an empty array for a null or empty vector, so parts get null when
     * no names were collected.
     */
    private String[] toStringArray(Vector stringVec) {
        if (stringVec != null && stringVec.size() > 0) {
            String[] strings = new String[stringVec.size()];
            stringVec.copyInto(strings);
            return strings;
        }
        return null;
    }

    /**
     * Ignores null and names already collected, keeping the order of first addition; addStyle and
     * addClass follow the same rule.
     */
    protected void addId(String id) {
    	if (id == null) {
    		return;
    	}
        if (ids == null) {
            ids = new Vector();
        }
        else {
            if (ids.contains(id)) {
                return;
	    }
        }
        ids.addElement(id);
    }

    protected void addStyle(String style) {
     	if (style == null) {
    		return;
    	}
        if (styles == null) {
            styles = new Vector();
        }
        else {
            if (styles.contains(style)) {
                 return;
            }
        }
        styles.addElement(style);
    }

    protected void addClass(String clas) {
	if (clas == null) {
	    return;
	}
        if (classes == null) {
            classes = new Vector();
	}
	else {
            if (classes.contains(clas)) {
                return;
            }
        }
        classes.addElement(clas);
    }

    /**
     * Lifts the read limit. With die_on_reread the bytes the old limit still allowed are read and
     * thrown away, stopping early at end of input: a limit of 5 skips 5 bytes. With no limit (-1)
     * nothing is skipped.
     */
    protected void unread(boolean die_on_reread) {
        int lim = limit;
        limit = -1;
        if (die_on_reread) {
            while (lim-- > 0) {
                if (readRawByte() < 0) {
                    break;
                }
            }
        }
    }

    /**
     * Detaches this loader as source before dropping the reference.
     */
    protected void closeDecompressor() {
        if (decompressor != null) {
            decompressor.setSource((FISTdecompSource)null);
            dereference(decompressor);
            decompressor = null;
        }
    }

    /**
     * Drives the watch queue: seeks to each queued non-negative position in order, letting seekTo
     * deliver the watches, skips a watch whose position cannot be reached unless memory ran out,
     * then requeues deferred watches with their deferment count raised by one and repeats until a
     * pass leaves nothing deferred.
     */
    protected void processWatches() {
        while (true) {
            BaseFISTdocLoaderPosWatch watch;
            watch = peekWatch();
            while (watch != null && watch.pos >= 0) {
                if (!seekTo(watch.pos)) {
                    if (isAllocFailed()) {
                        return;
                    }
                    nextWatch();
                }
                watch = peekWatch();
            }
            if (deferred == null) {
                return;
            }
            while (deferred.size() > 0) {
                BaseFISTdocLoaderPosWatch w1 = (BaseFISTdocLoaderPosWatch)deferred.elementAt(0);
                // insertWatch raises the client's pendingCount and the decrement below removes the
                // deferred entry's count, leaving it unchanged overall.
                insertWatch(w1.pos, w1.obj, w1.client, w1.deferment_count+1);
                BaseFISTdocLoader client = w1.client;
                if (client == null) {
                    client = this;
                }
                deferred.removeElementAt(0);
                client.pendingCount--;
                if (client.pendingDelayed && client.pendingCount <= 0) {
                    client.finishLoad();
                }
            }
            deferred = null;
        }
    }


    /**
     * Moves the read position to newpos and delivers watches met on the way; returns false if the
     * position cannot be reached, input ends first, a block cannot be allocated or a watch client
     * runs out of memory.
     */
    protected boolean seekTo(int newpos) {
        if (data != null) {
            // With in-memory data any position in [0, length) is reachable in either direction;
            // only the first watch at exactly newpos is delivered, then removed and counted off
            // its client.
            if (newpos < 0 || newpos >= length) {
                return false;
            }
            pos = offset+newpos;
            if (watches != null) {
                BaseFISTdocLoaderPosWatch watch;
                for (int i = 0; i < watches.size(); i++) {
                    watch = (BaseFISTdocLoaderPosWatch)watches.elementAt(i);
                    if (watch.pos == newpos) {
                        BaseFISTdocLoader client = watch.client;
                        if (client == null) {
                            client = this;
                        }
                        client.addWatchIfAccepted(watch.pos, watch.obj, watch.deferment_count);
                        if (client.isOutOfMemory()) {
                            setAllocFailed();
                            return false;
                        }
                        watches.removeElementAt(i);
                        client.pendingCount--;
                        if (client.pendingDelayed && client.pendingCount <= 0) {
                            client.finishLoad();
                        }
                        if (watches.size() <= 0) {
                            watches = null;
                        }
                        break;
                    }
                }
            }
            return true;
        }
        else if (newpos < readPos) {
            // Going back works only inside blocks saved by earlier forward seeks; anything else
            // marks that the load needs a single buffer.
            if (findBlock(newpos)) {
                BaseFISTdocLoaderPosWatch watch = peekWatch();
                if (watch != null) {
                    if (newpos == watch.pos) {
                        BaseFISTdocLoader client = watch.client;
                        if (client == null) {
                            client = this;
                        }
                        client.addWatchIfAccepted(watch.pos, watch.obj, watch.deferment_count);
                        if (client.isOutOfMemory()) {
                            setAllocFailed();
                            return false;
                        }
                        nextWatch();
                    }
                }
                return true;
            }
            else {
                printError("CAN'T POSITION BACKWARDS");
                setNeedsSingleBuffer();
                return false;
            }
        }
        else {
            // Forward seek: first consume watches already behind readPos, stopping at one with a
            // negative position, and deliver each only if a saved block covers it, since those
            // bytes can no longer be read from the stream.
            clearBlock();
            BaseFISTdocLoaderPosWatch watch = peekWatch();
            while (watch != null) {
                if (watch.pos < 0 || watch.pos >= readPos) {
                    break;
                }
                else if (findBlock(watch.pos)) {
                    BaseFISTdocLoader client = watch.client;
                    if (client == null) {
                        client = this;
                    }
                    client.addWatchIfAccepted(watch.pos, watch.obj, watch.deferment_count);
                    if (client.isOutOfMemory()) {
                        setAllocFailed();
                        return false;
                    }
                    clearBlock();
                }
                watch = nextWatch();
            }
            byte[] block = null;
            int blockStart = 0;
            int blockPos = 0;
            // Save the bytes about to be skipped, up to the next watch or newpos. From readPos 100
            // to newpos 500 with a watch at 300, a 200-byte block covers 100 to 299 and is stored
            // on reaching 300, then a second 200-byte block covers 300 to 499.
            if (mayRead) {
                int n_bytes = 0;
                if (watch != null && watch.pos >= 0 && watch.pos < newpos) {
                    n_bytes = watch.pos-readPos;
                }
                else {
                    n_bytes = newpos-readPos;
                }

                if (n_bytes > 0) {
                    block = allocBytes(n_bytes);
                    if (block == null) {
                        return false;
                    }
                    blockStart = readPos;
                    blockPos = 0;
                }
            }
            int b;
            while (readPos <= newpos) {
                // Before a watch is delivered the bytes saved so far are stored as a block, so
                // findBlock can reach them from then on; watches now behind readPos are dropped
                // and a new block starts.
                if (watch != null && readPos == watch.pos) {
                    if (block != null) {
                        addBlock(blockStart, block);
                        block = null;
                    }
                    BaseFISTdocLoader client = watch.client;
                    if (client == null) {
                        client = this;
                    }
                    client.addWatchIfAccepted(watch.pos, watch.obj, watch.deferment_count);
                    if (client.isOutOfMemory()) {
                        setAllocFailed();
                        return false;
                    }
                    watch = nextWatch();
                    while (watch != null) {
                        if (watch.pos < 0 || watch.pos >= readPos) {
                            break;
                        }
                        else {
                            watch = nextWatch();
                        }
                    }
                    if (mayRead) {
                        int n_bytes = 0;
                        if (watch != null && watch.pos >= 0 && watch.pos < newpos) {
                            n_bytes = watch.pos-readPos;
                        }
                        else {
                            n_bytes = newpos-readPos;
                        }
                        if (n_bytes > 0) {
                            block = allocBytes(n_bytes);
                            if (block == null) {
                                return false;
                            }
                            blockStart = readPos;
                            blockPos = 0;
                        }
                    }
                }
                else if (readPos == newpos) {
                    // Stops with newpos as the next byte to read; the byte at newpos itself is not
                    // consumed.
                    break;
                }
                else if ((b = readUInt8()) >= 0) {
                    if (block != null) {
                        block[blockPos++] = (byte)b;
                    }
                }
                else {
                    return false;
                }
            }
            if (block != null) {
                addBlock(blockStart, block);
            }
            return true;
        }
    }


    /**
     * Forgets every saved block, so backward seeks can no longer reach skipped bytes.
     */
    protected void resetBlocks() {
        if (blockPos != null) {
            blockPos.clear();
            dereference(blockPos);
            blockPos = null;
        }
        if (blockList != null) {
            blockList.removeAllElements();
            blockList = null;
        }
        curBlock = null;
    }

    /**
     * Returns reading to the live source while keeping saved blocks for findBlock.
     */
    protected void clearBlock() {
        if (curBlock != null) {
            curBlock = null;
        }
    }

    /**
     * Scans blocks in start order and selects the first one containing findPos: with a 50-byte
     * block at 100, position 120 selects it with dataPos 20, while 150 is past its end. On success
     * reads come from that block until it runs out.
     */
    protected boolean findBlock(int findPos) {
        if (blockPos == null) {
            return false;
        }
        byte[] blk;
        int blkSize, blkPos;
        for (int i = 0; i < blockPos.size(); i++) {
            blkPos = blockPos.get(i);
            if (findPos >= blkPos) {
                blk = (byte[])blockList.elementAt(i);
                blkSize = blk.length;
                if (findPos-blkPos < blkSize) {
                    curBlock = blk;
                    blockStart = blkPos;
                    dataPos = findPos-blkPos;
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Inserts after every block with an equal or lower start, keeping blockPos and blockList in
     * step and sorted.
     */
    protected void addBlock(int addPos, byte[] block) {
        if (blockPos == null) {
            blockPos = new IntFISTvector();
            reference(blockPos);
            blockList = new Vector();
        }
        int insertAt = 0;
        while (insertAt < blockPos.size()) {
            if (blockPos.get(insertAt) > addPos) {
                break;
            }
            else {
                insertAt++;
            }
        }
        blockPos.insert(addPos,insertAt);
        blockList.insertElementAt(block,insertAt);
    }


    /**
     * Position watches sorted by position, kept only on the root loader; entries with equal
     * positions stay in arrival order.
     */
    private Vector watches = null;

    /**
     * Removes the head watch, counts it off its client (a null client means this loader) and
     * finishes that client if it was waiting; returns the new head, or null once the list is empty
     * and dropped.
     */
    protected BaseFISTdocLoaderPosWatch nextWatch() {
        if (watches == null) {
            return null;
        }
        BaseFISTdocLoaderPosWatch w1 = (BaseFISTdocLoaderPosWatch)watches.elementAt(0);
        BaseFISTdocLoader client = w1.client;
        if (client == null) {
            client = this;
        }       
        
        watches.removeElementAt(0);

        client.pendingCount--;
        if (client.pendingDelayed && client.pendingCount <= 0) {
            client.finishLoad();
        }
        if (watches.size() > 0) {
            return (BaseFISTdocLoaderPosWatch)watches.elementAt(0);
        }
        else {
            watches = null;
            return null;
        }
    }

    protected BaseFISTdocLoaderPosWatch peekWatch() {
        if (watches == null) {
            return null;
        }
        return (BaseFISTdocLoaderPosWatch)watches.elementAt(0);
    }

    /**
     * Registers this loader as the watch's client with deferment count 0.
     */
    protected void addWatch(int pos, Object obj) {
        if (notifying) {
            deferWatch(pos, obj, this, 0);
        }
        else {
            insertWatch(pos, obj, this, 0);
        }
    }


    /**
     * A true return from onWatch sends the same watch, with its current deferment count, to the
     * deferred list; processWatches later requeues it one higher.
     */
    private void addWatchIfAccepted(int pos, Object obj, int defer_count) {
        notifying = true;

        if (onWatch(pos, obj, defer_count)) {
            deferWatch(pos, obj, this, defer_count);
        }

        notifying = false;
    }


    /**
     * Reads 1024-byte chunks through readBytes, so decompressed data when a decompressor is set,
     * until a read returns zero or less, and returns the joined bytes.
     */
    protected byte[] readAll() {
        ByteFISTbuffer buffer = new ByteFISTbuffer();
        byte[] buf = new byte[1024];
        int n;
        while ((n = readBytes(buf, 0, buf.length)) > 0) {
            buffer.appendBytes(buf, 0, n);
        }
        byte[] data = buffer.toByteArray();
        buffer.release();
        return data;
    }


    /**
     * Each byte becomes one char directly. The terminator is consumed but not returned; hitting
     * the terminator or end before any byte gives null, never an empty string. With term 0, bytes
     * a, b, 0 give ab.
     */
    protected String readUntil(int term) {
        int b;
        StringBuffer buffer = null;
        while ((b = readUInt8()) >= 0 && b != term) {
            if (buffer == null) {
                buffer = new StringBuffer();
            }
            buffer.append((char)b);
        }
        if (buffer != null) {
            return new String(buffer);
        }
        else {
            return null;
        }
    }

    /**
     * Byte order follows msbFirst: bytes 12 34 56 78 (hex) give 0x12345678 when set and 0x78563412
     * otherwise. All four bytes are read before the check, and any short read gives -1.
     */
    protected int readInt32() {
        int n1 = readUInt8();
        int n2 = readUInt8();
        int n3 = readUInt8();
        int n4 = readUInt8();
        if (n1 < 0 || n2 < 0 || n3 < 0 || n4 < 0) {
            return -1;
        }
        else if (msbFirst) {
            return ((((((n1<<8)|n2)<<8)|n3)<<8)|n4);
        }
        else {
            return ((((((n4<<8)|n3)<<8)|n2)<<8)|n1);
        }
    }

    /**
     * Sign-extends the 24-bit value: 0xFFFFFE gives -2. A -1 from readUInt24 stays -1.
     */
    protected int readInt24() {
       int r = readUInt24();
       if (r >= 0x800000) {
           r -= 0x1000000;
       }
       return r;
    }

    protected int readUInt24() {
        int n1 = readUInt8();
        int n2 = readUInt8();
        int n3 = readUInt8();
        if (n1 < 0 || n2 < 0 || n3 < 0) {
            return -1;
        }
        else if (msbFirst) {
            return (((n1<<8)|n2)<<8|n3);
        }
        else {
            return (((n3<<8)|n2)<<8|n1);
        }
   }

    /**
     * Sign-extends: 0xFFFE gives -2 while 0x7FFF stays 32767.
     */
    protected int readInt16() {
        int r = readUInt16();
        if (r >= 0x8000) {
            r -= 0x10000;
        }
        return r;
    }

    /**
     * Both bytes are read before the end check; bytes 01 02 give 0x0102 with msbFirst and 0x0201
     * without.
     */
    protected int readUInt16() {
	int n1 = readUInt8();
	int n2 = readUInt8();
	if (n1 < 0 || n2 < 0) {
	    return -1;
	}
	else if (msbFirst) {
	    return ((n1<<8)|n2);
	}
	else {
	    return ((n2<<8)|n1);
	}
    }

    /**
     * Children copy this at construction, so changing it later on the parent does not reach
     * existing children.
     */
    protected void setMsbFirst(boolean mf) {
	msbFirst = mf;
    }


    /**
     * Reads nBits bits, most significant first, into consecutive ints starting at
     * words[startWord], filling each from bit 31 down. Bits left in a partly used byte stay in
     * bitBuffer for the next call. Returns the number of bits read, fewer than nBits at end of
     * input; a partly filled last word is still stored with zero low bits.
     */
    protected int readBits(int[] words, int startWord, int nBits) {
        int bit = 0;
        int mask = 0;
        int maskBit = 31;
        // Leftover bits go first: with 3 left and nBits 10, bits 31 to 29 come from bitBuffer and
        // the next byte supplies the remaining 7, leaving 1 bit buffered.
        if (bitCount > 0) {
            int bb = bitBuffer;
            if (nBits >= bitCount) {
                bit = bitCount;
            }
            else {
                bit = nBits;
                bitBuffer = (bitBuffer<<bit);
            }
            maskBit -= bit;
            mask = bb & ~((1<<(maskBit+1))-1);
            bitCount -= bit;
        }
        while (bit < nBits) {
            int bb;
            if (decompressor != null) {
                bb = decompressor.readUnsignedByte();
            }
            else {
                bb = readRawByte();
            }
            if (bb < 0) {
                break;
            }
            int bitsInBuffer = nBits-bit;
            if (bitsInBuffer >= 8) {
                // A whole byte fits when at least 8 bits remain in the word: it lands just below
                // the bits already set, and the word is stored once its last bit is filled.
                if (maskBit >= 7) {
                    maskBit -= 8;
                    mask |= (bb<<(maskBit+1));
                    if (maskBit < 0) {
                        words[startWord++] = mask;
                        mask = 0;
                        maskBit = 31;
                    }
                }
                else {
                    // Otherwise the byte straddles two words: with maskBit 3 its top 4 bits end
                    // the current word and its low 4 bits start the next at bits 31 to 28, so
                    // maskBit becomes 27.
                    words[startWord++] = mask|(bb>>(7-maskBit));
                    maskBit += 24;
                    mask = (bb<<(maskBit+1));
                }
                bit += 8;
                continue;
            }
            // keep the unused low bits of this byte for the next call
            bitBuffer = (bb<<(24+bitsInBuffer));
            bitCount = (8-bitsInBuffer);
            // Copy the needed high bits one at a time, storing a word whenever its bit 0 is
            // filled.
            while (bitsInBuffer-- > 0) {
                if ((bb&0x80) != 0) {
                    mask |= (1<<maskBit);
                }
                if (--maskBit < 0) {
                    words[startWord++] = mask;
                    mask = 0;
                    maskBit = 31;
                }
                bb = (bb<<1);
                bit++;
            }
        }
        if (maskBit != 31) {
            words[startWord] = mask;
        }
        return bit;
    }

    /**
     * Packs bytes big-endian into ints regardless of msbFirst, four per word from startWord; a
     * trailing partial word keeps its bytes at the high end, so six bytes fill one word and the
     * top two bytes of the next. Returns the bytes read and drops any buffered bits.
     */
    protected int readWords(int[] words, int startWord, int ibBytesToRead) {
        int mask = 0;
        int maskBit = 24;
        int bb = 0;
        bitCount = 0;
        int i = 0;

        if (decompressor != null) {
            for (; i < ibBytesToRead; i++) {
                if ((bb = decompressor.readUnsignedByte())<0) {
                    break;
                }
                mask |= (bb<<maskBit);
                maskBit -= 8;
                if (maskBit < 0) {
                    words[startWord+i/4] = mask;
                    mask = 0;
                    maskBit = 24;
                }
            }
        }
        else {
            for (; i < ibBytesToRead; i++) {
                if ((bb=readRawByte()) < 0) {
                    break;
                }
                mask |= (bb<<maskBit);
                maskBit -= 8;
                if (maskBit < 0) {
                    words[startWord+i/4] = mask;
                    mask = 0;
                    maskBit = 24;
                }
            }
        }
        if (maskBit != 24) {
            words[startWord+i/4] = mask;
        }
        return i;
    }

    /**
     * Reads through the decompressor when set, else through fillBuffer; buffered bits are
     * discarded first.
     */
    protected int readBytes(byte[] data, int startPos, int bytesToRead) {
        bitCount = 0;
        if (decompressor != null) {
            return decompressor.read(data, startPos, bytesToRead);
        }
        else {
            return fillBuffer(data, startPos, bytesToRead);
        }
    }

    /**
     * Skips byte by byte so the limit and decompression both apply.
     */
    protected void skip(int bytesToSkip) {
        bitCount = 0;
        if (decompressor != null) {
            while (bytesToSkip-- > 0) {
                decompressor.readUnsignedByte();
            }
        }
        else {
            while (bytesToSkip-- > 0) {
                readRawByte();
            }
        }
    }

    /**
     * Returns 0 to 255, or -1 at the end; drops buffered bits so bit and byte reads do not mix
     * mid-byte.
     */
    protected int readUInt8() {
        bitCount = 0;
        if (decompressor != null) {
            return decompressor.readUnsignedByte();
        }
        else {
            return readRawByte();
        }
    }

    private Vector deferred = null;

    /**
     * Deferred watches collect on the root whichever loader defers them, and count toward the
     * client's pendingCount until processWatches requeues them.
     */
    private void deferWatch(int pos, Object obj, BaseFISTdocLoader client, int defer_count) {
        if (parent != null) {
            parent.deferWatch(pos, obj, client, defer_count);
        }
        else {
            if (deferred == null) {
                deferred = new Vector();
            }
            deferred.addElement(new BaseFISTdocLoaderPosWatch(pos, obj, client, defer_count));
            client.pendingCount++;
        }
    }

    /**
     * Inserts before the first watch with a greater position, so equal positions keep arrival
     * order and negative positions sort to the front.
     */
    private void insertWatch(int pos, Object obj, BaseFISTdocLoader client, int defer_count) {
        if (parent != null) {
            parent.insertWatch(pos, obj, client, defer_count);
        }
        else {
            if (watches == null) {
                watches = new Vector();
            }
            int n = watches.size();
            int i = 0;
            while (i < n) {
                BaseFISTdocLoaderPosWatch w = (BaseFISTdocLoaderPosWatch)watches.elementAt(i);
                if (w.pos > pos) {
                    watches.insertElementAt(new BaseFISTdocLoaderPosWatch(pos, obj, client, defer_count),i);
                    client.pendingCount++;
                    return;
                }
                else {
                    i++;
                }
            }
            watches.addElement(new BaseFISTdocLoaderPosWatch(pos, obj, client, defer_count));
            client.pendingCount++;
        }
    }

    /**
     * Bulk read from the same sources as readRawByte, returning the byte count. A limit that
     * covers the whole request is reduced up front; otherwise, or while buffer exists, the request
     * goes through readRawByte byte by byte so limits, onEof and buffer draining apply. Limit 10
     * with a 4-byte request leaves 6 and copies directly; limit 3 stops after 3 bytes unless onEof
     * raises it.
     */
    protected int fillBuffer(byte[] data, int startPos, int bytesToRead) {
        int bytesRead = 0;

        if (limit >= 0) {
            if (limit >= bytesToRead) {
                limit -= bytesToRead;
            }
            else {
                bytesRead = 1;
            }
        }
        bytesRead |= (buffer != null) ? 1 : 0;
        if (bytesRead != 0) {
            int n = 0;
            int b;
            while (bytesToRead-- > 0) {
                if ((b = readRawByte()) >= 0) {
                    data[startPos++] = (byte)b;
                    n++;
                }
                else {
                    break;
                }
            }
            return n;
        }
        else if (parent != null) {
            return parent.fillBuffer(data, startPos, bytesToRead);
        }
        else if (this.data != null) {
            int n = 0;
            
            while (n < bytesToRead && pos < this.offset+this.length) {
                data[startPos+n++] = this.data[pos++];
            }
            return n;
        }
        else if (curBlock != null) {
            int n = 0;
            while (n < bytesToRead && dataPos < curBlock.length) {
                data[startPos+n++] = curBlock[dataPos++];
            }
            return n;
        }
        else {
            // Stream path: copy the remaining setStream prefix, then what is left in readBuf, then
            // read the rest straight from input into the caller's array, copying each chunk to the
            // cache writer. A zero-length read is retried; a failure or end sets eof.
            int orig_start = startPos;
            int total = bytesToRead;
            while (readPos < inputLen) {
                data[startPos++] = inputBuf[readPos++];
                if (--bytesToRead <= 0) {
                    return total;
                }
            }
            while (bufIndex < bufCount) {
                readPos++;
                data[startPos++] = readBuf[bufIndex++];
                if (--bytesToRead <= 0) {
                    return total;
                }
            }
            if (eof) {
               return startPos-orig_start;
            }
            int nr = bytesToRead;
            int n;
            while (nr > 0) {
                try {
                    do {
                        n = input.read(data, startPos, nr);
                    } while (n == 0);
                }
                catch (IOException ioe) {
                    reportException(ioe, "read", input);
                    n = -1;
                }
                if (n > 0) {
                    if (writer != null) {
                        writer.writeBytes(data, startPos, n);
                    }
                    startPos += n;
                    nr -= n;
                    readPos += n;
                }
                else {
                    eof = true;
                    if (closeOnEof) {
                        closeInput();
                    }
                    break;
                }
            }
            return (startPos-orig_start);
        }   
    }

    /**
     * Returns the next byte as 0 to 255 or -1. The source is the first that applies: queued buffer
     * bytes, the parent for children, the setData array, the current saved block, the setStream
     * prefix, then the stream through readBuf, refilled bufSize bytes at a time and copied to the
     * cache writer as it arrives. The limit is charged before the source is chosen.
     */
    protected int readRawByte() {
        int b = 0;

        if (limit >= 0) {
            if (limit > 0) {
                limit--;
            }
            else {
                onEof();
                if (limit > 0) {
                    limit--;
                }
                else {
                    return -1;
                }
            }
        }

        // Once the buffer is exhausted it is released and reading falls through to the next source
        // in the same call.
        if (buffer != null) {
            if (reader == null) {
                reader = buffer.reader();
            }
            b = -1;
            if (reader != null) {
                b = reader.readByte();
            }
            if (b >= 0) {
                return b;
            }
            else {
                dereference(buffer);
                buffer = null;
                reader = null;
            }
        }
        if (parent != null) {
            return parent.readRawByte();
        }
        else if (data != null) {
            if (pos >= offset+length) {
                return -1;
            }
            else {
                return data[pos++]&0xFF;
            }
        }
        else if (curBlock != null) {
            if (dataPos >= curBlock.length) {
                return -1;
            }
            else {
                return curBlock[dataPos++]&0xFF;
            }
        }
        else if (readPos < inputLen) {
            return inputBuf[readPos++]&0xFF;
        }
        else if (eof) {
            b = -1;
        }
        else if (bufIndex >= bufCount) {
            // Zero-length reads are retried; a negative count or an IOException marks eof, and the
            // stream is closed at once when closeOnEof is set.
            do {
                try {
                    bufCount = input.read(readBuf, 0, readBuf.length);
                }
                catch (IOException ioe) {
                    reportException(ioe, "read", input);
                    bufCount = -1;
                }
                if (bufCount > 0) {
                    if (writer != null) {
                        writer.writeBytes(readBuf, 0, bufCount);
                    }
                    bufIndex = 0;
                    readPos++;
                    b = readBuf[bufIndex++] & 0xFF;
                    break;
                }
                else if (bufCount == 0) {
                    continue;
                }
                else {
                    eof = true;
                    if (closeOnEof) {
                        closeInput();
                    }
                    b = -1;
                    break;
                }
            } while (true);
        }
        else {
            readPos++;
            b = readBuf[bufIndex++] & 0xFF;
        }

        return b;
    }

    /**
     * Close errors are reported rather than thrown, and input is cleared either way, so repeated
     * calls do nothing.
     */
    protected void closeInput() {
        if (input == null) {
            return;
        }
        try {
            input.close();
        }
        catch (IOException ioe) {
            reportException(ioe, "close", input);
        }
        input = null;
    }

    /**
     * Copies fromBuffer's contents into this loader's buffer, creating it on first use; those
     * bytes are read before any other source.
     */
    protected void setBuffer(ByteFISTbuffer fromBuffer) {
        if (buffer == null) {
            buffer = new ByteFISTbuffer();
            reference(buffer);
        }        
        fromBuffer.copyTo((ByteFISTwriter)buffer);
    }

    /**
     * Adds to the same queue as setBuffer, creating it on first use.
     */
    protected void appendBytes(byte[] data) {
        if (buffer == null) {
            buffer = new ByteFISTbuffer();
            reference(buffer);
        }
        buffer.appendBytes(data, 0, data.length);
    }

    protected void appendByte(int b) {
        if (buffer == null) {
            buffer = new ByteFISTbuffer();
            reference(buffer);
        }
        buffer.putByte(b);
    }

    /**
     * Picks the stream: for a URL, the setStream stream, else a read-only cached copy, else a
     * network open through FISTnetUtils; for a file, the setStream stream or a FileInputStream;
     * otherwise the setStream stream alone. An existing input is kept. Open failures are reported
     * and set eof; readBuf is allocated only when a stream was obtained.
     */
    protected void openInput() {
        boolean opened = false;
        if (url != null) {
            if (input == null) {
                try {
                    if (inputStream != null) {
                        input = inputStream;
                        inputStream = null;
                    }
                    else {
                        if (cachedFile != null && cachedFile.isReadOnly()) {
                            input = cachedFile.openInput();
                        }
                        if (input == null) {
                            input = FISTnetUtils.openStream(url, urlOpener, retry, httpProps, responseDest);
                        }
                    }
                    opened = true;
                }
                catch (IOException ioe) {
                    reportException(ioe, "openStream", url);
                    eof = true;
                }
            }
        }
        else if (file != null) {
            if (input == null) {
                try {
                    if (inputStream != null) {
                        input = inputStream;
                        inputStream = null;
                    }
                    else {
                        input = new FileInputStream(file);
                    }
                    opened = true;
                }
                catch (FileNotFoundException fnfe) {
                    reportException(fnfe, "new FileInputStream", file);
                    eof = true;
                }
            }
        }
        else if (input == null) {
            if (inputStream != null) {
                input = inputStream;
                inputStream = null;
            }
            opened = true;
        }
        if (opened && input != null) {
            readBuf = new byte[bufSize];
            bufCount = 0;
            bufIndex = 0;
        }
    }

    /**
     * Forwards to the onFinish hook.
     */
    protected void onFinishLoad() {
        onFinish();
    }

    /**
     * Rounds any fractional part away from zero: 2.3 gives 3, -2.3 gives -3, and whole values such
     * as 4.0 are kept.
     */
    protected int floorToInt(double d) {
        int i = (int)d;
        if (d < 0.0) {
            if (d < i) {
                i--;
            }
        }
        else if (d > i) {
            i++;
        }
        return i;
    }

    /**
     * Rounds halves away from zero: 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
     */
    protected int roundToInt(double d) {
        if (d < 0.0) {
            return (int)(d - 0.5);
        }
        return (int)(d + 0.5);
    }

}
