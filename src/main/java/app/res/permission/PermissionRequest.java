package app.res.permission;

/**
 * Permissions that a screen asks for, and whether it asked already.
 */
public class PermissionRequest {

    public final String[] permissions;
    public boolean requested;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }
}
