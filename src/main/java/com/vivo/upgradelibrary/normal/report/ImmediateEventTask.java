/*
 * Runnable posted by ReportImpl.reportCount that sends one event through the analytics SDK's
 * immediate-event call. Apart from that call it follows the same steps as DelayedEventTask: it
 * skips the event when reporting is disabled or the name is empty, and initializes the SDK first
 * if needed.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;

import java.util.Map;

public final class ImmediateEventTask implements Runnable
{
	/**
	 * Stored by reference, so buildEvent later adds its common keys to this same map object that
	 * the caller passed in.
	 */
	public final Map params;
	public final String eventName;
	public final String targetVerCode;
	public final String level;
	public final ReportImpl reporter;
	
	public ImmediateEventTask(final ReportImpl reporter, final String eventName, final String targetVerCode, final String level, final Map params) {
		this.reporter = reporter;
		this.eventName = eventName;
		this.targetVerCode = targetVerCode;
		this.level = level;
		this.params = params;
	}
	
	@Override
	public final void run() {
		if (!this.reporter.enabled) {
			return;
		}
		if(TextUtils.isEmpty(this.eventName)){
			return;
		}
		if(!this.reporter.initialized){
			ReportImpl.callInitSdk(this.reporter);
		}
		VivoDataReport.getInstance().onSingleImemediateEventBySDK("165", ReportImpl.buildEvent(this.eventName, this.targetVerCode, this.level, this.params));
	}
}
