/*
 * Submit-button handler for the bad-case form. After a 1500 ms debounce, it asks the activity for
 * the first empty field. It either sends the report or shows a toast naming the empty field. A
 * result of -1 leads to the upload, and results 0 to 6 each select one field whose title goes into
 * the toast.
 */
package app.analysis.badcase;

import android.os.SystemClock;
import android.view.View;

import app.util3.ToastUtils;

import com.vivo.ai.ime.analysis.activity.BadcaseInfoActivity;
import com.vivo.ai.ime.data.analysis.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class BadcaseSubmitListener implements View.OnClickListener {
    public final BadcaseInfoActivity activity;

    public BadcaseSubmitListener(BadcaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        // Clicks within 1500 ms of the last accepted one are dropped. For example, if the last
        // accepted click was at 10000 ms, a tap at 11200 ms gives 1200, which is not above 1500,
        // so nothing happens. The timestamp is only updated for accepted clicks.
        if (SystemClock.elapsedRealtime() - activity.mLastClickTime > 1500L) {
            activity.mLastClickTime = SystemClock.elapsedRealtime();
            switch (activity.findEmptyField()) {
                case -1:
                    // No field is reported empty, so the bad case is uploaded.
                    activity.reportBadcase();
                    return;
                case 0:
                    // Each toast joins the empty field's title with the shared "is empty" string.
                    ToastUtils.showTextToast(activity, activity.caseTypeLp.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 1:
                    ToastUtils.showTextToast(activity, activity.keyboardTypeLp.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 2:
                    ToastUtils.showTextToast(activity, activity.errorTypeLp.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 3:
                    ToastUtils.showTextToast(activity, activity.inputPreference.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 4:
                    ToastUtils.showTextToast(activity, activity.expectedWordsPreference.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 5:
                    ToastUtils.showTextToast(activity, activity.realWordsPreference.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                case 6:
                    ToastUtils.showTextToast(activity, activity.reporterNamePreference.getTitle() + activity.getString(R.string.toast_preference_is_empty), 0);
                    return;
                // Any other return value is ignored and nothing is shown.
                default:
                    return;
            }
        }
    }
}
