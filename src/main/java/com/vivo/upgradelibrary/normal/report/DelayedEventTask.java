/*
 * Runnable posted by ReportImpl.reportEvent that sends one event through the analytics SDK's
 * delayed-event call on the single reporting thread. It skips the event when reporting is disabled
 * or the name is empty, and initializes the SDK first if that has not happened yet.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;

import java.util.Map;

public final class DelayedEventTask implements Runnable
{
	public final String eventName;
	public final String targetVerCode;
	public final String level;
	public final Map params;
	public final ReportImpl reporter;

	
	public DelayedEventTask(final ReportImpl reporter, final String eventName, final String targetVerCode, final String level, final Map params) {
		this.reporter = reporter;
		this.eventName = eventName;
		this.targetVerCode = targetVerCode;
		this.level = level;
		this.params = params;
	}

	@Override
	public final void run() {

		// The flag is read when the task runs, not when it was queued.
		if (!this.reporter.enabled) {
			return;
		}

		if(TextUtils.isEmpty(this.eventName)){
			return;
		}

		if(!this.reporter.initialized){
			// Runs on the reporting thread, so the SDK is initialized before the first event this
			// thread sends.
			ReportImpl.callInitSdk(this.reporter);
		}

		VivoDataReport.getInstance().onSingleDelayEventBySDK("165", ReportImpl.buildEvent(this.eventName, this.targetVerCode, this.level, this.params));
	}
}
