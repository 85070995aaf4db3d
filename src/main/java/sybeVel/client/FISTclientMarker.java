package sybeVel.client;

import sybeVel.doc.FISTdoc;

/**
 * A found place in a document, as the search and marker lists see it.
 */
public interface FISTclientMarker {
	public FISTdoc getDoc();
	public String getTitle();
	/** The batch that the marker was made in; 0 or less for none */
	public int getGroup();
	/** The number of the marked page or part, 0 or less when it has none */
	public int getNumber();
	public int getLineNumber();
	public void setLineNumber(int lineNumber);
	public String getContextPre();
	public void setContextPre(String contextPre);
	public String getContextPost();
	public void setContextPost(String contextPost);
}
