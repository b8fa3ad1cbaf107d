/*
 * A ListView for the symbol panel that ignores extra fingers, keeps its parent able to intercept
 * touches, and can report a zero scrollbar extent while idle. The constructor installs a
 * SymbolListScrollListener built with this view; the two fields read by
 * computeVerticalScrollExtent are set through setScrollBarStatus and the static update helpers.
 */
package com.vivo.ai.ime.ui.panel.view.symbol.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.ime.ui.panel.symbol.list.SymbolListScrollListener;

public class SymbolListView extends ListView {


    /**
     * While true, computeVerticalScrollExtent returns 0 whenever scrollState is SCROLL_STATE_IDLE;
     * scrollState starts idle.
     */
    public boolean scrollBarStatus = false;
    public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public SymbolListView(Context context) {
        this(context, null, 0);
    }

    public SymbolListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(new SymbolListScrollListener(this));
    }

    @Override
    public int computeVerticalScrollExtent() {
        if (scrollBarStatus) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                return 0;
            } else {
                return super.computeVerticalScrollExtent();
            }
        } else {
            return super.computeVerticalScrollExtent();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // Secondary pointer down and up events are refused and never reach ListView, so only the
        // first finger drives scrolling and presses.
        if (actionCode == MotionEvent.ACTION_POINTER_UP
                || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            // 阻止多点触摸
            return false;
        } else {
            boolean flag = super.onTouchEvent(ev);
            // Clears any interception block that ListView's own handling may have set, so the
            // parent can still take over the gesture on later events.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return flag;
        }
    }

    public void setScrollBarStatus(boolean scrollBarStatus) {
        this.scrollBarStatus = scrollBarStatus;
    }

    // Sets the flag on the given view and returns the new value.
    public static boolean updateScrollBarStatus(SymbolListView view, boolean scrollBarStatus) {
        view.scrollBarStatus = scrollBarStatus;
        return scrollBarStatus;
    }

    // Sets the scroll state on the given view and returns the new value.
    public static int updateScrollState(SymbolListView view, int scrollState) {
        view.scrollState = scrollState;
        return scrollState;
    }


}
