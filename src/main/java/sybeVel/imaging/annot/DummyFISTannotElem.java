/*
 * Bare annotation element whose constructor only applies the font defaults.
 */
package sybeVel.imaging.annot;

public class DummyFISTannotElem extends BaseFISTannotElem
{
    public DummyFISTannotElem()
    {
	applyFontDefaults();
    }
}
