/*
 * Builds and runs the scrolling symbol list shown in the keyboard panel. attachToParent must run
 * first: it creates the list view and adapter, styles the scrollbar from the skin, places the list
 * using the key's size and scaled margins, and derives listWidth and itemHeight. Until then
 * setSymbolList only logs and returns. updateSymbolList moves work onto the main thread.
 * setSymbolList fills the adapter from a given string list, or else from a cached list chosen by
 * the current present type. Hover events look up the row under the pointer and speak it once per
 * row through hoveredItem.
 */
package app.ime.ui.panel.symbol.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.core.config.ChineseCharacterCache;
import app.core.config.ImeViewImpl;
import app.core.config.InputPresentManager;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImeSymbolService;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.core.api.model.KeyInfo;
import app.ime.skin.SkinModuleLocator;
import app.keyboard.layout.SoftKey;
import media.cache.MediaCache;
import app.component.attribute.CombinationStyle;
import app.ime.service.BaseManagerModule;
import app.data.source.StringListSource;
import app.ime.impl.base.BaseManagerModuleImpl;
import app.skin.bootstrap.SkinModuleImpl;
import app.badge.input.PunctuationSymbols;
import app.ime.softkeyboard.gesture.PanelListener;
import app.util3.AppConfig;
import app.util3.AppLog;
import app.util3.DisplayUtils;
import app.util.TextUtil;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.symbol.listview.SymbolListView;

import java.util.ArrayList;
import java.util.List;

public class SymbolListManager implements StringListSource {

    /**
     * Thumb drawable taken from the skin style or the fallback colour; it stays null when the skin
     * is not ready.
     */
    public Drawable scrollbarDrawable;
    /**
     * Adapter and list view stay null until attachToParent, and each call to it replaces both with
     * new instances.
     */
    public SymbolListAdapter adapter;
    public SymbolListView listView;
    /**
     * Created once in the constructor with this manager, so it outlives any list view that
     * attachToParent replaces.
     */
    public final AdapterView.OnItemClickListener itemClickListener;
    public PanelListener symbolModel;
    public int listWidth = 0;
    /**
     * Row height derived in attachToParent from the key height; it stays 0 if attach never ran or
     * the key size was negative.
     */
    public int itemHeight = 0;

    public SymbolListManager() {
        itemClickListener = new SymbolItemClickListener(this);
    }

    /**
     * Rebuilds the adapter's items from scratch on every call. A non-empty list is wrapped string
     * by string into new KeyInfo objects. A null or empty list falls back to a cached symbol list
     * chosen by the current present type.
     */
    public void setSymbolList(ArrayList<String> symbolList) {
        if (adapter == null || listView == null) {
            AppLog.debug("SymbolListManager", "adapter or listView is null");
            return;
        }
        this.listView.setScrollBarStatus(true);
        List<KeyInfo> keyInfos = new ArrayList<>();
        boolean scrollToTop = false;
        if (null != symbolList && symbolList.size() > 0) {
            scrollToTop = true;
            for (String s : symbolList) {
                KeyInfo keyInfo = new KeyInfo();
                keyInfo.setText(s);
                keyInfos.add(keyInfo);
            }
        } else {
            // Picks the cached list from the present type: Type8 selects the number list, Type17
            // selects the phone list, and any other type keeps the none sub-type, which selects
            // punctuation.
            int type = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            int subType = ImeSymbolService.ImeSymbolHolder.getNoneType();
            if (type == PresentType.getType8()) {
                subType = ImeSymbolService.ImeSymbolHolder.getTypeTwo();
            } else if (type == PresentType.getType17()) {
                subType = ImeSymbolService.ImeSymbolHolder.getTypeThree();
            }
            ChineseCharacterCache chineseStringCache = (ChineseCharacterCache) ImeSymbolService.ImeSymbolHolder.getImeSymbol();
            // Loads the cache through its parser before any of its lists are read.
            chineseStringCache.loadBySymbolParser();
            List<KeyInfo> symbols;
            if (subType == ImeSymbolService.ImeSymbolHolder.getNoneType()) {
                symbols = chineseStringCache.getPunctuationList();
            } else if (subType == ImeSymbolService.ImeSymbolHolder.getTypeOne()) {
                symbols = chineseStringCache.getEnglishList();
            } else if (subType == ImeSymbolService.ImeSymbolHolder.getTypeTwo()) {
                symbols = chineseStringCache.getNumberList();
            } else if (subType == ImeSymbolService.ImeSymbolHolder.getTypeThree()) {
                symbols = chineseStringCache.getPhoneList();
            } else {
                symbols = null;
            }
            keyInfos.addAll(symbols);
        }
        // Every item, whether built from strings or taken from the cache, gets the current
        // itemHeight in its state field.
        for (KeyInfo keyInfo : keyInfos) {
            int width = listWidth;
            keyInfo.state = itemHeight;
        }
        adapter.setItems(keyInfos);
        // Only a caller-supplied list scrolls back to the top; the fallback lists keep the current
        // scroll position.
        if (scrollToTop) {
            // new symbol, scroll to top
            scrollToTop();
        }
    }

    /**
     * Posts the scroll instead of running it directly, so it runs on the view's thread after the
     * current call returns. Before attachToParent it does nothing.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.post(new ScrollToTopTask(this));
        }
    }

    /**
     * Views may only be touched on the main thread, so a call from the main thread applies the
     * list at once. A call from any other thread posts a ListUpdateTask through the app instance.
     * The logged size counts a null list as 0.
     */
    public void updateSymbolList(ArrayList<String> symbolList) {
        AppLog.info("SymbolListManager", TextUtil.newBuilder("update symbolList size = ").append(symbolList == null ? 0 : symbolList.size()).toString());
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.setSymbolList(symbolList);
            return;
        } else {
            KeyboardApp.requireInstance().post(new ListUpdateTask(this, symbolList));
        }
    }

    public final void refreshTheme() {
        ((SkinModuleImpl) SkinModuleLocator.get()).refreshKeyboardType();
        ((SkinModuleImpl) SkinModuleLocator.get()).refreshSkinViews();
    }

    /**
     * The thumb-drawable setter is only called on Android Q or later, the API level that added it.
     * On a ready skin, the style's background colour takes precedence and color19 is the fallback;
     * without a skin, the bundled scroller drawable is used.
     */
    public void attachToParent(ViewGroup parentView, SoftKey keyInfo) {
        Context context = parentView.getContext();
        listView = new SymbolListView(context);
        adapter = new SymbolListAdapter(context);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        listView.setScrollbarFadingEnabled(true);
        listView.setVerticalScrollBarEnabled(true);
        listView.setSelector(android.R.color.transparent);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (((SkinModuleImpl) SkinModuleLocator.get()).isSkinReady()) {
            CombinationStyle mCombinationStyle = ((SkinModuleImpl) SkinModuleLocator.get()).loadAllStyle("Listview_Scroller_Bar_Color");
            if (mCombinationStyle != null) {
                scrollbarDrawable = MediaCache.instance.getResourceDrawable(mCombinationStyle.getmStyleAttribute().getBackgroundColor());
            }
            if (DisplayUtils.isAtLeastQ()) {
                if (scrollbarDrawable == null) {
                    scrollbarDrawable = new ColorDrawable(context.getResources().getColor(R.color.color19));
                }
                listView.setVerticalScrollbarThumbDrawable(scrollbarDrawable);
            }
        } else {
            if (DisplayUtils.isAtLeastQ()) {
                listView.setVerticalScrollbarThumbDrawable(context.getDrawable(R.drawable.listview_scroller_bar));
            }
        }
        // Makes the scrollbar 2 dp thick, converted to pixels for this context.
        listView.setScrollBarSize(DisplayUtils.dpToPx(context, 2.0F));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        ViewCompat.setAccessibilityDelegate(listView, new SymbolAccessibilityDelegate(this));
        listView.setOnHoverListener(new SymbolHoverListener(this));
        int keyWidth = keyInfo.getWidth();
        int keyHeight = keyInfo.getHeight();
        // With a negative key width or height, the list is not added and listWidth and itemHeight
        // keep their old values. Scaled margin 1 gives the top offset and scaled margin 2 gives
        // the left offset.
        if (keyWidth >= 0 && keyHeight >= 0) {
            int topMargin = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledMargin(1);
            int leftMargin = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledMargin(2);
            if (parentView instanceof FrameLayout) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(keyWidth, keyHeight);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                parentView.addView(listView, lp);
            } else if (parentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                parentView.addView(listView, lp);
            } else if (parentView instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(keyWidth, keyHeight);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                parentView.addView(listView, lp);
            } else {
                // With any other parent type the list is not added, but the sizes below are still
                // recorded.
                AppLog.error("SymbolListManager", "symbolList parentView need FrameLayout or RelativeLayout or LinearLayout");
            }
            listWidth = keyWidth;
            if (!AppConfig.denseSymbolList) {
                // Fits about 3.5 rows into the key height, or 4 when the dense setting is on. For
                // a key height of 700, that gives 200 normally and 175 when dense.
                itemHeight = (int) (keyHeight / 3.5);
            } else {
                itemHeight = keyHeight / 4;
            }
        }
        ((BaseManagerModuleImpl) BaseManagerModule.Provider.getModule()).start();
    }

    /**
     * The action values are the Android hover constants. Enter (9) and move (7) announce the row
     * under the pointer and consume the event. Exit (10) clears hoveredItem so that re-entering
     * the same row speaks it again. Every other action returns false.
     */
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getAction() == 9) {
            announceHoveredItem(itemAt((int)event.getX(), (int)event.getY()));
            return true;
        } else if (event.getAction() == 7) {
            announceHoveredItem(itemAt((int)event.getX(), (int)event.getY()));
            return true;
        } else if (event.getAction() == 10) {
            hoveredItem = null;
        }
        return false;
    }

    /**
     * pointToPosition returns -1 when no row is under the point. The range check against the
     * adapter's items turns that case, and any stale position, into null.
     */
    public final KeyInfo itemAt(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position >= 0 && position < adapter.items.size()) {
            return adapter.getItemAt(position);
        }
        return null;
    }

    /**
     * The last announced row, compared by identity, so the same row is spoken once while the
     * pointer stays on it.
     */
    public KeyInfo hoveredItem;
    /**
     * Speaks a dedicated string when PunctuationSymbols maps the display text to a non-negative
     * resource id. Otherwise it speaks the display text as it stands.
     */
    public final void announceHoveredItem(KeyInfo item) {
        if (item == null) {
            return;
        }
        if (hoveredItem == item) {
            return;
        }
        hoveredItem = item;
        Integer res = PunctuationSymbols.INSTANCE.getSymbolResource(item.getDisplayText());
        if (res == null || res < 0) {
            listView.announceForAccessibility(item.getDisplayText());
            return;
        }
        listView.announceForAccessibility(listView.getContext().getText(res));
    }

}
