/*
 * Shows two sliders that each range from 0 to 10, one for voice and one for vibrate, and keeps
 * them in step with SettingsManager and the skin module. The init block inflates the layout, reads
 * the stored levels, scales paddings and text sizes for the current layout config, applies skin
 * styles and tints, and wires the icon toggles. While the user is dragging, onProgressChanged
 * pushes live changes, but only while tracking is true, which is between onStartTrackingTouch and
 * onStopTrackingTouch. On release, onStopTrackingTouch remembers the last nonzero level and calls
 * applyScale to persist it. A ringer-mode receiver registered on attach and removed on detach
 * keeps the tip text in step through updateTipVisibility.
 */
package com.vivo.ai.ime.setting.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.AudioManager
import android.os.FtBuild
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import app.ime.settings.SettingsManager
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.skin.bootstrap.SkinModuleImpl
import app.calendar.lunar.ImeUtils
import c.n.a.a.u.e.sound.SoundManager
import app.util3.DisplayUtils
import app.util3.ImeLog
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 按键反馈（声音、振动）设置视图
 */
class KeyFeedbackView(context: Context) : SkinLinearLayout(context), SeekBar.OnSeekBarChangeListener {
    private val logTag = "KeyFeedbackView"
    private var mainLayout: SkinRelativeLayout? = null
    private var titleView: SkinTextView? = null
    private var voiceLayout: View? = null
    private var vibrateLayout: View? = null
    private var voiceSeekBar: SeekBar? = null
    private var vibrateSeekBar: SeekBar? = null
    private var voiceImage: SkinImageView? = null
    private var vibrateImage: SkinImageView? = null
    private var voiceStartText: SkinTextView? = null
    private var voiceEndText: SkinTextView? = null
    private var vibrateStartText: SkinTextView? = null
    private var vibrateEndText: SkinTextView? = null
    private var tipView: SkinTextView? = null
    /**
     * This flag gates onProgressChanged, so progress set from code in init or applyScale does not
     * trigger live skin or volume calls.
     */
    private var tracking = false

    /**
     * Rechecks the tip whenever the system ringer mode changes, and ignores any other action the
     * intent carries.
     */
    private val ringerReceiver: BroadcastReceiver?  = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (AudioManager.RINGER_MODE_CHANGED_ACTION == action) {
                updateTipVisibility()
            }
        }
    }

    /**
     * Registers this view as the listener and as the bar's tag. On ROM version 11 or later it
     * calls setVigourStyle(true) by reflection. If that method is missing or the call throws, the
     * exception is logged and the bar keeps its default look.
     */
    private fun setSeekBarVigourStyle(seekBar: SeekBar?) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this)
            seekBar.tag = this
            if (FtBuild.getRomVersion() >= 11) {
                try {
                    val method = seekBar::class.java.getMethod("setVigourStyle", Boolean::class.javaPrimitiveType)
                    method.invoke(seekBar, true)
                }catch (e: Exception){
                    ImeLog.e(logTag, "onBindView", e)
                }
            }
        }
    }

    /**
     * Registration happens on every attach and must stay paired with the unregister in
     * onDetachedFromWindow. Android throws IllegalArgumentException when asked to unregister a
     * receiver that is not registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        context.registerReceiver(ringerReceiver, filter)
    }

    override fun onDetachedFromWindow() {
        context.unregisterReceiver(ringerReceiver)
        super.onDetachedFromWindow()
    }

    /**
     * Bars are matched by reference, so a callback from any other SeekBar does nothing.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!tracking) {
            return
        }
        if (seekBar === vibrateSeekBar) {
            val skinModule = (SkinModuleLocator.module as SkinModuleImpl)
            skinModule.setKeyboardIndex(progress)
        } else if (seekBar === voiceSeekBar) {
            val skinModule = (SkinModuleLocator.module as SkinModuleImpl)
            // When skinDisabled is true, dragging the voice bar changes no volume until release.
            if (!skinModule.skinDisabled) {
                (ImeUtils.getSoundService() as SoundManager).setVolumeAsync(progress)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        tracking = true
    }

    /**
     * The seekBar!! throws if the callback arrives with null. Only a nonzero level is stored as
     * "last", which lets the icon toggle restore it. For example, dragging the voice bar from 7
     * down to 0 keeps soundScaleLast at 7.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        PluginAgent.onStopTrackingTouch(this,seekBar)
        tracking = false
        val progress = seekBar!!.progress
        if (seekBar == voiceSeekBar) {
            if (progress > 0) {
                SettingsManager.setInt(key_sound_scale_last, progress)
            }
            applyScale(voiceSeekBar, progress)
            (SkinModuleLocator.module as SkinModuleImpl).applyStyleIndex(progress)
        } else if (seekBar == vibrateSeekBar) {
            if (progress > 0) {
                SettingsManager.setInt(key_vibrate_scale_last, progress)
            }
            applyScale(vibrateSeekBar, progress)
            (SkinModuleLocator.module as SkinModuleImpl).setKeyboardMode(progress)
        }
    }

    /**
     * Both the slider release and the icon taps use this path to persist a level and update the
     * UI. Voice goes through setSoundScale, while vibrate is stored under vibrateScale. Each icon
     * shows its selected state exactly when its level is 0. A bar other than these two changes
     * nothing.
     */
    fun applyScale(seekBar: SeekBar?, progress: Int) {
        if (seekBar === voiceSeekBar) {
            voiceSeekBar?.progress = progress
            SettingsManager.setSoundScale(progress)
            voiceImage?.isSelected = progress == 0
            (SkinModuleLocator.module as SkinModuleImpl).applyStyleIndex(progress)
            
        } else if (seekBar === vibrateSeekBar) {
            vibrateSeekBar?.progress = progress
            SettingsManager.setInt(key_vibrate_scale, progress)
            vibrateImage?.isSelected = progress == 0
            (SkinModuleLocator.module as SkinModuleImpl).setKeyboardMode(progress)
        }
    }

    /**
     * The tint applies only when the bar's progress drawable is a LayerDrawable and the
     * replacement resource loads. The background layer is then swapped for a copy filtered with
     * SRC mode, which paints that whole layer in the given color. Otherwise the bar is left as it
     * was.
     */
    fun tintSeekBar(seekBar: SeekBar?, color: Int) {
        var layerDrawable: LayerDrawable? = null
        val progressDrawable: Drawable? = seekBar?.progressDrawable
        if (progressDrawable is LayerDrawable) {
            layerDrawable = progressDrawable
        }
        if (layerDrawable != null) {
            val drawable = context.getDrawable(R.drawable.seekbar_progress_drawable)
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC)
                layerDrawable.setDrawableByLayerId(android.R.id.background, drawable)
                seekBar?.progressDrawable = layerDrawable
                seekBar?.invalidate()
            }
        }
    }

    /**
     * Silent and vibrate ringer modes show the tip, and normal mode hides it. Any other value
     * leaves the tip as it is.
     */
    fun updateTipVisibility() {
        when ((context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> {
                tipView?.setText(R.string.key_feedback_vibrate_tip)
                tipView?.visibility = VISIBLE
            }
            AudioManager.RINGER_MODE_NORMAL -> {
                tipView?.visibility = GONE
            }
        }
    }

    /**
     * These are the SettingsManager keys for the current vibrate level and the last nonzero voice
     * and vibrate levels.
     */
    companion object {
        val key_vibrate_scale = "vibrateScale"
        val key_vibrate_scale_last = "vibrateScaleLast"
        val key_sound_scale_last = "soundScaleLast"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.key_feedback_layout, this)
        mainLayout = findViewById(R.id.key_feedback_layout_main)
        titleView = findViewById(R.id.key_feedback_title)
        voiceLayout = findViewById(R.id.voice_layout)
        vibrateLayout = findViewById(R.id.vibrate_layout)
        val voiceSeekBarLayout = findViewById<LinearLayout>(R.id.voice_seek_bar_layout)
        val vibrateSeekBarLayout = findViewById<LinearLayout>(R.id.vibrate_seek_bar_layout)
        voiceSeekBar = voiceSeekBarLayout?.findViewById(R.id.voice_seek_bar)
        vibrateSeekBar = vibrateSeekBarLayout?.findViewById(R.id.vibrate_seek_bar)
        // With max 10, progress runs from 0 to 10, and the stored levels use the same scale.
        voiceSeekBar!!.max = 10
        vibrateSeekBar!!.max = 10
        voiceImage = findViewById(R.id.voice_image)
        vibrateImage = findViewById(R.id.vibrate_image)
        voiceStartText = findViewById(R.id.voice_starPre)
        voiceEndText = findViewById(R.id.voice_endPre)
        vibrateStartText = findViewById(R.id.vibrate_starPre)
        vibrateEndText = findViewById(R.id.vibrate_endPre)
        tipView = findViewById(R.id.tip_view)
        setSeekBarVigourStyle(voiceSeekBar)
        setSeekBarVigourStyle(vibrateSeekBar)
        // tracking is still false here, so the change callbacks these sets trigger return early.
        voiceSeekBar?.progress = SettingsManager.getSoundScale()
        vibrateSeekBar?.progress = SettingsManager.getInt(key_vibrate_scale)
        voiceImage?.isSelected = voiceSeekBar?.progress == 0
        vibrateImage?.isSelected = vibrateSeekBar?.progress == 0
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // Special mode uses smaller base dp values before layout scaling, for example 12 dp
        // instead of 16 dp for the side and top padding.
        val padding3TopRadio = ImeLayoutUtils.scaleMaxHeight(DisplayUtils.dpToPx(context,if(config.isSpecialMode) 12f else 16f))
        val padding3BottomRadio = ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(context, 10f))
        val padding3RadioTopPov = ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(context,if(config.isSpecialMode) 12f else 16f))
        ImeUtils.setPadding(mainLayout, padding3TopRadio, padding3RadioTopPov, padding3TopRadio, padding3BottomRadio)
        val iconSize = DisplayUtils.dpToPx(context,if(config.isSpecialMode) 20f else 24f)
        val iconSizeRadio = ImeLayoutUtils.scaleToolbarHeight(iconSize)
        ImeUtils.setViewHeight(voiceImage, iconSizeRadio)
        ImeUtils.setViewWidth(voiceImage, iconSizeRadio)
        ImeUtils.setViewHeight(vibrateImage, iconSizeRadio)
        ImeUtils.setViewWidth(vibrateImage, iconSizeRadio)
        ImeUtils.setTopMargin(voiceLayout, padding3RadioTopPov)
        ImeUtils.setTopMargin(vibrateLayout, padding3RadioTopPov)
        val titleSize = ImeLayoutUtils.scaleMinHeight(DisplayUtils.dpToPx(context,if(config.isSpecialMode) 12f else 16f))
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        val xSize = ImeLayoutUtils.scaleMinHeight(DisplayUtils.dpToPx(context,if(config.isSpecialMode) 10f else 12f))
        voiceStartText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, xSize.toFloat())
        voiceEndText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, xSize.toFloat())
        vibrateStartText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, xSize.toFloat())
        vibrateEndText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, xSize.toFloat())
        val rightMarginRadio = ImeLayoutUtils.scaleMaxHeight(DisplayUtils.dpToPx(context,if(config.isSpecialMode) 6f else 12f))
        ImeUtils.setRightMargin(voiceImage, rightMarginRadio)
        ImeUtils.setRightMargin(vibrateImage, rightMarginRadio)
        val tipXSize = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(context, 10f))
        tipView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipXSize.toFloat())
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_MiddleLayout")?.applyStyle(mainLayout)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_TitleView")?.applyStyle(titleView)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_Text")?.applyStyle(voiceStartText)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_Text")?.applyStyle(voiceEndText)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_Text")?.applyStyle(vibrateStartText)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_Text")?.applyStyle(vibrateEndText)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_Text")?.applyStyle(tipView)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_VoiceIcon")?.applyStyle(voiceImage)
        ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("KeyFeedBack_VibratorIcon")?.applyStyle(vibrateImage)
        val combination = (SkinModuleLocator.module as SkinModuleImpl).loadAllStyle("KeyFeedBack_SeekBar_bg")
        // A color of -1 means no color was found. A style color whose int value is -1 is treated
        // the same way, and both bars stay untinted.
        val color = combination?.getmStyleAttribute()?.backgroundColor ?: -1
        if (color != -1) {
            tintSeekBar(vibrateSeekBar, color)
            tintSeekBar(voiceSeekBar, color)
        }
        // 点击图标在关闭与上次保存的档位之间切换
        vibrateImage?.setOnClickListener {
            // With the bar at 0, the tap restores the stored last level, so a saved 4 brings the
            // bar back to 4. Any other level, such as 6, drops the bar to 0.
            applyScale(vibrateSeekBar, if (vibrateSeekBar?.progress == 0) SettingsManager.getInt(key_vibrate_scale_last) else 0)
        }
        voiceImage?.setOnClickListener {
            applyScale(voiceSeekBar, if (voiceSeekBar?.progress == 0) SettingsManager.getInt(key_sound_scale_last) else 0)
        }
        // The receiver only reports changes and is not registered until attach, so the tip's
        // initial state is set here.
        updateTipVisibility()
    }
}
