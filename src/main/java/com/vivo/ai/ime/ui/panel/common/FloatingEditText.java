/*
 * Keeps its own copy of the cursor position in selectionIndex, so text can be replaced while the
 * cursor is restored, shifted or placed. The overridden setSelection clamps each cursor move to
 * the current text length and records it. Touches put the cursor at the touched character, and
 * long-click and text selection are turned off. When the cursor moves, the pinyin engine's
 * per-position status array is checked, and the cursor steps past a position marked as not
 * editable. Focus is reported as cursor visibility.
 */
package com.vivo.ai.ime.ui.panel.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewDebug;

import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;

import com.vivo.ai.ime.module.api.core.model.StatusInfo;
import com.vivo.ai.ime.pinyinengine.core.PinyinCore;
import com.vivo.ai.ime.ui.skin.view.SkinEditText;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class FloatingEditText extends SkinEditText {
    /**
     * This is the last index recorded by setSelection. getSelection reads it back, and it is the
     * base for relative (state 1) moves and for restoring the cursor (state 0).
     */
    public int selectionIndex = 0;

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    public FloatingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    public FloatingEditText(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    // state 0 keeps the cursor, 1 moves it by offset, 2 puts it at the end, 3 puts it at offset
    public void setTextAndSelection(CharSequence text, int state, int offset) {
        // The text is replaced before any selection call, so each clamp below uses the new text
        // length.
        super.setText(text);
        switch (state) {
            case 0:
                break;
            case 2:
                setSelection(text.length());
                break;
            case 3:
                if (offset < 0) {
                    offset = 0;
                }
                setSelection((offset > text.length() ? text.length() : offset));
                break;
            case 1:
                // This moves the cursor relative to its old position, clamped to the text. For
                // example, selectionIndex 3 with offset -5 gives max(min(-2, len), 0) = 0, and
                // offset +10 on a 6-character text gives 6.
                setSelection(Math.max(Math.min(selectionIndex + offset, text.length()), 0));
                break;
            default:
                break;
        }
        // The old index is restored but trimmed to the new length. For example, selectionIndex 8
        // with new text "abc" becomes 3.
        if (state == 0) {
            if (selectionIndex > text.length()) {
                selectionIndex = text.length();
            }
            setSelection(selectionIndex);
        }
    }

    @Override
    public void setSelection(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index > getText().length()) {
            index = getText().length();
        }
        selectionIndex = index;
        super.setSelection(index);
    }

    public int getSelection() {
        return selectionIndex;
    }

    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        // A view whose cursor is shown counts as focused, whatever its real input focus is.
        return isCursorVisible();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (getText() != null && selEnd > 0) {
            String text = getText().toString();
            ResultListener action = PinyinController.getInstance()
                    .getAction();
            if (TextUtils.isEmpty(text) || action == null) {
                return;
            }
            VivoCoreEngine engine = (VivoCoreEngine) action;
            final StatusInfo[] statusInfo = PinyinCore.getInstance().getStatusInfo();
            // Step the cursor past a position the engine marks as not editable
            if (selEnd - 1 > 0 && selEnd - 1 < statusInfo.length && !statusInfo[selEnd - 1].isEdit) {
                if ((selEnd + 1) <= getText().length()) {
                    setSelection(selEnd + 1);
                }
            }
        } else {
            // A null text or a cursor at index 0 falls back to the default handling.
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a layout, touch positions cannot be mapped to text offsets, so the event is not
        // consumed.
        if (getLayout() == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_MOVE) {
            // Every down, move and up puts the cursor at the character nearest the touch. The
            // method always returns true without calling super, so the stock EditText touch
            // handling never runs.
            setSelection(getOffsetForPosition(event.getX(), event.getY()));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only the initial down is reported through PluginAgent.aop.
                PluginAgent.aop(null, "10122", null, this, new Object[]{new Boolean(false)});
            }
        }
        return true;
    }
}
