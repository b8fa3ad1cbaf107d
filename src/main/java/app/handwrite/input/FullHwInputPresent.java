/*
 * Drives the full-screen handwriting panel through the input lifecycle. onStartInput inflates a
 * new FullHwContainer, makes it the candidate listener and content view, and sets this presenter
 * as the candidate panel holder. onShow starts the container, sets its extra background for the
 * orientation, styles the mode label and registers with HwPanelManager. onPause reverses the start
 * and the registration. onDestroy stops the surface and drops the container. onShow and onPause
 * use fullHwContainer without a null check, so onStartInput must run before them. The volatile
 * visible flag, set in onShow and cleared in onPause, is read by isFullTouchMode.
 */
package app.handwrite.input;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.TextView;

import app.handwrite.fullhw.KeyboardPreview;
import app.handwrite.fullmode.FullModeViewUtils;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.panel.listener.HwRefreshListener;
import app.ime.base.KeyboardApp;
import app.ime.holder.PresentType;
import app.ime.layout.ImeConfigHelper;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import app.ime.state.ImeFlags;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.AppConfig;
import app.util3.AppLog;
import ime.view.manager.ImeViewManager;
import media.cache.DefaultFont;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.FullHwContainer;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class FullHwInputPresent extends HandwriteBaseInput implements HwRefreshListener {
    public String TAG = FullHwInputPresent.class.getSimpleName();
    public FullHwContainer fullHwContainer;
    public volatile boolean visible = false;

    @Override
    public boolean needTopToolbar() {
        return true;
    }

    @Override
    public boolean onCandidateWordChecked(int pos, WordInfo wordInfo) {
        super.onCandidateWordChecked(pos, wordInfo);
        fullHwContainer.onStateChanged(false);
        return true;
    }

    //非特殊模式且开关打开时显示全屏模式视图
    private boolean isFullModeViewEnabled() {
        // True only when the view manager's config is not in special mode and
        // AppConfig.fullModeViewEnabled is set. onShow uses it to add the mode view, and
        // onModeChanged uses it to show the mode label.
        return !((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isSpecialMode() && !!AppConfig.fullModeViewEnabled;
    }

    public final boolean isLandscape() {
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void refreshContainer() {
        if (fullHwContainer != null) {
            fullHwContainer.refreshKeyButtons();
        }
    }

    @Override
    public int getPresentType() {
        PresentType.getType5();
        // The type reported for this presenter is the literal 5.
        return 5;
    }

    @Override
    public boolean isFullTouchMode() {
        // With no container the answer is false. With a container but no hwHelper yet, it falls
        // back to the visible flag. Otherwise it follows whether the helper's preview is showing.
        if (fullHwContainer != null) {
            KeyboardPreview hwHelper = fullHwContainer.hwHelper;
            if (hwHelper != null) {
                return hwHelper.isPreviewShowing();
            }
            return visible;
        }
        return false;
    }

    @Override
    public void onConfigChanged(ImeConfig config) {
        super.onConfigChanged(config);
        AppLog.debug(TAG, "onConfigChanged");
        final ImeFlags imeFlags = config.imeFlags;
        // A layout or keyboard change ends the current composition before the key buttons are
        // refreshed.
        if (imeFlags.getLayoutChanged() || imeFlags.getKeyboardChanged()) {
            finishComposingText();
        }
        refreshContainer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container goes to the ref watcher before the field is cleared, so the watcher sees
        // the instance being discarded. This call is made even when the container is already null.
        KeyboardApp.requireInstance().getRefWatcher().watch(fullHwContainer);
        if (fullHwContainer != null) {
            fullHwContainer.stopSurface();
        }
        fullHwContainer = null;
        // Dropping the listener here covers a destroy that happens without a pause after onShow
        // registered it.
        HwPanelManager.getInstance().listeners.remove(this);
        AppLog.debug(TAG, "onDestroy");
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        AppLog.debug(TAG, "onFinishInput");
        // This undoes the panelHolder assignment made in onStartInput.
        this.candidatePresenter.panelHolder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(TAG, "onPause");
        visible = false;

        this.fullHwContainer.stopPresent();
        fullHwContainer.pauseHandWrite();

        // Only landscape needs the extra background turned off. onShow leaves it off in portrait.
        if (isLandscape()) {
            this.fullHwContainer.setFullHwExtraViewBg(false);
        }
        // This pairs with the add at the end of onShow, so the presenter is a listener only while
        // it is shown.
        HwPanelManager.getInstance().listeners.remove(this);
        //隐藏模式标识
        this.fullHwContainer.getFullModeViewUtils().hideTextView();
    }

    @Override
    public void onShow(boolean isRestarting, Bundle arguments) {
        super.onShow(isRestarting, arguments);
        AppLog.debug(TAG, "onShow");
        visible = true;
        if (isFullModeViewEnabled()) {
            FullModeViewUtils.addViewToContent(fullHwContainer);
        }

        this.fullHwContainer.startPresent();
        fullHwContainer.showHwPanel();
        if (isLandscape()) {
            this.fullHwContainer.setFullHwExtraViewBg(true);
        } else {
            this.fullHwContainer.setFullHwExtraViewBg(false);
        }
        this.fullHwContainer.getFullHwBtnContainer()
                .getFullHwKeyButtonManager()
                .refreshLayout();

        // In split mode the mode label keeps its current font and style.
        boolean splitMode = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isSplitMode();
        if (!splitMode) {
            TextView modeTextView = this.fullHwContainer.getFullModeViewUtils().modeTextView;
            // setting font
            modeTextView.setTypeface(DefaultFont.getTypeface());
            // setting style
            ComponentFactory createStyleForContext = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext());
            // The label's style comes from the skin entry "FullHwContainer_Setting_SingleText",
            // resolved for the current context.
            StyleRequest styleLoader = (StyleRequest) createStyleForContext.createLoader("FullHwContainer_Setting_SingleText");
            styleLoader.applyStyle(modeTextView);
        }

        HwPanelManager.getInstance().listeners.add(this);
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        AppLog.debug(TAG, "onStartInput");
        // Every onStartInput inflates a new container with no parent. setContentView then attaches
        // it, and it replaces the previous one in the field.
        fullHwContainer = (FullHwContainer) LayoutInflater.from(getContext()).inflate(R.layout.full_hw_container_new, null);
        candidateListener = fullHwContainer;
        setContentView(fullHwContainer);
        // ensureHelper runs after the view is set. The helper it prepares is what isFullTouchMode
        // checks for a showing preview.
        this.fullHwContainer.ensureHelper();

        this.candidatePresenter.panelHolder = this;
        refreshContainer();
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        // Cursor moves in the editor refresh the key buttons. The null guard in refreshContainer
        // lets this run before onStartInput.
        refreshContainer();
    }

    @Override
    public int updateHeight(ImeConfig config) {
        // Special mode uses the floating container height. All other modes use the docked
        // full-screen height.
        if (config.isSpecialMode()) {
            return ImeConfigHelper.floatFullHwContainerHeight;
        }
        return ImeConfigHelper.fullHwContainerHeight;
    }

    public void onHwRefresh() {
    }


    @Override
    public void onModeChanged() {
        ImeConfig currentConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (isFullModeViewEnabled()) {
            // The label is shown only when the container and its mode text view both exist. This
            // callback can arrive before onStartInput or after onDestroy.
            if (this.fullHwContainer != null && this.fullHwContainer.getFullModeViewUtils().modeTextView != null) {
                this.fullHwContainer.getFullModeViewUtils().showTextView(getContext());
            }
        }
    }
}
