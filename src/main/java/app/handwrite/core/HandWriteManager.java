/*
 * Coordinates keyboard handwriting through a singleton that is created lazily and bound to the
 * input method service. initialize must run before writing. It detaches the candidate and
 * composing listeners, does one-time view and keyboard-service setup guarded by the initialized
 * flag, and clears the words on every call. postPoints wraps strokes in a HandWriteEngineTask on
 * the engine thread, and that task's HandWriteResultCallback later reads callback to deliver
 * candidates. showPreview and dismissPreview own previewPopup, which is rebuilt on each show and
 * hosts handWriteView; location is scratch space for window coordinates.
 */
package app.handwrite.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.core.loader.VivoCoreEngine;
import app.ime.service.KeyboardManagerModule;
import ime.candidate.impl.KeyboardServiceImpl;
import app.handwrite.core.listener.HandWriteStateListener;
import app.handwrite.core.listener.HandWriteViewListener;
import app.handwrite.fullmode.HwEngineThread;
import app.handwriting.CandidatePresenter;
import app.composing.ComposingController;
import app.handwriting.preview.PreviewController;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import ime.app.handwrite.HandWriteService;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.setting.ImeSettingLocator;
import app.core.config.InputPanelImpl;
import app.ime.settings.SettingsServiceImpl;
import app.util3.ImeLog;

import com.vivo.ai.ime.common_engine.BaseModel;
import com.vivo.ai.ime.handwrite.keyboardhandwrite.HandWriteBaseView;

public class HandWriteManager implements HandWriteStateListener, HandWriteViewListener  {
    public Context context;
    public HandWriteBaseView handWriteView;
    public PreviewController previewPopup;
    public int[] location = new int[2];
    /**
     * Read by HandWriteResultCallback when results arrive; while it is null, candidate lists are
     * dropped, and any non-null value must be a DetectorCallback.
     */
    public HandWriteService.HandWriteListener callback;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed manager.
     */
    public static volatile HandWriteManager instance;

    public boolean initialized = false;

    public HandWriteManager(final Context context) {
        this.context = context;
    }

    /**
     * The panel holder must return an InputPanelImpl, and its input method service becomes the
     * manager's context; if the panel is of another type, the first call fails with a
     * ClassCastException.
     */
    public static HandWriteManager getInstance() {
        if (instance == null) { // first check
            synchronized (HandWriteManager.class) {
                if (instance == null) { // second check
                    ImePanelService service = ImePanelService.ImePanelHolder.getImePanel();
                    final InputPanelImpl panel = (InputPanelImpl) service;
                    instance = new HandWriteManager(panel.getInputMethodService());
                }
            }
        }
        return instance;
    }

    public final void setInitialized(boolean initialized) {
        // setInitialized, isInitialized and needsInitialization all lock the same interned string
        // literal, so the flag is always read and written under one lock.
        synchronized ("HandWritingManager") {
            this.initialized = initialized;
        }
    }

    public void onHandWriteIdle() {
    }

    public void initialize() {
        ((KeyboardServiceImpl) KeyboardManagerModule.Provider.getModule()).removeListener(CandidatePresenter.INSTANCE);
        ((KeyboardServiceImpl) KeyboardManagerModule.Provider.getModule()).removeListener(ComposingController.INSTANCE);

        if (ImeLog.isLogEnabled()) {
            ImeLog.debug("HandWritingManager", "mKbHwInit = " + isInitialized());
        }
        // Setup runs only while the flag is false, and the flag is set only after the keyboard
        // service has received the context and candidate index 6, so a throw partway through
        // leaves the flag false for the next call.
        if (needsInitialization()) {
            if (ImeLog.isLogEnabled()) {
                ImeLog.debug("HandWritingManager", "initKeyboardHandWrite");
            }
            // The view survives re-initialization; a view is built only when missing, and it uses
            // the application context rather than the service.
            if (handWriteView == null) {
                handWriteView = new HandWriteBaseView(context.getApplicationContext(), null);
            }
            handWriteView.setDataListener(HandWriteManager.this);
            ((KeyboardServiceImpl) KeyboardManagerModule.Provider.getModule()).attachContext(context);
            final KeyboardManagerModule module = KeyboardManagerModule.Provider.getModule();
            PresentType.getType6();
            ((KeyboardServiceImpl) module).setCandidateIndex(6);
            setInitialized(true);
        }
        ((KeyboardServiceImpl) KeyboardManagerModule.Provider.getModule()).clearWords();
    }

    public boolean isInitialized() {
        boolean retval;
        synchronized ("HandWritingManager") {
            retval = initialized;
        }
        return retval;
    }

    public boolean needsInitialization() {
        boolean retval;
        synchronized ("HandWritingManager") {
            retval = !initialized;
        }
        return retval;
    }

    public final void dismissPreview() {
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
        // Removes the placer view from the content root of the host view's window and drops the
        // controller, so the next showPreview builds a new one.
        if (previewPopup != null) {
            ViewGroup rootView = (ViewGroup) (previewPopup.hostView.getRootView().findViewById(android.R.id.content));
            if (rootView != null) {
                rootView.removeView(previewPopup.placerView);
            }
            previewPopup = null;
        }
    }

    /**
     * Copies the traditionalInput boolean setting into the engine model. It does nothing when no
     * result listener is registered or the engine has no model yet, and it assumes any registered
     * listener is the core engine type.
     */
    public void syncTraditionalSwitch() {
        boolean checked = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("traditionalInput");
        final ResultListener listener = PinyinController.getInstance().getAction();
        if(listener == null) return;
        final VivoCoreEngine engine = (VivoCoreEngine) listener;
        final BaseModel model = engine.model;
        if(model == null) return;
        model.setTraditionalSwitch(checked);
    }

    public boolean showPreview(final View custom, final ViewGroup customViewContainer) {
        boolean shown = true;
        ImeLog.debug("HandWritingManager","createPreviewPopupView  " + (previewPopup == null));
        // Because dismissPreview runs first, previewPopup is always null below, so every call
        // builds a fresh PreviewController for custom.
        dismissPreview();
        if (previewPopup == null) {
            ImeLog.debug("HandWritingManager","createPreview ");
            previewPopup = new PreviewController(custom, context);
        }
        final ViewGroup viewGroup = (ViewGroup) (custom.getParent());

        // The preview counts as already showing when the placer view's first child is visible; in
        // that case, or when custom has no parent, nothing is shown and false is returned.
        final boolean isVisible = previewPopup.placerView!=null
                && previewPopup.placerView.getChildAt(0)!=null
                && previewPopup.placerView.getChildAt(0).getVisibility()== View.VISIBLE;
        if (!isVisible && viewGroup != null) {
            final int width = custom.getMeasuredWidth();
            final int height = custom.getMeasuredHeight();
            // getLocationInWindow fills location with the container's top-left corner, so bottom
            // actually holds the top edge's y; the measured sizes are zero if custom has not been
            // measured yet.
            customViewContainer.getLocationInWindow(location);
            final int left = location[0];
            final int bottom = location[1];
            ImeLog.debug("HandWritingManager",
                    "width = " + width
                            + ", height = " + height
                            + ", getLeft() = " + custom.getLeft()
                            + ", marginBottom = " + bottom);
            previewPopup.show(handWriteView, left, bottom, width, height, false, false);
            if (null != handWriteView) {
                handWriteView.reloadConfig();
            }
        } else {
            shown = false;
        }
        return (shown);
    }

    /**
     * 将点坐标交给引擎线程处理
     * @param points : 点坐标
     */
    public void postPoints(int[] points) {
        // The array is passed without a copy, so the engine thread reads whatever it holds when
        // the task runs.
        HwEngineThread.getHandler().post(new HandWriteEngineTask(this, points));
    }
}
