/*
 * An image-selection tool whose select client is a SelectImageFISTclient, set up from two flags.
 * copyOnSelect is passed to setUseScale, and useEngine attaches the display's engine when one
 * exists. The tool is enabled when the display has a raster or, failing that, a graphic source.
 */
package sybeVel.beans.awt;

import sybeVel.client.BaseSelectFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.SelectImageFISTclient;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class SelectImageAwtFISTbean extends BaseSelectAwtFISTbean {

	//members
	private boolean
		copyOnSelect,
		useEngine = false;

//////////////
//Configure //
//////////////
public void setCopyOnSelect(boolean onCopy) {
	// Both flags are read only inside createSelectClient, so a change affects select clients
	// created afterwards.
	copyOnSelect = onCopy;
}

public void setUseEngine(boolean onUse) {
	useEngine = onUse;
}

////////////////
//References //
////////////////
protected boolean isEnabledForDisplayClient(DisplayFISTclient client) {
	if (client.getRaster() != null) return (true);
	else return (client.getGraphicSource() != null);
}

//////////
//Child //
//////////
protected AwtFISTuiButton createButton() {
	return ((new AwtFISTuiButton(
		new AwtFISTuiIcon("selectimage", "selectimageC"),
		"Select Image"))
			.withText("Select Image"));
}

protected String getButtonLabel() {
	return ("Click to Copy Selected Image");
}

////////////
//Select //
////////////
protected BaseSelectFISTclient createSelectClient(
		DisplayFISTclient display) {
	//make client
	SelectImageFISTclient select =
		new SelectImageFISTclient();

	//use engine?
	if (useEngine) {
		// The engine is attached only when useEngine is set and the display returns one. Otherwise
		// the select client is left without an engine.
		DisplayFISTengine engine =
			display.getEngine();
		if (engine != null) select.setEngine(engine);
	}

	//extra setup
	select.setUseScale(copyOnSelect);

	//all done
	return (select);
}

//////////////
//Construct //
//////////////
public SelectImageAwtFISTbean() {
	copyOnSelect = false;
	setHelpKey("selectimage");
}

}
