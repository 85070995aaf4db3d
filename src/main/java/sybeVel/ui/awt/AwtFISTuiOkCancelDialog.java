/*
 * Base dialog that lays out an optional header, a body, and a bottom row holding extra components,
 * a message label and OK/Cancel buttons. Button actions become a result of 1 for OK and 0 for
 * Cancel. Setters store their values in fields and also update the built label or button once
 * buildContent has created it, so they work before or after building. Subclasses supply the body
 * through createContent and may extend handleExtraEvent, as the number dialog does. The three
 * constructor flags fix which of header, OK and Cancel get built.
 */
package sybeVel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.util.Vector;

public class AwtFISTuiOkCancelDialog extends AwtFISTuiDialog {
    /**
     * Fixed by the constructor and read only in buildContent.
     */
    private boolean hasHeader;
    private boolean hasOkButton;
    private boolean hasCancelButton;
    private String headerText;
    private boolean headerVisible;
    private boolean headerBold;
    /**
     * Body returned by the default createContent; null means nothing is placed in the centre.
     */
    private Component content2;
    private Vector extraComponents;
    private Component focusComponent;
    private String messageText;
    private boolean messageBold;
    private String okText;
    private boolean okEnabled;
    private String cancelText;
    private boolean cancelEnabled;
    private AwtFISTuiButton okButton;
    private AwtFISTuiButton cancelButton;
    private AwtFISTuiLabel messageLabel;
    private AwtFISTuiLabel headerLabel;

    public void pressCancel() {
        setResult(0);
    }

    public void pressOk() {
        setResult(1);
    }

    public void setCancelEnabled(boolean enabled) {
        cancelEnabled = enabled;
        // cancelButton stays null until buildContent runs, and until then the stored value decides
        // the state the button is built with.
        if (cancelButton != null)
            cancelButton.setActive(cancelEnabled);
    }

    public void resetCancelText() {
        setCancelText("Cancel");
    }

    public void setCancelText(String text) {
        cancelText = text;
        // Wrapped in the same <B> markup that buildContent uses, so a later change keeps the
        // button's look.
        if (cancelButton != null)
            cancelButton.setLabelTextMode("<B>"+cancelText+"</B>", true);
    }

    public void setOkEnabled(boolean enabled) {
        okEnabled = enabled;
        if (okButton != null)
            okButton.setActive(okEnabled);
    }

    public void setOkText(String text) {
        okText = text;
        if (okButton != null)
            okButton.setLabelTextMode("<B>"+okText+"</B>", true);
    }

    /**
     * Resets to the same one-space plain text the constructor sets.
     */
    public void clearMessage() {
        setPlainMessage(" ");
    }

    public void setBoldMessage(String text) {
        messageText = text;
        messageBold = true;
        if (messageLabel != null)
            messageLabel.setTranslatedText(messageText);
    }

    public void setPlainMessage(String text) {
        messageText = text;
        messageBold = false;
        if (messageLabel != null)
            messageLabel.setPlainText(messageText);
    }

    public void setFocusComponent(Component c) {
        focusComponent = c;
    }

    /**
     * Extras keep their insertion order and are placed before the message label in the bottom row.
     * The Vector is created on first use.
     */
    public void addExtraComponent(Component c) {
        if (extraComponents == null)
            extraComponents = new Vector();
        extraComponents.addElement(c);
    }

    public void setContent(Component content) {
        content2 = content;
    }

    /** A container is the body as well: the window's own content is built around it. */
    public void setContent(Container content) {
        content2 = content;
    }

    public void setBoldHeader(String text) {
        headerText = text;
        headerVisible = true;
        headerBold = true;
        if (headerLabel != null) {
            headerLabel.setLiteralText(headerText);
        }
    }

    public void setPlainHeader(String text) {
        headerText = text;
        headerVisible = true;
        headerBold = false;
        if (headerLabel != null) {
            headerLabel.setTranslatedText(headerText);
        }
    }

    /**
     * Keeps the text with headerVisible false, which is passed to the header label when it is
     * built.
     */
    public void hideHeader(String text) {
        headerText = text;
        headerVisible = false;
        headerBold = false;
        if (headerLabel != null) {
            headerLabel.setPlainText(headerText);
        }
    }

    /**
     * Consumes only ACTION_EVENTs from the OK or Cancel button, mapping them to results 1 and 0.
     * Everything else returns false so a subclass or caller can handle it.
     */
    protected boolean handleExtraEvent(Event evt) {
        boolean consumed = false;
        switch (evt.id) {
        case Event.ACTION_EVENT:
            consumed = true;
            if (evt.target == okButton) {
                setResult(1);
            } else if (evt.target == cancelButton) {
                setResult(0);
            } else {
                consumed = false;
            }
            break;
        }
        return consumed;
    }

    /**
     * Gives focus to the component set with setFocusComponent, if any.
     */
    protected void onModalStart() {
        if (focusComponent != null)
            focusComponent.requestFocus();
    }

    /**
     * Builds the window body in one pass: a header toolbar North only when hasHeader, the
     * createContent result Center only when non-null, and the control row South. Fields set
     * earlier decide the initial texts, styles and enabled states. The built labels and buttons
     * are kept so later setters can update them.
     */
    protected void buildContent() {
        AwtFISTuiPanel top = new AwtFISTuiPanel();
        top.setLayout(new BorderLayout());
        top.setMargin(12, 12, 12, 12);
        if (hasHeader) {
            AwtFISTuiHorizToolbar hdr = new AwtFISTuiHorizToolbar();
            hdr.setMargin(0, 0, 12, 0);
            hdr.setAlignment(11);
            headerLabel = new AwtFISTuiLabel(headerText, headerVisible, headerBold);
            hdr.addStretchable(headerLabel);
            headerLabel.setAlignment(5);
            top.add("North", hdr);
        }
        Component content = createContent();
        if (content != null)
            top.add("Center", content);

        AwtFISTuiHorizToolbar control = new AwtFISTuiHorizToolbar();
        control.setMargin(12, 0, 0, 0);
        control.setGap(16);
        control.setAlignment(1);
        // The first extra is added with addWithPendingGap and each later one with addGapped. With
        // no extras, the message label is the first item in the row.
        if (extraComponents != null) {
            int i;
            for (i = 0; i < extraComponents.size(); i++) {
                Component item = (Component) extraComponents.elementAt(i);
                if (i == 0)
                    control.addWithPendingGap(item);
                else
                    control.addGapped(item);
            }
        }
        // Added after the extras and before the buttons, so the message sits between them.
        messageLabel = new AwtFISTuiLabel(messageText, messageBold).disableAntiAlias();
        control.addStretchable(messageLabel);
        // OK is added before Cancel, so with both flags the row ends with OK, then Cancel.
        if (hasOkButton) {
            okButton = new AwtFISTuiButton("<B>"+okText+"</B>").withFocusable();
            control.addGapped(okButton);
            okButton.setActive(okEnabled);
            showModalFor(okButton);
        }
        if (hasCancelButton) {
            cancelButton = new AwtFISTuiButton("<B>"+cancelText+"</B>").withFocusable();
            control.addGapped(cancelButton);
            cancelButton.setActive(cancelEnabled);
            tryModalFor(cancelButton);
        }
        top.add("South", control);

        // Qualified with super because this class overloads setContent to store the body. An
        // unqualified call would only overwrite content2 with this panel.
        super.setContent(top);
    }

    protected Component createContent() {
        return content2;
    }

    /**
     * Defaults: header text stored but hidden, no body and no extras, a one-space plain message,
     * and both buttons enabled with the labels " OK " and "Cancel".
     */
    public AwtFISTuiOkCancelDialog(boolean header, boolean ok, boolean cancel) {
        super();
        headerText = "MESSAGE:";
        headerVisible = false;
        headerBold = false;
        content2 = null;
        extraComponents = null;
        focusComponent = null;
        messageText = " ";
        messageBold = false;
        okText = " OK ";
        okEnabled = true;
        cancelText = "Cancel";
        cancelEnabled = true;
        hasHeader = header;
        hasOkButton = ok;
        hasCancelButton = cancel;
    }

    /**
     * Builds the header, OK and Cancel.
     */
    public AwtFISTuiOkCancelDialog() {
        this(true, true, true);
    }
}
