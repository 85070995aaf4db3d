/*
 * Base for tools that act on a display client. Client changes go to updateDisplay and refreshes to
 * resetDisplay, both empty here and called only when the client is a DisplayFISTclient.
 */
package sybeVel.client.tools;

import sybeVel.client.DisplayFISTclient;
import sybeVel.client.FISTclient;

public class BaseDisplayFISTclientTool extends BaseFISTclientTool {
	// Overrides
	protected void dispose() {
		super.dispose();
	}
	protected void onClientChanged(FISTclient client) {
		if (client instanceof DisplayFISTclient) updateDisplay((DisplayFISTclient)client);
	}
	protected void onRefresh(FISTclient client) {
		if (client instanceof DisplayFISTclient) resetDisplay((DisplayFISTclient)client);
	}
	// Protected methods
	protected void updateDisplay(DisplayFISTclient client) {
	
	}
	protected void resetDisplay(DisplayFISTclient client) {

	}
	/**
	 * Returns null when the client has been released or is not a display client, so callers must
	 * check the result.
	 */
	protected DisplayFISTclient getDisplayClient() {
		FISTclient client=getClient();
		if (client instanceof DisplayFISTclient) return (DisplayFISTclient)client;
		else return null;
	}
	// Constructor
	protected BaseDisplayFISTclientTool(DisplayFISTclient client,boolean autoRegister) {
		super(client);
		// Runs after super(client), so the client to be monitored is already set.
		if (autoRegister) startMonitoring();
	}
}
