/*
 * Declares tracker setup with a context, app ID and account ID, then uploads of string maps keyed
 * by a numeric or string event.
 */
package com.vivo.speechsdk.module.api.tracker;

import android.content.Context;

import java.util.Map;

public interface IDataTracker {
	boolean init(Context context, String appId, String accountId);
	
	void upload(int what, Map<String, String> map);
	
	void upload(String eventCode, Map<String, String> map);
}
