/*
 * Shows a divider on a preference screen while its list is scrolled away from the top, and hides
 * it again at the top. onScroll records the height and top offset of each row that becomes first
 * visible. It sums the heights of the rows above that row and subtracts the row's top to get the
 * scrolled distance. The divider is toggled only when the activity's mFlagScrollState disagrees
 * with the result.
 */
package app.ime.voicesetting;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import com.vivo.ai.ime.setting.activity.PreferenceActivityCompat;

public class ScrollDividerListener implements AbsListView.OnScrollListener {
    public final PreferenceActivityCompat activity;
    public int firstVisibleItem;
    /**
     * Both arrays are keyed by adapter position and fill in only as rows become the first visible
     * one; positions never seen read as 0.
     */
    public SparseIntArray itemHeights;
    public SparseIntArray itemTops;

    public ScrollDividerListener(PreferenceActivityCompat activity) {
        this.activity = activity;
        this.firstVisibleItem = 0;
        this.itemHeights = new SparseIntArray(0);
        this.itemTops = new SparseIntArray(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstStick, int visibleCount, int totalCount) {
        // With no child views there is nothing to measure, so the event is ignored.
        if (view.getChildCount() > 0) {
            this.firstVisibleItem = firstStick;
            View child = view.getChildAt(0);
            this.itemHeights.append(this.firstVisibleItem, child.getHeight());
            this.itemTops.append(this.firstVisibleItem, child.getTop());
            int totalScrollHeight = 0;
            // Example: rows 0 and 1 were seen with heights 120 and 80, and row 2 is now first
            // visible with top -30. The sum is 200, minus -30, giving 230, so the divider is
            // shown.
            for (int i=0; i<this.firstVisibleItem; i++) {
                totalScrollHeight += this.itemHeights.get(i);
            }
            totalScrollHeight -= this.itemTops.get(this.firstVisibleItem);
            // Zero means the list is exactly at the top; the flag check stops showDivider from
            // being called again when nothing has changed.
            if (totalScrollHeight == 0) {
                if (activity.mFlagScrollState) {
                    PreferenceActivityCompat.showDivider(activity, false);
                    activity.mFlagScrollState = false;
                    return;
                }
                return;
            }
            if (!activity.mFlagScrollState) {
                PreferenceActivityCompat.showDivider(activity, true);
                activity.mFlagScrollState = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
