/*
 * Feeds words and text runs to a BaseFISTindexer subclass and checks which of them are reported as
 * hits. The subclass records the name passed to each addPoly call. That list shows which added
 * words matched the search, which is set up from delimiters parsed out of the search text.
 */
package sybeVel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Search words reach the indexer's hits through FISTindexUtils' splitting and matching.
 */
public class IndexMatchTest {

    static class Hits extends BaseFISTindexer {
        final List<String> words = new ArrayList<String>();
        Hits(String search, boolean wholeWords, boolean matchCase) {
            // The search is split by parseDelimiters, and the whole-word and match-case flags
            // follow it. configure is called before setTarget.
            configure(FISTindexUtils.parseDelimiters(search, true), 0, wholeWords, matchCase, true);
            setTarget("page");
        }
        protected void addPoly(Object obj, String name, int[] poly) {
            words.add(name);
        }
    }

    @Test
    public void wordsMatchByCaseAndWholeWordRules() {
        // With neither rule, XFOOX matches Foo as part of a word and bar matches exactly, while
        // baz matches nothing.
        Hits any = new Hits("Foo, bar", false, false);
        any.addWord("XFOOX", -1);
        any.addWord("baz", -1);
        any.addWord("bar", -1);
        assertEquals(java.util.Arrays.asList("XFOOX", "bar"), any.words);

        // With both rules, only the exact word Foo is a hit: foo fails on case and Foobar fails on
        // whole word.
        Hits strict = new Hits("Foo", true, true);
        strict.addWord("foo", -1);
        strict.addWord("Foobar", -1);
        strict.addWord("Foo", -1);
        assertEquals(java.util.Arrays.asList("Foo"), strict.words);
    }

    @Test
    public void wordSplitAcrossRichTextRunsIsFound() {
        // foobar spread over the runs xfo, oba and r is expected to report every run it touches,
        // each one as its own hit.
        Hits h = new Hits("foobar", false, false);
        h.addReferences("xfo", new int[] {0});
        h.addReferences("oba", new int[] {1});
        h.addReferences("r", new int[] {2});
        assertEquals(java.util.Arrays.asList("xfo", "oba", "r"), h.words);
    }
}
