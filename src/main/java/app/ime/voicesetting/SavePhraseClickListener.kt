/*
 * Saves the phrase on a save click. In add mode it inserts a new user phrase; in edit mode it
 * updates the activity's phrase in place. In both modes it then schedules a processor reload on
 * the shared executor and closes the screen. Tracking differs by path: a save click on insert, a
 * built-in edit or a title edit on update.
 */
package app.ime.voicesetting

import android.view.View
import app.data.entity.WordEntry
import app.data.helper.DaoHelper
import app.thread.JoviExecutor
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 保存短语
 */
class SavePhraseClickListener(val activity: AddAndEditPhrasesActivity) : View.OnClickListener {
    /**
     * The save runs on the click thread, then the processor reload is queued and the screen
     * closes.
     */
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        val title: String = AddAndEditPhrasesActivity.getTitleEdit(activity).text.toString()
        val content: String = AddAndEditPhrasesActivity.getContentEdit(activity).text.toString()
        //如果不是编辑模式则插入新短语
        if (!AddAndEditPhrasesActivity.isEditModeStatic(activity)) {
            val phrase = WordEntry()
            phrase.title = title
            phrase.content = content
            // New phrases are stored as user phrases: type 0, not built in, marked modified, and
            // stamped with the current time.
            phrase.type = 0
            phrase.isBuiltIn = 0
            phrase.isModify = 1
            // 用户自定义短语，不管等于与否都存编辑后的短语内容
            phrase.buildInContent = content
            phrase.time = System.currentTimeMillis()
            DaoHelper.getInstance(PhraseLoader.appContext).daoSession.insert(phrase)
            AddAndEditPhrasesActivity.trackSaveClickStatic(activity)
        } else {
            //如果是编辑模式则更新数据
            AddAndEditPhrasesActivity.getPhrase(activity).title = title
            AddAndEditPhrasesActivity.getPhrase(activity).content = content
            // 编辑内置短语
            if (AddAndEditPhrasesActivity.getPhrase(activity).isBuiltIn != null && AddAndEditPhrasesActivity.getPhrase(activity).isBuiltIn == 1) {
                AddAndEditPhrasesActivity.trackBuiltInEditStatic(activity)
                // A built-in phrase counts as modified only while its content differs from its
                // stored original, so editing back to the original text resets the flag to 0.
                AddAndEditPhrasesActivity.getPhrase(activity).isModify =
                    if (content != AddAndEditPhrasesActivity.getPhrase(activity).buildInContent) 1 else 0
            } else {  // 编辑自定义短语
                AddAndEditPhrasesActivity.trackTitleEditStatic(activity)
            }
            // Title and content were written onto this same object above, so the update persists
            // those edits.
            val phrase = AddAndEditPhrasesActivity.getPhrase(activity)
            DaoHelper.getInstance(PhraseLoader.appContext).daoSession.update(phrase)
        }
        val executor = JoviExecutor.Holder.INSTANCE
        // The reload is queued before finish, so it may run after the activity is gone.
        executor.execute(PhraseReloadTask(this))
        activity.finish()
    }
}
