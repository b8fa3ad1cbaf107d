/*
 * An overlay hint that points a tip label at the space key and is managed as a companion
 * singleton. showIfNeeded raises a counter stored under "space_long_press_guide" on each call
 * until it reaches 5. Only on the call that reads 4, and under further conditions, does it attach
 * a full-size view through a PreviewController. During layout the tip is centred just above the
 * space key of a key-based keyboard, or else above the voice location reported by the handwriting
 * module. disableGuide writes 5, so the counter never reads 4 again and the guide is never shown.
 */
package com.vivo.ai.ime.main.dialog

import android.content.Context
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import app.core.config.InputPresentManager
import app.handwriting.BasicKeyboardPresent
import app.handwriting.preview.PreviewController
import app.ime.holder.ImeNavService
import app.ime.holder.ImeWrapperService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.switchmap.LongPressSpaceGuideClickListener
import app.ime.switchmap.LongPressSpaceGuideTask
import app.input.mapping.CommonUtils
import app.storage.KeyValueStore
import app.util3.DisplayUtils
import com.vivo.ai.ime.main.R
import ime.app.handwrite.VivoHandWriteModule
import ime.view.manager.ImeViewManager

/**
 * 尝试长按空格键的提示UI
 */
class LongPressSpaceGuideView(context: Context) : RelativeLayout(context) {
    private val tipTitle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.long_press_space_guide_view, this)
        tipTitle = findViewById<TextView>(R.id.tip_title)!!
        setOnClickListener(LongPressSpaceGuideClickListener.instance)
    }

    /**
     * Runs after super so the tip is measured. Example: space key left 100 and width 200, window x
     * 0, tip width 80 gives x = 100 + 0 + 100 - 40 = 160. y puts the tip's bottom 3 dp above the
     * key's top.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val currentPresent = (ImeNavService.imeNav as InputPresentManager).currentPresent
        val x: Int
        val y: Int
        if (currentPresent is BasicKeyboardPresent) {
            // Without a keyboard view the margins stay as they were.
            val keyboardView = currentPresent.keyboardView ?: return
            val spaceKey = keyboardView.findKey(KeyEvent.KEYCODE_SPACE)
            val intArray = IntArray(2)
            keyboardView.getLocationInWindow(intArray)
            x = spaceKey.left + intArray[0] + spaceKey.width / 2 - tipTitle.measuredWidth / 2
            y = spaceKey.top + intArray[1] - tipTitle.measuredHeight - DisplayUtils.dpToPx(context, 3f)
        } else {

            // Returns without positioning when no voice location is known.
            val bounds = VivoHandWriteModule.handWriteModule.getVoiceLocation() ?: return
            x = bounds.left + bounds.width() / 2 - tipTitle.measuredWidth / 2
            y = bounds.top - tipTitle.measuredHeight - DisplayUtils.dpToPx(context, 3f)
        }
        ImeUtils.setLeftMargin(tipTitle, x)
        ImeUtils.setTopMargin(tipTitle, y)
    }

    companion object {
        /**
         * Posted hide tasks run on the looper of the thread that first touched the companion.
         */
        val handler = Handler()
        val hideRunnable: Runnable = LongPressSpaceGuideTask.instance

        private var instance: LongPressSpaceGuideView? = null
        fun isShowing(): Boolean {
            return instance != null
        }

        fun disableGuide() {
            KeyValueStore.defaultStore.store.put("space_long_press_guide", 5)
        }

        /**
         * Hiding is deferred by 100 ms through the shared task rather than done at once.
         */
        fun scheduleHide() {
            handler.postDelayed(hideRunnable, 100)
        }

        /**
         * Detaches the view and clears the singleton, and does nothing when no guide is shown.
         */
        fun hide() {
            instance?.let {
                ImeUtils.removeViewSelf(it)
                instance = null
            }
        }

        fun showIfNeeded() {
            val panelService = ImeWrapperService.imeWrapper ?: return
            val time = KeyValueStore.defaultStore.getInt("space_long_press_guide", 1)
            // Example: a stored 3 becomes 4 and the next call reads 4. From 5 on, the counter
            // stays put.
            if (time <= 4) {
                KeyValueStore.defaultStore.store.put("space_long_press_guide", time + 1)
            }
            var isShowGuide = false
            // Reading 4 is the only time the guide can appear, and only while the input view is
            // shown.
            if (time == 4 && (ImeNavService.imeNav as InputPresentManager).isCurrentShown()) {
                val onlyShowGuideType = arrayOf(
                    PresentType.getType2(), PresentType.getType1(), PresentType.onModeChanged(), PresentType.getType11(),
                    PresentType.getType12(), PresentType.getType14(), PresentType.getType5(), PresentType.getType6()
                )
                val imeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
                // The current present type must be in the list above, and the layout must not be
                // in split mode.
                if (CommonUtils.contains(onlyShowGuideType, (ImeNavService.imeNav as InputPresentManager).currentPresentType) && !imeConfig.isSplitMode()) {
                    isShowGuide = true
                }
            }

            // Skips when a guide is already attached, so repeated calls never stack views.
            if (isShowGuide && instance == null) {
                val panelView = panelService as ImeViewImpl
                val previewContext = panelView.context
                val itemContentView = panelView.panelViewParent
                val previewController = PreviewController(itemContentView, previewContext)
                instance = LongPressSpaceGuideView(previewContext)
                instance?.let {
                    // Placed at the origin at full size over the panel, so onLayout can put the
                    // tip anywhere within it.
                    previewController.show(it, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false, false)
                }
            }
        }
    }
}
