package e2;

/** Icon and label of a permission group, as shown to the user. */
public class PermissionInfo {
    public final Object icon;
    public final Object label;

    public PermissionInfo(Object icon, Object label) {
        this.icon = icon;
        this.label = label;
    }
}
