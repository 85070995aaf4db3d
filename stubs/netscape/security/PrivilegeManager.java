// Stand-in for Netscape's browser security manager (netscape.security), which no registry serves.
// Outside a browser sandbox there is nothing to ask: every privilege is granted.
package netscape.security;

public class PrivilegeManager {
    public static void enablePrivilege(String privilege) {
    }
}
