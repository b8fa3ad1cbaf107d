/*
 * Listens to activity and settings UI callbacks and sends a few tracking events through
 * AnalyticsTracker under "A274"; every other callback is an empty override. Each sending path
 * first checks PermissionManager's network readiness and sends nothing when it is not ready. A
 * resumed activity is tracked only when its intent action is one of the two settings actions.
 * Beyond that, only the recovery preference click and three view ids are tracked, and the
 * candidate close button also bumps CandidateTracker counters.
 */
package app.ime.event

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.preference.Preference
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.SeekBar
import app.stats.daily.CandidateTracker
import app.ime.permission.PermissionManager
import app.lifecycle.plugin.ActivityLifecycleListener
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.pad.R

/**
 * 生命周期统计
 */
class GatherLifecycleCallback constructor() : ActivityLifecycleListener {

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityResumed(activity: Activity) {
        // The intent null check guards the action comparisons; any other action, including a null
        // one, sends nothing.
        if (null != activity.intent && ("com.vivo.ai.ime.setting.PadMain" == activity.intent?.action
                || "com.vivo.ai.ime.setting.Main" == activity.intent?.action)) {
            if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
                return
            }
            // A missing channel extra is reported as "2".
            var channel = activity.intent?.getStringExtra("channel")
            if (channel == null) {
                channel = "2"
            }
            // Event "10037" carries the channel under the key "channel".
            AnalyticsTracker.getInstance().track("A274",
                    "10037", "channel", channel)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onDialogClick(instance: Any?, dialog: DialogInterface?, which: Int) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onItemClick(instance: Any?, adapterView: AdapterView<*>?, view: View?,
                             position: Int, id: Long) {

    }

    override fun onItemLongClick(instance: Any?, adapterView: AdapterView<*>?, view: View?,
                                 position: Int, id: Long) {
    }

    override fun onRadioCheckedChanged(`object`: Any, radioGroup: RadioGroup, checkedId: Int) {

    }

    override fun onRatingChanged(instance: Any?, ratingBar: RatingBar?,
                                 rating: Float, fromUser: Boolean) {

    }

    override fun onCheckedChanged(instance: Any, button: CompoundButton, checkedId: Boolean) {

    }

    override fun onSeekBarBound(thisObj: Any, seekBar: SeekBar) {

    }

    override fun onPreferenceChange(instance: Any?, preference: Preference?,
                                    newValue: Any?) {
    }

    override fun onPreferenceClick(instance: Any?, preference: Preference?) {
        if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            return
        }
        // Only the preference keyed "recovery" is tracked; a null preference or any other key
        // matches no branch.
        when (preference?.key) {
            "recovery" -> AnalyticsTracker.getInstance().track("A274", "10038")
        }
    }

    override fun onChildClick(instance: Any?, parent: ExpandableListView?, v: View?,
                              groupPosition: Int, childPosition: Int, id: Long) {
    }

    override fun onGroupClick(instance: Any?, parent: ExpandableListView?, v: View?,
                              groupPosition: Int, id: Long) {
    }

    override fun onViewClick(view: View?) {
        // A null view is ignored before the network check runs.
        if (view == null) {
            return
        }
        if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            return
        }
        when (view.id) {
            R.id.btnCandiateClose -> {
                // The panel presentation type is read here and sent in its string form under
                // "type".
                val type = ImeHelper.getPanelPresentType()
                // The CandidateTracker counters are updated only when the network check above
                // passed, since that check returns early otherwise.
                CandidateTracker.getInstance().countClick()
                CandidateTracker.getInstance().increaseKeyCount()
                AnalyticsTracker.getInstance().track("A274",
                        "10020", "type", type.toString())
            }
            // Cancel and continue on the permission check send the same event with win = "1", so
            // the two clicks are not told apart.
            R.id.permission_check_cancel,
            R.id.permission_check_continue -> {
                AnalyticsTracker.getInstance().track("A274",
                        "10054", "win", "1")
            }
            else -> {
            }
        }
    }
}
