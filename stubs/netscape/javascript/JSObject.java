// Stand-in for the browser's LiveConnect JSObject (netscape.javascript), which no registry serves.
// Outside a browser there is no page script: a call prints one line "javascript: function(args...)"
// to standard output, so a run shows each call the applet makes into the page.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
    public static JSObject getWindow(Applet applet) throws JSException {
        return new JSObject();
    }

    public Object call(String function, Object[] args) throws JSException {
        StringBuilder line = new StringBuilder("javascript: ").append(function).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) line.append(", ");
            line.append(args[i]);
        }
        System.out.println(line.append(')'));
        return null;
    }
}
