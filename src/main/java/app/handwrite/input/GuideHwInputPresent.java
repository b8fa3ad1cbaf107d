/*
 * Shows the handwriting guide screen. A GuideHwContainer is inflated on the first onStartInput and
 * reused on later ones. onShow makes this presenter the candidate panel holder, reapplies the
 * skin, layout size and mode to the container, and clears the first-use flag for the handwriting
 * keyboard. onFinishInput stops the container's animations, and layout or keyboard changes resize
 * it.
 */
package app.handwrite.input;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.ime.holder.PresentType;
import app.ime.layout.ImeConfigHelper;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.skin.SkinModuleLocator;
import app.ime.state.ImeConfig;
import app.ime.state.ImeFlags;
import app.skin.bootstrap.SkinModuleImpl;
import app.util3.AppLog;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.GuideHwContainer;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;

public class GuideHwInputPresent extends HandwriteBaseInput {
    public String TAG = GuideHwInputPresent.class.getSimpleName();

    public GuideHwContainer guideContainer;
    public SkinTextView confirmButton;

    @Override
    public boolean needTopToolbar() {
        return true;
    }

    @Override
    public int getPresentType() {
        PresentType.getType1000002();
        // The type reported for this presenter is the literal 1000002.
        return 1000002;
    }

    @Override
    public void onConfigChanged(ImeConfig config) {
        super.onConfigChanged(config);
        AppLog.debug(TAG, "onConfigChanged");
        final ImeFlags imeFlags = config.imeFlags;
        // Only a layout or keyboard change resizes the guide. Other config changes leave it as it
        // is. The null check covers a change that arrives before the first onStartInput.
        if (imeFlags.getLayoutChanged() || imeFlags.getKeyboardChanged()) {
            if (guideContainer != null) {
                guideContainer.updateLayoutParams();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        AppLog.debug(TAG, "onFinishInput");
        //结束动画
        if (guideContainer != null) {
            guideContainer.stopAnimations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(TAG, "onPause");
    }

    @Override
    public void onShow(boolean isRestarting, Bundle arguments) {
        super.onShow(isRestarting, arguments);
        AppLog.debug(TAG, "onShow");
        // Unlike the full and half presenters, this one claims the candidate panel in onShow
        // rather than onStartInput.
        candidatePresenter.panelHolder = this;
        //重新更新主题
        if (guideContainer != null) {
            guideContainer.updateSkinViews();
            //更新容器高度
            guideContainer.updateLayoutParams();

            guideContainer.syncModeFromManager();
        }
        //首次使用手写
        if (((KeyboardModeSettingImpl) KeyboardSettingLocator.KeyboardSettingHolder.getService()).isFirstUseHwKeyboard()) {
            //更新设置
            KeyboardModeSettingImpl setting = (KeyboardModeSettingImpl) KeyboardSettingLocator.KeyboardSettingHolder.getService();
            // Stores false under firstUseHwKeyboardKey, recording that the handwriting keyboard
            // has now been shown once. On later shows the check above decides whether this write
            // runs again.
            setting.getSettingStore().store.putBoolean(setting.firstUseHwKeyboardKey, false);
        }
    }

    @Override
    public void onStartInput() {
        super.onStartInput();
        AppLog.debug(TAG, "onStartInput");
        // The container and confirm button are built once. The 0.6 alpha for a custom theme is
        // therefore decided on the first start only and is not rechecked on later starts.
        if (guideContainer == null) {
            guideContainer = (GuideHwContainer) LayoutInflater.from(getContext()).inflate(R.layout.hw_guide_container, null);
            confirmButton = (SkinTextView) guideContainer.findViewById(R.id.hw_guide_confirm);
            //判断是否为自定义主题
            if (((SkinModuleImpl) SkinModuleLocator.holder.get()).isCustomTheme()) {
                //透明度为0.6
                confirmButton.setAlpha(0.6f);
            }
        }
        // The reused container is set as the content view on every start, not only when it is
        // created.
        setContentView(guideContainer);
    }

    @Override
    public int updateHeight(ImeConfig config) {
        // Special mode uses the floating input height. Otherwise the guide takes the same
        // half-screen height as HalfHwInputPresent.
        if (config.isSpecialMode()) {
            return ImeConfigHelper.floatInputHeight;
        }
        return ImeConfigHelper.halfHwInputHeight;
    }
}
