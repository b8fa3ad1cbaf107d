/*
 * Declares a speech synthesis service that is started with a Bundle of parameters and reports
 * through an ASRServiceListener.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.asr.ASRServiceListener;

public interface ITTSService {
	void start(Bundle params, ASRServiceListener listener);
	
	void stop();
	/**
	 * destory为整个引擎退出
	 */
	void destory();
}
