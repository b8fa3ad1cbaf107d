/*
 * Abstract bound service that builds one binder at construction, attaches itself to it, and hands
 * that same binder to every binding client.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;

public abstract class EasyTransferService extends Service {
    public EasyTransferBinder mBinder = null;
    public static final String TAG = "EasyTransferService ";

    public EasyTransferService() {
        super();
        mBinder = new EasyTransferBinder();
        mBinder.attachService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The flag is set on the shared binder before the default unbind handling runs.
        mBinder.unbound = true;
        return super.onUnbind(intent);
    }
}
