/*
 * Holds shared handwriting panel state: the recognition mode, two panel views looked up once, and
 * listeners to tell when the mode changes. The mode mirrors the handwritingRecognitionMode
 * setting. refreshMode pulls the mode from that setting and setHandwritingMode pushes a new one
 * into it. Both notify listeners only when the value actually differs. The other helpers read a
 * single setting or the view manager's layout flags on each call.
 */
package app.handwrite.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import app.core.config.ImeViewImpl;
import app.handwrite.input.HandwriteBaseInput;
import app.handwrite.panel.listener.HwRefreshListener;
import app.ime.holder.ImeWrapperService;
import app.ime.service.GeneralManagerModule;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.layout.ImeViewManagerLocator;
import ime.view.manager.ImeViewManager;
import ime.candidate.impl.CandidateServiceImpl;

import com.vivo.ai.ime.handwrite.R;

import java.util.HashSet;
import java.util.Set;

public class HwPanelManager {

    /**
     * Used by getModeName as an index into hw_switch_name_arr, so it must lie within that array's
     * range.
     */
    public int mode;


    @SuppressLint("StaticFieldLeak")
    public static HwPanelManager instance;

    public LinearLayout panelParentView;

    /**
     * FullHwHandler reads this to reach the candidate top bar.
     */
    public HandwriteBaseInput panelHolder;

    /**
     * Being a set, it notifies a listener added twice only once, and the notification order is not
     * defined.
     */
    public Set<HwRefreshListener> listeners = new HashSet<>();


    public LinearLayout landscapeBgView;

    public HwPanelManager() {
        ImeWrapperService wrapperService = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        // Without a wrapper the constructor stops early, leaving the mode at 0 and both views
        // null, and getInstance still keeps that instance.
        if (wrapperService == null) {
            return;
        }
        mode = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handwritingRecognitionMode");
        if (panelParentView == null) {
            panelParentView = (LinearLayout) wrapperService.getPanelViewParent().findViewById(R.id.hw_panel_view_parent);
        }
        if (landscapeBgView == null) {
            landscapeBgView = (LinearLayout) wrapperService.getPanelViewParent().findViewById(R.id.fhw_panel_bg_landscape);
        }
    }





    public static HwPanelManager getInstance() {
        if (instance == null) {
            synchronized (HwPanelManager.class) {
                if (instance == null) {
                    instance = new HwPanelManager();
                }
            }
        }
        return instance;
    }



    public boolean isCloseViewEnabled() {
        return ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("rt_picture_show_close_view");
    }

    /**
     * True in fullscreen or split layout; FullModeViewUtils skips its label work in that case.
     */
    public boolean isPredictionActive() {
        return ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isFullscreenMode()
                || ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isSplitMode();
    }

    public boolean isSpaceAssociationEnabled() {
        return ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("spaceSelectAssociationalWord");
    }


    public void refreshMode() {
        int requestMode = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handwritingRecognitionMode");
        // Only a real change notifies, so repeated calls with an unchanged setting do nothing.
        if (this.mode != requestMode) {
            this.mode = requestMode;
            notifyListeners();
        }
    }

    public final void notifyListeners() {
        for (HwRefreshListener listener : listeners) {
            listener.onModeChanged();
        }
    }

    public void onSwitchChanged(int which) {
    }


    public void setHandwritingMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("handwritingRecognitionMode", mode);
            int[] modeArr = new int[]{this.mode, ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("preferredZhuyinSwitch")};
            ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).flushCandidates();
            notifyListeners();
        }
    }

    public String getModeName(Context context) {
        // A mode outside the array's range throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.hw_switch_name_arr)[mode];
    }
}
