/*
 * Holds the app-wide tracker settings in static fields and pushes each change to
 * TrackerImplHolder.trackerConfig on TrackerExecutor. init runs only once, guarded by isInit. It
 * records the module id and sets up logging synchronously, then queues the context setup through
 * TrackerImplHolder.initWithContext. Setters store the new value at once, so the getters and
 * Tracker see it immediately. The forwarded call is skipped whenever trackerConfig is still null.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.exception.CrashTestRegistrar;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

@Keep
public final class TrackerConfig {

	public static final String TAG = RuleUtil.genTag(TrackerConfig.class);
	/**
	 * Starts false, so calling setActivityDurationAutoStat(false) before any true call forwards
	 * nothing.
	 */
	public static boolean sActivityDurationAutoStat = false;
	public static ArrayList<String> sFirstLaunchEvent = null;
	public static String sModuleId;
	/**
	 * Default 30000 ms, i.e. 30 seconds; setSessionTimeoutMillis accepts any value unchecked.
	 */
	public static long sSessionTimeoutMillis = 30000L;
	public static boolean sTrackerEnabled = true;
	public static AtomicBoolean isInit = new AtomicBoolean(false);

	public static ArrayList<String> getFirstLaunchEvent() {
		return sFirstLaunchEvent;
	}

	public static String getModuleId() {
		return sModuleId;
	}

	public static long getSessionTimeoutMillis() {
		return sSessionTimeoutMillis;
	}

	public static void init(final Application application, final boolean supportPrivate) {
		// compareAndSet lets only the first caller run the body; every later call just logs.
		if (isInit.compareAndSet(false, true)) {

			sModuleId = ModuleUtil.getMyModuleId(application);

			LogCtrl.init(application);

			// A null module id is only logged and init continues; Tracker's event methods then
			// fill empty event ids with this null before validating.
			if (sModuleId == null) {
				LogUtil.i(TAG, "self-app moduleId not defined");
			}

			// 提交后台执行组件初始化
			TrackerExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					DirectBootCompat.appContextInit(application);
					Context context = DirectBootCompat.gContext;
					// The same value is passed as both version arguments to the implementation's
					// init below.
					final long sdkVersion = 2437L;
					LogUtil.i(TAG, "init sdk :" + sdkVersion);
					TrackerImplHolder.initWithContext(context);
					ITrackerConfig tracker = TrackerImplHolder.trackerConfig;

					if (tracker != null) {
						// sTrackerEnabled is read when this task runs, so the latest value set
						// before then is the one applied.
						tracker.setTrackerEnable(sTrackerEnabled);
						tracker.init(sdkVersion, sdkVersion, context);
					}
				}
			});

			// NativeTransfer and the crash receiver are set up on the caller's thread, possibly
			// before the queued task above has run.
			NativeTransfer.init(sModuleId, supportPrivate);

			CrashTestRegistrar.registerCrashReceiver(application);
		} else {
			LogUtil.i(TAG, "has already init! not init again!");
		}

	}

	public static void initByComponent(final Application application, boolean supportPrivate, final ModuleInfo info) {

		// If init has not happened yet, it runs with this call's supportPrivate; the component
		// info is then forwarded on the executor.
		if (!isInit.get()) {
			LogUtil.i(TAG, "vcode not init yet, init vcode first!");
			init(application, supportPrivate);
		}

		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITrackerConfig tracker = TrackerImplHolder.trackerConfig;
				if (tracker != null) {
					tracker.initByComponent(info);
				}
			}
		});
	}

	public static boolean isTrackerEnabled() {
		return sTrackerEnabled;
	}

	public static void setActivityDurationAutoStat(final boolean enable) {
		// Only a real change is stored and forwarded; repeating the current value does nothing.
		if (sActivityDurationAutoStat != enable) {
			sActivityDurationAutoStat = enable;

			TrackerExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					ITrackerConfig tracker = TrackerImplHolder.trackerConfig;
					if (tracker != null) {
						tracker.setActivityDurationAutoStat(enable);

					}
				}
			});
		}
	}

	public static void setDebug() {
		TestUtil.setLogDebug();
	}

	public static void setFirstLaunchEvent(final ArrayList<String> events) {
		// A null or empty list is rejected. Otherwise every id must pass isLegalEventId, and one
		// bad id rejects the whole list, keeping the previous value.
		if (events != null && events.size() >= 1) {

			for (String event : events) {
				if (!RuleUtil.isLegalEventId(event)) {
					VLog.e(TAG, "setFirstLaunchEvent invalid eventId:" + event);
					return;
				}
			}

			sFirstLaunchEvent = events;

			TrackerExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					ITrackerConfig tracker = TrackerImplHolder.trackerConfig;
					if (tracker != null) {
						tracker.setFirstLaunchEvent(events);
					}
				}
			});

		} else {
			VLog.e(TAG, "setFirstLaunchEvent invalid params");
		}
	}

	public static void setOverSea() {
		// This and the other SystemUtil setters below only raise a flag; nothing in this class
		// clears it again.
		SystemUtil.mOverSea = true;
	}

	public static void setSessionTimeoutMillis(final long millis) {

		sSessionTimeoutMillis = millis;
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITrackerConfig tracker = TrackerImplHolder.trackerConfig;
				if (tracker != null) {
					tracker.setSessionTimeoutMillis(millis);
				}
			}
		});
	}

	public static void setStopEmmcid() {
		SystemUtil.mStopEmmcid = true;
	}

	public static void setStopImei() {
		SystemUtil.mStopImei = true;
	}

	public static void setTrackerEnable(final boolean enable) {

		// Stored first so Tracker.onDataEvent sees the new flag immediately, before the forwarded
		// call runs.
		sTrackerEnabled = enable;
		TrackerExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ITrackerConfig tracker = TrackerImplHolder.trackerConfig;
				if (tracker != null) {
					tracker.setTrackerEnable(enable);
				}
			}
		});
	}

	public static void setVivoIdentifier() {
		SystemUtil.mVivoIdentifier = true;
	}
}
