package com.vivo.upgradelibrary.moduleui.style;

import android.util.SparseIntArray;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeHandler;

/**
 * The texts of the upgrade dialogs and notices by key.
 */
public class NewStyleUi implements BridgeHandler {
    public final SparseIntArray texts = new SparseIntArray();

    public NewStyleUi() {
        texts.put(2, R.string.vivo_upgrade_text_update_content);
        texts.put(3, R.string.vivo_upgrade_text_new_version);
        texts.put(4, R.string.vivo_upgrade_text_downloaded);
        texts.put(5, R.string.vivo_upgrade_text_version);
        texts.put(6, R.string.vivo_upgrade_text_size);
        texts.put(7, R.string.vivo_upgrade_text_install_tip);
        texts.put(8, R.string.vivo_upgrade_text_file_missing);
        texts.put(9, R.string.vivo_upgrade_text_ignore_days);
        texts.put(10, R.string.vivo_upgrade_text_network_error);
        texts.put(11, R.string.vivo_upgrade_text_retry);
        texts.put(12, R.string.vivo_upgrade_text_cancel);
        texts.put(13, R.string.vivo_upgrade_text_install_now);
        texts.put(14, R.string.vivo_upgrade_text_install);
        texts.put(15, R.string.vivo_upgrade_text_later);
        texts.put(16, R.string.vivo_upgrade_text_update_now);
        texts.put(17, R.string.vivo_upgrade_text_update_background);
        texts.put(18, R.string.vivo_upgrade_text_background);
        texts.put(19, R.string.vivo_upgrade_text_cancel_download);
        texts.put(20, R.string.vivo_upgrade_text_install_on_exit);
        texts.put(21, R.string.vivo_upgrade_text_update_now);
        texts.put(23, R.string.vivo_upgrade_text_exit);
        texts.put(28, R.string.vivo_upgrade_download_notification_sdcard_failed_text);
        texts.put(30, R.string.vivo_upgrade_text_network_error);
        texts.put(34, R.string.vivo_upgrade_download_notification_download_failed_text);
        texts.put(48, R.string.vivo_upgrade_download_notification_download_failed_text);
        texts.put(49, R.string.vivo_upgrade_text_traffic_upgrade);
        texts.put(51, R.string.vivo_upgrade_text_installing);
        texts.put(52, R.string.vivo_upgrade_text_app_store);
        texts.put(53, R.string.vivo_upgrade_text_no_remind);
        texts.put(54, R.string.vivo_upgrade_text_go_app_store);
        texts.put(55, R.string.vivo_upgrade_text_cancel);
    }

    /**
     * 0 for a key without text.
     */
    @Override
    public int getStringResourceId(int key) {
        return texts.get(key);
    }
}
