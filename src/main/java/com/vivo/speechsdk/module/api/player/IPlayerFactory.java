/*
 * Extends BundleService typed on IAudioPlayer and adds creating an IBuffer from a Bundle of
 * parameters.
 */
package com.vivo.speechsdk.module.api.player;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;

public interface IPlayerFactory extends BundleService<IAudioPlayer> {
	/**
	 * 创建buffer实例
	 */
	IBuffer createBuffer(Bundle params);
}
