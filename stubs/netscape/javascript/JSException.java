// Stand-in for the browser's LiveConnect JSException (netscape.javascript), which no registry serves.
package netscape.javascript;

public class JSException extends RuntimeException {
    public JSException(String message) {
        super(message);
    }
}
