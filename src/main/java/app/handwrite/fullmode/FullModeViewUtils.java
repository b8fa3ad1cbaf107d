/*
 * Shows the current handwriting mode name as a small label drawn over the IME window. showTextView
 * builds the label on first use with prepareModeView, sets its text from HwPanelManager, makes it
 * visible and attaches it above the top bar with addViewToContent. removeTextView detaches the
 * label again. Visibility follows the close-view setting, and showTextView, removeTextView and
 * makeTextVisible all do nothing while HwPanelManager reports fullscreen or split layout.
 */
package app.handwrite.fullmode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.calendar.lunar.ImeUtils;
import app.core.config.ImeViewImpl;
import app.core.config.InputPanelImpl;
import app.handwrite.panel.HwPanelManager;
import app.ime.holder.ImePanelService;
import app.ime.holder.ImeWrapperService;
import app.util3.DisplayUtils;
import app.util3.ImeLog;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;

public class FullModeViewUtils {
    public String logTag = "FullModeViewUtils";
    /**
     * Set once addViewToContent reports the label attached. Cleared by removeTextView and
     * prepareModeView.
     */
    public boolean viewAdded = false;
    public static FullModeViewUtils instance;
    public HwPanelManager panelManager;
    public SkinTextView modeTextView;

    public FullModeViewUtils() {
        panelManager = HwPanelManager.getInstance();
    }

    /**
     * Creates the shared instance on the first call; the class lock is taken only while the
     * instance is still null.
     */
    public static FullModeViewUtils getInstance() {
        if (instance == null) {
            synchronized (FullModeViewUtils.class) {
                if (instance == null) {
                    instance = new FullModeViewUtils();
                }
            }
        }
        return instance;
    }

    public void showTextView(Context context) {
        ImeLog.debug(logTag, "showTextView isShowFloatView = " + (viewAdded));
        if (panelManager.isPredictionActive()) {
            return;
        }
        if (modeTextView == null) {
            prepareModeView(context);
        }
        // getModeName indexes the name array by the manager's current mode.
        modeTextView.setText(HwPanelManager.getInstance().getModeName(context));
        makeTextVisible();
        // viewAdded follows the result of addViewToContent, so a failed add is tried again on the
        // next call.
        if (!viewAdded) {
            viewAdded = addViewToContent(modeTextView);
        }
    }

    public void removeTextView() {
        if (panelManager.isPredictionActive()) {
            return;
        }
        ImeLog.debug(logTag, "removeTextView");
        // Detaching leaves modeTextView in place, so a later showTextView reuses the same label.
        ImeUtils.removeViewSelf(modeTextView);
        viewAdded = false;
    }

    public void makeTextVisible() {
        ImeLog.debug(logTag, "visibleTextView");
        if (panelManager.isPredictionActive()) {
            return;
        }
        // With the close-view setting on, the label is hidden but stays attached.
        if (panelManager.isCloseViewEnabled()) {
            hideTextView();
        } else {
            if (modeTextView != null) {
                modeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化textView
     */
    public void prepareModeView(Context context) {
        ImeLog.debug(logTag, "prepareModeView");
        if (modeTextView == null) {
            modeTextView = new SkinTextView(context);
            // Size 9 in sp, the unit that setTextSize uses by default.
            modeTextView.setTextSize(9);
            int leftRightPadding = (int) (context.getResources().getDimension(R.dimen.full_hw_mode_view_padding_lr));
            int topBottomPadding = (int) (context.getResources().getDimension(R.dimen.full_hw_mode_view_padding_tb));
            // Curved screens get 30 extra pixels of left padding.
            if (DisplayUtils.isCurvedScreen()) {
                modeTextView.setPadding(leftRightPadding + 30, topBottomPadding, leftRightPadding, topBottomPadding);
            } else {
                modeTextView.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
            }
        }
        // Cleared even when the label already existed. The next showTextView then calls
        // addViewToContent, which returns true at once if the label already has a parent.
        viewAdded = false;
    }


    /**
     * 隐藏textView  只隐藏不释放View
     */
    public void hideTextView() {
        ImeLog.debug(logTag, "invisibleTextView");
        if (modeTextView != null) {
            modeTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     @return boolean  view是否进行了添加
     */
    public static boolean addViewToContent(View view) {
        // Returns false, leaving the label unattached, when the IME service is not running or when
        // the wrapper, the root view or the content frame is missing.
        if (!((InputPanelImpl)  ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()){
            return false;
        }
        // A label that already has a parent counts as added.
        if (view.getParent() != null) {
            return true;
        }

        ImeWrapperService imeHolder = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        if (imeHolder == null){
            return false;
        }
        View rootView = imeHolder.getPanelViewParent().getRootView();
        if (rootView == null){
            return false;
        }
        ViewGroup content = (ViewGroup)rootView.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        // Reuses margin params the view already has, wraps any other params, or makes wrap-content
        // frame params.
        ViewGroup.MarginLayoutParams lp;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams)params;
        } else {
            lp = new FrameLayout.LayoutParams(params);
        }
        // Measured with the content frame's size as an upper bound, so its height is known before
        // it is placed.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.AT_MOST));
        // The position stays (0, 0) if the top bar is not found.
        int[] position = new int[2];
        LinearLayout tmp = rootView.findViewById(R.id.topBarView);
        if (tmp != null) {
            tmp.getLocationInWindow(position);
        }
        int contentLeft = position[0];
        int contentTop = position[1];
        // Puts the label's bottom edge at the top bar's top edge. With the top bar at (0, 600) in
        // the window and a measured height of 40, the margins are left 0 and top 560.
        lp.setMargins(contentLeft, contentTop - view.getMeasuredHeight(), 0, 0);
        content.addView(view, lp);
        return true;
    }

}
