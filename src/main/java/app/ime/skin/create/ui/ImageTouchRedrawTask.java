/*
 * When run, fits the activity's image view to its frame view, but only if that view is an
 * ImageTouchView; any other view, or null, makes the run do nothing.
 */
package app.ime.skin.create.ui;

import com.vivo.ai.ime.skin.skincreate.SkinCreateActivity;
import com.vivo.ai.ime.skin.skincreate.customeview.ImageTouchView;

public class ImageTouchRedrawTask implements Runnable {
    public final SkinCreateActivity activity;

    public ImageTouchRedrawTask(SkinCreateActivity skinCreateActivity) {
        this.activity = skinCreateActivity;
    }

    @Override
    public void run() {
        if ((SkinCreateActivity.getImageView(activity) instanceof ImageTouchView)) {
            ((ImageTouchView) SkinCreateActivity.getImageView(activity)).fitImageToFrame(SkinCreateActivity.getFrameView(activity));
        }
    }
}
