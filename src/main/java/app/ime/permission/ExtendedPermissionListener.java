package app.ime.permission;

/**
 * Per-group permission events that PermissionManager's notify methods send besides the network and
 * location ones.
 */
public interface ExtendedPermissionListener {
    void onContactsChanged();

    void onStorageChanged();

    void onStorageNetworkChanged();

    void onPhoneChanged();

    void onPhoneNetworkChanged();

    void onRecordChanged();

    void onSmsChanged();
}
