/*
 * Drives the half-screen handwriting panel. onStartInput releases any previous HalfHwContainer,
 * refreshes the candidates, inflates a new container and makes it both the content view and the
 * candidate listener. onShow applies the top bar skin to the container's toolBar frame, moves the
 * candidate top bar into that frame and resumes the container. onPause detaches the top bar unless
 * getOnPauseShow() is true, then pauses the preview. onShow, onPause and onCandidateWordChecked
 * use halfContainer without a null check, so they rely on onStartInput having run.
 */
package app.handwrite.input;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.FrameLayout;

import app.calendar.lunar.ImeUtils;
import app.core.config.InputPanelImpl;
import app.handwriting.CandidatePresenter;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeConfigHelper;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import app.ime.state.ImeFlags;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util.TextUtil;
import app.util3.AppLog;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwContainer;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout;

public class HalfHwInputPresent extends HandwriteBaseInput {

    public String TAG = HalfHwInputPresent.class.getSimpleName();
    public HalfHwContainer halfContainer;

    @Override
    public boolean needTopToolbar() {
        return true;
    }

    @Override
    public boolean onCandidateWordChecked(int pos, WordInfo wordInfo) {
        super.onCandidateWordChecked(pos, wordInfo);
        // After a candidate is picked, the container is told its state changed, with false passed
        // to onStateChanged.
        halfContainer.onStateChanged(false);
        return true;
    }

    public final void refreshContainerState() {
        // The null guard lets config and cursor callbacks arrive before onStartInput or after
        // onDestroy has cleared the container.
        if (halfContainer != null) {
            halfContainer.refreshModeState();
        }
    }

    @Override
    public int getPresentType() {
        PresentType.getType6();
        return 6;
    }

    @Override
    public void onConfigChanged(ImeConfig config) {
        super.onConfigChanged(config);
        final ImeFlags imeFlags = config.imeFlags;
        if (imeFlags.getLayoutChanged() || imeFlags.getKeyboardChanged()) {
            // A layout or keyboard change ends the current composition first. The container is
            // then refreshed and its mode state re-read on every config change.
            finishComposingText();
        }
        if (halfContainer != null) {
            halfContainer.refresh();
        }
        refreshContainerState();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (candidatePresenter != null) {
            candidatePresenter.panelHolder = null;
        }
        // The container goes to the ref watcher before it is released and cleared. This call is
        // made even when the container is already null.
        KeyboardApp.requireInstance().getRefWatcher().watch(halfContainer);
        if (halfContainer != null) {
            halfContainer.release();
        }
        halfContainer = null;
        AppLog.info(TAG, "onDestroy");
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        AppLog.info(TAG, "onFinishInput");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The log records whether the panel is set to stay shown while paused, which decides the
        // detach below.
        AppLog.info(TAG, TextUtil.newBuilder("onPause").append(getOnPauseShow()).toString());
        //候选栏从handWriteSkinLayout移除
        if (getTopBar() != null && !getOnPauseShow()) {
            ((CandidatePresenter) getTopBar()).attachToParent((ViewGroup) null);
        }
        // pausePreview pairs with halfContainer.onResume in onShow.
        halfContainer.pausePreview();
    }

    @Override
    public void onShow(boolean isRestarting, Bundle arguments) {
        super.onShow(isRestarting, arguments);
        AppLog.info(TAG, "onShow");

        // The toolBar frame inside the container holds the candidate top bar while this panel is
        // shown.
        FrameLayout handWriteSkinLayout = (SkinFrameLayout) halfContainer.findViewById(R.id.toolBar);
        // setting background
        ComponentFactory createStyleForContext = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext());
        StyleRequest viewLoader = (StyleRequest) createStyleForContext.createLoader("Tools_TopBar_Bg");
        viewLoader.applyStyle(handWriteSkinLayout);

        // The top bar is attached only when the frame is empty, so showing again without an
        // earlier detach does not add it twice.
        if (getTopBar() != null && handWriteSkinLayout.getChildCount() == 0) {
            ((CandidatePresenter) getTopBar()).attachToParent(handWriteSkinLayout);
            CandidatePresenter topBar = (CandidatePresenter) getTopBar();
            topBar.refreshTopBar();
        }
        halfContainer.onResume();

        halfContainer.getHwKeyButtonManager().applySkin();
        halfContainer.getHwKeyButtonManager().updateTextSize();
        ImeUtils.setMargins(halfContainer, null, 0, null, null);
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        AppLog.info(TAG, " onStartInput ");
        // The old container is released before a new one replaces it, because each start inflates
        // a fresh view.
        if (halfContainer != null) {
            halfContainer.release();
        }
        Context context = getContext();
        ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).refreshCandidates();
        halfContainer = (HalfHwContainer) LayoutInflater.from(context).inflate(R.layout.half_hw_container_new, null);
        setContentView(halfContainer);
        candidateListener = halfContainer;
        // This presenter becomes the candidate panel holder. onDestroy clears this holder when a
        // candidatePresenter exists.
        candidatePresenter.panelHolder = this;
        refreshContainerState();
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        refreshContainerState();
    }

    @Override
    public int updateHeight(ImeConfig config) {
        // Special mode uses the floating input height. All other modes use the half-screen
        // handwriting height.
        if (config.isSpecialMode()) {
            return ImeConfigHelper.floatInputHeight;
        }
        return ImeConfigHelper.halfHwInputHeight;
    }
}
