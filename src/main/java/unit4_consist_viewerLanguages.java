import sybeVel.LocalFISTenvironment;
import sybeVel.StdFISTlanguage;

/**
 * Registers the viewer's languages besides the built-in English: German and Dutch, whose
 * icons ("german", "dutch") the viewer carries. Their code ("German", "Dutch") is the language
 * tool's menu item, the default_language value (any case) and the context help's folder.
 * Their translation tables are not part of this source, so each is registered with an empty
 * table and its lookups fall back to English.
 */
class unit4_consist_viewerLanguages {
    private static final StdFISTlanguage GERMAN = new StdFISTlanguage("german", "German", new int[0], new int[0]);
    private static final StdFISTlanguage DUTCH = new StdFISTlanguage("dutch", "Dutch", new int[0], new int[0]);

    // Adding the same instances again on a later start() is ignored by the environment.
    static void init() {
        LocalFISTenvironment.addLanguage(GERMAN);
        LocalFISTenvironment.addLanguage(DUTCH);
    }
}
