/*
 * Lets a caller provide notes, plus the spec for a given document part or view page.
 */
package sybeVel.doc.spec;

import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocViewPage;

public interface InitFISTdocSpecs
{
   public FISTdocSpecNote[] getNotes();
   public FISTdocPartSpec getPartSpec(FISTdocPart part);
   public FISTdocViewPageSpec getPageSpec(FISTdocViewPage page);
}
