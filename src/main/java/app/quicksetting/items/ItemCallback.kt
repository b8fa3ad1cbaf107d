package app.quicksetting.items

import android.content.Intent
import app.calendar.lunar.ImeUtils
import com.xiaojinzi.component.impl.Router

/**
 * Posted by the quick settings panel: code 1 opens the settings hub (more settings), code 0 the
 * account sync screen.
 */
class ItemCallback(private val code: Int, private val handler: QuickSettingActionHandler) : Runnable {
    override fun run() {
        val context = handler.settingView.context
        if (code == 1) {
            context.startActivity(ImeUtils.getSettingIntent(false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            Router.with(context)
                .hostAndPath("Setting/SynchronousSettingActivity")
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate()
        }
    }
}
