package com.vivo.upgradelibrary.upmode.appdialog;

import android.view.View;

/**
 * Host hook on the upgrade dialog: it gets the bound content view and hears each update.
 */
public interface DialogListener {
    void initDialog(View contentView);

    void updateDialog();
}
