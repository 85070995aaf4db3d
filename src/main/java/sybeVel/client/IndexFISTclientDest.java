/*
 * Receives indexing output and run control: the client polls it for cancellation and pause and
 * reports progress, while sessions forward batches and document, text and word entries to it.
 */
package sybeVel.client;

import sybeVel.doc.FISTdoc;

public interface IndexFISTclientDest {
	public abstract void reportProgress(int i, int j);
	public abstract boolean isCancelled();
	public abstract boolean isPaused();
	void beginDocument(FISTdoc tfdoc, Object obj);
	void beginBatch();
	void endBatch();
	void addDocumentEntry(FISTdoc fisTdoc, Object obj, int i, boolean haveProps, boolean haveText);
	void addTextEntry(FISTdoc fisTdoc, Object obj, int i, String text, int props[]);
	void addWordEntry(FISTdoc fisTdoc, Object obj, int i, String word, int props[]);
	void addWord(String word, Object obj, int i);
}
