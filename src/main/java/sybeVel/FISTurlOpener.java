package sybeVel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**<p>This is an interface to allow the
  client to open urls how it wants.
  </p>
 */
public interface FISTurlOpener 
{
 /** <p>Open a stream on the given url
  * </p>
  */
 public InputStream openStream(URL url) throws IOException;

 /** <p>Open a connection to the given url
  * </p>
  */
 public URLConnection openConnection(URL url) throws IOException;

}
