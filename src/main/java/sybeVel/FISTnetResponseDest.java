package sybeVel;

import java.io.InputStream;

// a destination for saving some details in the case of special
// HTTP responses
public interface FISTnetResponseDest{
	/**
	 * openStream reports redirects first, then code and message, error body last.
	 */
	public void handleStream(InputStream is);
	public void handleMessage(String s);
	public void handleCode(int i);
	public void handleRedirect(int i,String loc);
}
