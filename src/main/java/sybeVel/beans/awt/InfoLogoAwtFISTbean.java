/*
 * A system-info tool that uses the image looked up by name "logo.gif" as its icon; the info
 * strings and show flags go unchanged to the base class, and the help key is "systeminfo".
 */
package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiUtils;

public class InfoLogoAwtFISTbean
extends BaseSystemInfoAwtFISTbean
{

	protected AwtFISTuiIcon createIcon()
	{
		return new AwtFISTuiIcon(AwtFISTuiUtils.getNamedImage("logo.gif"));
	}

	public InfoLogoAwtFISTbean(String[] infos,
								boolean showuser, boolean showres,
								boolean showos, boolean showjava,
								boolean showhost)
	{
		super(infos, showuser, showres, showos, showjava, showhost);
		setHelpKey("systeminfo");
	}

}
