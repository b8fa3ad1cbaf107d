/*
 * Touch handler that reacts to every touch event, whatever its action. On each touch it cancels
 * recognition in the owner's keyboard container and then hides the owner's popup.
 */
package app.voice.present;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardTouchListener implements View.OnTouchListener {
    public final VoicePopupPresent owner;

    public KeyboardTouchListener(VoicePopupPresent owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VoicePopupPresent.getKeyboardContainer(owner).cancelRecognize();
        owner.hidePopupWindow();
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
