/*
 * Sends statistics events through the analytics SDK on a single background thread. init decides
 * once whether reporting is enabled: off overseas unless reportBuried is set, off in India, and
 * off if the SDK classes cannot be loaded. While reporting is disabled, post drops every task and
 * reportError returns at once. Queued tasks run in posting order, initialize the SDK on first use
 * through initSdk, and build their event with buildEvent, which adds common device fields to the
 * caller's parameters. reportError instead sends on the calling thread and flushes immediately.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.stat.StatReporter;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReportImpl implements StatReporter
{
	/**
	 * Created by the first post after reporting is enabled. It has one core thread, a maximum of
	 * one thread and an unbounded queue, so tasks run one at a time in submission order. The
	 * thread may end after 60 idle seconds, and a new one starts for the next task.
	 */
	public ThreadPoolExecutor executor;
	/**
	 * Volatile so a write made on a caller's thread is visible to tasks running on the executor
	 * thread.
	 */
	public volatile boolean initialized = false;
	public volatile boolean enabled = false;
	
	public static boolean isEnabled(final ReportImpl reportImpl) {
		return reportImpl.enabled;
	}
	
	public static boolean isInitialized(final ReportImpl reportImpl) {
		return reportImpl.initialized;
	}
	
	/**
	 * Gives the task classes a way to run the private initSdk.
	 */
	public static void callInitSdk(final ReportImpl reportImpl) {
		reportImpl.initSdk();
	}
	
	public static SingleEvent createEvent(String eventName, String targetVerCode, String level, Map params) {
		return buildEvent(eventName, targetVerCode, level, params);
	}
	
	public static SingleEvent buildEvent(String eventName, String targetVerCode, String level, Map<String, String> params) {
		
        // A null map becomes a new map; a non-null map is modified in place and returned inside
        // the event.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Overwrites any caller-supplied sdkVersion, targetVerCode, level or mfr entries; null
        // version and level become empty strings so both keys are always present.
        params.put("sdkVersion", Integer.toString(6064));
        if (targetVerCode == null) {
        	targetVerCode = "";
        }
        params.put("targetVerCode", targetVerCode);
        if (level == null) {
        	level = "";
		}
        params.put("level", level);
        params.put("mfr", SystemUtils.getManufacturer());
        if (!ExtendUtils.sOverseas) {
            params.put("deviceType", SystemUtils.getDeviceType());
        }
        if (ExtendUtils.sOverseas) {
            params.put("osName", DeviceUtils.getOsName());
            params.put("osVersion", DeviceUtils.getOsVersion());
        }
        // The timestamp is taken when the event is built, which for queued tasks is when the task
        // runs, not when the report call was made.
        return new SingleEvent(eventName, String.valueOf(System.currentTimeMillis()), "0", params);
	}

    private void initSdk() {
        // Does nothing when reporting is disabled or already initialized; initialized is set only
        // after all identifier calls below have finished.
        if (this.enabled && !this.initialized) {
            VivoDataReport.getInstance().initBySDK(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), "165", Integer.toString(6064));

            if (ExtendUtils.sOverseas) {
                // Catching Throwable lets this run against SDK builds that lack the method; the
                // failure is only logged and initialization still completes.
                try {
                    VivoDataReport.getInstance().setOverseaIdentifiers("165", 385);
                    Logger.info("ReportImpl", "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable e) {
                    Logger.info("ReportImpl", "has no setOverseaIdentifiers , this is old sdk");
                }
            } else {
                // flags of the identifiers that are available, passed to setIdentifiers
                int tagValue = 0;
                // When the bridge is null the value stays 0 and setIdentifiers is still called;
                // for example, a non-tablet with IMEI, VAID and OAID gives 1 + 0x20 + 0x10 = 49.
                if (ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier() != null) {
                    if ("tablet".equals(SystemUtils.getDeviceType())) {
                        try {
                            if (!TextUtils.isEmpty(ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier().getSn())) {
                                tagValue += 512;
                            }
                        } catch (Throwable e) {
                            Logger.info("ReportImpl", "has no sn , this is not pad sdk ");
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier().getImei())) {
                                tagValue += 1;
                                Logger.debug("ReportImpl", "not oversea report, getImei ok");
                            }
                        } catch (Throwable e) {
                            Logger.info("ReportImpl", "has no imei , this is old sdk");
                        }
                    }

                    // One try covers all three checks, so if getVaid throws, OAID and AAID are not
                    // checked, but flags added earlier are kept.
                    try {
                        if (!TextUtils.isEmpty(ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier().getVaid())) {
                            tagValue += 0x20;
                            Logger.debug("ReportImpl", "not oversea report, getVaid ok");
                        }

                        if (!TextUtils.isEmpty(ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier().getOaid())) {
                            tagValue += 0x10;
                            Logger.debug("ReportImpl", "not oversea report, getOaid ok");
                        }

                        if (!TextUtils.isEmpty(ModuleBridgeManager.ModuleBridgeHolder.instance.getIdentifier().getAaid())) {
                            tagValue += 8;
                            Logger.debug("ReportImpl", "not oversea report, getAaid ok");
                        }
                    } catch (Throwable e) {
                        Logger.info("ReportImpl", "has no vaid , this is old sdk");
                    }
                }

                try {
                    VivoDataReport.getInstance().setIdentifiers("165", tagValue);
                    Logger.info("ReportImpl", "has setIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable e) {
                    Logger.info("ReportImpl", "has no setIdentifiers , this is old sdk");
                }
            }

            // Set even when the identifier call threw, so initialization is attempted only once.
            this.initialized = true;
        }
    }
	
    @Override
    public final void init() {
        // The overseas check runs first, so an overseas build in India is disabled by this branch.
        if (ExtendUtils.sOverseas && !UpgradeModleBuilder.reportBuried) {
            Logger.info("ReportImpl", "it's overSea environment and close report");
            enabled = false;
            return;
        }
        if(ExtendUtils.isIndia()){
            enabled = false;
            return;
        }
        try {
            // Referencing the class literals forces the SDK classes to load; if they are absent
            // the resulting Throwable is caught and reporting stays disabled.
            if (!"".equals(VivoDataReport.class.getSimpleName())) {
                Logger.info("ReportImpl", "report class find");
            }
            if (!"".equals(SingleEvent.class.getSimpleName())) {
                Logger.info("ReportImpl", "report event class find");
            }
        } catch (Throwable e) {
            Logger.info("ReportImpl", "report class not find");
            enabled = false;
            return;
        }
        // Reached only when neither region rule applies and both SDK classes were found.
        enabled = true;
    }
	
	/**
	 * The callback runs on the reporting thread, after the reports queued before it.
	 */
	@Override
	public final void setInitCallback(final Runnable callback) {
		// Like any post, the callback is dropped entirely, never run, when reporting is disabled.
		this.post(callback);
	}

	@Override
    public final void reportCount(String eventName, final String targetVerCode, final String level, final Map<String, String> params) {
		this.post(new ImmediateEventTask(this, eventName, targetVerCode, level, params));
	}
	
	@Override
    public final void post(final Runnable command) {
    	if (!this.enabled) {
    		return;
    	}
        if (this.executor == null) {
            (this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque())).allowCoreThreadTimeOut(true);
        }
        this.executor.execute(command);
    }
	@Override
    public final void reportEvent(final String eventName, final String targetVerCode, final String level, final Map<String, String> params) {
        this.post(new DelayedEventTask(this, eventName, targetVerCode, level, params));
    }
	
	@Override
    public final void reportError(final String eventName, final String targetVerCode, final String level, final Map<String, String> params) {
		// Runs on the caller's thread, bypassing the queue, so this event can be sent ahead of
		// events still waiting on the executor; flush is called for the same id right afterwards.
		if (!this.enabled) {
			return;
		}
    	if(TextUtils.isEmpty(eventName)) {
    		return;
    	}
    	if(!initialized) {
    		initSdk();
    	}
    	VivoDataReport.getInstance().onSingleDelayEventBySDK("165", buildEvent(eventName, targetVerCode, level, params));
		VivoDataReport.getInstance().flush("165");
    }
}
