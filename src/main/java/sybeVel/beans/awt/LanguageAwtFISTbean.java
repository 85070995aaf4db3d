/*
 * A language picker. createButton fills a choice with a fixed English entry followed by one
 * language code per entry from LocalFISTenvironment.getLanguages. onAction maps the picked entry
 * back to a FISTlanguage, applies it to the enclosing panel and swaps the button icon to that
 * language's display name. setLanguage only updates the icon and leaves the panel alone.
 */
package sybeVel.beans.awt;

import sybeVel.FISTlanguage;
import sybeVel.LocalFISTenvironment;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiPanel;

import java.awt.Component;

public class LanguageAwtFISTbean
extends BaseToolAwtFISTbean
{

	public void setLanguage(FISTlanguage lang)
	{
		if (lang != null)
		{
			AwtFISTuiButton btn = getButton();
			String icon = lang.getDisplayName();
			if ((btn != null) && (icon != null))
			{
				btn.setIcon(new AwtFISTuiIcon(icon, false, false));
			}
		}
	}

	public void onAction()
	{
		AwtFISTuiButton btn = getButton();
		if (btn instanceof AwtFISTuiChoice)
		{
			FISTlanguage lang = null;
			int n = ((AwtFISTuiChoice)btn).getSelectedIndex();
			// An index of -1 means nothing is picked, and then nothing changes.
			if (n >= 0)
			{
//				item 0 is the built-in English entry
				if (n > 0)
				{
					FISTlanguage[] langs = LocalFISTenvironment.getLanguages();
					// Choice entry n stands for language n - 1, so entry 2 gives langs[1]; an
					// entry beyond the current list leaves lang null, which falls back to English.
					if ((langs != null) && (n <= langs.length))
					{
						lang = langs[n - 1];
					}
				}
				AwtFISTuiPanel panel = findPanel();
				if (panel != null)
				{
					panel.setLanguage(lang);
				}
				// A null lang, from entry 0 or an out-of-range entry, is passed to the panel as is
				// and shows the "usenglish" icon.
				String icon = "usenglish";
				if (lang != null)
				{
					icon = lang.getDisplayName();
				}
				if (icon != null)
				{
					btn.setIcon(new AwtFISTuiIcon(icon, false, false));
				}
			}
		}
	}

	protected AwtFISTuiButton createButton()
	{
		AwtFISTuiChoice btn = new AwtFISTuiChoice(new AwtFISTuiIcon("usenglish", false, false));
		btn.addItem("English");
		FISTlanguage[] langs = LocalFISTenvironment.getLanguages();
		if (langs != null)
		{
			for (int i = 0; i < langs.length; i++)
			{
				btn.addItem(langs[i].getLanguageCode());
			}
		}
		return btn.withText("Language");
	}

	protected AwtFISTuiPanel findPanel()
	{
		// Walks up through every ancestor and keeps the last match, so the outermost
		// AwtFISTuiPanel wins over nearer ones.
		AwtFISTuiPanel found = null;
		Component comp = this.getParent();
		while (comp != null)
		{
			if (comp instanceof AwtFISTuiPanel)
			{
				found = ((AwtFISTuiPanel)comp);
			}
			comp = comp.getParent();
		}
		return found;
	}

	public LanguageAwtFISTbean()
	{
		setHelpKey("language");
	}

}
