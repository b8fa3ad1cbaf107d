package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes a CompatDialog when the back key is released.
 */
public final class CancelKeyListener implements DialogInterface.OnKeyListener {
    public final CompatDialog dialog;

    public CancelKeyListener(CompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
