/*
 * Holds the client a tool works on and turns observer events about that client into tool
 * callbacks. Subclasses call startMonitoring after the client is stored, and from then on level
 * changes of the client reach onClientChanged. refreshTool calls onRefresh on demand. When the
 * client is released the reference is cleared, so refreshTool does nothing and isActive reports
 * false.
 */
package sybeVel.client.tools;

import sybeVel.BaseFIST;
import sybeVel.FISTobj;
import sybeVel.client.FISTclient;

public class BaseFISTclientTool extends BaseFIST {
	// Private vars
	private boolean 		active=false;
	private FISTclient 		client;
	// Overrides
	protected void dispose() {
		client=null;
		super.dispose();
	}
	// Public methods
	public synchronized void refreshTool() {
		if (client!=null) onRefresh(client);
	}
	public synchronized boolean isActive() {
		return client!=null&&active;
	}
	// Observer overrides
	protected void onReleased(FISTobj obj) {
		// Events about other observed objects are ignored.
		if (obj==client) client=null;
	}
	protected void onLevelChanged(FISTobj obj) {
		if (obj==client) onClientChanged((FISTclient)obj);
	}
	protected void onClientChanged(FISTclient client) {

	}
	protected void onRefresh(FISTclient client) {
		
	}
	// Protected methods
	protected void setActive(boolean nActive) {
		active=nActive;
	}
	protected void startMonitoring() {
		monitor(client);
	}
	protected FISTclient getClient() {
		return client;
	}
	// Constructor
	protected BaseFISTclientTool(FISTclient client2) {
		client=client2;
	}
}
