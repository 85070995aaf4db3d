/*
 * A page menu choice whose first entry is a "Select:" header, so client list index n sits at
 * choice index n + 1. Labels for pageSource and the current language are rebuilt only when the
 * client's current index differs from lastDocId; otherwise only the selection is synced.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiChoice;

public class PageMenuAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	private int lastDocId;
	private String pageSource = null;

	public void setPageSource(String src)
	{
		pageSource = src;
	}

	protected void loadFromDocviewClient(DocviewFISTclient dclient)
	{
		AwtFISTuiChoice btn = getChoice();
		if (btn != null)
		{
			int docid = dclient.getCurrentIndex();
			if (docid != lastDocId)
			{
				btn.removeAllItems();
				String[] docs = dclient.getListLabels(pageSource, getLanguage());
				if (docs != null)
				{
					btn.addItem("Select:");
					for (int i = 0; i < docs.length; i++)
					{
						btn.addItem(docs[i]);
					}
				}
				int n = dclient.getSelectedIndex();
				// The bound check skips selections the menu cannot show, such as an index past the
				// labels, or any index once a null label array has left the list empty.
				if ((n >= 0) && (n + 1 < btn.getItemCount()))
				{
					btn.setSelectedIndex(n + 1);
				}
				lastDocId = docid;
			} else
			{
				int n = dclient.getSelectedIndex();
				if ((n >= 0) && (n + 1 < btn.getItemCount()))
				{
					btn.setSelectedIndex(n + 1);
				}
			}
		}
	}

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		AwtFISTuiChoice btn = getChoice();
		if (btn != null)
		{
			int n = btn.getSelectedIndex();
			// Index 0 is the header and selects nothing; choice index 3 selects client index 2.
			if (n >= 1)
			{
				dclient.selectIndex(n - 1);
			}
		}
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiChoice createChoice()
	{
		AwtFISTuiChoice btn = new AwtFISTuiChoice();
		btn.addItem("Page Menu");
		return btn;
	}

	public PageMenuAwtFISTbean(String source)
	{
		this();
		this.pageSource = source;
	}

	public PageMenuAwtFISTbean()
	{
		// -1 makes the first load rebuild the list unless the client also reports -1.
		lastDocId = -1;
		setHelpKey("pagemenu");
	}

}
