package app.permission;

/**
 * The permission groups PermissionManager.requestPermissions takes, one code each: 0 network,
 * 1 contacts, 2 SMS, 3 record audio, 4 location, 5 storage, 6 phone.
 */
public final class PermissionGroup {
    public static final int[] GROUP_C = {0};
    public static final int[] GROUP_D = {1};
    public static final int[] GROUP_E = {2};
    public static final int[] GROUP_F = {3};
    public static final int[] GROUP_G = {4};
    public static final int[] GROUP_H = {5};
    public static final int[] GROUP_I = {6};
}
