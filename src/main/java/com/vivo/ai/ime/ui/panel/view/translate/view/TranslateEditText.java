/*
 * An edit field that, on each selection change, sends the text up to the selection end to the
 * translate view for committing.
 */
package com.vivo.ai.ime.ui.panel.view.translate.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import app.translate.ui.switchdialog.TranslateInputCallback;

import com.vivo.ai.ime.ui.skin.view.SkinEditText;

public class TranslateEditText  extends SkinEditText {

    public OnSelectionChangeListener selectionChangeListener;

    /**
     * The listener must be a TranslateInputCallback, since it is cast to reach its translateView;
     * the text comes from the field returned by TranslateView.getEditText and is cut at selEnd.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        OnSelectionChangeListener listener = this.selectionChangeListener;
        if (listener != null) {
            TranslateView translateView = ((TranslateInputCallback) listener).translateView;
            Editable text = TranslateView.getEditText(translateView).getText();
            translateView.commitText(String.valueOf(text != null ? text.subSequence(0, selEnd) : null));
        }
    }

    public void setEditTextSelectChange(OnSelectionChangeListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    /**
     * Declares no methods; onSelectionChanged relies on the cast instead.
     */
    public interface OnSelectionChangeListener {
    }

    public TranslateEditText(Context context) {
        super(context);
    }

    public TranslateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
