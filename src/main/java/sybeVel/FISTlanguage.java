package sybeVel;

/**
 * Defines a language map for translation of keys.
 */
public interface FISTlanguage {
    /**
     * Returns the translation for the key supplied.
     *
     * @param key, key that references translation
     */
    String translate(String key);

    /**
     * Returns the code of the language.
     */
    String getLanguageCode();

    /**
     * Returns the name of the language.
     */
    String getDisplayName();
}
