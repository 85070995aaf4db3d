/*
 * Text field, sized by passing 6 to its superclass, that reads and writes its text as an int and
 * filters key events through onKeyEvent.
 */
package sybeVel.ui.awt;

public class AwtFISTuiIntField extends AwtFISTuiTextField {
    
    /**
     * Returns -1 for null or unparsable text, which can't be told apart from a typed -1.
     */
    public int getValue() {
        
        int result = -1;
        final String text = this.getText();
        if (text != null) {
            try {
                result = Integer.parseInt(text);
            } catch (final NumberFormatException ex) {}
        }
        return result;
    }
    
    public void setValue(final int value) {
        this.setText(value + "");
    }
    
    @Override
    protected boolean onKeyEvent(final int type, final int ev, final int modifiers) {
        
        // For type 0 the eleven listed codes give false and every other code gives true; any other
        // type gives false.
        if (type == 0) {
            switch (ev) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 45:
                return false;
            }
            return true;
        }
        return false;
    }
    
    public AwtFISTuiIntField() {
        super(6);
    }
}
