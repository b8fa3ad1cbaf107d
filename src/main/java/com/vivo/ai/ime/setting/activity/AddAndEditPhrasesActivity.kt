/*
 * Runs the screen for adding a new phrase or editing an existing one, each phrase having a short
 * title and a longer content text. onCreate chooses the mode from the edit_type extra and, when
 * editing, copies the passed WordEntry into phrase. It then wires the views and gives clicks and
 * text changes to listener and watcher classes, which reach back into the activity through the
 * companion accessors. Those classes set titleValid and contentValid and call
 * updateSaveButtonState. checkTitle and checkContent validate locally, then queue duplicate
 * lookups on the shared executor and report through ResultCallback.
 */
package com.vivo.ai.ime.setting.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import app.data.entity.WordEntry
import app.ime.voicesetting.BackClickListener
import app.ime.voicesetting.TitleBackClickListener
import app.ime.voicesetting.PhraseContentWatcher
import app.ime.voicesetting.PhraseTitleWatcher
import app.ime.voicesetting.QueryContentTask
import app.ime.voicesetting.QueryTitleTask
import app.ime.voicesetting.SavePhraseClickListener
import app.thread.JoviExecutor
import app.util3.AppConfig
import app.util3.NightModeUtils
import app.util3.PhraseLoader

import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.vcodeless.PluginAgent
import kotlin.jvm.internal.Ref

/**
 * 添加和编辑短语页
 * PackageName: com.vivo.ai.ime.setting.activity
 */
class AddAndEditPhrasesActivity: PreferenceActivityCompat() {

    // 编辑框
    lateinit var titleEdit: EditText
    /**
     * Shows the title length over its limit of 4; it is hidden for built-in phrases in edit mode.
     */
    lateinit var titleWordNumTv: TextView
    lateinit var contentEdit: EditText
    /**
     * Shows the content length over its limit of 200.
     */
    lateinit var contentWordNumTv: TextView

    // 短语已存在，无法添加
    lateinit var titleExistTv: TextView
    lateinit var contentExistTv: TextView

    // 保存和取消按钮
    lateinit var saveBtn: Button
    lateinit var cancelBtn: Button

    /**
     * True for any edit_type other than "add_phrases", including a missing extra.
     */
    var isEditMode = false
    /**
     * Starts false, so a new phrase cannot be saved until the content is marked valid; edit mode
     * sets both flags to true up front.
     */
    var contentValid = false
    /**
     * Stays a blank WordEntry when adding; in edit mode it is filled field by field from the
     * intent's entry, and the listeners read this copy through getPhrase.
     */
    var phrase = WordEntry()


    /**
     * checkTitle applies this with matches, so the whole title must consist of characters from the
     * CJK ideograph range U+4E00 to U+9FA5; a single digit or Latin letter fails it.
     */
    val titleRegex = "[\u4E00-\u9FA5]+"
    var titleValid = true
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread; other classes get
     * it through getHandler.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.layout_add_and_edit_phrases)

        if (AppConfig.showTitleLeftButton) {
            showTitleLeftButton()
            setTitleLeftButtonIcon(2)
        }
        setTitleLeftButtonClickListener(TitleBackClickListener(this))

        PhraseLoader.appContext = applicationContext
        titleEdit = requireViewById(R.id.edit_phrases_title)
        titleWordNumTv = requireViewById(R.id.tv_phrases_title_word_num)
        contentEdit = requireViewById(R.id.edit_phrases_content)
        contentWordNumTv = requireViewById(R.id.tv_phrases_content_word_num)
        titleExistTv = requireViewById(R.id.tv_phrases_title_exist)
        contentExistTv = requireViewById(R.id.tv_phrases_content_exist)
        saveBtn = requireViewById(R.id.btn_save)
        cancelBtn = requireViewById(R.id.btn_cancel)

        // Every value except "add_phrases", null included, leads to edit mode, which then needs
        // the phrases_item extra.
        val editType = intent.getStringExtra("edit_type")
        if (editType == "add_phrases") {
            title = getString(R.string.add_phrases)
            isEditMode = false
        } else {
            title = getString(R.string.edit_phrases)
            isEditMode = true
            titleValid = true
            contentValid = true
            // The cast throws if phrases_item is missing or is not a WordEntry.
            val p = intent.getSerializableExtra("phrases_item") as WordEntry
            phrase.id = p.id
            phrase.time = p.time
            phrase.title = p.title
            phrase.content = p.content
            phrase.type = p.type
            phrase.isBuiltIn = p.isBuiltIn
            phrase.buildInContent = p.buildInContent
            titleEdit.setText(p.title)
            contentEdit.setText(p.content)
            // A built-in entry (isBuiltIn == 1) gets a locked title: its counter is hidden, the
            // field is disabled and its text is drawn in a fixed colour instead of black, so only
            // its content can change.
            titleWordNumTv.visibility = if (phrase.isBuiltIn != 1) View.VISIBLE else View.INVISIBLE
            // Counter shows current length over the limit; for example, a 2-character title reads
            // "2/4", and a null title counts as 0.
            titleWordNumTv.text = "${p.title?.length ?: 0}/4"
            contentWordNumTv.text = "${p.content.length}/200"
            titleEdit.isEnabled = phrase.isBuiltIn != 1
            titleEdit.setTextColor(if (phrase.isBuiltIn != 1) Color.BLACK else Color.parseColor("#cccccc"))
        }

        // Sets only the starting state: in add mode the content is empty, so Save starts disabled
        // at 0.6 alpha. Later changes go through updateSaveButtonState.
        saveBtn.isEnabled = contentEdit.text.isNotEmpty()
        saveBtn.alpha = if (contentEdit.text.isNotEmpty()) 1.0f else 0.6f
        cancelBtn.setOnClickListener(BackClickListener(this))
        saveBtn.setOnClickListener(SavePhraseClickListener(this))
        titleEdit.addTextChangedListener(PhraseTitleWatcher(this))
        contentEdit.addTextChangedListener(PhraseContentWatcher(this))
        // 背景
        if (NightModeUtils.isNightMode()) {
            titleEdit.setBackgroundResource(R.drawable.bg_phrases_edittext_dark)
            contentEdit.setBackgroundResource(R.drawable.bg_phrases_edittext_dark)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so nothing
        // still queued runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 更新保存按钮状态：内置短语只看内容，其余需标题和内容都有效
     */
    fun updateSaveButtonState() {
        // Example: with titleValid false and contentValid true, Save is enabled for a built-in
        // phrase but disabled for any other.
        val enabled = if (phrase.isBuiltIn != 1) titleValid && contentValid else contentValid
        saveBtn.isEnabled = enabled
        saveBtn.alpha = if (enabled) 1.0f else 0.6f
    }

    /**
     * 检查内容是否重复
     */
    fun checkContent(callback: ResultCallback) {
        // Empty content reports false at once and hides the duplicate hint. Otherwise the text is
        // wrapped in a Ref.ObjectRef and handed, with the callback, to QueryContentTask on the
        // shared executor.
        val content = contentEdit.text.toString()
        if (content.isNotEmpty()) {
            JoviExecutor.Holder.INSTANCE
                .execute(QueryContentTask(this, Ref.ObjectRef<String>().also { it.element = content }, callback))
        } else {
            contentExistTv.visibility = View.GONE
            callback.onResult(false)
        }
    }

    /**
     * 检查标题是否重复
     */
    fun checkTitle(callback: ResultCallback) {
        // An empty title is accepted and reports true, so a phrase may have no title.
        val title = titleEdit.text.toString()
        if (title.isNotEmpty()) {
            // Checks run in order: the pattern first, which shows the error text; then length,
            // where more than 4 characters fails without touching titleExistTv. Only a matching
            // title of 1 to 4 characters reaches QueryTitleTask. For example, a 5-ideograph title
            // stops here with no message.
            if (!title.matches(Regex(titleRegex))) {
                titleExistTv.visibility = View.VISIBLE
                titleExistTv.text = getString(R.string.edit_phrases_title_error)
                callback.onResult(false)
                return
            } else if (title.length > 4){
                callback.onResult(false)
                return
            }
            JoviExecutor.Holder.INSTANCE
                .execute(QueryTitleTask(this, Ref.ObjectRef<String>().also { it.element = title }, callback))
        } else {
            titleExistTv.visibility = View.GONE
            callback.onResult(true)
        }
    }

    /**
     * All tracking methods send the same event id under this screen's name and differ only in the
     * third argument: 2 for save, 1 for cancel, 3 for title edit and 4 for built-in edit.
     */
    fun trackSaveClick() {
        PluginAgent.aop("AddAndEditPhrasesActivity", "10134", "2", this, arrayOf<Any>())
    }

    fun trackCancelClick() {
        PluginAgent.aop("AddAndEditPhrasesActivity", "10134", "1", this, arrayOf<Any>())
    }

    fun trackTitleEdit() {
        PluginAgent.aop("AddAndEditPhrasesActivity", "10134", "3", this, arrayOf<Any>())
    }

    /**
     * Checks content only: it delegates to checkContent and never looks at the title.
     */
    fun checkValidity(callback: ResultCallback) = checkContent(callback)

    /**
     * The result arrives synchronously for empty or rejected input; otherwise the callback is
     * passed on to the query task.
     */
    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    /** Accessors for the listener classes of this screen. */
    companion object {
        @JvmStatic fun getPhrase(activity: AddAndEditPhrasesActivity) = activity.phrase
        @JvmStatic fun getTitleEdit(activity: AddAndEditPhrasesActivity) = activity.titleEdit
        @JvmStatic fun getContentEdit(activity: AddAndEditPhrasesActivity) = activity.contentEdit
        @JvmStatic fun getTitleExistTv(activity: AddAndEditPhrasesActivity) = activity.titleExistTv
        @JvmStatic fun getContentExistTv(activity: AddAndEditPhrasesActivity) = activity.contentExistTv
        @JvmStatic fun getTitleWordNumTv(activity: AddAndEditPhrasesActivity) = activity.titleWordNumTv
        @JvmStatic fun getHandler(activity: AddAndEditPhrasesActivity) = activity.handler
        @JvmStatic fun isEditModeStatic(activity: AddAndEditPhrasesActivity) = activity.isEditMode
        /**
         * Both setters only store the flag; callers must then call updateSaveButton for the button
         * to reflect it.
         */
        @JvmStatic fun setTitleValid(activity: AddAndEditPhrasesActivity, valid: Boolean) {
            activity.titleValid = valid
        }
        @JvmStatic fun setContentValid(activity: AddAndEditPhrasesActivity, valid: Boolean) {
            activity.contentValid = valid
        }
        @JvmStatic fun updateSaveButton(activity: AddAndEditPhrasesActivity) = activity.updateSaveButtonState()
        @JvmStatic fun checkTitleStatic(activity: AddAndEditPhrasesActivity, callback: ResultCallback) = activity.checkTitle(callback)
        @JvmStatic fun trackSaveClickStatic(activity: AddAndEditPhrasesActivity) = activity.trackSaveClick()
        @JvmStatic fun trackTitleEditStatic(activity: AddAndEditPhrasesActivity) = activity.trackTitleEdit()
        @JvmStatic fun trackBuiltInEditStatic(activity: AddAndEditPhrasesActivity) =
            PluginAgent.aop("AddAndEditPhrasesActivity", "10134", "4", activity, arrayOf<Any>())
    }
}
