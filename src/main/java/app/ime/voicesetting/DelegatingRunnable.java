/*
 * Runnable that runs the wrapped task each time it runs; the activity argument is not kept.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

public class DelegatingRunnable implements Runnable {
    public final Runnable task;

    public DelegatingRunnable(VoiceSettingActivity activity, Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
