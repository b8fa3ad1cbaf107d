/*
 * Base for a worker thread that runs one query and hands the result back through a Handler. A
 * caller sets the listeners and handler, then calls launch, which runs prepare on the calling
 * thread before start. run moves the listeners into thread-locals, calls the subclass's request,
 * and then tells the ChainRequest it is complete. notifyUpdate delivers at most one result per
 * run.
 */
package com.vivo.upgradelibrary.common.chain2;

import android.os.Handler;

import com.vivo.upgradelibrary.common.chain.ChainHandler;
import com.vivo.upgradelibrary.common.chain.core.base.ChainRequest;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryThread<T> extends Thread {
    public OnUpgradeQueryListener mListener;
    public OnExitApplicationCallback mExitCallback;
    public Handler mHandler;
    public List<ChainHandler<T>> mCallbacks = new ArrayList<>();
    /**
     * These are thread-locals, so once run has moved the listeners into them they can be read only
     * from the worker thread.
     */
    public ThreadLocal<OnUpgradeQueryListener> mLocalListener = new ThreadLocal<>();
    public ThreadLocal<OnExitApplicationCallback> mLocalExitCallback = new ThreadLocal<>();
    public volatile boolean mIsRunning = false;
    public long threadId = -1L;
    public ChainRequest<T> mTask;

    public abstract void prepare();

    public abstract void request();

    public final void addTask(ChainHandler<T> chainHandler) {
        this.mCallbacks.add(chainHandler);
    }

    public QueryThread(ChainRequest<T> chainRequest) {
        this.mTask = chainRequest;
    }

    public final void launch() {
        prepare();
        start();
    }

    public final long getThreadId() {
        return this.threadId;
    }

    public final boolean isRunning() {
        return this.mIsRunning;
    }

    public final void stopRunning() {
        this.mIsRunning = false;
    }

    public final OnExitApplicationCallback getThreadExitCallback() {
        return this.mLocalExitCallback.get();
    }

    @Override
    public void run() {
        // The listener fields are read here on the new thread, so setListeners must be called
        // before launch; clearing the fields afterwards leaves the thread-locals as the only
        // references.
        this.threadId = Thread.currentThread().getId();
        BaseRequest.sThreadFlags.set(ModuleFlags.flags);
        this.mLocalListener.set(this.mListener);
        this.mLocalExitCallback.set(this.mExitCallback);
        this.mListener = null;
        this.mExitCallback = null;
        this.mIsRunning = true;
        // mIsRunning stays true while request runs, so a notifyUpdate called from inside it can
        // post its result.
        request();
        ChainRequest<T> chainRequest = this.mTask;
        if (chainRequest != null) {
            chainRequest.onComplete();
        }
        this.mIsRunning = false;
    }

    public final void setListeners(OnUpgradeQueryListener onUpgradeQueryListener, OnExitApplicationCallback onExitApplicationCallback) {
        this.mListener = onUpgradeQueryListener;
        this.mExitCallback = onExitApplicationCallback;
    }

    public final void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Must be called on the worker thread, because the listener comes from a thread-local; on any
     * other thread get returns null and nothing is posted. Clearing mIsRunning before posting
     * means a second call in the same run is ignored.
     */
    public final void notifyUpdate(AppUpdateInfo appUpdateInfo) {
        OnUpgradeQueryListener onUpgradeQueryListener = this.mLocalListener.get();
        if (this.mIsRunning) {
            Handler handler = this.mHandler;
            if (handler != null && onUpgradeQueryListener != null) {
                this.mIsRunning = false;
                handler.post(new UpgradeCallbackTask(this, appUpdateInfo, onUpgradeQueryListener));
            }
        }
    }
}
