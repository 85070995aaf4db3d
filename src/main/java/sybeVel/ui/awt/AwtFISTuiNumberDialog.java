/*
 * Dialog that asks for one integer. It uses the OK/Cancel dialog with its default header, OK and
 * Cancel. Its body is a single integer field, and an action from that field ends the dialog like
 * OK, after which getNumber reads the value.
 */
package sybeVel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;

public class AwtFISTuiNumberDialog extends AwtFISTuiOkCancelDialog {
    private AwtFISTuiIntField intField;

    public int getNumber() {
        return intField.getValue();
    }

    public void setNumber(int value) {
        intField.setValue(value);
    }

    protected void onModalStart() {
        intField.requestFocus();
    }

    /**
     * An action whose target is the field sets result 1, the same as OK. Every other event goes to
     * the parent handler, which deals with the two buttons.
     */
    protected boolean handleExtraEvent(Event evt) {
        switch (evt.id) {
        case Event.ACTION_EVENT:
            if (evt.target == intField) {
                setResult(1);
                return true;
            }
            break;
        }
        return super.handleExtraEvent(evt);
    }

    protected Component createContent() {
        Container top = new AwtFISTuiPanel();
        top.setLayout(new BorderLayout());
        top.add("Center", intField);
        return top;
    }

    public AwtFISTuiNumberDialog() {
        super();
        intField = new AwtFISTuiIntField();
        // Stores the header text but marks it hidden, so only the field and the button row show.
        hideHeader("Enter Number:");
    }
}
