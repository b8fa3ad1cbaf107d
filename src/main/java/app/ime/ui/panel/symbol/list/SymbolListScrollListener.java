/*
 * Scroll listener for a SymbolListView. When the user starts dragging by touch, it calls
 * updateScrollBarStatus with false. It passes every scroll-state change to updateScrollState, and
 * ignores plain scroll position updates.
 */
package app.ime.ui.panel.symbol.list;

import android.widget.AbsListView;

import com.vivo.ai.ime.ui.panel.view.symbol.listview.SymbolListView;

public class SymbolListScrollListener implements AbsListView.OnScrollListener {
    public final SymbolListView listView;

    public SymbolListScrollListener(SymbolListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            SymbolListView.updateScrollBarStatus(listView, false);
        }
        SymbolListView.updateScrollState(listView, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
