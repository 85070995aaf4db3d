package sybeVel.beans.awt;

import sybeVel.FISTposition;
import sybeVel.beans.FISTbeanUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotPasteOpAwtFISTbean
	extends BaseAnnotOpAwtFISTbean
{
	/**
	 * A global value changed, e.g. an annotation was copied: doPaste offers paste from then on.
	 */
	protected void onActivate()
	{
		doPaste();
	}

	/**
	 * Paste is offered while an annotation is stored: the bean's state is read again from its
	 * annotate client. Pasting itself waits for the button or [annot_paste].
	 */
	protected void doPaste()
	{
		onHide();
	}

	protected void perform(AnnotateFISTclient tclient)
	{
		Object o = FISTbeanUtils.getGlobalValue("AnnotElem");

		if (o == null || !(o instanceof FISTannotElem))
			return;

		// The stored value is not added itself, only its copy(), so it can be pasted again.
		FISTannotElem item = ((FISTannotElem) o).copy();
		if (item == null)
			return;

		FISTannotElem ytms[] = tclient.getElems();

		if (ytms != null)
		{
			// offset the pasted copy until it no longer sits on an existing element
			for (boolean change = true; change; )
			{
				change = false;

				FISTposition tpos = item.getPosition();

				// A null position ends the loop, since change is still false.
				if (tpos == null)
					continue;

				int i;
				for (i = 0; i < ytms.length; i++)
				{
					if (tpos.equals(ytms[i].getPosition()))
					{
						// Each collision shifts the position and the origin by 16 in x and y. The
						// scan then starts again over all elements.
						tpos.moveBy(16, 16);

						tpos = item.getSecondPosition();

						if (tpos != null)
							tpos.moveBy(16, 16);

						change = true;
						break;
					}
				}
			}
		}

		tclient.addElem(item);
		tclient.applyModeAndElem(
			1,
			item);
	}

	protected boolean canPerform(AnnotateFISTclient tclient)
	{
		// Enabled only when at least one "AnnotElem" value is stored.
		if (FISTbeanUtils.hasGlobalValue("AnnotElem") > 0)
			return true;

		return false;
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("pasteop"))
				.withText("Paste");
	}

	public AnnotPasteOpAwtFISTbean()
	{
		FISTbeanUtils.addGlobalBean(this);
		setHelpKey("annot_paste");
	}
}
