/*
 * Declares a recorder lifecycle: init, initialization check, start with a listener, stop, release.
 */
package com.vivo.speechsdk.module.api.record;

public interface IRecord {
	int init();
	
	boolean isInit();
	
	void start(RecordListener listener);
	
	void stop();
	
	void release();
}
