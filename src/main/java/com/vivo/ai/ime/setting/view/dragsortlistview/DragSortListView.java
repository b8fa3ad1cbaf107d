package com.vivo.ai.ime.setting.view.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a row pressed and moved past the touch slop is
 * dropped where the finger is lifted, and the move listener is told the two data positions
 * (header rows not counted).
 */
public class DragSortListView extends ListView {
    private MoveListener moveListener;
    private SortListener removeListener;
    private int dragFrom = INVALID_POSITION;
    private float downY;
    private boolean dragging;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(MoveListener listener) {
        moveListener = listener;
    }

    public void setRemoveListener(SortListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom >= 0 && Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                    if (to >= 0 && moveListener != null) {
                        moveListener.moveItem(dragFrom, to);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface MoveListener {
        void moveItem(int from, int to);
    }

    public interface SortListener {
    }
}
