/*
 * Builds and holds the SDK singleton. Builder.init checks the context, user id and app id, then
 * constructs the manager, whose constructor copies the settings into SdkGlobalHolder and starts a
 * background init thread before setSingleton runs. That thread verifies access, initializes
 * location, packages, config, HTTP parameters and five router frames, then posts the result code
 * to the callback on the main thread. The static use* methods fetch frames by the same five keys
 * and destroy releases them, so all three places must keep the keys in step.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

public class AISdkManager {

    /**
     * Created on the main looper, so the init callback runs on the main thread even though
     * InitThread reports it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Application mApplication;
    private String mAppId;
    private String mUserId;
    private Context mContext;
    private AISdkApiCallback mInitCallback;
    private ISecurityCipher mSecurityCipher;
    private int mLogValue;

    /**
     * Volatile, so a manager published by setSingleton is seen fully by getInstance on other
     * threads; it stays null until Builder.init finishes construction.
     */
    private static volatile AISdkManager sInstance;

    /**
     * Releases the package manager and the five frames set up in InitThread; sInstance is left as
     * is, so getInstance still returns the old manager afterwards.
     */
    public static void destroy() {
        PackageManager.getInstance().release();

        RouterManager.getInstance().releaseFrame("nlp/");
        RouterManager.getInstance().releaseFrame("ir/");
        RouterManager.getInstance().releaseFrame("nmt/");
        RouterManager.getInstance().releaseFrame("scenesys/");
        RouterManager.getInstance().releaseFrame("awareness/");
    }

    public static AISdkManager getInstance() {
        if (sInstance == null) {
            throw new IllegalUseException("You should init AISdkManager first.");
        }
        return sInstance;
    }

    /**
     * Log settings are applied before the first log line so the version message follows them; the
     * rest of the setup runs on InitThread, and this method returns at once.
     */
    private void initSDK() {
        LogUtils.setLogValue(mContext, mLogValue);
        if (null != mContext) {
            LogUtils.setTag(mContext.getPackageName());
        }
        LogUtils.i("init SDK version = " + com.vivo.aisdk.AISdkConstant.VERSION_NAME);

        new InitThread().start();
    }

    /**
     * Does nothing without a callback; otherwise the code (e.g. 200 or 301) arrives later on the
     * main thread, with 0 as the second argument.
     */
    private void setSDKInitResult(final int resultCode) {
        if (mInitCallback != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInitCallback.onAiResult(resultCode, 0);
                }
            });
        }
    }

    public static void setSingleton(AISdkManager instance) {
        sInstance = instance;
    }

    private class InitThread extends Thread {
        public InitThread() {
            super("AiSdk-InitThread");
            setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * ConfigManager.getInstance() is called only for its effect; its return value is
         * discarded. DataTracker setup is skipped when the Builder had no Application.
         */
        private void initBg() {
            LocationHolder.getInstance().init();
            PackageManager.getInstance().init();
            ConfigManager.getInstance();
            HttpParamsUtils.init();
            initModule();
            if (mApplication != null) {
                DataTracker.getInstance().init(mApplication, String.valueOf(AISdkConstant.VERSION_CODE), AISdkConstant.VERSION_NAME);
            }
        }

        private void initModule() {
            RouterManager.getInstance().initFrame("nlp/");
            RouterManager.getInstance().initFrame("ir/");
            RouterManager.getInstance().initFrame("nmt/");
            RouterManager.getInstance().initFrame("scenesys/");
            RouterManager.getInstance().initFrame("awareness/");
        }

        @Override
        public void run() {
            // Thread.run does nothing here because this thread was created without a Runnable
            // target.
            super.run();

            FbeCompat.appInit(mContext);
            // On failed verification VERIFY_ERROR (301) is reported and no module, frame or
            // tracker setup runs; FbeCompat.appInit has run either way.
            if (!SdkGlobalHolder.getInstance().verify(mContext)) {
                LogUtils.e("init sdk HAS NO ACCESS!!");
                setSDKInitResult(AISdkConstant.ResultCode.VERIFY_ERROR);
                return;
            }

            Context context = SdkGlobalHolder.getInstance().getContext();
            DomainHelper.getInstance().init(context, true);
            initBg();
            // OK (200) is reported only after initBg returns; an exception thrown in initBg ends
            // the thread with no callback at all.
            setSDKInitResult(AISdkConstant.ResultCode.OK);
        }
    }


    /**
     * Because setSingleton runs only after this constructor returns, InitThread may already be
     * running while getInstance still throws.
     */
    private AISdkManager(Builder builder) {
        mContext = builder.context;
        mUserId = builder.userId;
        mInitCallback = builder.callback;
        mLogValue = builder.logValue;
        mSecurityCipher = builder.securityCipher;
        mApplication = builder.application;
        mAppId = builder.appId;

        SdkGlobalHolder.getInstance().setupSecurityCipher(mSecurityCipher);
        SdkGlobalHolder.getInstance().setupUserId(mUserId);
        SdkGlobalHolder.getInstance().setAppId(mAppId);
        SdkGlobalHolder.getInstance().setApplication(mApplication);
        SdkGlobalHolder.getInstance().setPid(android.os.Process.myPid());
        if (mContext != null) {
            SdkGlobalHolder.getInstance().setPackageName(mContext.getPackageName());
        }

        initSDK();
    }


    public static IFrame useNLP() {
        return RouterManager.getInstance().getFrame("nlp/");
    }

    public static IFrame useIR() {
        return RouterManager.getInstance().getFrame("ir/");
    }

    public static IFrame useNmt() {
        return RouterManager.getInstance().getFrame("nmt/");
    }


    public static IFrame useSceneSys() {
        return RouterManager.getInstance().getFrame("scenesys/");
    }

    public static IFrame useAwareness() {
        return RouterManager.getInstance().getFrame("awareness/");
    }

    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    public static class Builder {
        private Context context;
        private String userId;
        private AISdkApiCallback callback;
        private ISecurityCipher securityCipher;
        private Application application;
        private String appId;
        private int logValue;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder securityCipher(ISecurityCipher securityCipher) {
            this.securityCipher = securityCipher;
            return this;
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder logValue(int logValue) {
            this.logValue = logValue;
            return this;
        }

        /**
         * TextUtils.isEmpty rejects both null and empty userId and appId. Each call builds a new
         * manager, starts another init thread and replaces the previous singleton.
         */
        public void init() {
            if (null == context) {
                throw new IllegalArgumentException("Context should not be null!");
            }

            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("userId should not be null!");
            }

            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId should not be null!");
            }

            AISdkManager.setSingleton(new AISdkManager(this));
        }
    }

}
