/*
 * Hosts a translate input bar embedded in the keyboard panel: it inflates its layout, wires click,
 * focus, selection and text listeners to its views, and keeps an edit field that the keyboard
 * writes into directly through setTextChar, commitComposition, replaceBeforeCursor and deleteChar.
 * Edits set flags such as canRefresh and hwMode that commitText later checks before it feeds the
 * recommendation engine and refreshes the candidate panel. Focus changes go through
 * applyFocusStyle, which switches translate mode on or off, clears the field on blur and recolours
 * the bar by night mode and theme kind. The target language is stored as an int under
 * "translate_language" and read back through the label text by getTranslateType. Companion
 * accessors give the listeners and the handler access to the private views.
 */
package com.vivo.ai.ime.ui.panel.view.translate.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import app.calendar.lunar.ImeUtils
import app.composing.ComposingController
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.devicestate.DeviceStateManager
import app.core.loader.VivoCoreEngine
import app.handwriting.CandidatePresenter
import app.ime.core.api.PinyinController
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.impl.base.BaseManagerModuleImpl
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.service.BaseManagerModule
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ValueParser
import app.ime.skin.ViewStyleFactory
import app.ime.state.ImeConfig
import app.storage.KeyValueStore
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.translate.ui.switchdialog.TranslateHandler
import app.translate.ui.switchdialog.TranslateInputCallback
import app.translate.ui.switchdialog.TranslateTextWatcher
import app.translate.ui.switchdialog.TranslateViewFocusListener
import app.util3.DisplayUtils
import app.util3.ImeLog
import app.util3.SettingUtils
import app.util3.ToastUtils
import ui.translate.presenter.TranslateViewListener
import ime.view.manager.ImeViewManager

import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.vcodeless.PluginAgent

import unnamed.TranslateViewClickListener

class TranslateView (context: Context) : SkinFrameLayout(context) {

    val editText: TranslateEditText
    private val guideIcon: ImageView
    private val panel: View
    private val topView: View
    private val closeLayout: View
    /**
     * Nullable and looked up without a non-null assertion, unlike the other views, so
     * updateDividers checks it before use.
     */
    private var topLine: View?
    private val typeChText: TextView
    private val typeEnText: TextView
    private val typeIcon: ImageView
    private val bottomLine: View

    val confirmButton: TextView

    /**
     * Read by resetTranslateState, which only clears recommendations while this is false; gaining
     * focus in applyFocusStyle sets it back to false.
     */
    var inputActive = false
    /**
     * Accessing this before setListener throws UninitializedPropertyAccessException, which affects
     * notifyDone and getViewListener.
     */
    lateinit var monViewListener: ViewListener
        private set
    private val handler: Handler
    val uiHandler: Handler
        get() = handler
    private val typeLayout: SkinLinearLayout
    private val progressBar: ProgressBar

    private val clearButton: ImageView

    /**
     * Snapshot of the whole field text taken by commitComposition just before it rebuilds the
     * field.
     */
    var currentChar: CharSequence
    /**
     * Assigned only in commitComposition, once for the rebuilt field text and again for an
     * underlined handwriting insert.
     */
    lateinit var sp: SpannableString
    var lastComposingText: CharSequence
    /**
     * Cursor position captured before an edit, so later inserts and setSelection calls can work
     * from the position as it was before the text was replaced.
     */
    var lastIndex: Int = 0
    /**
     * Stores the source argument of the latest commitComposition call.
     */
    var secondsouce: Int = 0

    /**
     * While true, commitText returns early; commitComposition sets it for a non-empty type 2
     * commit, and typed characters, clearInput and other commits clear it.
     */
    private var hwMode = false
    /**
     * Chooses whether a type 2 commit is inserted as plain text (true) or with an underline span
     * (false).
     */
    private var hwModeLastCommit = false

    /**
     * Second gate for commitText: edits that should reach the recommendation engine set it to
     * true, and commitComposition sets it to false while it rebuilds the field.
     */
    private var canRefresh = false


    init{
        // Every findViewById below depends on this inflation having attached translate_view to
        // this layout first.
        LayoutInflater.from(context).inflate(R.layout.translate_view, this)
        editText = findViewById<TranslateEditText>(R.id.translate_input_view_edit)!!
        guideIcon = findViewById<ImageView>(R.id.translate_inputView_guide)!!
        panel = findViewById<View>(R.id.translate_panel)!!
        topView = findViewById<View>(R.id.translate_top)!!
        closeLayout = findViewById<View>(R.id.close_layout)!!
        topLine = findViewById<View>(R.id.translate_top_line)
        typeChText = findViewById<TextView>(R.id.translate_input_view_type_ch)!!
        typeEnText = findViewById<TextView>(R.id.translate_input_view_type_en)!!
        typeIcon = findViewById<ImageView>(R.id.translate_input_view_type_ic)!!
        bottomLine = findViewById<View>(R.id.translate_bottom_line)!!
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true

        editText.isLongClickable = false
        editText.setTextIsSelectable(false)
        confirmButton = findViewById<TextView>(R.id.translate_view_confirm)!!
        typeLayout = findViewById<SkinLinearLayout>(R.id.translate_input_view_type)!!
        progressBar = findViewById<ProgressBar>(R.id.translate_progress)!!
        progressBar.visibility = View.INVISIBLE
        clearButton = findViewById<ImageView>(R.id.clear_edit)!!
        clearButton.visibility = View.INVISIBLE

        // Each click listener receives a distinct integer tag together with this view, so a single
        // listener class can serve the clear, language and confirm controls.
        clearButton.setOnClickListener(TranslateViewClickListener(0, this))

        typeLayout.setOnClickListener(TranslateViewClickListener(1, this))
        editText.onFocusChangeListener = TranslateViewFocusListener(this)
        editText.setEditTextSelectChange(TranslateInputCallback(this))
        editText.addTextChangedListener(TranslateTextWatcher(this))

        // The confirm control starts out showing the cancel string.
        confirmButton.setText(getContext().getString(R.string.translate_cancel))
        confirmButton.setOnClickListener(TranslateViewClickListener(2, this))

        // A stored 1, 2 or 3 selects the English, Japanese or Korean label, and 1 is the default
        // when nothing is stored; any other value leaves the layout's own text in place.
        val type = KeyValueStore.defaultStore.store.getInt("translate_language", 1);
        when(type) {
            1-> typeEnText.setText(getContext().getString(R.string.en))
            2-> typeEnText.setText(getContext().getString(R.string.ja))
            3-> typeEnText.setText(getContext().getString(R.string.ko))
        }
        typeChText.setText(getContext().getString(R.string.zh))
        typeIcon.setImageResource(R.drawable.translate_type_change_normal)
        editText.requestFocus()
        // Runs the focus styling once at construction; if the field did not take focus, this runs
        // the blur branch, which clears the text and resets state before the fast-translate switch
        // on the next line is set.
        applyFocusStyle(editText.hasFocus())
        SettingUtils.setFastTranslateSwitch(true)

        updateLayout()
        updateDividers()

        // Handler bound to the main looper; refreshTranslateType posts to it, and uiHandler and
        // getUiHandler expose it.
        handler = TranslateHandler(this, Looper.getMainLooper())

        currentChar = ""
        lastComposingText = ""
    }


    override fun clearFocus() {
        editText.clearFocus()
    }

    fun getText(): String {
        return editText.getText().toString()
    }

    /**
     * Maps the displayed label back to a language-pair code by comparing it with the localized
     * strings; a label matching none of them, such as layout text left in place by an unknown
     * stored value, yields an empty string.
     */
    fun getTranslateType(): String {
        var s = typeEnText.getText()
        if (s == getContext().getString(R.string.en)) {
            return "zh-en"
        } else if (s == getContext().getString(R.string.ja)) {
            return "zh-ja"
        } else if (s == getContext().getString(R.string.ko)) {
            return "zh-ko"
        }
        return ""
    }

fun updateDividers() {
    val imeConfig: ImeConfig
    imeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

    // Both lines follow the current keyboard config: the top line is hidden in fullscreen mode,
    // and the bottom line shows in fullscreen or whenever the config does not ask to hide it.
    if (topLine != null) {
        topLine!!.visibility =
            if (imeConfig.isFullscreenMode) View.INVISIBLE else View.VISIBLE
    }
    bottomLine!!.visibility =
        if (imeConfig.isFullscreenMode || !imeConfig.imeShow.hideBottomLine) View.VISIBLE else View.INVISIBLE
}

    fun setFirst(first: Boolean) {

    }

    fun focusInput() {
        editText.requestFocus()
    }

    /**
     * Reloads the stored language into the label; while the field is focused it also posts message
     * 1001 and restyles the view, which refreshes the language-specific hint.
     */
    fun refreshTranslateType() {
        val type = KeyValueStore.defaultStore.store.getInt("translate_language", 1)
        when (type) {
            1 -> typeEnText.setText(getContext().getString(R.string.en))
            2 -> typeEnText.setText((getContext().getString(R.string.ja)))
            3 -> typeEnText.setText(getContext().getString(R.string.ko))
        }
        if (editText.hasFocus()) {
            handler.sendEmptyMessage(1001)
            applyFocusStyle(editText.hasFocus())
        }
    }

    fun resetTranslateState() {
        // Skipped unless the fast-translate switch is on and inputActive is false; when it runs,
        // it feeds an empty recommendation item, recomputes, empties the candidate panel and
        // commits a null word.
        if (SettingUtils.fastTranslateSwitch && !inputActive) {
            val recommendAction = PinyinController.getInstance().action
            (recommendAction as VivoCoreEngine?)?.addRecommendItem("", false, false)
            (recommendAction as VivoCoreEngine?)?.doRecommendLocal(false)
            ((ImePanelService.imePanel as InputPanelImpl).getPanelView() as CandidatePresenter?)?.updateCandidates(null, null, false, false)
            ComposingController.commitWord(null)
        }
    }

    fun refreshFocusStyle() {
        applyFocusStyle(editText.hasFocus())
    }

    fun applyFocusStyle(focus: Boolean) {

        // Theme info is loaded on every call, so custom-theme colours track the current skin.
        val theme = (SkinModuleLocator.module as SkinModuleImpl).loadCurrentThemeInfo()
        val textColor = ValueParser.parseColor(theme?.getmThemeTextColor())
        // Color filters are cleared up front so a tint applied earlier for a custom theme does not
        // remain on the icons in the focused state, which sets drawables but no filter.
        guideIcon.setColorFilter(null)
        typeIcon.setColorFilter(null)
        // The focused branch turns translate mode on, picks the hint from the current language
        // pair and shows both labels in the theme colour at full opacity.
        if (focus) {
            ImeLog.debug(TAG, "filepath is :" + context.filesDir)
            SettingUtils.setTranslateModeOn(true)
            inputActive = false
            editText.isCursorVisible = true
            val type = getTranslateType()

            // When getTranslateType returns an empty string, no branch matches and the previous
            // hint stays.
            when (type) {
                "zh-en"->
                editText.setHint(getContext().getString(R.string.hint_translate_en))

                "zh-ja"
                ->
                editText.setHint(getContext().getString(R.string.hint_translate_ja))

                "zh-ko"
                ->
                editText.setHint(getContext().getString(R.string.hint_translate_ko))
            }
            typeEnText.setTextColor(getResources().getColor(R.color.color_theme))
            typeChText.setTextColor(getResources().getColor(R.color.color_theme))

            typeEnText.alpha = 1f

            typeChText.alpha = 1f

            guideIcon.setImageResource(R.drawable.translate_type_guide_selected)
            typeIcon.setImageResource(R.drawable.translate_type_change_selected)
            editText.isClickable = false

        } else{
            // On blur the field is emptied and composing is finished before the recommendation
            // state is reset and translate mode is turned off, so the next focus starts from an
            // empty bar.
            editText.setText("")
            (ImePanelService.imePanel as InputPanelImpl).finishComposing()
            resetTranslateState()
            SettingUtils.setTranslateModeOn(false)
            editText.isCursorVisible = false
            editText.setHint(getContext().getString(R.string.hint_translate_init))

            // Unfocused colours depend on night mode and then on theme kind: default or dark
            // themes use fixed resource colours, a custom theme uses its parsed text colour as
            // both text colour and icon tint, and any other skin takes its colours from the
            // KeyFeedBack_Text and KeyFeedBack_VoiceIcon style loaders.
            if (DeviceStateManager.get().isNightMode) {
                guideIcon.setImageResource(R.drawable.translate_type_guide_normal_night)
                typeIcon.setImageResource(R.drawable.translate_type_change_normal_night)
                if ((SkinModuleLocator.module as SkinModuleImpl).isDefaultTheme() || (SkinModuleLocator.module as SkinModuleImpl).isDarkTheme()) {
                    typeEnText.setTextColor(resources.getColor(R.color.translate_not_focus_night))
                    typeChText.setTextColor(resources.getColor(R.color.translate_not_focus_night))
                } else if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme()) {
                    typeEnText.setTextColor(textColor)
                    typeChText.setTextColor(textColor)
                    guideIcon.setColorFilter(textColor)
                    typeIcon.setColorFilter(textColor)
                } else {
                    // A separate style loader is created for each view that gets bound.
                    val skinViewEn: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_Text") as StyleRequest)
                    skinViewEn.bindTextColor(typeEnText)
                    val skinViewCh: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_Text") as StyleRequest)
                    skinViewCh.bindTextColor(typeChText)
                    val guideView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_VoiceIcon") as StyleRequest)
                    guideView.applyStyle(guideIcon)
                    val imageView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_VoiceIcon") as StyleRequest)
                    imageView.applyStyle(typeIcon)
                }
            } else {
                guideIcon.setImageResource(R.drawable.translate_type_guide_normal)
                typeIcon.setImageResource(R.drawable.translate_type_change_normal)
                if ((SkinModuleLocator.module as SkinModuleImpl).isDefaultTheme() || (SkinModuleLocator.module as SkinModuleImpl).isDarkTheme()) {
                    typeEnText.setTextColor(resources.getColor(R.color.translate_not_focus))
                    typeChText.setTextColor(resources.getColor(R.color.translate_not_focus))
                } else if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme()) {
                    typeEnText.setTextColor(textColor)
                    typeChText.setTextColor(textColor)
                    guideIcon.setColorFilter(textColor)
                    typeIcon.setColorFilter(textColor)
                } else {
                    val skinViewEn: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_Text") as StyleRequest)
                    skinViewEn.bindTextColor(typeEnText)
                    val skinViewCh: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_Text") as StyleRequest)
                    skinViewCh.bindTextColor(typeChText)
                    val guideView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_VoiceIcon") as StyleRequest)
                    guideView.applyStyle(guideIcon)
                    val imageView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_VoiceIcon") as StyleRequest)
                    imageView.applyStyle(typeIcon)
                }
            }

            // Half opacity marks the labels as inactive while the field has no focus.
            typeEnText.alpha = 0.5f
            typeChText.alpha = 0.5f

            editText.isClickable = true
        }
        // This block runs for both focus states and sets the colours shared by both, such as the
        // divider, the clear icon, the field's text, hint and background, and the confirm text.
        if (DeviceStateManager.get().isNightMode) {
            bottomLine.setBackgroundColor(Color.WHITE)
            if ((SkinModuleLocator.module as SkinModuleImpl).isDefaultTheme() || (SkinModuleLocator.module as SkinModuleImpl).isDarkTheme()) {
                clearButton.setImageResource(R.drawable.translate_input_close_drak)
                editText.setTextColor(resources.getColor(R.color.translate_edittext_textColor_night))
                confirmButton.setTextColor(resources.getColor(R.color.translate_not_focus_night))
                editText.setBackgroundColor(resources.getColor(R.color.translate_edittext_night))
                editText.setHintTextColor(resources.getColor(R.color.translate_edittext_hint_night))
                editText.setBackground(resources.getDrawable(R.drawable.teanslate_view_selector_night))
            } else {
                clearButton.setImageResource(R.drawable.translate_input_close)
                editText.setTextColor(resources.getColor(R.color.translate_not_focus))
                editText.setHintTextColor(resources.getColor(R.color.translate_edittext_hint_color))
                editText.setBackgroundColor(resources.getColor(R.color.translate_edittext_normal))
                editText.setBackground(resources.getDrawable(R.drawable.teanslate_view_selector))
                if ((SkinModuleLocator.module as SkinModuleImpl).isDefaultTheme() || (SkinModuleLocator.module as SkinModuleImpl).isDarkTheme()) {
                    confirmButton.setTextColor(resources.getColor(R.color.translate_not_focus_night))
                } else if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme()) {
                    confirmButton.setTextColor(textColor)
                } else {
                    val editView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                            .createLoader("KeyFeedBack_Text") as StyleRequest)
                    editView.bindTextColor(confirmButton)
                }
            }
        } else {
            // The ARGB value 0xFF000000, which is opaque black, used in day mode where the night
            // branch uses white.
            bottomLine.setBackgroundColor(-0x1000000)
            clearButton.setImageResource(R.drawable.translate_input_close)
            editText.setTextColor(resources.getColor(R.color.translate_not_focus))
            editText.setBackgroundColor(resources.getColor(R.color.translate_edittext_normal))
            editText.setHintTextColor(resources.getColor(R.color.translate_edittext_hint_color))
            editText.setBackground(resources.getDrawable(R.drawable.teanslate_view_selector))
            if ((SkinModuleLocator.module as SkinModuleImpl).isDefaultTheme() || (SkinModuleLocator.module as SkinModuleImpl).isDarkTheme()) {
                confirmButton.setTextColor(resources.getColor(R.color.translate_not_focus))
            } else if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme()) {
                confirmButton.setTextColor(textColor)
            } else {
                val editView: StyleRequest = ((ViewStyleFactory.getFactory().createStyleForView(this) as ComponentFactory)
                        .createLoader("KeyFeedBack_Text") as StyleRequest)
                editView.bindTextColor(confirmButton)
            }
        }
    }

    /**
     * Sizes, margins and paddings are derived from dp values, each scaled by an ImeLayoutUtils
     * helper; special mode uses smaller bases, for example 10dp instead of 14dp for label text and
     * 46dp instead of 54dp for the close area.
     */
    fun updateLayout() {
        val imeConfig: ImeConfig
        imeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

        // The panel height comes directly from the config helper instead of a dp constant.
        ImeUtils.setViewHeight(panel, ImeConfigHelper.translateBarHeight)

        val topHeight = ImeLayoutUtils.scaleFloatHeight(
            DisplayUtils.dpToPx(
                context,
                40f
            )
        )
        ImeUtils.setViewHeight(topView, topHeight)

        val typeTopMargin = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 6f else 12f
            )
        )
        // The same scaled value is passed in two margin positions of the type selector.
        ImeUtils.setMargins(typeLayout, typeTopMargin, null, typeTopMargin, null)
        val typeTextSize = ImeLayoutUtils.scaleMinHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 10f else 14f
            )
        ).toFloat()
        typeChText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize)
        typeEnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize)

        val typeIconSize = ImeLayoutUtils.scaleToolbarHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 8f else 10f
            )
        )
        ImeUtils.setViewHeight(typeIcon, typeIconSize)
        ImeUtils.setViewWidth(typeIcon, typeIconSize)

        val closeWidth = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 46f else 54f
            )
        )
        ImeUtils.setViewWidth(closeLayout, closeWidth)

        val confirmTextSize = ImeLayoutUtils.scaleMinHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 14f else 16f
            )
        )
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSize.toFloat())

        val editHeight = ImeLayoutUtils.scaleFloatHeight(DisplayUtils.dpToPx(context, 32f))
        // The input text uses the same size as the language labels
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize)
        ImeUtils.setViewHeight(editText, editHeight)

        val padBottom = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 6f else 10f
            )
        )
        val rightPadding = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 24f else 30f
            )
        )
        // The field's padding uses two separately scaled values, 6dp or 10dp and 24dp or 30dp
        // depending on special mode.
        ImeUtils.setPadding(editText, padBottom, null, rightPadding, null)

        val iconSize = ImeLayoutUtils.scaleToolbarHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 20f else 24f
            )
        )
        val marginRight = ImeLayoutUtils.scaleMaxHeight(
            DisplayUtils.dpToPx(
                context,
                if (imeConfig.isSpecialMode) 4f else 6f
            )
        )

        // The progress bar and the clear button get the same size and right margin so they can
        // take each other's place, as setProgressBar swaps them.
        ImeUtils.setViewHeight(progressBar, iconSize)
        ImeUtils.setViewWidth(progressBar, iconSize)
        ImeUtils.setRightMargin(progressBar, marginRight)

        ImeUtils.setRightMargin(clearButton, marginRight)
        ImeUtils.setViewHeight(clearButton, iconSize)
        ImeUtils.setViewWidth(clearButton, iconSize)
    }

    /**
     * Throws if setListener was never called, and the cast requires the listener to be a
     * TranslateViewListener.
     */
    fun notifyDone() {
        (monViewListener as TranslateViewListener).onTranslateResult()
    }

    fun isInputEmpty(): Boolean {
        return editText.getText().isNullOrEmpty()
    }

    // True when the char before the cursor lies outside the valid XML character ranges (e.g. half of a surrogate pair)
    fun isPrecedingCharValid(): Boolean {
        // Only text up to the selection start is taken, so the last char is the one just left of
        // the cursor; an empty prefix would make the next index -1 and throw, which deleteChar
        // avoids by requiring index >= 1.
        val text: String = editText.getText()?.subSequence(0, editText.getSelectionStart()).toString()
        val charCode = text[text.length - 1].toInt()
        // Example: with an emoji before the cursor, the last char is a low surrogate in
        // 0xDC00..0xDFFF, which falls outside every allowed range, so this returns true.
        return charCode != 0 && charCode != '\t'.toInt() && charCode != '\n'.toInt() && charCode != '\r'
            .toInt() && (charCode !in 32..55295) && (charCode !in 57344..65533) && (charCode !in 65536..1114111)
    }

    fun setCanRefresh(refresh: Boolean) {
        canRefresh = refresh
    }

    fun setHwMode(mode: Boolean) {
        hwMode = mode
    }

    fun setHwModeLastCommit(lastCommit: Boolean) {
        hwModeLastCommit = lastCommit
    }

    fun setListener(l: ViewListener) {
        monViewListener = l
    }

    fun setConfirmClickable(press: Boolean) {
        confirmButton.setClickable(press)
    }

    fun setEditTextFocusable(focusable: Boolean) {
        // In View, setFocusable(false) also drops touch-mode focusability, so turning focus back
        // on needs the second call.
        editText.setFocusable(focusable)
        if (focusable) editText.setFocusableInTouchMode(true)
    }

    /**
     * The progress bar and the clear button are never shown together; hiding the progress bar
     * brings the clear button back only when the field has text, and that branch never hides the
     * button.
     */
    fun setProgressBar(flag: Boolean) {
        if (flag) {
            progressBar.setVisibility(View.VISIBLE)
            clearButton.setVisibility(View.INVISIBLE)
        } else if (!flag) {
            progressBar.setVisibility(View.INVISIBLE)
            if (editText.text.toString().length != 0) {
                clearButton.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Moves a collapsed cursor one position and does nothing at the edges or without focus;
     * example: in "abc" with the cursor at 3, moving right keeps 3 and moving left gives 2.
     */
    fun setSelection(isRight : Boolean) {
        if (editText.hasFocus()) {
            if (isRight) {
                if (editText.selectionStart < editText.length()) {
                    editText.setSelection(editText.selectionStart + 1, editText.selectionStart + 1)
                }
            } else {
                if (editText.selectionStart >= 1) {
                    editText.setSelection(editText.selectionStart - 1, editText.selectionStart - 1)
                }
            }
        }
    }

    fun setTextChar(text: Char) {
        // Ignored without focus; the char is appended at the end of the text, not at the cursor.
        if (!editText.isFocused) return
        hwMode = false
        canRefresh = true
        editText.getText()?.append(text)

    }

    fun clearInput() {
        hwMode = false
        canRefresh = true
        editText.setText("")
    }

    fun deleteChar() {
        // Setting canRefresh before the edit allows the resulting text change to reach commitText.
        canRefresh = true
        var deleted = false
        val index = editText.getSelectionStart()
        // textBefore is read before the delete, so the check below sees the original length.
        val textBefore = editText.getText().toString()
        // Needs a non-empty field and a cursor past the start; otherwise nothing is deleted and
        // nothing is tracked.
        if (!editText.getText().isNullOrEmpty() && index >= 1) {
            // Two chars are removed when the preceding char is flagged and at least two chars come
            // before the cursor, so an emoji's surrogate pair is deleted as one unit; otherwise
            // one char is removed.
            if (isPrecedingCharValid() && index >= 2) {
                editText.getText()?.delete(index - 2, index)
            } else {
                editText.getText()?.delete(index - 1, index)
            }
            deleted = true
        }
        // Tracking fires when the deleted text started at the first position or when the field
        // held a single char; example: "ab" with the cursor at 1 removes "a" and tracks, and "ab"
        // with the cursor at 2 does not.
        if (deleted && (index == 1 || textBefore.length == 1)) {
            onTrackClick()
        }
    }

    /**
     * Feeds text to the recommendation engine and refreshes candidates. It does nothing in the
     * listed present types, in handwriting mode, or while canRefresh is false.
     */
    fun commitText(text: String) {
        // Returns at once when the current present type is 8, 17, 18, 11, 13 or 3.
        if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType8() || (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType17() || (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType18() || (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType11() || (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType13() || (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType3()) {
            return
        }

        if (hwMode || !canRefresh) {
            return
        }
        // The text becomes the recommendation input, and a local recommendation pass runs before
        // the candidates are read below.
        val recommendAction = PinyinController.getInstance().action
        (recommendAction as VivoCoreEngine?)?.addRecommendItem(text, false, false)
        (recommendAction as VivoCoreEngine?)?.doRecommendLocal(false)


        if (editText.isFocused) {
            // Candidates are emptied in present type 30 or when the field is empty; otherwise they
            // are filled from the engine's candidate and pinyin lists.
            if (((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType30() || editText.getText().isNullOrEmpty())) {
                ((ImePanelService.imePanel as InputPanelImpl).getPanelView() as CandidatePresenter?)?.updateCandidates(null, null, false, false)
            } else {
                ((ImePanelService.imePanel as InputPanelImpl).getPanelView() as CandidatePresenter?)?.updateCandidates((recommendAction as VivoCoreEngine?)?.getCsList(), (recommendAction as VivoCoreEngine?)?.getPinyinList(), false, false)
            }
            // After candidates are refreshed, composing is reset and the base manager module is
            // started, but only when the field is focused.
            ComposingController.updateComposing(null, false, false)
            (BaseManagerModule.module as BaseManagerModuleImpl).start()
        } else {
            ((ImePanelService.imePanel as InputPanelImpl).getPanelView() as CandidatePresenter?)?.updateCandidates(null, null, false, false)
        }
    }

    fun isWithinLimit(text: CharSequence): Boolean {
        val length = text.length + editText.text!!.length
        // The limit applies to the combined length; example: 1490 chars in the field plus 11
        // incoming makes 1501, which shows a toast, clears recommendations through commitText("")
        // and returns false, while exactly 1500 passes.
        if (length > 1500) {
            ToastUtils.showResToast(context, R.string.translate_tip_over, Toast.LENGTH_SHORT)
            commitText("")
            return false
        }
        return true
    }

    /**
     * Replaces the length chars before the cursor with text; example: cursor 5, length 2, "xyz"
     * deletes 3..5, inserts at 3 and puts the cursor at 6; a cursor before position length changes
     * nothing.
     */
    fun replaceBeforeCursor(length: Int, text: CharSequence) {
        lastIndex = editText.getSelectionStart()
        if (lastIndex >= length) {
            editText.getText()?.delete(lastIndex - length, lastIndex)
            // The delete runs with canRefresh at its previous value, and the insert runs with it
            // set to true.
            canRefresh = true
            editText.getText()?.insert(lastIndex - length, text)
            editText.setSelection(lastIndex - length + text.length)
        }
    }

    fun commitComposition(text: CharSequence, type: Int, source: Int) {
        // Ignored without focus; canRefresh is false while the field is rebuilt, and each commit
        // branch sets it true right before its insert.
        if (!editText.isFocused) return
        secondsouce = source
        hwMode = false
        canRefresh = false
        // A commit that would push the field past 1500 chars is dropped whole, after the warning
        // in isWithinLimit.
        if (isWithinLimit(text)) {
            // The cursor is read before the field is reset and re-appended, since resetting the
            // text moves the selection; every insert below uses this saved position.
            lastIndex = editText.getSelectionStart()
            currentChar = editText.getText().toString()
            sp = SpannableString(currentChar)
            sp.removeSpan(UnderlineSpan())
            editText.setText("")
            editText.append(sp)
            lastComposingText = text

            // Type 1 replaces the char before the cursor; example: "abc" with the cursor at 2 and
            // "X" gives "aXc" with the cursor at 2; type 1 with the cursor at 0 fails this test
            // and falls through to the plain insert below.
            if (type == 1 && lastIndex >= 1) {
                editText.getText()?.delete(lastIndex - 1, lastIndex)
                canRefresh = true
                editText.getText()?.insert(lastIndex - 1, text)
                editText.setSelection(lastIndex + text.length - 1)
            } else if (type == 2) {
                // A type 2 commit puts handwriting mode on for non-empty text, which holds off
                // commitText until a typed char, clearInput or another commit clears it.
                hwMode = !text.isEmpty()
                canRefresh = true
                if (hwModeLastCommit) {
                    editText.getText()?.insert(lastIndex, text)
                    editText.setSelection(lastIndex + text.length)
                } else {
                    // Without a previous handwriting commit the text is inserted with an underline
                    // span; example: "中文" at cursor 3 moves the cursor to 5.
                    sp = SpannableString(text)
                    sp.setSpan(
                        UnderlineSpan(), 0, text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    editText.getText()?.insert(lastIndex, sp)
                    editText.setSelection(lastIndex + sp.length)
                }
            } else {
                canRefresh = true
                editText.getText()?.insert(lastIndex, text)
                editText.setSelection(lastIndex + text.length)
            }
            // After any commit made while the present type is 22, a back action is sent to the
            // present manager.
            if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType22()) {
                (ImeNavService.imeNav as InputPresentManager).handleBack()
            }
        }
    }
    fun appendSpace() {
        // Appends at the end of the text, whatever the cursor position and focus.
        editText?.getText()?.append(" ")
    }

    fun onTrackClick() {
        PluginAgent.aop("TranslateView", "10157", null, this, arrayOf<Any>())
    }

    interface ViewListener

    companion object {
        private const val TAG = "TranslateView"

        // The forms the translate bar's listeners and handler reach its views by.
        @JvmStatic
        fun getEditor(view: TranslateView): TranslateEditText = view.editText

        @JvmStatic
        fun getEditText(view: TranslateView): TranslateEditText = view.editText

        @JvmStatic
        fun getConfirmView(view: TranslateView): TextView = view.confirmButton

        @JvmStatic
        fun getProgressBar(view: TranslateView): ProgressBar = view.progressBar

        @JvmStatic
        fun getClearView(view: TranslateView): ImageView = view.clearButton

        /**
         * Throws if setListener has not been called yet.
         */
        @JvmStatic
        fun getViewListener(view: TranslateView): ViewListener = view.monViewListener

        @JvmStatic
        fun getUiHandler(view: TranslateView): Handler = view.handler
    }
}
