/*
 * Wraps one file as a cache entry that is either written or read, chosen once by the constructor's
 * writable flag. A writer calls open, which lazily creates an output stream over the file, then
 * feeds it through writeBytes and writeByte and ends with close. Any write error, or any write
 * with no open stream, sets a failure flag that is never cleared, and close then deletes the file.
 * A reader calls openInput instead, and open returns null for it. All public methods synchronize
 * on the instance.
 */
package sybeVel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An implementation of a cached file.
 */
public class FISTcachedFile implements ByteFISTwriter {

    /** Open for writing, if null then close not called. */
    private FileOutputStream output = null;
    /** True if read/write. */
    private boolean writable;
    /** Underlying file */
    private File file;

    /**
     * Never reset, so one failed write makes the later close delete the file even when close
     * reports success.
     */
    private boolean failed = false;
    /**
     * Set only by close on a writable file; a read-only instance never reports finished.
     */
    private boolean finished = false;

    /**
     * Writes bytes to the cached file, flagging a failure if that is not possible.
     */
    public synchronized void writeBytes(byte[] buffer, int offset, int length) {
        if (output != null) {
            try {
                output.write(buffer, offset, length);
                return;
            }
            catch (IOException ioe) {
            }
        }
        // Reached both when the write threw and when no stream is open, such as before open or
        // after close.
        failed = true;
    }

    public synchronized void writeByte(byte data) {
        if (output != null) {
            try {
                // The mask passes the byte as unsigned, so -1 is written as 255.
                output.write(data & 0xff);
                return;
            }
            catch (IOException ioe) {
            }
        }
        failed = true;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized void close(boolean success) {
        // Read-only instances ignore close entirely.
        if (writable) {
            // Release writer
            if (output != null) {
                try {
                    output.flush();
                }
                catch (IOException ioe) {
                    this.failed = true;
                }
                try {
                    output.close();
                }
                catch (IOException ioe) {
                    this.failed = true;
                }
                output = null;
            }

            // If not successful delete this cached file
            if (!success || this.failed) {
                if (!file.delete()) {
                }
            }
            finished = true;
        }
    }

    public synchronized ByteFISTwriter open() {
        if (!writable) return null;
        if (output == null) {
            try {
                // FileOutputStream truncates any existing content; if it cannot be created the
                // caller gets null rather than an exception.
                output = new FileOutputStream(file);
            } catch (FileNotFoundException ex) {
                return null;
            }
        }
        return this;
    }

    public synchronized InputStream openInput() {
        if (writable) return null;
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    public synchronized boolean isReadOnly() {
        return !writable;
    }

    /**
     * Constructor for cached file.
     *
     * @param file, file to be cached
     */
    public FISTcachedFile(File file, boolean writable) {
        this.file = file;
        this.writable = writable;
    }
}
