package sybeVel.client;

import sybeVel.ByteFISTbuffer;
import sybeVel.CharFISTbuffer;
import java.net.URL;

/**
 * Saves a client's notes and annotations to where the documents came from.
 */
public interface FISTclientStorage {
	public boolean saveText(FISTclient source, String text, URL currentUrl,
			String currentDocId, URL currentDocUrl, StringBuffer errorsOut);
	public boolean saveBytes(FISTclient source, ByteFISTbuffer buffer, URL refPageUrl, String docUid,
			URL docUrl, StringBuffer errorMsg);
	public boolean saveChars(FISTclient source, CharFISTbuffer buffer, String docUid, URL docUrl, StringBuffer errorMsg);
}
