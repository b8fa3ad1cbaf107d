/*
 * Turns a multi-touch stream into a single-finger stream delivered on the main thread.
 * dispatchTouch tracks the index of the active pointer; a second finger's down becomes UP for the
 * old finger and DOWN for the new one. Each rewritten copy is sent as a message whose arg1 carries
 * that index, and handleMessage hands it to the listener before recycling it.
 */
package app.ime.softkeyboard.gesture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

/**
 * 重新分发 UP 和 DOWN 事件时，保持 pointer id 一致
 */
public class TouchEventHandler extends Handler {

    /**
     * Index of the active pointer within the event. Example: with pointers at indices 0, 1 and 2
     * and index 2 active, lifting pointer 0 moves the active finger to index 1.
     */
    public int pointerIndex = 0;

    public TouchListener listener = null;


    public TouchEventHandler() {
        super(Looper.getMainLooper());
    }

    public void dispatchTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // 主 DOWN
                pointerIndex = event.getActionIndex();
                sendEvent(event, MotionEvent.ACTION_DOWN, pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE: // MOVE 事件
                sendEvent(event, MotionEvent.ACTION_MOVE, pointerIndex);
                break;

            case MotionEvent.ACTION_UP:   // 主 UP
                sendEvent(event, MotionEvent.ACTION_UP, pointerIndex);
                break;

            // If the active finger lifts, UP is sent and the index stays; if a lower-index finger
            // lifts, the index shifts down; a higher one sends nothing.
            case MotionEvent.ACTION_POINTER_UP: { // 副手指 UP
                int pi = event.getActionIndex();
                if (pi == pointerIndex) {
                    sendEvent(event, MotionEvent.ACTION_UP, pointerIndex);
                } else if (pi < pointerIndex) {
                    pointerIndex--;
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:  // 副手指 down
                // UP is sent with the old index before DOWN with the new one, so the listener
                // always sees the old finger end before the new one starts.
                sendEvent(event, MotionEvent.ACTION_UP, pointerIndex);
                pointerIndex = event.getActionIndex();
                // 旧指头释放，发送 DOWN 事件
                sendEvent(event, MotionEvent.ACTION_DOWN, pointerIndex);
                break;

            default:
                sendEvent(event, event.getActionMasked(), pointerIndex);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The listener may use the event only during the call; it is recycled right after, even
        // when no listener is set.
        MotionEvent me = (MotionEvent) msg.obj;
        if (listener != null) {
            listener.onTouch(me, msg.arg1);
        }
        me.recycle();
    }

    public final void sendEvent(MotionEvent src, int action, int msgId) {
        // The copy keeps all pointers and only its action is replaced by a plain UP, DOWN or MOVE,
        // so the receiver has to use arg1 to pick the pointer.
        MotionEvent copy = MotionEvent.obtain(src);
        copy.setAction(action);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = copy;
        msg.arg1 = msgId;
        sendMessage(msg);
    }

    public void setOnTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener {
        void onTouch(MotionEvent event, int msgId);
    }
}
