/*
 * Shows the whole candidate list as a paged grid and, when the current present type is full mode,
 * a horizontal row of pinyin choices above it. The constructor inflates the layout, attaches the
 * adapters and layout managers, sizes the regions through updateLayout, applies skin styles and
 * hands this view to the helper listeners. setModel and updateCandidateList push the
 * CandidateBarModel into both adapters, and the switch button's selected state decides which form
 * of the list the adapter builds. Page buttons smooth-scroll the grid, while PageScrollListener
 * posts a refresh near the end, which ends in queryNextPage fetching the engine's next page and
 * rebuilding without jumping to the top. The static helpers map adapter positions to model indices
 * for selecting, choosing, deleting and pinyin picks, and they close the popup present afterwards.
 */
package com.vivo.ai.ime.ui.panel.view.candidatebar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.config.InputPresentManager;
import ime.view.manager.ImeViewManager;
import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.core.api.model.KeyInfo;
import app.ime.holder.CandidateBarModel;
import app.ime.holder.ImeNavService;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.component.attribute.CombinationStyle;
import media.cache.DefaultFont;
import media.cache.MediaCache;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.ComponentFactory;
import ime.popup.PopupDimens;
import app.skin.style.StyleRequest;
import app.badge.input.AccessibilityTouchHelperKt;
import app.ime.candidatebar.action.ButtonLabelMap;
import app.ime.candidatebar.action.CandidateAccessibilityDelegate;
import app.ime.candidatebar.action.CandidateAdapter;
import app.ime.candidatebar.action.CandidateFullAdapter;
import app.ime.candidatebar.action.CandidateFullCallback;
import app.ime.candidatebar.action.CandidateItemClickListener;
import app.ime.candidatebar.action.CandidateSmoothScroller;
import app.ime.candidatebar.action.CandidateSpanSizeLookup;
import app.ime.candidatebar.action.CandidateViewOwner;
import app.ime.candidatebar.action.DialogDismissListener;
import app.ime.candidatebar.action.ViewRefreshTask;
import app.ime.candidatebar.action.WordDeleteDialogListener;
import app.composing.ComposingController;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.calendar.lunar.ImeUtils;

import com.vivo.ai.ime.common_engine.BaseModel;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinRecyclerView;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 候选词全屏的布局
 */
public class CandidateFullView extends SkinLinearLayout implements View.OnClickListener {
    private static final String TAG = "CandidateFullView";

    public Context context;
    public ViewGroup keyboardLayout;
    public ViewGroup pinyinLayout;
    public LinearLayout candControl;
    public SkinImageView switchButton;
    public SkinImageView previousPageButton;
    public SkinImageView nextPageButton;
    public SkinTextView returnButton;
    public CandidateFullAdapter candAdapter;
    public CandidateAdapter pinyinAdapter;
    public SkinRecyclerView pinyinRecyclerView;
    public SkinRecyclerView candRecyclerView;
    public CandidateFullLayoutManager layoutManager;
    public CandidateBarModel model;
    /**
     * When true, the return button leaves find-name mode and keeps the panel open instead of
     * exiting the present; onClick clears it after one use.
     */
    public boolean canRollbackInFindName = false;

    /**
     * Created on the constructing thread; the scroll listener posts ViewRefreshTask here, so the
     * refresh runs after the scroll callback returns and not inside it.
     */
    public final Handler handler = new Handler();

    /**
     * Kept so onDetachedFromWindow can dismiss a dialog that is still showing; showDeleteDialog
     * and setDeleteDialog assign it.
     */
    public AlertDialog deleteDialog = null;

    /**
     * Built from this view by ButtonLabelMap and read through labelMapOf.
     */
    public final Map<Integer, String> labelMap = new ButtonLabelMap(this);

    /**
     * rect supplies the keyboard region's margins and the vertical padding taken from the
     * available height; pointF supplies the control column's left margin and the buttons' bottom
     * margin, both applied in updateLayout.
     */
    public CandidateFullView(Context context, Rect rect, PointF pointF) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_candidate_full_view, this);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        pinyinLayout = findViewById(R.id.pinyin_layout);
        candControl = findViewById(R.id.cand_control);
        switchButton = findViewById(R.id.btn_switch);
        previousPageButton = findViewById(R.id.btn_previous_page);
        nextPageButton = findViewById(R.id.btn_next_page);
        returnButton = findViewById(R.id.return_btn);
        pinyinRecyclerView = findViewById(R.id.cand_pinyin_recyclerview);
        candRecyclerView = findViewById(R.id.cand_recyclerview);
        candRecyclerView.setClipToOutline(true);
        // 禁止RecyclerView的多点触摸功能
        candRecyclerView.setMotionEventSplittingEnabled(false);
        candAdapter = new CandidateFullAdapter(this.context);
        candRecyclerView.setAdapter(candAdapter);
        // With no item animator, the notifyDataSetChanged rebuilds done on page loads and switch
        // toggles redraw at once without change animations.
        candRecyclerView.setItemAnimator(null);
        pinyinAdapter = new CandidateAdapter(this.context);
        pinyinRecyclerView.setAdapter(pinyinAdapter);
        LinearLayoutManager pinyinLayoutManager = new LinearLayoutManager(this.context);
        pinyinLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pinyinRecyclerView.setLayoutManager(pinyinLayoutManager);
        // The grid gets its column count once here from the current config; getSpanCount is read
        // again on each list rebuild.
        layoutManager = new CandidateFullLayoutManager(this.context, getSpanCount());
        layoutManager.setSpanSizeLookup(new CandidateSpanSizeLookup(this));
        candRecyclerView.setLayoutManager(layoutManager);
        // The same full-mode test adds the pinyin row height in updateLayout and gates the pinyin
        // refresh in updateCandidateList.
        pinyinLayout.setVisibility(isCandidateFullMode() ? VISIBLE : GONE);

        // Runs after every view is found and candAdapter exists, because it sets margins on those
        // views and passes the usable height to the adapter.
        updateLayout(rect, pointF);

        // Each region gets its own named style from the skin factory for this context; the loaders
        // are created fresh rather than cached.
        StyleRequest loader = (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_MainLayout");
        loader.applyStyle(this);

        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_MiddleLayout")).applyStyle(candRecyclerView);
        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_Button_Previous")).applyStyle(previousPageButton);
        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_Button_Next")).applyStyle(nextPageButton);
        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_Button_Switch")).applyStyle(switchButton);
        // A keyboard with rounded corners gets the rounded back button.
        if (((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig.radius > 0) {
            StyleLoader backLoader = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_Button_Back_Radius");
            ((StyleRequest) backLoader).applyStyle(returnButton);
        } else {
            StyleLoader backLoader = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(this.context)).createLoader("CandidateFull_Button_Back");
            ((StyleRequest) backLoader).applyStyle(returnButton);
        }
        TextView text = returnButton;
        // The font always comes from the radius back style, whichever back style was applied
        // above; DefaultFont is used if that style, its attribute or the loaded typeface is null.
        CombinationStyle returnStyle = ((SkinModuleImpl) SkinModuleLocator.get()).loadAllStyle("CandidateFull_Button_Back_Radius");
        Typeface typeface = null;
        if (returnStyle != null && returnStyle.getmStyleAttribute() != null) {
            String fontFamiliyPath = returnStyle.getmStyleAttribute().getFontFamilyPath();
            typeface = MediaCache.instance.loadTypeface(fontFamiliyPath);
        }
        text.setTypeface(typeface != null ? typeface : DefaultFont.getTypeface());
        switchButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // Each helper is given this view and acts back on it, so the adapters, buttons and model
        // must already be in place before any callback fires.
        pinyinAdapter.listener = new CandidateViewOwner(this);
        candAdapter.setOnItemClickLitener(new CandidateItemClickListener(this));
        candRecyclerView.addOnScrollListener(new CandidateFullCallback(this));
        // Field initializers run before the constructor body, so accessibilityDelegate, declared
        // further down, is already set when it is attached to all four buttons.
        ViewCompat.setAccessibilityDelegate(switchButton, accessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(previousPageButton, accessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(nextPageButton, accessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(returnButton, accessibilityDelegate);
    }

    /**
     * These static accessors take the view as an argument and return its live field, so changes
     * made through them affect this view directly.
     */
    public static Map labelMapOf(CandidateFullView candidateFullView) {
        return candidateFullView.labelMap;
    }

    public static CandidateFullAdapter candAdapterOf(CandidateFullView candidateFullView) {
        return candidateFullView.candAdapter;
    }

    public static CandidateFullLayoutManager layoutManagerOf(CandidateFullView candidateFullView) {
        return candidateFullView.layoutManager;
    }

    public static SkinImageView previousPageButtonOf(CandidateFullView candidateFullView) {
        return candidateFullView.previousPageButton;
    }

    public static SkinImageView nextPageButtonOf(CandidateFullView candidateFullView) {
        return candidateFullView.nextPageButton;
    }

    /**
     * Computed from the current config on every call, so it can differ from the column count given
     * to the layout manager at construction.
     */
    public static int spanCountOf(CandidateFullView candidateFullView) {
        return candidateFullView.getSpanCount();
    }

    public static CandidateBarModel modelOf(CandidateFullView candidateFullView) {
        return candidateFullView.model;
    }

    public static Handler handlerOf(CandidateFullView candidateFullView) {
        return candidateFullView.handler;
    }

    /**
     * A hover exit is passed to dispatchTouchIfAccessible with its integer coordinates and
     * consumed; all other hover events take the normal path, and a null event returns false.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            AccessibilityTouchHelperKt.dispatchTouchIfAccessible(CandidateFullView.this, (int) motionEvent.getX(), (int) motionEvent.getY());
            return true;
        } else {
            return super.dispatchHoverEvent(motionEvent);
        }
    }

    /**
     * Shared by the four control buttons; CandidateAccessibilityDelegate is given this view.
     */
    public final AccessibilityDelegateCompat accessibilityDelegate = new CandidateAccessibilityDelegate(this);

    /**
     * PluginAgent sees every click first. Each branch then plays its button's sound and resets its
     * skin after doing the action, so the feedback follows the state change.
     */
    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        if (v.getId() == R.id.btn_switch) {
            // Toggling the selection flips which list the adapter builds, since
            // updateCandidateList passes the negated selected state; stopScroll keeps an in-flight
            // fling from reporting positions of the old list.
            switchButton.setSelected(!switchButton.isSelected());
            candRecyclerView.stopScroll();
            // With no candidates, the switch state also decides whether the candidate area is
            // shown.
            if (model.isCandidateEmpty()) {
                model.setCandidateVisible(switchButton.isSelected());
            }
            updateCandidateList(true);

            StyleRequest style =
                    (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("CandidateFull_Button_Switch");
            style.playSound();
            style.resetSkin();
        } else if (v.getId() == R.id.btn_previous_page) {
            // Covers both the top of the list (first visible 0) and an empty list (-1), where
            // there is nothing earlier to scroll to.
            if (layoutManager.findFirstVisibleItemPosition() < 1) {
                return;
            }
            // Targets the item just before the first visible one, for example first visible 8
            // gives target 7; the false flag tells CandidateSmoothScroller this is the backward
            // direction.
            int index = layoutManager.findFirstVisibleItemPosition() - 1;
            RecyclerView.SmoothScroller scroller = new CandidateSmoothScroller(this, candRecyclerView.getContext(), false);
            scroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(scroller);

            StyleRequest style = (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader(
                    "CandidateFull_Button_Previous");
            style.playSound();
            style.resetSkin();
        } else if (v.getId() == R.id.btn_next_page) {
            // Targets the item just after the last visible one, for example last visible 15 gives
            // 16; the buttons' enabled state is what stops this at the end of the list.
            int index = layoutManager.findLastVisibleItemPosition() + 1;
            RecyclerView.SmoothScroller scroller = new CandidateSmoothScroller(this, candRecyclerView.getContext(), true);
            scroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(scroller);

            StyleRequest style = (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader(
                    "CandidateFull_Button_Next");
            style.playSound();
            style.resetSkin();
        } else if (v.getId() == R.id.return_btn) {
            // Rollback order: hide the candidates and clear their flags, rebuild from the top,
            // then turn off find-name mode in the engine and redraw the composing text from the
            // engine's state.
            if (canRollbackInFindName) {
                canRollbackInFindName = false;
                model.hideCandidates();
                model.setCandidateFlags(false, false);
                updateCandidateList(true);
                ResultListener coreReference = PinyinController.getInstance().getAction();
                if (coreReference != null) {
                    VivoCoreEngine coreEngine = (VivoCoreEngine) coreReference;
                    coreEngine.setFindNameMode(false);
                    ComposingController.INSTANCE.updateComposing(coreEngine.getComposingInfo(), false, false);
                }
            } else {
                resetIfNeeded();
            }

            StyleRequest style = (StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader(
                    "CandidateFull_Button_Back");
            style.playSound();
            style.resetSkin();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the popup present rather than
        // relaying out this view.
        resetIfNeeded();
    }

    public final boolean isCandidateFullMode() {
        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        // Only present type 2 counts as full mode.
        return presentType == 2;
    }

    public final boolean isPopupMode() {
        // Popup mode is the full candidate present (22) shown over the keyboard.
        return ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType() == 22;
    }

    /**
     * Worked example: rect.top 10 and rect.bottom 20 in full mode with a 120 px pinyin row give
     * padding 150, so with 900 px available the adapter is told 750. Only the vertical margins and
     * the top strip count; left and right margins do not change the height.
     */
    public void updateLayout(Rect rect, PointF pointF) {
        ImeConfig currentConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        // pinyin区域高度
        int pinyinHeight = ImeLayoutUtils.scaleMaxWidth(DisplayUtils.dpToPx(context, PopupDimens.isSmallKeyboard(currentConfig) ? 36.0F : 46.0F));
        ImeUtils.setViewHeight(pinyinLayout, pinyinHeight);
        int padding = rect.top + rect.bottom;
        // In full mode the pinyin row's height is taken off instead of a top padding, and the
        // keyboard region's own top padding is removed.
        if (isCandidateFullMode()) {
            padding += pinyinHeight;
            ImeUtils.setPaddingTop(keyboardLayout, 0);
        } else {
            int paddingTop = ImeLayoutUtils.scaleMaxWidth(DisplayUtils.dpToPx(context, PopupDimens.isSmallKeyboard(currentConfig) ? 4.0F : 7.0F));
            padding += paddingTop;
            ImeUtils.setPaddingTop(keyboardLayout, paddingTop);
        }
        int maxHeight = currentConfig.getAvailableHeight() - padding;
        candAdapter.setCurrentPage(maxHeight);

        ImeUtils.setMargins(keyboardLayout, rect.left, rect.top, rect.right,
                rect.bottom);
        ImeUtils.setLeftMargin(candControl, (int) pointF.x);
        ImeUtils.setBottomMargin(switchButton, (int) pointF.y);
        ImeUtils.setBottomMargin(previousPageButton, (int) pointF.y);
        ImeUtils.setBottomMargin(nextPageButton, (int) pointF.y);
    }

    public void setCanRollbackInFindName(boolean val) {
        canRollbackInFindName = val;
    }

    /** 记录候选词词条 */
    public void setModel(CandidateBarModel model) {
        // Rebuilds at once and scrolls to the first item, so a new model never keeps the old
        // scroll position.
        this.model = model;
        updateCandidateList(true);
    }

    /**
     * 根据下标获取候选词
     */
    public final WordInfo getWordInfoAt(int index) {
        WordInfo wordInfo = new WordInfo();
        if (candAdapter != null) {
            Object item = candAdapter.getItem(index);
            if (item instanceof WordInfo) {
                wordInfo = (WordInfo) item;
            }
        }
        return wordInfo;
    }

    /**
     * 更新候选词列表
     */
    public final void updateCandidateList(Boolean needScrollToFirst) {
        if (null != pinyinAdapter && isCandidateFullMode()) {
            pinyinAdapter.setItems(getPinyinSelectList());
            pinyinAdapter.notifyDataSetChanged();
            pinyinRecyclerView.scrollToPosition(0);
        }
        if (candAdapter != null) {
            // The second argument is true when the switch is not selected; the current column
            // count is passed so the adapter can shape rows to it.
            candAdapter.updateCandidates(model, !switchButton.isSelected(), getSpanCount());
            if (needScrollToFirst) {
                layoutManager.scrollToPosition(0);
                // Right after jumping to the top nothing precedes the first item; next stays
                // enabled unless the last item is already visible, for example with 10 items and
                // last visible 9 it is disabled.
                previousPageButton.setEnabled(false);
                nextPageButton.setEnabled(layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1);
            }
        }
        if (switchButton != null && model != null) {
            // The switch stays usable when there is a single-character list to switch to, or when
            // there are no candidates at all, since then it controls visibility.
            switchButton.setEnabled(model.getSingleCsList().size() > 0 || model.isCandidateEmpty());
        }
    }

    /**
     * Returns the model's own list when it is non-empty; otherwise it logs and returns a new empty
     * list, so callers never receive null.
     */
    private List<String> getPinyinSelectList() {
        if(model != null && model.getPinyinList() != null && model.getPinyinList().size() > 0) {
            return model.getPinyinList();
        }else {
            ImeLog.error(TAG,"getPinyinSelectList getPinyinList == null");
            return new ArrayList<String>();
        }
    }


    /**
     * 当前面板状态为22时将其收起
     */
    public final void resetIfNeeded() {
        int presentState = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        if (presentState == 22) {
            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).exitPresent(22);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A showing dialog is dismissed so it does not remain on screen after its owner leaves the
        // window; a dialog that is not showing keeps its reference.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (candRecyclerView != null) {
            // Stopping the scroll ends any smooth page scroll, so no more scroll callbacks reach
            // the page buttons after detach.
            candRecyclerView.stopScroll();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches on empty parts of the panel are consumed and do not
        // reach the views beneath it.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Read from the current config on every call, so the result follows rotation and floating
     * changes.
     */
    private int getSpanCount() {
        ImeConfig currentConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        // In every build, 6 columns need landscape, a wide screen and no floating; everything
        // else gets 4.
        return currentConfig.isLandscape && AppConfig.isPad && !currentConfig.isFloating() ? 6 : 4;
    }


    /**
     * onScrolled casts this to CandidateFullCallback to reach its view, so that callback is the
     * subclass this logic is built for.
     */
    public abstract class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // An empty list disables both page buttons and skips the load-more check.
            int allItemCount = layoutManager.getItemCount();
            if (allItemCount == 0 || layoutManager == null) {
                previousPageButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                return;
            }
            int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            // Previous is enabled whenever the first item is scrolled out of view.
            previousPageButton.setEnabled(firstVisibleItemPos != 0);
            ResultListener listener = PinyinController.getInstance().getAction();
            // Load-more triggers when not scrolling up, the model has candidates and the last
            // visible item is within one row plus one of the end; for example 40 items and 4
            // columns give threshold 35.
            if (layoutManager.canScrollVertically() && dy >= 0 && !model.isCandidateEmpty()
                    && lastVisibleItemPos >= candAdapter.getItemCount() - getSpanCount() - 1
                    && listener != null) {
                VivoCoreEngine coreEngine = (VivoCoreEngine) listener;
                BaseModel textModel = coreEngine.model;
                boolean haveNextPage = false;
                if (textModel != null) {
                    int coreType = textModel.getCoreType();
                    // Only core types 0 and 1 are read as pinyin models here; for other types
                    // haveNextPage stays false and nothing is posted.
                    if (coreType == 0 || coreType == 1) {
                        haveNextPage = ((PinyinBaseModelImpl) coreEngine.model).haveNextPage;
                    }
                }
                if (haveNextPage) {
                    CandidateFullCallback callback = (CandidateFullCallback) this;
                    CandidateFullView.handlerOf(callback.view).post(new ViewRefreshTask(callback));
                }
            }
            // Next is enabled until the last item becomes visible; appended pages raise the item
            // count and enable it again.
            nextPageButton.setEnabled(lastVisibleItemPos != layoutManager.getItemCount() - 1);
        }
    }

    public void refreshPinyinList() {
        // Only a shown view with an adapter is refreshed, and it rebuilds from the top, since new
        // pinyin means a new candidate list.
        if (isShown() && candAdapter != null) {
            if (getPinyinSelectList() == null) {
                return;
            }
            updateCandidateList(true);
        }
    }

    public static void refreshCandidates(CandidateFullView candidateFullView, Boolean needScrollToFirst) {
        candidateFullView.updateCandidateList(needScrollToFirst);
    }

    /**
     * Returns the dialog it was given, so a caller can assign and use it in one expression;
     * passing null clears the reference.
     */
    public static AlertDialog setDeleteDialog(CandidateFullView candidateFullView, AlertDialog dialog) {
        candidateFullView.deleteDialog = dialog;
        return dialog;
    }

    /**
     * With the switch selected, the adapter position is turned into a model index by finding the
     * item in getCsList with indexOf, for example item at position 3 found at index 12 selects 12;
     * an item not found yields -1 and nothing happens.
     */
    public static void selectCandidate(CandidateFullView candidateFullView, int position) {
        if (candidateFullView.model != null) {
            if (candidateFullView.switchButton.isSelected()) {
                //置顶状态下 index是字集合的index
                int index = -1;
                if (candidateFullView.candAdapter != null) {
                    Object item = candidateFullView.candAdapter.getItem(position);
                    if (item instanceof WordInfo) {
                        index = candidateFullView.model.getCsList().indexOf(item);
                    }
                }
                if (index >= 0) {
                    candidateFullView.model.onCandidateIndexChanged(index, 0);
                }
            } else {
                // Without the switch, the adapter position is the model index as it is.
                candidateFullView.model.onCandidateIndexChanged(position, 0);
            }
        }
    }

    /**
     * Index mapping is the same as selectCandidate; after any choice, even with no model, the
     * popup present is closed.
     */
    public static void chooseCandidate(CandidateFullView candidateFullView, int position) {
        if (candidateFullView.model != null) {
            if (candidateFullView.switchButton.isSelected()) {
                //置顶状态下 index是字集合的index
                int index = -1;
                if (candidateFullView.candAdapter != null) {
                    Object item = candidateFullView.candAdapter.getItem(position);
                    if (item instanceof WordInfo) {
                        index = candidateFullView.model.getCsList().indexOf(item);
                    }
                }
                if (index >= 0) {
                    //先取消选中状态，再更新model
                    candidateFullView.switchButton.setSelected(false);
                    candidateFullView.model.chooseCandidate(index);
                }
            } else {
                Object item = candidateFullView.candAdapter.getItem(position);
                if (item instanceof WordInfo) {
                    int source = ((WordInfo) item).source;
                    // Choosing a word from either name source is also reported through
                    // PluginAgent.
                    if (source == WordInfo.WordSource.SINGLE_NAMES.ordinal()
                            || source == WordInfo.WordSource.NAMES.ordinal()) {
                        PluginAgent.aop(TAG, "10145", null, candidateFullView, new Object[0]);
                    }
                }
                // Without the switch, the adapter position is used directly as the model index for
                // the choice.
                candidateFullView.model.chooseCandidate(position);
            }
        }

        if (candidateFullView.isPopupMode()) {
            candidateFullView.resetIfNeeded();
        }
    }

    /**
     * The pick is applied only when the model has a non-empty pinyin list and the index is below
     * its size; the popup is closed either way.
     */
    public static void selectPinyinItem(CandidateFullView candidateFullView,int index) {
        if(candidateFullView.model != null && candidateFullView.model.getPinyinList() != null
                && candidateFullView.model.getPinyinList().size() > 0
                && index < candidateFullView.model.getPinyinList().size()) {
            candidateFullView.model.onCandidateStateChanged(index, new KeyInfo(""));
            // The chosen index is reported through PluginAgent after the model is updated.
            PluginAgent.aop("BasicPresent","onFullSelectList",null,candidateFullView,new Object[]{index});
        }
        //弹窗模式下尝试收起候选条
        if(candidateFullView.isPopupMode()) {
            candidateFullView.resetIfNeeded();
        }
    }

    public static WordInfo getWordInfoOf(CandidateFullView candidateFullView, int index) {
        return candidateFullView.getWordInfoAt(index);
    }

    /**
     * The dialog names the word at the position; confirming passes the WordInfo and position to
     * WordDeleteDialogListener, and cancelling goes to DialogDismissListener.
     */
    public static void showDeleteDialog(CandidateFullView candidateFullView, int position) {
        String targetCandidate = candidateFullView.getWordInfoAt(position).getWord();
        WordInfo info = candidateFullView.getWordInfoAt(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(candidateFullView.context);
        String content = candidateFullView.context.getString(R.string.zizao_content, targetCandidate);
        builder.setTitle(R.string.zizao_title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.zizao_delete_confirm,
                new WordDeleteDialogListener(candidateFullView,info, position));
        builder.setNegativeButton(R.string.zizao_delete_cancel, new DialogDismissListener(candidateFullView));
        // Stored on the view before showing, so onDetachedFromWindow can dismiss it.
        candidateFullView.deleteDialog = builder.create();

        if(candidateFullView.deleteDialog.getWindow()!= null){
            // This view lives in an input-method window, so the dialog window is typed as an
            // input-method dialog before show().
            candidateFullView.deleteDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG);
        }
        candidateFullView.deleteDialog.show();
    }

    public static void loadNextPage(CandidateFullView candidateFullView) {
        candidateFullView.queryNextPage();
    }

    /**
     * Runs only for core types 0 and 1; the page number is raised before the query so the engine
     * fetches the following page, for example mPage 1 becomes 2.
     */
    public final void queryNextPage() {
        ResultListener listener = PinyinController.getInstance().getAction();
        if (listener != null) {
            VivoCoreEngine coreEngine = (VivoCoreEngine) listener;
            BaseModel textModel = coreEngine.model;
            if (textModel != null) {
                int type = textModel.getCoreType();
                if (type == 0 || type == 1) {
                    PinyinBaseModelImpl pinyinModel = (PinyinBaseModelImpl) coreEngine.model;
                    // 查询下一页数据
                    pinyinModel.mPage++;
                    Result result = PinyinCore.getInstance().query(null, pinyinModel.mQueryContext, pinyinModel.mPage);
                    pinyinModel.mRemainingInputCache.mNeedUpdate = true;
                    // An empty result marks the end, so the scroll listener stops posting further
                    // loads; the remaining-input cache is flagged before the result is disposed.
                    pinyinModel.haveNextPage = ((WordInfo[]) result.dataList).length > 0;
                    pinyinModel.disposeResult(result);
                }
            }
            // Runs whenever an engine listener exists, whatever the core type: the model is synced
            // from the engine and the list rebuilt without scrolling to the top, so the user stays
            // in place.
            if(candAdapter != null && model != null) {
                model.syncCandidates();
                updateCandidateList(false);
            }
        }
    }

}
