/*
 * Tool that creates resizable, bordered note text elements with editable text and alignment 1, and
 * reports element type 2. The constructor asks the base tool to copy bounds and apply rotation.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotNoteToolAwtFISTbean
	extends BaseAnnotToolAwtFISTbean
{
	protected FISTannotElem createElement()
	{
		// A new element is built on every call, so each note placed is a separate object.
		BaseFISTannotElem item = new TextFISTannotElem();
		item.setResizable(true);
		item.setBordered(true);
		item.setTextAlignment(1);
		item.setTextIsEditable(true);
		item.setTextIsNote(true);
		return item;
	}

	protected int getElementType()
	{
		return 2;
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("notetool"),
				"Note")
				.withText("New Note");
	}

	public AnnotNoteToolAwtFISTbean()
	{
		setCopyBounds(true);
		setApplyRotation(true);
		setHelpKey("annot_note");
	}
}
