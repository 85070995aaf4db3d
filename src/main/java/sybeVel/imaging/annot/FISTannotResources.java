/*
 * Looks up font families by name for annotation drawing.
 */
package sybeVel.imaging.annot;

import sybeVel.imaging.FISTfontFamily;

public interface FISTannotResources
{
    public FISTfontFamily getFamily(String name);
}
