/*
 * Wraps an AlertDialog.Builder styled by the theme ThemeHelper picks, and exposes chained setters
 * for title, message, view and three buttons. Callers configure the builder, then call
 * buildDialog; until then, methods that use mDialog do nothing or return null or false. A button
 * set with text only gets an internal listener that records the pressed button, dismisses the
 * dialog, and forwards to the listener stored by the matching set...ButtonClick method. Overloads
 * that take a listener bypass this path.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.vivostyledialog.theme.ThemeHelper;

public class CompatDialog {
    /**
     * Codes recorded in mClickBtnType; they differ from the platform
     * BUTTON_POSITIVE/NEGATIVE/NEUTRAL values that getButton expects.
     */
    public static final int CANCEL_BTN = 2;
    public static final int MIDDLE_BTN = 3;
    private static final String TAG = "CompatDialog";
    public static final int OK_BTN = 1;
    public AlertDialog.Builder mBuilder;
    public DialogInterface.OnClickListener mMiddleClickListener;
    public DialogInterface.OnClickListener mNegativeClickListener;
    /**
     * Stays -1 until a text-only button is clicked, then holds 1, 2 or 3.
     */
    public int mClickBtnType = -1;
    public DialogInterface.OnClickListener mPositiveClickListener;
    public AlertDialog mDialog;

    public CompatDialog(Context context) {
        // Style id comes from the shared cached theme; an id of 0 makes the builder fall back to
        // the context's default alert dialog theme.
        int dialogStyle = ThemeHelper.getTheme(context).getStyleResId();
        this.mBuilder = new AlertDialog.Builder(context, dialogStyle);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (this.mDialog != null) {
            this.mDialog.setOnDismissListener(listener);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (this.mDialog != null) {
            this.mDialog.setOnKeyListener(listener);
        }
    }

    public AlertDialog getDialog() {
        return this.mDialog;
    }

    public CompatDialog setTitle(String title) {
        this.mBuilder.setTitle(title);
        return this;
    }

    public CompatDialog setTitle(int titleId) {
        this.mBuilder.setTitle(titleId);
        return this;
    }

    public CompatDialog setMessage(String message) {
        this.mBuilder.setMessage(message);
        return this;
    }

    public CompatDialog setPositiveButton(String text) {
        // Clicks go through ButtonClickListener with type 1. mPositiveClickListener is read at
        // click time, so setPositiveButtonClick may come before or after this call.
        this.mBuilder.setPositiveButton(text, new ButtonClickListener(1));
        return this;
    }

    public CompatDialog setPositiveButton(int textId) {
        this.mBuilder.setPositiveButton(textId, new ButtonClickListener(1));
        return this;
    }

    public CompatDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // The listener goes straight to the builder, so mClickBtnType is not updated and
        // mPositiveClickListener is never called.
        this.mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public CompatDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public CompatDialog setPositiveButtonClick(DialogInterface.OnClickListener listener) {
        this.mPositiveClickListener = listener;
        return this;
    }

    public CompatDialog setNegativeButton(String text) {
        this.mBuilder.setNegativeButton(text, new ButtonClickListener(2));
        return this;
    }

    public CompatDialog setNegativeButton(int textId) {
        this.mBuilder.setNegativeButton(textId, new ButtonClickListener(2));
        return this;
    }

    public CompatDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public CompatDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public CompatDialog setNegativeButtonClick(DialogInterface.OnClickListener listener) {
        this.mNegativeClickListener = listener;
        return this;
    }

    public CompatDialog setMiddleButton(String text) {
        // The middle button maps to the builder's neutral button.
        this.mBuilder.setNeutralButton(text, new ButtonClickListener(3));
        return this;
    }

    public CompatDialog setMiddleButton(int textId) {
        this.mBuilder.setNeutralButton(textId, new ButtonClickListener(3));
        return this;
    }

    public CompatDialog setMiddleButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNeutralButton(text, listener);
        return this;
    }

    public CompatDialog setMiddleButton(int textId, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNeutralButton(textId, listener);
        return this;
    }

    public CompatDialog setMiddleButtonClick(DialogInterface.OnClickListener listener) {
        this.mMiddleClickListener = listener;
        return this;
    }

    public CompatDialog setView(View view) {
        this.mBuilder.setView(view);
        return this;
    }

    public CompatDialog buildDialog() {
        // Must run before show, getButton and the dialog-level setters, which all check mDialog
        // for null. Calling it again replaces mDialog, and listeners set on the old dialog do not
        // carry over.
        this.mDialog = this.mBuilder.create();
        return this;
    }

    public void setCancelable(boolean isBackCanceled) {
        if (this.mDialog != null) {
            this.mDialog.setCancelable(isBackCanceled);
        }
    }

    public void setCanceledWhenKeyBack(boolean isCancel) {
        if (this.mDialog != null) {
            // Either branch replaces any key listener set through setOnKeyListener, and
            // setOnKeyListener replaces these in turn.
            if (isCancel) {
                this.mDialog.setOnKeyListener(new CancelKeyListener(this));
            } else {
                // Returning true for KEYCODE_BACK consumes the back key so the dialog stays open;
                // other keys get default handling.
                this.mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean isCancel) {
        if (this.mDialog != null) {
            this.mDialog.setCanceledOnTouchOutside(isCancel);
        }
    }

    public int getClickBtnType() {
        return this.mClickBtnType;
    }

    public boolean isShowing() {
        if (this.mDialog != null) {
            return this.mDialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        // Skipped when not showing; exceptions from dismiss are logged at info level and
        // swallowed.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            try {
                this.mDialog.dismiss();
            } catch (Exception e) {
                Logger.info(TAG, "Exception:" + e);
            }
        }
    }

    public void show() {
        // Skipped when already showing; exceptions from show are logged at info level and
        // swallowed.
        if (this.mDialog != null && !this.mDialog.isShowing()) {
            try {
                this.mDialog.show();
            } catch (Exception e) {
                Logger.info(TAG, "Exception:" + e);
            }
        }
    }

    /**
     * type takes a platform constant such as DialogInterface.BUTTON_POSITIVE, not OK_BTN,
     * CANCEL_BTN or MIDDLE_BTN.
     */
    public Button getButton(int type) {
        if (this.mDialog != null) {
            return this.mDialog.getButton(type);
        }
        return null;
    }

    private final class ButtonClickListener implements DialogInterface.OnClickListener {
        public int buttonType;

        public ButtonClickListener(int buttonType) {
            this.buttonType = buttonType;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Recorded before dismissing and forwarding, so the forwarded listener and any dismiss
            // handler can read the pressed button through getClickBtnType.
            CompatDialog.this.mClickBtnType = this.buttonType;
            if (CompatDialog.this.mDialog != null && CompatDialog.this.mDialog.isShowing()) {
                CompatDialog.this.mDialog.dismiss();
            }
            switch (this.buttonType) {
                case 1:
                    if (CompatDialog.this.mPositiveClickListener != null) {
                        CompatDialog.this.mPositiveClickListener.onClick(dialog, which);
                        return;
                    }
                    return;
                case 2:
                    if (CompatDialog.this.mNegativeClickListener != null) {
                        CompatDialog.this.mNegativeClickListener.onClick(dialog, which);
                        return;
                    }
                    return;
                case 3:
                    if (CompatDialog.this.mMiddleClickListener != null) {
                        CompatDialog.this.mMiddleClickListener.onClick(dialog, which);
                        return;
                    }
                    return;
                // Any other type only records itself and dismisses.
                default:
                    return;
            }
        }
    }
}
