/*
 * Puts a note annotation on the annotate client, or with reuseExisting set, reuses a grouped text
 * element that is already placed. The setters configure later writes: noteText becomes raw text,
 * noteIcon goes to setTitle2 and opened turns on multiline. writeToAnnotateClient applies the
 * client's mode to the chosen element and reselects it, passing true only for a newly added note.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.annot.TextFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotNewNoteIconAwtFISTbean
	extends BaseAnnotateToolAwtFISTbean
{
	private String noteText;

	private String noteIcon;

	private boolean opened;

	private boolean reuseExisting = false;

	public void setNoteText(String noteText)
	{
		this.noteText = noteText;
	}

	public void setNoteIcon(String noteIcon)
	{
		this.noteIcon = noteIcon;
	}

	public void setOpened(boolean opened)
	{
		this.opened = opened;
	}

	public void setReuseExisting(boolean reuseExisting)
	{
		this.reuseExisting = reuseExisting;
	}

	protected void writeToAnnotateClient(AnnotateFISTclient tclient)
	{
		FISTannotElem[] items;

		// With reuseExisting off, or when the client has no elements, a new note is added below.
		if (reuseExisting)
		{
			items = tclient.getElems();

			if (items != null)
			{
				int i;
				for (i = 0; i < items.length; i++)
				{
					if (items[i] instanceof TextFISTannotElem)
					{
						BaseFISTannotElem bitem =
							(TextFISTannotElem) items[i];

						// Only the first text element that is both grouped and placed is reused,
						// and the method returns without adding anything.
						if (bitem.isGrouped() && tclient.isPlaced(bitem))
						{
							tclient.applyModeTo(bitem);
							tclient.reselect(false);
							return;
						}
					}
				}
			}
		}

		// A null noteText or noteIcon keeps the defaults set in these lines.
		TextFISTannotElem item = new TextFISTannotElem("Notes", false);
		item.setText("");
		item.setTextAlignment(1);
		item.setTextIsEditable(true);
		item.setTextIsNote(true);
		item.setIcon(FISTannotUtils.getNoteIcon());

		if (opened)
			item.setMultiline(true);

		if (noteIcon != null)
			item.setTitle2(noteIcon);

		if (noteText != null)
			item.setRawText(noteText);

		tclient.addElem((FISTannotElem) item);
		tclient.applyModeTo(item);
		tclient.reselect(true);
	}

	protected boolean isEnabledForAnnotateClient(AnnotateFISTclient tclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon(
					"newnoteicon"),
				"New Note")
				.withText("New Note Icon");
	}

	/**
	 * Starts with a closed note, no preset text or icon and reuse off, so each write adds a plain
	 * new note.
	 */
	public AnnotNewNoteIconAwtFISTbean()
	{
		opened = false;
		noteText = noteIcon = null;
	}
}
