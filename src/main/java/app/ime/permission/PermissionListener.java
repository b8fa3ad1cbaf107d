package app.ime.permission;

/**
 * Listener registered with PermissionManager.addListener: each event fires when its group becomes
 * ready. Every event is a no-op here, so a subclass overrides only those it waits for.
 */
public abstract class PermissionListener implements ExtendedPermissionListener {
    public void onNetworkChanged() {
    }

    public void onLocationChanged() {
    }

    /** Sent by the permission dialog when the user agrees to the privacy policy. */
    public void onPrivacyAgreementGranted() {
    }

    @Override
    public void onContactsChanged() {
    }

    @Override
    public void onStorageChanged() {
    }

    @Override
    public void onStorageNetworkChanged() {
    }

    @Override
    public void onPhoneChanged() {
    }

    @Override
    public void onPhoneNetworkChanged() {
    }

    @Override
    public void onRecordChanged() {
    }

    @Override
    public void onSmsChanged() {
    }
}
