/*
 * When run, asks the activity's image view to fit its image to the frame view, but only when that
 * view is an ImageTouchView; otherwise, or on null, it does nothing.
 */
package app.ime.skin.create.ui;

import com.vivo.ai.ime.skin.skincreate.SkinCreateActivity;
import com.vivo.ai.ime.skin.skincreate.customeview.ImageTouchView;

public class ImageTouchUpdateTask implements Runnable {
    public final SkinCreateActivity activity;

    public ImageTouchUpdateTask(SkinCreateActivity skinCreateActivity) {
        this.activity = skinCreateActivity;
    }

    @Override
    public void run() {
        if ((SkinCreateActivity.getImageView(activity) instanceof ImageTouchView)) {
            ((ImageTouchView) SkinCreateActivity.getImageView(activity)).fitImageToFrame(SkinCreateActivity.getFrameView(activity));
        }
    }
}
