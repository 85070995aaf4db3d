/*
 * A row of four toggle buttons that set the displayed image's rotation to 0, 90, 180 or 270
 * degrees. createFallback builds the buttons and initFallback routes their help to this bean.
 * getButton maps indices 1 to 4 onto the buttons so the loops elsewhere can walk all four. A press
 * writes the chosen angle to the display client through a DisplayClientXformWriter.
 * loadFromDisplayClient reads the client's transform and toggles on just the button that matches
 * the current rotation.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayClientXformWriter;
import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiIcon;

import java.awt.Event;
import java.awt.GridLayout;

public class RotButtonsAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	//member data
	private AwtFISTuiButton
		rot270Button,
		rot180Button,
		rot90Button,
		rot0Button;

//////////////////
//DisplayClient //
//////////////////
protected void loadFromDisplayClient(DisplayFISTclient client) {
	FISTrasterTransform xform;
	int rotation;

	//get rotation from client
	xform = client.getTransform();
	// With no transform, the rotation is -1, which matches none of the four angles, so every
	// button is shown untoggled.
	if (xform != null) rotation = xform.getRotation();
	else rotation = -1;

	//toggle buttons
	AwtFISTuiButton button;
	// getButton returns null before createFallback runs or after releaseResources, so each toggle
	// is skipped then.
	if ((button = getButton(1)) != null)
		button.setToggled(rotation == 0);
	if ((button = getButton(2)) != null)
		button.setToggled(rotation == 90);
	if ((button = getButton(3)) != null)
		button.setToggled(rotation == 180);
	if ((button = getButton(4)) != null)
		button.setToggled(rotation == 270);
}

protected boolean isEnabledForDisplayClient(DisplayFISTclient client) {
	return (true);
}

//////////
//Child //
//////////
protected String getHelpText(Object form) {
	// Forms are matched by identity. Any other form, or any form after releaseResources has nulled
	// the fields, gets null.
	if (form == rot0Button) return ("rot0");
	if (form == rot90Button) return ("rot90");
	if (form == rot180Button) return ("rot180");
	if (form == rot270Button) return ("rot270");
	return (null);
}

////////////
//Canvas //
////////////
protected void releaseResources() {
	// Each button is disposed and nulled on its own, so a repeated call, or a call before the
	// buttons exist, does nothing.
	if (rot0Button != null) {
		rot0Button.dispose();
		rot0Button = null;
	}
	if (rot90Button != null) {
		rot90Button.dispose();
		rot90Button = null;
	}
	if (rot180Button != null) {
		rot180Button.dispose();
		rot180Button = null;
	}
	if (rot270Button != null) {
		rot270Button.dispose();
		rot270Button = null;
	}
}

protected boolean handleToolEvent(Event event) {
	// Only action events count as a press. Targets other than the four buttons return false so the
	// event goes on to other handlers.
	if (event.id == Event.ACTION_EVENT) {
		int rot;

		//determine rot value
		if (event.target == rot0Button) rot = 0;
		else if (event.target == rot90Button) rot = 90;
		else if (event.target == rot180Button) rot = 180;
		else if (event.target == rot270Button) rot = 270;
		else return (false);

		//write transform to my client
		DisplayFISTclient client;
		// With no display client, the press is still consumed and returns true, but nothing
		// changes.
		if ((client = getDisplayClient()) != null) {
			(new DisplayClientXformWriter(client)).setRotation(rot);
		}

		//all done
		return (true);
	}
	return (false);
}

protected void onCanvasEnabled(boolean isEnabled) {
	AwtFISTuiButton button;

	//enable / unenable all my buttons
	for (int index = 1; index <= 4; index++) {
		if ((button = getButton(index)) != null)
			button.setActive(isEnabled);
	}
}

/////////////////////////
//to implement onChild //
/////////////////////////
protected void initFallback() {
	AwtFISTuiCanvas form;

	//set child SLAVES
	for (int index = 1; index <= 4; index++) {
		if ((form = getButton(index)) != null)
			form.setHelp(this);
	}
}

protected boolean createFallback() {
	//create buttons
	rot0Button = (new AwtFISTuiButton(
		new AwtFISTuiIcon("rot0"), "Rot 0"))
			.withText("Set Image Rotation = 0");

	rot90Button = (new AwtFISTuiButton(
		new AwtFISTuiIcon("rot90"), "Rot 90"))
			.withText("Set Image Rotation = 90");

	rot180Button = (new AwtFISTuiButton(
		new AwtFISTuiIcon("rot180"), "Rot 180"))
			.withText("Set Image Rotation = 180");

	rot270Button = (new AwtFISTuiButton(
		new AwtFISTuiIcon("rot270"), "Rot 270"))
			.withText("Set Image Rotation = 270");

	//add buttons
	setLayout(new GridLayout(1, 0));
	// GridLayout(1, 0) gives one row with a column per component, so the buttons sit side by side
	// in this add order.
	add(rot0Button);
	add(rot90Button);
	add(rot180Button);
	add(rot270Button);

	//all done
	return (true);
}

/**
 * Maps 1 to the 0-degree button, 2 to 90, 3 to 180 and 4 to 270. Any other index gives null.
 */
protected synchronized AwtFISTuiButton getButton(int index) {
	switch (index) {
		case 1: return (rot0Button);
		case 2: return (rot90Button);
		case 3: return (rot180Button);
		case 4: return (rot270Button);
	}
	return (null);
}

//////////////
//Construct //
//////////////
public RotButtonsAwtFISTbean() {
	// No bean-level help key is set; per-button help comes from getHelpText instead.
	setHelpKey((String)null);
}	

}
