package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;

/**
 * Told when a module's quality figures pass a limit of its config.
 */
public interface AlertListener {

    void onAlert(QualityInfo qualityInfo, String moduleId);
}
