/*
 * Receives the bad-case upload outcome. Both paths first dismiss the activity's dialog if it is
 * showing. A result code of 0 shows a success toast and closes the activity. Any other code opens
 * an error dialog with the message. A network error only shows a toast and leaves the activity
 * open.
 */
package app.analysis.badcase;

import ime.model.listener.ListenerMarker;
import app.util3.ToastUtils;

import com.vivo.ai.ime.analysis.activity.BadcaseInfoActivity;
import com.vivo.ai.ime.data.analysis.R;

public class BadcaseUploadCallback implements ListenerMarker {
    public final BadcaseInfoActivity activity;

    public BadcaseUploadCallback(BadcaseInfoActivity activity) {
        this.activity = activity;
    }

    public void onUploadResult(int errorCode, String errorMessage) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
            // Clearing the field makes later checks skip a dialog that has already been dismissed.
            activity.dialog = null;
        }
        if (errorCode == 0) {
            ToastUtils.showResToast(activity, R.string.toast_upload_success, 0);
            activity.finish();
        } else {
            activity.showErrorDialog(errorMessage);
        }
    }

    public void onUploadError(int errorCode) {
        ToastUtils.showResToast(activity, R.string.network_error, 0);
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
