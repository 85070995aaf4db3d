// Stand-in for the Microsoft browser VM's permission ids (com.ms.security), which no registry serves.
package com.ms.security;

public class PermissionID {
    public static final PermissionID NETIO = new PermissionID();
}
