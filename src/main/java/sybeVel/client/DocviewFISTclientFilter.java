package sybeVel.client;

import sybeVel.doc.FISTdoc;
import java.util.Vector;

/**
 * Decides which parts and pages of a DocviewFISTclient stay visible.
 */
public interface DocviewFISTclientFilter {
	/**
	 * @param markers the markers of the part or page, or null
	 * @param annots its annotations, or null
	 * @return true if the part or page stays visible
	 */
	public boolean accept(DocviewFISTclient client, FISTdoc doc, Object obj, Vector markers, Vector annots);
}
