/*
 * Refreshes the restore-default controls by comparing the panel's current size with the content
 * height and width given to the constructor. The constructor takes height before width.
 */
package app.animation;

import android.view.View;

import app.util3.AppConfig;

import com.vivo.ai.ime.main.widget.ResizeView;

public class ResizeVisibilityUpdater implements Runnable {
    private final int contentHeight;
    private final int contentWidth;
    private final ResizeView resizeView;
    public ResizeVisibilityUpdater(ResizeView resizeView, int h, int w) {
        this.resizeView = resizeView;
        this.contentHeight = h ;
        this.contentWidth = w;
    }

    @Override
    public void run() {
        boolean isInitHeight = resizeView.getHeight() == contentHeight;
        boolean isInitWidth = resizeView.getWidth() == contentWidth;
        // The default-size hint shows only in landscape when the height is back at its content
        // value. The button is dimmed to 0.3 and disabled only when both dimensions match;
        // otherwise it is fully opaque and enabled.
        resizeView.changeDefaultText.setVisibility(isInitHeight && AppConfig.isLandscape ? View.VISIBLE : View.GONE);
        if (isInitHeight && isInitWidth) {
            resizeView.changeDefaultButton.setAlpha(0.3f);
            resizeView.changeDefaultButton.setEnabled(false);
        }
        else {
            resizeView.changeDefaultButton.setAlpha(1);
            resizeView.changeDefaultButton.setEnabled(true);
        }
    }
}
