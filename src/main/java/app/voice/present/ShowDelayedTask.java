/*
 * Runnable that shows the owner's popup window only if the owner has a keyboard container and
 * hasShown is set.
 */
package app.voice.present;

public class ShowDelayedTask implements Runnable {
    public final VoicePopupPresent owner;

    public ShowDelayedTask(VoicePopupPresent owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Both conditions are read when run() executes, so if the container is gone or hasShown is
        // cleared by then, nothing is shown.
        if (VoicePopupPresent.getKeyboardContainer(owner) != null && owner.hasShown) {
            VoicePopupPresent.showPopupWindow(owner);
        }
    }
}
