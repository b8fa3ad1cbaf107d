/*
 * Collects a new phrase with an optional title and a required content, validating each field as
 * the user types. Each text watcher calls validateTitle or validateContent, which either answers
 * at once for local rules or queues a query task on the shared executor; that task's listener
 * posts a check runnable to the UI thread, which reports through a ResultCallback. The callbacks
 * store titleValid and contentValid here and call updateSaveButton, so save is enabled only while
 * both hold.
 */
package app.quicksetting.items

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.thread.JoviExecutor
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.vcodeless.PluginAgent
import unnamed.PhraseSaveClickListener

class AddPhrasesDialog : DialogFragment() {
    var dialogListener: DialogListener? = null
        private set

    /**
     * Bound in onCreateView; the watchers and check runnables use these views directly, so reading
     * them before that throws UninitializedPropertyAccessException.
     */
    lateinit var mPhrasesTitleEdit: EditText
    lateinit var mTitleWordNumTv: TextView
    lateinit var mPhrasesContentEdit: EditText
    lateinit var mContentWordNumTv: TextView
    lateinit var mTitleExistTv: TextView
    lateinit var mContentExistTv: TextView
    lateinit var mSaveBtn: Button
    var cache: HashMap<Any?, Any?>? = null

    // A title may only consist of Chinese characters
    private val chineseRegex: String = "[\u4E00-\u9FA5]+"

    /**
     * Written by ContentResultCallback and read by updateSaveButton together with titleValid.
     */
    var contentValid : Boolean = false
    /**
     * contentValid starts false, so save stays disabled until a validation callback sets it.
     */
    var titleValid : Boolean = true

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Gives PhraseLoader its context before any validation runs, since ContentQueryTask reads
        // PhraseLoader.appContext to reach the database helper.
        context?.let { PhraseLoader.appContext = it }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        getDialog()?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.add_phrases_dialog, viewGroup)
        mPhrasesTitleEdit = view.findViewById(R.id.edit_phrases_title)
        mTitleWordNumTv = view.findViewById(R.id.tv_phrases_title_word_num)
        mPhrasesContentEdit = view.findViewById(R.id.edit_phrases_content)
        mContentWordNumTv = view.findViewById(R.id.tv_phrases_content_word_num)
        mTitleExistTv = view.findViewById(R.id.tv_phrases_title_exist)
        mContentExistTv = view.findViewById(R.id.tv_phrases_content_exist)
        mSaveBtn = view.findViewById(R.id.btn_save)
        val cancelBtn: Button? = view.findViewById(R.id.btn_cancel)

        // One listener class serves both buttons and is told apart by the first argument: 0 for
        // cancel, 1 for save.
        cancelBtn?.setOnClickListener(PhraseSaveClickListener(0, this))
        mSaveBtn.setOnClickListener(PhraseSaveClickListener(1, this))

        mPhrasesTitleEdit.addTextChangedListener(TitleTextWatcher(this))
        mPhrasesContentEdit.addTextChangedListener(ContentTextWatcher(this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Before API 30 the width comes from the display metrics; from API 30 on it comes from
            // the current window bounds, falling back to 200 pixels if the activity or its window
            // manager is missing.
            val screenWidth:Int = if (Build.VERSION.SDK_INT < 30) {
                val displayMetrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            } else {
                activity?.windowManager?.getCurrentWindowMetrics()?.bounds?.width() ?:200
            }
            // The dialog takes 80% of the screen width, so 1080 pixels gives 864, and its height
            // wraps the content.
            dialog?.window?.setLayout((screenWidth * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    interface DialogListener

    /**
     * Empty content fails at once and hides the exists label; non-empty content is checked off the
     * UI thread, and the answer arrives later through the callback.
     */
    fun validateContent(resultCallback: ResultCallback) {
        val content = mPhrasesContentEdit.text.toString()
        if (content.isNotEmpty()) {
            JoviExecutor.ExecutorHolder.INSTANCE.execute(ContentQueryTask(this, content, resultCallback))
        } else {
            mContentExistTv.visibility = View.GONE
            resultCallback.onResult(false)
        }
    }

    /**
     * Rules in order: an empty title passes, so the title is optional; a title that is not wholly
     * Chinese characters shows the format error; more than four characters fails with the label
     * hidden, leaving the counter colour from TitleTextWatcher as the cue; otherwise
     * TitleQueryTask checks for a duplicate. So "abc" fails the regex, a five-character Chinese
     * title fails on length, and a two-character one goes to the query.
     */
    fun validateTitle(resultCallback: ResultCallback) {
        val title = mPhrasesTitleEdit.text.toString()
        if (title.isNotEmpty()) {
            // matches needs the whole title to fit the pattern, so a single Latin letter or space
            // among Chinese characters fails.
            val isChinese: Boolean = title.matches(chineseRegex.toRegex())
            if (!isChinese) {
                mTitleExistTv.visibility = View.VISIBLE
                mTitleExistTv.text = getString(R.string.edit_phrases_title_error)
                resultCallback.onResult(false)
            } else if(title.length > 4) {
                if(mTitleExistTv.visibility == View.VISIBLE) {
                    mTitleExistTv.visibility = View.GONE
                }
                resultCallback.onResult(false)
            } else {
                JoviExecutor.ExecutorHolder.INSTANCE.execute(TitleQueryTask(this, title, resultCallback))
            }
        } else {
            mTitleExistTv.visibility = View.GONE
            resultCallback.onResult(true)
        }
    }

    fun setDialogListener(listener: DialogListener) {
        dialogListener = listener
    }

    fun clearCache() {
        if (cache != null) {
            cache?.clear()
        }
    }

    interface ResultCallback {
        fun onResult(validate: Boolean)
    }

    /**
     * Both result callbacks call this after each result, so the button always follows the latest
     * pair of flags.
     */
    internal fun updateSaveButton() {
        if(contentValid && titleValid) {
            mSaveBtn.isEnabled = true
        } else {
            mSaveBtn.isEnabled = false
        }
    }

    fun trackSaveClick(){
        PluginAgent.aop(
            "AddAndEditPhrasesActivity", "10134", "2",
            this, arrayOfNulls<Any>(0))
    }

}
