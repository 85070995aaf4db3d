/*
 * Declares showing help on a topic in a language and asking whether help exists.
 */
package sybeVel.ui;

import sybeVel.FISTlanguage;

public interface FISTuiHelp {
    void showHelp(Object topic, FISTlanguage language);
    boolean isHelpAvailable(Object topic);
}
