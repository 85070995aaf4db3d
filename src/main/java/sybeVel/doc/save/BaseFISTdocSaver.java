/*
 * Base for document savers that routes bytes to one output. Formatting helpers such as writeString
 * and writeInt16/24/32 call writeByteValue, which feeds the compressor when one is set. The
 * compressor returns its output through receive and receiveByte, since this object is its sink,
 * and those reach writeRaw. writeRaw sends bytes to the first target present: an in-memory buffer,
 * a parent saver, a ByteFISTwriter, or the stream that openOutput opens from a file or URL. The
 * document entry points accept exactly one document and forward it to single-document methods
 * whose bodies are empty here.
 */
package sybeVel.doc.save;

import sybeVel.BaseFIST;
import sybeVel.ByteFISTbuffer;
import sybeVel.ByteFISTwriter;
import sybeVel.FISTprogress;
import sybeVel.compress.FISTcompressor;
import sybeVel.compress.FISTcompressorSink;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class BaseFISTdocSaver extends BaseFIST implements
        FISTcompressorSink, FISTdocSaver, ByteFISTwriter {
    /**
     * When set and no buffer is present, raw bytes go to the parent instead of this saver's own
     * outputs.
     */
    private BaseFISTdocSaver parentSaver;
    private String formatName;
    private String fileExtension;
    /**
     * Byte order for writeInt16/24/32; a child saver copies it from its parent.
     */
    private boolean msbFirst;
    private FISTprogress progress;
    private URL url;
    private File file;
    private OutputStream outputStream;
    private ByteFISTwriter writer;
    private ByteFISTbuffer buffer;
    private FISTcompressor compressor;

    @Override
    protected void dispose() {
        parentSaver = null;
        url = null;
        file = null;
        outputStream = null;
        writer = null;
        buffer = null;
        compressor = null;
        super.dispose();
    }

    /**
     * Compressor output lands here and skips the compressor, so compressed bytes are not
     * compressed again.
     */
    @Override
    public void receive(byte[] b,int off,int len) {
        writeRaw(b,off,len);
    }

    @Override
    public void receiveByte(int b) {
        writeRawByte(b);
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Empty here, matching supportsAnnotations returning false.
     */
    @Override
    public void addAnnotations(Vector annots,int flags) {
    }

    @Override
    public void saveDocuments(FISTdoc[] docs,FISTdocSpec[] specs,boolean skipAnnots,boolean async) {
        // Only exactly one document is saved; null, empty or multi-document arrays are ignored
        // without error.
        if ( docs == null || docs.length != 1 ) {
            return;
        }
        FISTdocSpec spec = null;
        if ( specs != null ) {
            // Only the first spec is used; a null specs array passes a null spec.
            spec = specs[0];
        }
        saveDocument(docs[0],spec,skipAnnots,async);
    }

    @Override
    public void saveViewableDocuments(FISTdoc[] docs,FISTdocViewableSpec[][] specs) {
        if ( docs == null || docs.length != 1 ) {
            return;
        }
        FISTdocViewableSpec[] specs2 = null;
        if ( specs != null ) {
            specs2 = specs[0];
        }
        saveViewableDocument(docs[0],specs2);
    }

    @Override
    public void saveDocs(FISTdoc[] docs) {
        if ( docs == null || docs.length != 1 ) {
            return;
        }
        writeDocument(docs[0]);
    }

    /**
     * The single-document methods have empty bodies, so the array methods above write nothing
     * unless a subclass overrides these.
     */
    @Override
    public void saveDocument(FISTdoc doc,FISTdocSpec spec,boolean skipAnnots,boolean async) {
    }

    @Override
    public void saveViewableDocument(FISTdoc doc,FISTdocViewableSpec[] specs) {
    }

    @Override
    public void writeDocument(FISTdoc doc) {
    }

    @Override
    public boolean supportsAnnotations() {
        return false;
    }

    @Override
    public void setWriter(ByteFISTwriter w) {
        writer = w;
    }

    @Override
    public void setOutputStream(OutputStream os) {
        outputStream = os;
    }

    @Override
    public void setFile(File f) {
        file = f;
    }

    @Override
    public void setUrl(URL u) {
        url = u;
    }

    @Override
    public void setProgress(FISTprogress p) {
        progress = p;
    }

    @Override
    public boolean acceptsObject(Object obj) {
        return false;
    }

    @Override
    public boolean canSave(FISTdoc doc) {
        if ( doc == null ) {
            return false;
        }
        return true;
    }

    /**
     * Finishing before detaching lets the compressor flush its last bytes to this sink.
     */
    protected void closeCompressor() {
        if ( compressor != null ) {
            compressor.finish();
            compressor.setSink(null);
            compressor = null;
        }
    }

    protected FISTcompressor getCompressor() {
        return compressor;
    }

    /**
     * A previous compressor is finished and detached before the swap, so its pending bytes are
     * written first; the new one gets this saver as its sink.
     */
    protected void setCompressor(FISTcompressor c) {
        if ( compressor != null ) {
            compressor.finish();
            compressor.setSink(null);
        }
        compressor = c;
        if ( compressor != null ) {
            compressor.setSink(this);
        }
    }

    protected ByteFISTbuffer getBuffer() {
        return buffer;
    }

    protected void setBuffer(ByteFISTbuffer b) {
        buffer = b;
    }

    /**
     * Each char is passed as one value by its code, with no encoding step and no masking to 8
     * bits.
     */
    protected void writeString(String s) {
        if ( s == null) {
            return;
        }
        for (int i = 0; i < s.length(); ++i) {
            writeByteValue(s.charAt(i));
        }
    }

    /**
     * Example: 0x12345678 is written as 12 34 56 78 when msbFirst is set, else as 78 56 34 12.
     */
    protected void writeInt32(int x) {
        if ( msbFirst) {
            writeByteValue((x >> 24) & 255);
            writeByteValue((x >> 16) & 255);
            writeByteValue((x >> 8) & 255);
            writeByteValue(x & 255);
        }
        else {
            writeByteValue(x & 255);
            writeByteValue((x >> 8) & 255);
            writeByteValue((x >> 16) & 255);
            writeByteValue((x >> 24) & 255);
        }
    }

    /**
     * Only the low 24 bits are written: 0x123456 becomes 12 34 56, or 56 34 12.
     */
    protected void writeInt24(int x) {
        if ( msbFirst) {
            writeByteValue((x >> 16) & 255);
            writeByteValue((x >> 8) & 255);
            writeByteValue(x & 255);
        }
        else {
            writeByteValue(x & 255);
            writeByteValue((x >> 8) & 255);
            writeByteValue((x >> 16) & 255);
        }
    }

    protected void writeInt16(int x) {
        if ( msbFirst) {
            writeByteValue((x >> 8) & 255);
            writeByteValue(x & 255);
        }
        else {
            writeByteValue(x & 255);
            writeByteValue((x >> 8) & 255);
        }
    }

    protected void setMsbFirst(boolean r) {
        msbFirst = r;
    }

    /**
     * Returns this, not the writer field, so callers' bytes pass through the compressor routing.
     */
    protected ByteFISTwriter getWriter() {
        return this;
    }

    /**
     * Goes through the compressor when one is set; otherwise writeRaw is called directly.
     */
    public void writeBytes(byte[] b,int off,int len) {
        if ( compressor != null ) {
            compressor.write(b,off,len);
        }
        else {
            writeRaw(b,off,len);
        }
    }

    public void writeByte(byte b) {
        if ( compressor != null ) {
            // Masking turns the signed byte into 0 to 255, so 0xFF is passed as 255 and not -1.
            compressor.writeByte(b & 255);
        }
        else {
            writeRawByte(b & 255);
        }
    }

    protected void writeByteValue(int b) {
        if ( compressor != null ) {
            compressor.writeByte(b);
        }
        else {
            writeRawByte(b);
        }
    }

    /**
     * An IOException from close is rethrown unchecked.
     */
    protected void closeOutput() {
        if ( outputStream != null ) {
            try {
                outputStream.close();
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void openOutput() {
        // Does nothing if a writer or stream is already set. A file is tried first; if opening it
        // fails and a URL is set, the URL is used instead, otherwise the failure is rethrown
        // unchecked.
        if ( writer == null && outputStream == null ) {
            if ( file != null ) {
                try {
                    outputStream = new FileOutputStream(file);
                }
                catch (IOException e) {
                    if ( url == null ) {
                        throw new RuntimeException(e);
                    }
                }
            }

            if ( (outputStream == null) && (url != null) ) {
                try {
                    URLConnection c = url.openConnection();
                    // The connection is used for output only, without caches.
                    c.setDoInput(false);
                    c.setDoOutput(true);
                    c.setUseCaches(false);
                    outputStream = c.getOutputStream();
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Returns the "%" child of the progress, or null when no progress is set.
     */
    protected FISTprogress createPercentProgress() {
        FISTprogress p = getProgress();
        if ( p != null) {
            p = p.getChild("%");
        }
        return p;
    }

    protected FISTprogress getProgress() {
        return progress;
    }

    /**
     * Targets are tried in the order buffer, parent, writer, stream; only the first one present
     * gets the bytes, and with none set the bytes are dropped.
     */
    private void writeRaw(byte[] b,int off,int len) {
        if ( buffer != null ) {
            buffer.appendBytes(b,off,len);
            return;
        }
        if ( parentSaver != null ) {
            parentSaver.writeRaw(b,off,len);
            return;
        }
        if ( writer != null ) {
            writer.writeBytes(b,off,len);
        }
        else if ( outputStream != null ) {
            try {
                outputStream.write(b,off,len);
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Uses the same order as writeRaw for a single byte; the writer receives it cast to a signed
     * byte.
     */
    private void writeRawByte(int b) {
        if ( buffer != null ) {
            buffer.putByte(b);
            return;
        }
        if ( parentSaver != null ) {
            parentSaver.writeRawByte(b);
            return;
        }
        if ( writer != null ) {
            writer.writeByte((byte)b);
        }
        else if ( outputStream != null ) {
            try {
                outputStream.write(b);
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds a saver that writes through its parent; parent must be non-null, because its byte
     * order is read.
     */
    protected BaseFISTdocSaver(String fileExtension,String formatName,BaseFISTdocSaver parent) {
        super();
        progress = null;
        url = null;
        file = null;
        outputStream = null;
        writer = null;
        buffer = null;
        compressor = null;
        this.fileExtension = fileExtension;
        this.formatName = formatName;
        parentSaver = parent;
        msbFirst = parentSaver.msbFirst;
    }

    /**
     * Builds a top-level saver with no parent; msbFirst starts false.
     */
    protected BaseFISTdocSaver(String fileExtension,String formatName) {
        super();
        progress = null;
        url = null;
        file = null;
        outputStream = null;
        writer = null;
        buffer = null;
        compressor = null;
        this.fileExtension = fileExtension;
        this.formatName = formatName;
    }
}
