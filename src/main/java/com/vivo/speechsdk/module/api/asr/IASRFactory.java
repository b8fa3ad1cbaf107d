/*
 * Extends BundleService typed to IASRService, adding access to a String IParser and a version
 * string.
 */
package com.vivo.speechsdk.module.api.asr;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.module.api.IParser;

public interface IASRFactory extends BundleService<IASRService> {
    IParser<String> getParser();

    String getVersion();
}
