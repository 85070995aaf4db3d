// Stand-in for the Microsoft browser VM's policy engine (com.ms.security), which no registry serves.
// Outside a browser sandbox there is nothing to ask: every permission is granted.
package com.ms.security;

public class PolicyEngine {
    public static void assertPermission(PermissionID permission) {
    }
}
