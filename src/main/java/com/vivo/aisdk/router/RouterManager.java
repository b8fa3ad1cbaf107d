/*
 * Maps a URI prefix such as "ir/" or "nlp/" to a feature-module router, which is loaded by
 * reflection on first use and cached in a field. getFrame, initFrame and releaseFrame each resolve
 * the router through getRouter and forward to its createFrame, initFrame or releaseFrame. When no
 * router is found they return null or do nothing. The manager itself is a lazily created shared
 * instance.
 */
package com.vivo.aisdk.router;

import app.util.TextUtil;

import com.vivo.aisdk.support.LogUtils;

/**
 * 路由管理
 */
public class RouterManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static RouterManager sInstance = null;
    public static final String URI_IR = "ir/";
    public static final String URI_SCENESYS = "scenesys/";
    public static final String URI_NLP = "nlp/";
    public static final String URI_NMT = "nmt/";
    public static final String URI_AWARENESS = "awareness/";

    public IRouter mIrRouter;

    public IRouter mNlpRouter;

    public IRouter mNmtRouter;

    public IRouter mSceneSysRouter;

    public IRouter mAwarenessRouter;

    public static RouterManager getInstance() {
        if (sInstance == null) {
            synchronized (RouterManager.class) {
                if (sInstance == null) {
                    sInstance = new RouterManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Matching uses startsWith, so "nlp/segment" selects NLPRouter. The five prefixes do not
     * overlap, so the order of checks does not change the result. The method returns null when no
     * prefix matches or the router class cannot be found or instantiated, and a null uri throws
     * NullPointerException.
     */
    private IRouter getRouter(String uri) {
        IRouter iRouter = null;
        try {
            if (uri.startsWith(URI_IR)) {
                if (mIrRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.ir.IRRouter");
                    // Class.newInstance needs an accessible no-argument constructor. The created
                    // router is kept so later calls reuse it.
                    mIrRouter = (IRouter) clazz.newInstance();
                }

                iRouter = mIrRouter;
            } else if (uri.startsWith(URI_NLP)) {
                if (mNlpRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.nlp.NLPRouter");
                    mNlpRouter = (IRouter) clazz.newInstance();
                }

                iRouter = mNlpRouter;
            } else if (uri.startsWith(URI_NMT)) {
                if (mNmtRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.nmt.NmtRouter");
                    mNmtRouter = (IRouter) clazz.newInstance();
                }

                iRouter = mNmtRouter;
            } else if (uri.startsWith(URI_SCENESYS)) {
                if (mSceneSysRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.scenesys.SceneRouter");
                    mSceneSysRouter = (IRouter) clazz.newInstance();
                }

                iRouter = mSceneSysRouter;
            } else if (uri.startsWith(URI_AWARENESS)) {
                if (mAwarenessRouter == null) {
                    Class<?> clazz = Class.forName("com.vivo.aisdk.awareness.AwarenessRouter");
                    mAwarenessRouter = (IRouter) clazz.newInstance();
                }

                iRouter = mAwarenessRouter;
            }
        } catch (ClassNotFoundException e) {
            // Load failures are only logged, which leaves the field null, so the next call tries
            // loading again.
            LogUtils.i(TextUtil.newBuilder("class not found! ").append(e.getMessage()).toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return iRouter;
    }

    public IFrame getFrame(String uri) {
        IRouter irRouter = getRouter(uri);
        if (irRouter == null) {
            return null;
        }
        return irRouter.createFrame();
    }

    public void initFrame(String uri) {
        IRouter irRouter = getRouter(uri);
        if (irRouter == null) {
            return;
        }
        irRouter.initFrame();
    }

    public void releaseFrame(String uri) {
        IRouter irRouter = getRouter(uri);
        if (irRouter == null) {
            return;
        }
        irRouter.releaseFrame();
    }


}
