package sybeVel;

/**
 * Words are keyed to int pages or reference arrays; callers commit pending additions with flush.
 */
public interface FISTindexer {
    /**
     * Adds a set of references for a word.
     */
    void addReference(String value, int[] references);

    /**
     * Adds a set of references for a word.
     */
    void addReferences(String value, int[] references);

    /**
     * Adds word to the index at the page specified.
     *
     * @param aValue to index at position
     * @param aPage to index value at
     */
    void addWord(String aValue, int aPage);

    /**
     * Commit index changes.
     */
    void flush();

    /**
     * Finish off a set of indexing information.
     */
    void finishPage();
}
