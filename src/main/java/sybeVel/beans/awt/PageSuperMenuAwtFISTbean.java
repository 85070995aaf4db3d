/*
 * A page menu like the plain one but with no header entry, so choice and client indices match
 * directly. Labels for pageSource and the current language are reloaded only when the client's
 * current index differs from lastDocId, while the selection is copied on every load.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiUtils;

public class PageSuperMenuAwtFISTbean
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
		AwtFISTuiButton btn = getButton();
		if (btn instanceof AwtFISTuiChoice)
		{
			int docid = dclient.getCurrentIndex();
			if (docid != lastDocId)
			{
				((AwtFISTuiChoice)btn).removeAllItems();
				String[] docs = dclient.getListLabels(pageSource, getLanguage());
				if (docs != null)
				{
					for (int i = 0; i < docs.length; i++)
					{
						((AwtFISTuiChoice)btn).addItem(docs[i]);
					}
				}
				// A choice whose size changed after refilling needs the component tree laid out
				// again, or it keeps its old bounds.
				if (AwtFISTuiUtils.isSizeChanged((AwtFISTuiChoice)btn))
				{
					revalidateTree();
				}
				lastDocId = docid;
			}
			((AwtFISTuiChoice)btn).setSelectedIndex(dclient.getSelectedIndex());
		}
	}

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		AwtFISTuiButton btn = getButton();
		if (btn instanceof AwtFISTuiChoice)
		{
			int n = ((AwtFISTuiChoice)btn).getSelectedIndex();
			// -1, meaning no selection, sends nothing to the client.
			if (n >= 0)
			{
				dclient.selectIndex(n);
			}
		}
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiChoice(6, 2, "Page Menu")
				.withText("Page Menu");
	}

	public PageSuperMenuAwtFISTbean(String source)
	{
		this();
		this.pageSource = source;
	}

	public PageSuperMenuAwtFISTbean()
	{
		// -1 makes the first load fill the list unless the client also reports -1.
		lastDocId = -1;
		setHelpKey("pagemenu");
	}

}
