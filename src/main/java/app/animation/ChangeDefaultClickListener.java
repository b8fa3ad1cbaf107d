/*
 * Handles clicks on the resize panel's restore-default and save buttons. A restore-default click
 * first writes the view's imeWidth and imeHeight into the shared ImeConfig size and calls
 * resetSize. After that, every click, whatever its id, applies the current config and hides the
 * resize UI.
 */
package app.animation;

import ime.view.manager.ImeViewManager;
import android.view.View;

import app.core.config.ImeViewImpl;
import app.ime.holder.ImeWrapperService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;

import com.vivo.ai.ime.main.R;
import com.vivo.ai.ime.main.widget.ResizeView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * ResizeView 上“恢复默认”和“保存”按钮的点击监听。
 */
public class ChangeDefaultClickListener implements View.OnClickListener {
    private final ResizeView resizeView;

    public ChangeDefaultClickListener(ResizeView resizeView) {
        this.resizeView = resizeView;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        // Both PluginAgent calls come before the id check, so they fire for every click, including
        // ids that match neither button.
        PluginAgent.aop("ResizeView", "10151", null, this, new Object[]{v});
        if (v.getId() == R.id.change_default) {
            ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
            // imeWidth is written to centerX and imeHeight to centerY, and both are set before
            // resetSize and applyCurrentConfig run.
            config.imeSize.centerX = resizeView.imeWidth;
            config.imeSize.centerY = resizeView.imeHeight;
            ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).resetSize(resizeView.getContext());
        }
        else if (v.getId() == R.id.change_save) {
            // 保存：沿用当前尺寸，由下面统一应用
        }
        ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).applyCurrentConfig();
        ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).setResizeVisible(false);
    }
}
