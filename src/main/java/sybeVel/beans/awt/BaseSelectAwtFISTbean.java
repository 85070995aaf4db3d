package sybeVel.beans.awt;

import sybeVel.client.BaseSelectFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;

/**
 * Display tool that keeps one select client, created on the first action.
 */
public class BaseSelectAwtFISTbean
	extends BaseDisplayToolAwtFISTbean
{
	private BaseSelectFISTclient selectClient;

	//##################################################################
	//# Overrides
	//##################################################################

	protected void loadFromDisplayClient( DisplayFISTclient tclient )
	{
		// default to inactive
		boolean active = false;
		if (selectClient != null)
		{
			if (selectClient.isLocalView(tclient))
				// if the current display client works with the existing selection
				//    us, then we're active
				active = true;
			else
				// if the current display client does not work with the current selection,
				//    we drop the selection...
				selectClient.clearSelection();
		}
		setActive(active);

		AwtFISTuiButton button = getButton();
		if (button != null)
		{
			boolean hover = false;
			if (selectClient != null)
				hover = selectClient.hasSelection();
			// While a selection exists the button uses frame 1 and shows the label as hover text.
			// Otherwise it uses frame 0.
			button.setFrame((hover) ? 1 : 0);
			button.setUseHoverText(hover);
			if (hover)
				button.setHoverText(getButtonLabel());
		}
	}

	protected void writeToDisplayClient( DisplayFISTclient tclient )
	{
		// The first action creates the client and attaches it. A later action with a selection
		// only deselects and returns. A later action without a selection attaches again.
		if (selectClient == null)
			selectClient = createSelectClient(tclient);
		else if (selectClient.hasSelection())
		{
			// deselect previous
			selectClient.deselectAll();
			return;
		}
		// attach the selection to the display client
		if (selectClient != null)
			selectClient.attachSelection(tclient);
	}

	protected boolean isEnabledForDisplayClient( DisplayFISTclient tclient )
	{
		// Always enabled once a display client is set.
		return true;
	}

	//##################################################################
	//# Subclass hooks
	//##################################################################

	protected String getButtonLabel()
	{
		return null;
	}

	protected BaseSelectFISTclient createSelectClient( DisplayFISTclient tclient )
	{
		return null;
	}

	//##################################################################
	//# Constructors, etc.
	//##################################################################

	protected BaseSelectAwtFISTbean()
	{
		super();
		selectClient = null;
	}
}
