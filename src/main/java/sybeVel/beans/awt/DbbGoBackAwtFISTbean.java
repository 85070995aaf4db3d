/*
 * A button tool that, when used, tells the dbbrowse client to openNext. It is enabled only while
 * the client reports a parent.
 */
package sybeVel.beans.awt;

import sybeVel.client.DbbrowseFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class DbbGoBackAwtFISTbean extends BaseDbbrowseToolAwtFISTbean
{

protected void writeToDbbrowseClient(DbbrowseFISTclient tclient)
{
tclient.openNext();
}


/**
 * Returns false at the top of the hierarchy, where there is no parent.
 */
protected boolean isEnabledForDbbrowseClient(DbbrowseFISTclient tclient)
{
return tclient.hasParent();
}



protected AwtFISTuiButton createButton()
{
return new AwtFISTuiButton(
    new AwtFISTuiIcon("goback"), 
    "Go Back")
                .withText("Go Back");
}





//-------------------------------------------------------------------
public DbbGoBackAwtFISTbean()
{
super();
this.setHelpKey("db_goback");
}


} // END CLASS
