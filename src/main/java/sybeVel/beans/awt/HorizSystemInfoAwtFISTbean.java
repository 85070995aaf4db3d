/*
 * Gives the system-info base class the icon named "horizsysteminfo"; the constructor passes the
 * info strings and all five show flags straight through and sets the "systeminfo" help key.
 */
package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiIcon;

public class HorizSystemInfoAwtFISTbean
extends BaseSystemInfoAwtFISTbean
{

	protected AwtFISTuiIcon createIcon()
	{
		return new AwtFISTuiIcon("horizsysteminfo");
	}

	public HorizSystemInfoAwtFISTbean(String[] infos,
										boolean showuser, boolean showres,
										boolean showos, boolean showjava,
										boolean showhost)
	{
		super(infos, showuser, showres, showos, showjava, showhost);
		setHelpKey("systeminfo");
	}

}
