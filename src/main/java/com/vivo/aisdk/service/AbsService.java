/*
 * Server-side base service that tracks connected client interfaces and removes each one when its
 * process dies. clientAttach adds the client to mClients and links a death recipient to its
 * binder. The recipient, clientDetach and onDestroy each remove the client and unlink its
 * recipient. Both collections are guarded by locking on mDeathRecipients.
 */
package com.vivo.aisdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IBinder.DeathRecipient;
import android.os.IInterface;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>AbsService</code>
 * <p>
 * 1. 管理客户端列表<p>
 * 2. 提供{@link android.os.IBinder.DeathRecipient}的注册和取消注册
 */
public class AbsService<B extends IInterface> extends Service {
    /**
     * Keys are matched by equals and hashCode of B, so clientDetach must pass an object equal to
     * the one given to clientAttach.
     */
    public final Map<B, DeathRecipient> mDeathRecipients = new HashMap<B, DeathRecipient>();
    public final List<B> mClients = new ArrayList<>();

    public void clientAttach(final B resp) {

        if (resp == null) {
            return;
        }
        synchronized (mDeathRecipients) {
            mClients.add(resp);
        }
        try {
            DeathRecipient dr = new DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtils.i("AbsService", "client died");
                    DeathRecipient recipient;
                    //remove client callback
                    synchronized (mDeathRecipients) {
                        mClients.remove(resp);
                        recipient = mDeathRecipients.remove(resp);
                    }
                    // Unlinking runs outside the lock and only when the entry was still present,
                    // so a client already detached is not unlinked twice.
                    if (recipient != null) {
                        // unregister death receiver
                        resp.asBinder().unlinkToDeath(recipient, 0);
                    }
                }
            };
            // The recipient is stored only after linking succeeds; if linkToDeath throws, as it
            // does when the binder is already dead, the client added above is removed again.
            resp.asBinder().linkToDeath(dr, 0);
            synchronized (mDeathRecipients) {
                mDeathRecipients.put(resp, dr);
            }
        } catch (Exception er) {
            er.printStackTrace();
            synchronized (mDeathRecipients) {
                mClients.remove(resp);
            }
        }
    }

    public void clientDetach(B resp) {
        // The list removal runs even for null; a null entry is never present because clientAttach
        // rejects null.
        synchronized (mDeathRecipients) {
            mClients.remove(resp);
        }
        if (resp == null) {
            return;
        }

        DeathRecipient dr;
        synchronized (mDeathRecipients) {
            dr = mDeathRecipients.remove(resp);
        }
        if (dr != null) {
            resp.asBinder().unlinkToDeath(dr, 0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isPermissionAllow() {
        return true;
    }

    @Override
    public void onDestroy() {
        synchronized (mDeathRecipients) {
            Iterator<Map.Entry<B, DeathRecipient>> it = mDeathRecipients.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<B, DeathRecipient> entry = it.next();
                IInterface iInterface = entry.getKey();
                DeathRecipient dr = entry.getValue();
                if (iInterface != null && dr != null) {
                    try {
                        // Only live binders are unlinked; each entry is removed from the map
                        // whether or not unlinking succeeded.
                        if (iInterface.asBinder().isBinderAlive()) {
                            iInterface.asBinder().unlinkToDeath(dr, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                it.remove();
            }
            mClients.clear();
        }
        super.onDestroy();
    }
}
