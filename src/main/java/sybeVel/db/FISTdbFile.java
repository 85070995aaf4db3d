package sybeVel.db;

import sybeVel.FISTobj;

import java.io.InputStream;

/**
 * A file that can be accessed by the database.
 */
public interface FISTdbFile
    extends FISTobj
{

    /**
     * Opens the contents for reading; the caller owns the stream.
     */
    InputStream openStream();

    String getPath();
    String getName();

}
