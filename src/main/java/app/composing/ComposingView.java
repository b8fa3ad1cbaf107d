/*
 * Builds and drives the composing bar of the input panel. The constructor inflates one layout and
 * finds in it the composing text view, the left gradient image, the floating editor with its
 * cancel button and a ComposingCloudView. It then sizes and skins these views and attaches the
 * layout to the IME header. The fields composingText, editMode and composing are the shared state.
 * refresh and reset read and clear that state, and setEditMode is the one place that persists edit
 * mode and recomputes panel sizes. applyComposingText turns composingText into a span and pushes
 * it to the text view, and also to the editor while edit mode is on.
 */
package app.composing;

import app.core.loader.VivoCoreEngine;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.config.InputPresentManager;
import app.core.config.ImeViewImpl;
import app.core.config.InputPanelImpl;
import ime.view.manager.ImeViewManager;
import app.core.loader.CursorWordRecorder;
import app.calendar.lunar.ImeUtils;
import app.ime.core.api.PinyinController;
import app.ime.core.api.PinyinEvents;
import app.ime.core.api.model.ComposingInfo;
import app.ime.core.api.model.ErrorInfo;
import app.ime.holder.ImePanelService;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeConfigHelper;
import app.devicestate.DeviceStateManager;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.layout.PanelBoundsListener;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import app.skin.bootstrap.SkinModuleImpl;
import app.component.attribute.CombinationStyle;
import app.component.attribute.StyleAttribute;
import app.storage.KeyValueStore;
import app.util3.DisplayUtils;
import media.cache.MediaCache;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.common.FloatingEditText;
import com.vivo.ai.ime.ui.panel.view.composing.ComposingTextView;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.ArrayList;

/**
 * 组合文本（composing）栏视图
 */
public class ComposingView {

    /**
     * Used for resources and dp-to-px conversion throughout; the constructor assigns it before any
     * view work.
     */
    public Context context;
    public SkinRelativeLayout composingLayout;
    public SkinRelativeLayout composingContainer;
    public ComposingTextView composingTextView;
    /**
     * Starts empty; refresh treats null or empty text as nothing being composed and resets.
     */
    public String composingText = "";
    /**
     * When true, refresh shows the floating editor and applyComposingText also fills it; the shown
     * code changes it only through setEditMode.
     */
    public boolean editMode = false;
    public SkinLinearLayout editorContainer;
    public FloatingEditText composingEditor;
    public int composingState = 0;
    /**
     * Set true by refresh when there is text, and false by reset.
     */
    public boolean composing = false;

    public int pendingCount = 0;
    public boolean pendingFlag = false;

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilt from composingText on every applyComposingText call, so it never carries spans from
     * the previous text.
     */
    public SpannableStringBuilder spannable = null;

    /**
     * Registered with the view manager at the end of construction.
     */
    public PanelBoundsListener thememodelistener = new CloudCallback(this);

    //渐变色图片
    public SkinImageView gradientImage;

    //cancel键
    public SkinImageView btnCancel;

    public SkinTextView text;
    public boolean showFlag = true;

    public ComposingCloudView cloudView;

    /**
     * Attached to composingTextView in the constructor.
     */
    public View.OnTouchListener touchListener = new ComposingTouchListener(this);

    public float scale;

    /**
     * Writes false and 0 to the persisted edit-mode keys, so each new bar starts outside edit mode
     * whatever an earlier instance saved.
     */
    public ComposingView(Context context) {
        this.context = context;
        KeyValueStore.instance.prefs.put("compose_edit_mode", false);
        KeyValueStore.instance.prefs.put("compose_edit_mode_height", 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; it gets real layout params only when
        // addViewToGroupWithHeight places it in the header below.
        composingLayout = (SkinRelativeLayout) inflater.inflate(R.layout.common_composing_layout, null);
        composingContainer = composingLayout.findViewById(R.id.composing_view);
        composingTextView = composingLayout.findViewById(R.id.composing_text);
        gradientImage = composingLayout.findViewById(R.id.image_gradient_left);
        text = composingLayout.findViewById(R.id.text_find_name);
        //云拼词
        cloudView = new ComposingCloudView(context, composingLayout);
        editorContainer = composingLayout.findViewById(R.id.floating_editor);
        composingEditor = editorContainer.findViewById(R.id.composing_editor);
        btnCancel = editorContainer.findViewById(R.id.button_cancel);

        // Must follow the findViewById calls, since it sets the max width on composingTextView.
        updateMaxWidth();

        composingTextView.setOnScrollChangeListener(new CloudScrollListener(this));

        btnCancel.setOnClickListener(new CloudClickListener(this));
        composingTextView.setOnTouchListener(touchListener);

        // Theme first, then sizes; layoutViews only changes dimensions and padding, so it does not
        // undo the styles.
        applyTheme();
        layoutViews();
        ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).addListener(thememodelistener);

        final ImeWrapperService holder = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        // With no wrapper service the views are built and styled but the layout is never attached
        // to a parent.
        if (null != holder) {
            ImeViewImpl imeView = (ImeViewImpl) holder;
            imeView.initViews();
            // Adds the bar to the header with 0, 0 as the size arguments, then registers the same
            // layout as the suggestion view.
            ImeUtils.addViewToGroupWithHeight(composingLayout, imeView.getImeHeader(), 0, 0);
            imeView.setSuggestionView(composingLayout);
        }
    }

    /**
     * Returns the field either way, so the result is null only when cloudView is unset.
     */
    public ComposingCloudView getCloudView() {
        if (null != cloudView) {
            return cloudView;
        }
        return null;
    }

    /**
     * Every style is loaded by a string key from the skin factory; when the config is in special
     * mode, the float variants of the two background keys are used.
     */
    public void applyTheme() {
        if (null != composingLayout && null != composingTextView && null != gradientImage) {
            Context context = composingTextView.getContext();
            ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;

/*      ComposingView背景    */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader(config.isSpecialMode() ? "ComposingView_float_Bg" : "ComposingView_Bg").applyStyle(composingLayout);
/*      ComposingTextView     */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Composing_Text").applyStyle(composingTextView);
/*      ComposingTextView渐变背景    */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("ComposingView_Gradient_Bg").applyStyle(gradientImage);
/*      ComposingTextView编辑态状态的文字输入框    */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("ComposingEdit_Text").applyStyle(composingEditor);
/*      ComposingTextView编辑态状态的文字输入框的背景图    */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader(config.isSpecialMode() ? "ComposingEditView_float_Bg" : "ComposingEditView_Bg").applyStyle(editorContainer);
/*      ComposingTextView编辑态状态下cancel键图    */
            ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("ComposingEditView_ButtonBack").applyStyle(btnCancel);
/*        编辑状态下，选中文字的样式颜色      */
            CombinationStyle combinationStyle = ((SkinModuleImpl) SkinModuleLocator.holder.get()).loadAllStyle("ComposingEdit_SelectedText");
            // Selected-text colour fallback: a custom theme, a missing style or a missing
            // attribute all give R.color.color_theme; otherwise the style's own text colour is
            // used.
            if (null != combinationStyle) {
                StyleAttribute styleAttribute = combinationStyle.getmStyleAttribute();
                if (null != styleAttribute) {
                    if (((SkinModuleImpl) SkinModuleLocator.holder.get()).isCustomTheme()) {
                        textColor = ComposingView.this.context.getResources().getColor(R.color.color_theme);
                    } else {
                        textColor = styleAttribute.getmTextColor();
                    }
                } else {
                    textColor = ComposingView.this.context.getResources().getColor(R.color.color_theme);
                }
            } else {
                textColor = ComposingView.this.context.getResources().getColor(R.color.color_theme);
            }
            // Holds the resolved colour; the type-30 branch below may replace it.
            selectedTextSpan = new ForegroundColorSpan(textColor);
/*        ComposingTextView渐变色背景颜色    */
            int start = 0, end = 0;
            CombinationStyle combinationStyle1 = ((SkinModuleImpl) SkinModuleLocator.holder.get()).loadAllStyle("ComposingView_Gradient_Bg");
            if (null != combinationStyle1) {
                StyleAttribute styleAttribute = combinationStyle1.getmStyleAttribute();
                if (null != styleAttribute) {
                    start = styleAttribute.getBackgroundColor();
                    end = styleAttribute.getBackgroundColorPress();
                } else {
                    start = ComposingView.this.context.getResources().getColor(R.color.composing_view_start_gradient);
                    end = ComposingView.this.context.getResources().getColor(R.color.composing_view_end_gradient);
                }
            } else {
                start = ComposingView.this.context.getResources().getColor(R.color.composing_view_start_gradient);
                end = ComposingView.this.context.getResources().getColor(R.color.composing_view_end_gradient);
            }
            gradientStartColor = start;
            gradientEndColor = end;
            GradientDrawable bg = MediaCache.instance.createGradientDrawable(start, end);
            gradientImage.setBackgroundDrawable(bg);

            // Width is adjusted only while the panel service runs. Split mode uses 38dp with game
            // colours from left to right. Otherwise a screen exactly 720px wide gets 40dp and any
            // other width 46dp; on a 1080px, density-3 screen that is 138px.
            if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
                ViewGroup.LayoutParams params = gradientImage.getLayoutParams();
                /*游戏模式化下单独做一下适配*/
                final boolean gameMode = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.isSplitMode();
                if (gameMode) {
                    params.width = DisplayUtils.dpToPx(ComposingView.this.context, 38);
                    final int startColor = ComposingView.this.context.getResources().getColor(R.color.composing_game_start_gradient);
                    final int endColor = ComposingView.this.context.getResources().getColor(R.color.composing_game_end_gradient);
                    gradientImage.setBackground(MediaCache.instance.createGradientWithOrientation(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
                } else {
                    /*720px宽的屏幕下渐变图变小*/
                    if (DisplayUtils.getScreenWidthPx(ComposingView.this.context) == 720) {
                        params.width = DisplayUtils.dpToPx(ComposingView.this.context, 40);
                    } else {
                        params.width = DisplayUtils.dpToPx(ComposingView.this.context, 46);
                    }
                    // Puts the style gradient from above back on the image, because only the
                    // split-mode branch replaces it.
                    gradientImage.setBackgroundDrawable(bg);
                }
                gradientImage.setLayoutParams(params);
            }

            // For present type 30, fixed external colours override the text colour, the
            // selected-text span and both gradient ends, so the skin values chosen above are
            // discarded.
            int type = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            PresentType.getType30();
            if (type == 30) {
                composingTextView.setTextColor(context.getResources().getColor(R.color.external_compose_text_color));

                textColor = ComposingView.this.context.getResources().getColor(R.color.color_theme);
                selectedTextSpan = new ForegroundColorSpan(textColor);
                start = ComposingView.this.context.getResources().getColor(R.color.external_gradient_start);
                end = ComposingView.this.context.getResources().getColor(R.color.external_gradient_end);
                gradientStartColor = start;
                gradientEndColor = end;
                bg = MediaCache.instance.createGradientDrawable(start, end);
                gradientImage.setBackgroundDrawable(bg);
            }
        }
        //云拼词
        if (null != cloudView.cloudEditText && null != cloudView.cloudLayout && null != cloudView.cloudIcon) {
/*      云拼词文字    */
            ViewStyleFactory.getFactory().createStyleForContext(cloudView.context).createLoader("ElvoVel_Text").applyStyle(cloudView.cloudEditText);
/*      云拼词图标    */
            ViewStyleFactory.getFactory().createStyleForContext(cloudView.context).createLoader("Cloud_Icon").applyStyle(cloudView.cloudIcon);
        }

        if (null != cloudView.hintIcon) {
/*      云拼词渐变背景    */
            ViewStyleFactory.getFactory().createStyleForContext(cloudView.context).createLoader("ComposingCloudView_Gradient_Bg").applyStyle(cloudView.hintIcon);
            // The three colours become the start, centre and end of the cloud hint gradient, drawn
            // from right to left; the fallback takes all three from the composing gradient
            // resources.
            CombinationStyle combinationStyle2 = ((SkinModuleImpl) SkinModuleLocator.holder.get()).loadAllStyle("ComposingCloudView_Gradient_Bg");
            if (null != combinationStyle2) {
                StyleAttribute styleAttribute = combinationStyle2.getmStyleAttribute();
                if (null != styleAttribute) {
                    cloudView.pendingIndex = styleAttribute.getBackgroundColor();
                    cloudView.candidateIndex = styleAttribute.getBackgroundDisableColor();
                    cloudView.lastIndex = styleAttribute.getBackgroundColorPress();
                } else {
                    cloudView.pendingIndex = cloudView.context.getResources().getColor(R.color.composing_view_start_gradient);
                    cloudView.candidateIndex = cloudView.context.getResources().getColor(R.color.composing_view_center_gradient);
                    cloudView.lastIndex = cloudView.context.getResources().getColor(R.color.composing_view_end_gradient);
                }
            } else {
                cloudView.pendingIndex = cloudView.context.getResources().getColor(R.color.composing_view_start_gradient);
                cloudView.candidateIndex = cloudView.context.getResources().getColor(R.color.composing_view_center_gradient);
                cloudView.lastIndex = cloudView.context.getResources().getColor(R.color.composing_view_end_gradient);
            }
            GradientDrawable gradientDrawable = MediaCache.instance.createGradientWithOrientation(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{cloudView.pendingIndex, cloudView.candidateIndex, cloudView.lastIndex});
            cloudView.hintIcon.setBackgroundDrawable(gradientDrawable);
        }

    }

    /**
     * Stays -1 until applyTheme resolves a colour.
     */
    public int textColor = -1;
    public ForegroundColorSpan selectedTextSpan;
    /**
     * White until applyTheme stores the resolved gradient ends.
     */
    public int gradientStartColor = Color.WHITE;
    public int gradientEndColor = Color.WHITE;

    /**
     * 重新初始化尺寸并通知当前配置更新
     */
    public final void refreshEditMode() {
        // Recomputes default sizes from the context, rescales the current config and notifies
        // listeners; setEditMode calls it after persisting the flag.
        if (context != null) {
            ImeConfigHelper.initDefaultSize(context);
            ImeConfigHelper.updateValueByScale(((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config);
            ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).notifyCurrentConfig();
        }
    }

    /**
     * Caps the text at half the screen width minus 16dp. Example: 1080px at density 3 gives 540 -
     * 48 = 492px.
     */
    public final void updateMaxWidth() {
        int maxWidth = ImeConfigHelper.screenWidth;
        int margin = DisplayUtils.dpToPx(context, 16f);
        composingTextView.setMaxWidth(maxWidth / 2 - margin);
    }

    /**
     * The container, the editor and the cloud layout all take composeBarHeight; text sizes and
     * paddings come from dimension resources scaled by the keyboard, candidate or split factors.
     */
    public final void layoutViews() {
        ImeUtils.setViewHeight(composingContainer, ImeConfigHelper.composeBarHeight);

        int fontSize = ImeLayoutUtils.scaleKeyboardHeight(context.getResources().getDimensionPixelSize(R.dimen.common_text_size));
        composingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        int composingBarPadding = ImeLayoutUtils.scaleKeyboardWidth(context.getResources().getDimensionPixelSize(R.dimen.composing_bar_padding));
        ImeUtils.setPadding(composingTextView, composingBarPadding, null, composingBarPadding, null);

        int gradientSize = ImeLayoutUtils.scaleCandidateHeight(context.getResources().getDimensionPixelSize(R.dimen.composing_bar_gradient_image_size));
        ImeUtils.setViewHeight(gradientImage, gradientSize);
        ImeUtils.setViewWidth(gradientImage, gradientSize);

        ImeUtils.setViewHeight(editorContainer, ImeConfigHelper.composeBarHeight);
        int editorTextSize = ImeLayoutUtils.scaleSplitHeight(DisplayUtils.dpToPx(context, 24f));
        composingEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, editorTextSize);
        int editorTextMarginH = ImeLayoutUtils.scaleKeyboardWidth(DisplayUtils.dpToPx(context, 16f));
        int editorTextMarginV = ImeLayoutUtils.scaleSplitWidth(DisplayUtils.dpToPx(context, 10f));
        ImeUtils.setPadding(composingEditor, editorTextMarginH, editorTextMarginV, editorTextMarginH, editorTextMarginV);

        int cancelWidth = ImeLayoutUtils.scaleCandidateHeight(DisplayUtils.dpToPx(context, 24f));
        // Estimated editor line height is twice the vertical padding, plus the text size, plus
        // 2dp. Example: padding 30, text 72 and 2dp = 6 give 138; with a 72px cancel icon the
        // margin is (138 - 72) / 2 = 33, which centres the icon.
        int totalHeight = editorTextMarginV * 2 + editorTextSize + DisplayUtils.dpToPx(context, 2f);
        int cancelMargin = (int) ((totalHeight - cancelWidth) * 1f / 2);
        ImeUtils.setPadding(btnCancel, editorTextMarginH, cancelMargin, editorTextMarginH, cancelMargin);

        //云拼词
        ImeUtils.setViewHeight(cloudView.cloudLayout, ImeConfigHelper.composeBarHeight);
        int cloudFontSize = ImeLayoutUtils.scaleKeyboardHeight(cloudView.context.getResources().getDimensionPixelSize(R.dimen.common_text_size));
        cloudView.cloudEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cloudFontSize);
        int cloudPadding = ImeLayoutUtils.scaleKeyboardWidth(cloudView.context.getResources().getDimensionPixelSize(R.dimen.composing_bar_padding));
        // Only right padding is set on the cloud text; null leaves the other sides unchanged.
        ImeUtils.setPadding(cloudView.cloudEditText, null, null, cloudPadding, null);
        int cloudGradientSize = ImeLayoutUtils.scaleCandidateHeight(cloudView.context.getResources().getDimensionPixelSize(R.dimen.composing_bar_gradient_image_size));
        ImeUtils.setViewHeight(cloudView.hintIcon, cloudGradientSize);
        ImeUtils.setViewWidth(cloudView.hintIcon, cloudGradientSize);
    }

    public final Runnable updateRunnable = new CloudRefreshTask(this);

    /**
     * With null or empty text, or no text view, it resets and returns. The finally block calls
     * updateInputting on every path, including that early return and any exception.
     */
    public void refresh(boolean withLayout) {
        try {
            if (composingText == null || composingText.isEmpty() || composingTextView == null) {
                reset();
                return;
            }
            composing = true;
            if (!editMode) {
                editorContainer.setVisibility(View.GONE);
            } else {
                editorContainer.setVisibility(View.VISIBLE);
                // In edit mode the editor is shown and the cloud view is updated with null.
                cloudView.updateComposing(null);
            }
            if (withLayout) {
                composingLayout.requestLayout();
            }
        } finally {
            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).updateInputting();
        }
    }

    /**
     * Does nothing when the mode is unchanged. The field always updates, but the preference write
     * and size refresh happen only while the IME is visible, so a change made while hidden is not
     * persisted.
     */
    public final void setEditMode(boolean edit) {
        if (editMode != edit) {
            editMode = edit;
            if (DeviceStateManager.getInstance().imeVisible) {
                KeyValueStore.instance.prefs.put("compose_edit_mode", edit);
                refreshEditMode();
            }
        }
    }

    /**
     * Leaves composing and edit mode, then passes the now-false editMode to the engine when an
     * action is present.
     */
    public void reset() {
        composing = false;
        setEditMode(false);
        if (PinyinController.getInstance().getAction() != null) {
            ((VivoCoreEngine) PinyinController.getInstance().getAction()).setEditMode(editMode);
        }
    }

    /**
     * Sends the OTHERS action to the events object first, then drops edit mode as reset does. The
     * editor is hidden here directly, because this path does not go through refresh.
     */
    public final void hide() {
        if (null != PinyinController.getInstance().getEvents()) {
            ((CursorWordRecorder) PinyinController.getInstance().getEvents()).onAction(PinyinEvents.PinyinAction.OTHERS);
        }
        setEditMode(false);
        if (PinyinController.getInstance().getAction() != null) {
            ((VivoCoreEngine) PinyinController.getInstance().getAction()).setEditMode(editMode);
        }
        editorContainer.setVisibility(View.GONE);
    }

    /**
     * Boxes the flag and passes it, with this instance and the fixed key, to PluginAgent.aop.
     */
    public final void reportState(boolean state) {
        PluginAgent.aop(null, "10122", null, this, new Object[]{new Boolean(state)});
    }

    /**
     * The editor is filled only in edit mode; when info is null it gets the fixed values 2 and 0
     * for insert index and count. hasComposed is false when info is null, and the text view always
     * receives the new span, error list and candidate flag.
     */
    public final void applyComposingText(ArrayList<ErrorInfo> errorInfos, ComposingInfo info, boolean isCandOpt) {
        spannable = new SpannableStringBuilder(composingText);
        if (editMode) {
            composingEditor.setTextAndSelection(spannable, (info == null ? 2 : info.insertIndex), (info == null ? 0 : info.count));
        }
        boolean hasComposed = info != null && info.hasComposed;
        composingTextView.setComposingText(spannable, errorInfos, isCandOpt, hasComposed);
    }
}
