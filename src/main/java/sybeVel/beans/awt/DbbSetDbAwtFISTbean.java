/*
 * A button tool tied to one FISTdb given at construction. Pressing it makes that db current in the
 * dbbrowse client. The button shows as toggled while the client's db equals it. The caption comes
 * from the db's root context name.
 */
package sybeVel.beans.awt;

import sybeVel.client.DbbrowseFISTclient;
import sybeVel.db.FISTdb;
import sybeVel.db.FISTdbContext;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiLabel;

public class DbbSetDbAwtFISTbean extends BaseDbbrowseToolAwtFISTbean
{
private FISTdb db;


protected void loadFromDbbrowseClient(DbbrowseFISTclient tclient)
{
AwtFISTuiButton button = this.getButton();
if (button != null)
    {
    // equals is called on our db, so a client whose db is null just leaves the button untoggled.
    button.setToggled(this.db != null && this.db.equals(tclient.getDb()));
    }
}


protected void writeToDbbrowseClient(DbbrowseFISTclient tclient)
{
tclient.setDb(this.db);
}




protected boolean isEnabledForDbbrowseClient(DbbrowseFISTclient tclient)
{
// With a null db the button stays disabled, so writeToDbbrowseClient is never asked to set null.
return this.db != null;
}


//-------------------------------------------------------------------------------
protected AwtFISTuiButton createButton()
{
return new AwtFISTuiButton(
                new AwtFISTuiLabel("Set Db")
                        .withText("TimesRoman", 10)
                        .setPadding(4, 4, 4, 4));
}


//-------------------------------------------------------------------------------
public DbbSetDbAwtFISTbean(FISTdb tdb)
{
super();

this.db = tdb;

AwtFISTuiButton button = this.getButton();
// With no db or no root context, the button keeps the plain "Set Db" label from createButton.
if (button != null && this.db != null)
    {
    FISTdbContext rootContext = this.db.getRootContext();
    if (rootContext != null)
        {
        // Use the root context's name as our bean label.
        String dbName = rootContext.getName();
        if (dbName == null)
            dbName = "Db";

        // The name is wrapped in <B> markup; a null name falls back to "Db", giving "<B>Db</B>"
        // and "Change to Db".
        button.setLabelCaption("<B>" + dbName + "</B>");
        button.withText("Change to " + dbName);
        }
    }
}


} // END CLASS
