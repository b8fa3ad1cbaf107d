/*
 * Finishes the given activity whenever the dialog this listener is set on is dismissed, whatever
 * caused the dismissal.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public FinishOnDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
