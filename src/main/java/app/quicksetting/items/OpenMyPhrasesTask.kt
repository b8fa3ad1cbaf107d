/*
 * Opens MyPhrasesActivity from the delegate's context. FLAG_ACTIVITY_NEW_TASK lets the start
 * succeed when that context is not an Activity.
 */
package app.quicksetting.items

import android.content.Intent
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class OpenMyPhrasesTask(private var delegate: QuickPhrasesAccessibilityDelegate) : Runnable {
    override fun run() {
        val myPhraseIntent = Intent(delegate.mContext, MyPhrasesActivity::class.java)
        myPhraseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        delegate.mContext.startActivity(myPhraseIntent)
    }
}
