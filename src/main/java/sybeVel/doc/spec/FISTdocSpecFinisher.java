package sybeVel.doc.spec;

import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocViewPage;

/**
 * A handler that finishes the specifications of view pages and parts.
 */

public interface FISTdocSpecFinisher
{
    /**
     * Finishes the specification of a view page.
     */
    public void finishPage(FISTdocViewPage page, FISTdocViewPageSpec spec);

    /**
     * Finishes the specification of a part.
     */
    public void finishPart(FISTdocPart part, FISTdocPartSpec spec);
}
