import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTlanguage;

/**
 * Registers the viewer's languages besides the built-in English: German and Dutch, whose
 * icons ("german", "dutch") the viewer carries. Their translation tables are not part of
 * this source, so each is registered with an empty table and its lookups fall back to English.
 */
class unit4_consist_viewerLanguages {
    private static final StdFISTlanguage GERMAN = new StdFISTlanguage("german", "Deutsch", new int[0], new int[0]);
    private static final StdFISTlanguage DUTCH = new StdFISTlanguage("dutch", "Nederlands", new int[0], new int[0]);

    // Adding the same instances again on a later start() is ignored by the environment.
    static void init() {
        LocalFISTenvironment.addLanguage(GERMAN);
        LocalFISTenvironment.addLanguage(DUTCH);
    }
}
