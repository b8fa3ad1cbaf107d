/*
 * Shows the user's saved phrases in a vertical RecyclerView with a header row, and wires the title
 * bar's back button and two right icons to click listeners. Loading is handed to a LoadPhrasesTask
 * on a shared executor every time the screen resumes. Separate listener and task classes reach
 * this activity's views, phrase list, adapter and main-thread handler through the companion's
 * static accessors, so those fields are the state shared between them. onCreate must run before
 * any accessor or load, because it sets the lateinit views and the adapter.
 */
package com.vivo.ai.ime.setting.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.WordEntry
import ime.setting.phrase.adapter.PhrasesRecyclerAdapter
import app.quicksetting.items.AddPhrasesDialog
import app.ime.voicesetting.LoadPhrasesTask
import app.ime.voicesetting.MyPhrasesDialogListener
import app.ime.voicesetting.MyPhrasesItemClickListener
import app.thread.JoviExecutor
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.R
import com.vivo.common.BbkTitleView
import unnamed.MyPhrasesClickListener

class MyPhrasesActivity : FragmentActivity() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var blankImg: ImageView
    lateinit var blankTv: TextView
    var adapter: PhrasesRecyclerAdapter? = null
    /**
     * Stays null until something calls setPhrases, so readers must handle a missing list.
     */
    var phrases: List<WordEntry>? = null
    var controller: AddPhrasesDialog.DialogListener? = null
    private var titleBar : BbkTitleView? = null
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; onDestroy clears
     * whatever is still queued.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Runs the load on JoviExecutor rather than inline. It is called from onResume, so the list is
     * fetched again each time the screen comes back to the foreground.
     */
    fun loadPhrases() {
        JoviExecutor.ExecutorHolder.INSTANCE.execute(LoadPhrasesTask(this))
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_my_phrases)
        // Set before the first load in onResume. The application context is used because it
        // outlives this activity.
        PhraseLoader.appContext = applicationContext

        titleBar = findViewById<View?>(R.id.titleBar) as BbkTitleView?
        titleBar?.apply {
            setCenterText(getString(R.string.my_phrases))
            showLeftButton()
            setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK)

            initRightIconButton()
            setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_FIRST, BbkTitleView.TITLE_BTN_NEW)
            setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_SEC, BbkTitleView.TITLE_BTN_CREATE)
        }

        mRecyclerView = requireViewById(R.id.recyclerView)
        blankImg = requireViewById(R.id.blankImg)
        blankTv = requireViewById(R.id.blankTv)
        mRecyclerView.layoutManager = LinearLayoutManager(this@MyPhrasesActivity, LinearLayoutManager.VERTICAL, false).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The adapter starts with an empty list. The header is inflated against mRecyclerView only
        // to get its layout params; with attachToRoot false, the adapter places it.
        adapter = PhrasesRecyclerAdapter(this, arrayListOf())
        adapter!!.setHeaderView(
            LayoutInflater.from(this).inflate(R.layout.my_phrases_item_header, mRecyclerView, false))
        mRecyclerView.adapter = adapter

        controller = MyPhrasesDialogListener(this)

        // 0: back button, 1: first right icon, 2: second right icon
        titleBar?.setLeftButtonClickListener(MyPhrasesClickListener(0, this))
        titleBar?.setIconViewOnClickListner(BbkTitleView.RIGHT_ICON_FIRST, MyPhrasesClickListener(1, this))
        titleBar?.setIconViewOnClickListner(BbkTitleView.RIGHT_ICON_SEC, MyPhrasesClickListener(2, this))

        adapter?.setOnItemClickListener(MyPhrasesItemClickListener(this))

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so posted work cannot touch
        // views after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // On Android 10 the activity finishes with its exit transition instead
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            super.onBackPressed()
        } else {
            finishAfterTransition()
        }
    }

    /** Accessors for the listener classes of this screen. */
    companion object {
        @JvmStatic fun getPhrases(activity: MyPhrasesActivity) = activity.phrases
        @JvmStatic fun setPhrases(activity: MyPhrasesActivity, phrases: List<WordEntry>?) {
            activity.phrases = phrases
        }
        /**
         * These read lateinit fields, so calling them before onCreate assigns those fields throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic fun getRecyclerView(activity: MyPhrasesActivity) = activity.mRecyclerView
        @JvmStatic fun getBlankImg(activity: MyPhrasesActivity) = activity.blankImg
        @JvmStatic fun getBlankTv(activity: MyPhrasesActivity) = activity.blankTv
        @JvmStatic fun getAdapter(activity: MyPhrasesActivity) = activity.adapter
        @JvmStatic fun getHandler(activity: MyPhrasesActivity) = activity.handler
    }

    override fun onResume() {
        super.onResume()
        loadPhrases()
    }
}
