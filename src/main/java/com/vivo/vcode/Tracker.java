/*
 * Static entry points that check an app's tracking calls on the caller's thread and then queue the
 * real work on TrackerExecutor. Each queued task reads TrackerImplHolder.tracker and does nothing
 * when it is still null. Events with an empty module id get the id from
 * TrackerConfig.getModuleId() and are then checked against RuleUtil's module and event id rules.
 * Invalid input is logged and dropped before anything is queued. The registerWebview overloads are
 * the exception: they call the holder directly on the calling thread.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.config.EventSwitchConfig;
import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import vivo.util.VLog;

@Keep
public final class Tracker {

	public static final String TAG = RuleUtil.genTag(Tracker.class);

	public static boolean isEventEnabled(String cloudModuleId, String eventId, boolean defaultEnabled) {

		boolean eventEnabled = EventSwitchConfig.isEventEnabled(cloudModuleId, eventId, defaultEnabled);
		// Logged under a literal tag rather than TAG, and the answer comes back synchronously,
		// unlike the queued methods below.
		LogUtil.d("VCode/Tracker", "isEventEnabled = " + eventId + " = " + eventEnabled);

		return eventEnabled;
	}

	public static void manualReport() {

		// Queued rather than run inline, so the report is only triggered when the executor reaches
		// it, and it is skipped if the holder has no tracker yet.
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					tracker.manualReport();
				}
			}
		});

	}

	public static void onAccountSignIn(String id, int type) {

		// Bounds: id must be non-null and at most 63 chars (a 64-char id is rejected), and type
		// must be 0 to 9998. Failures are logged and nothing is queued.
		if (id != null && id.length() < 64) {
			if (type >= 0 && type < 9999) {

				TrackerExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						ITracker tracker = TrackerImplHolder.tracker;
						if (tracker != null) {
							// The three clocks are read inside the task, so they record when the
							// executor runs it, not when the app made the call; onAccountSignOut
							// does the same.
							tracker.onAccountSignIn(id, type, System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
						}
					}
				});
			} else {
				VLog.e(TAG, "onAc invalid type: " + type);
			}
		} else {
			VLog.e(TAG, "onAc invalid id: " + id);
		}
	}

	public static void onAccountSignOut() {

		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					tracker.onAccountSignOut(System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
				}
			}
		});

	}

	public static void onDataEvent(final DataEvent event) {

		// Only onDataEvent checks the global enable flag here; the other event methods in this
		// class do not.
		if (!TrackerConfig.isTrackerEnabled()) {
			VLog.e(TAG, "tracker not enable!");
			return;
		}

		// Payload and file name must both be present, and the payload length must pass
		// RuleUtil.isLegalFileSize, before any id is checked.
		if (event == null || event.getData() == null || event.getFileName() == null || !RuleUtil.isLegalFileSize(event.getData().length)) {
			VLog.e(TAG, "onDataEvent data is invalid!");
			return;
		}

		String moduleId = event.getModuleId();
		// The caller's event is mutated: an empty module id is replaced by the app's own id, then
		// read back so the stored value is the one validated.
		if (TextUtils.isEmpty(moduleId)) {
			event.setModuleId(TrackerConfig.getModuleId());
			moduleId = event.getModuleId();
		}

		if (!RuleUtil.isLegalModuleId(moduleId)) {
			VLog.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
			return;
		}

		final String eventId = event.getEventId();
		if (!RuleUtil.isLegalEventId(eventId)) {
			VLog.e(TAG, "onDataEvent invalid eventId:" + eventId);
			return;
		}


		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					// The full event text goes to the debug log only in sensitive-log test mode.
					if (TestUtil.isLogSensitiveTestMode()) {
						LogUtil.d(TAG, new StringBuilder().append("dataEvent:")
								.append(event)
								.toString());
					}

					tracker.onDataEvent(event);
				}
			}
		});
	}

	public static void onExit() {

		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					tracker.onExit();
				}
			}
		});
	}

	public static void onKillProcess() {

		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				// Typed as IKillProcess, so only that interface's method is used on the holder's
				// tracker.
				IKillProcess tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					tracker.onKillProcess();
				}
			}
		});
	}

	public static void onPause(final ComponentName name) {

		// Timestamps are captured here on the caller's thread, unlike onAccountSignIn, so the
		// pause time is that of the call even if the executor is busy.
		onPause(name, System.currentTimeMillis(), SystemClock.uptimeMillis());
	}

	public static void onPause(final ComponentName name, final long CurrentTime, final long UpTime) {
		// A null component or non-positive times are dropped silently, without a log line.
		if (name == null || CurrentTime <=0 ||UpTime <=0) {
			return;
		}
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Anything thrown by the implementation is caught and logged by message only, so
				// it is not rethrown from the executor task.
				try {
					ITracker tracker = TrackerImplHolder.tracker;
					if (tracker != null) {
						tracker.onPause(name, CurrentTime, UpTime);
					}
				} catch (Throwable throwable) {
					VLog.e(TAG, new StringBuilder().append("onPause error ").append(throwable.getMessage()).toString());
				}
			}
		});

	}

	public static void onResume(ComponentName name) {
		// Same caller-thread timestamp capture as onPause.
		onResume(name, System.currentTimeMillis(), SystemClock.uptimeMillis());
	}

	public static void onResume(final ComponentName name, final long CurrentTime, final long UpTime) {
		if (name == null || CurrentTime <=0 ||UpTime <=0 ) {
			return;
		}
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ITracker tracker = TrackerImplHolder.tracker;
					if (tracker != null) {
						tracker.onResume(name, CurrentTime, UpTime);
					}
				} catch (Throwable throwable) {
					VLog.e(TAG, new StringBuilder().append("onResume error ").append(throwable.getMessage()).toString());
				}
			}
		});
	}

	public static void onSingleEvent(final SingleEvent event) {

		// Unlike onDataEvent there is no enable-flag or payload check; only the ids are validated.
		if (event == null) {
			VLog.e(TAG, "invalid parameters onSingleEvent");
			return;
		}

		String moduleId = event.getModuleId();
		if (TextUtils.isEmpty(moduleId)) {
			event.setModuleId(TrackerConfig.getModuleId());
			moduleId = event.getModuleId();
		}

		if (!RuleUtil.isLegalModuleId(moduleId)) {
			VLog.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
			return;
		}

		final String eventId = event.getEventId();
		if (!RuleUtil.isLegalEventId(eventId)) {
			VLog.e(TAG, "onSingleEvent invalid eventId:" + eventId);
			return;
		}

		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					if (TestUtil.isLogSensitiveTestMode()) {
						LogUtil.d(TAG, new StringBuilder().append("singleEvent:")
								.append(event)
								.toString());
					}

					tracker.onSingleEvent(event);
				}
			}
		});
	}

	public static void onTraceEvent(final TraceEvent event) {
		if (event == null) {
			VLog.e(TAG, "event is null onTraceEvent");
			return;
		}

		String moduleId = event.getModuleId();
		if (TextUtils.isEmpty(moduleId)) {
			event.setModuleId(TrackerConfig.getModuleId());
			moduleId = event.getModuleId();
		}

		if (!RuleUtil.isLegalModuleId(moduleId)) {
			VLog.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
			return;
		}

		final String eventId = event.getEventId();
		if (!RuleUtil.isLegalEventId(eventId)) {
			VLog.e(TAG, "onTraceEvent invalid eventId:" + eventId);
			return;
		}
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					// Trace events are forwarded without the sensitive-mode debug log used for
					// data and single events.
					tracker.onTraceEvent(event);
				}
			}
		});
	}

	public static void registerWebview(final WebView webView) {
		// Runs directly on the caller's thread, not through TrackerExecutor, so it uses whatever
		// tracker the holder has at this moment.
		TrackerImplHolder.tracker.registerWebview(webView);
	}

	public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
		// This overload takes the other WebView type and forwards to registerWebView, spelled with
		// a capital V.
		TrackerImplHolder.tracker.registerWebView(webView);
	}

	public static void setUserTag(final String userTag) {

		// userTag is forwarded as given, including null; no check happens here.
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				ITracker tracker = TrackerImplHolder.tracker;
				if (tracker != null) {
					tracker.setUserTag(userTag);
				}
			}
		});
	}

}
