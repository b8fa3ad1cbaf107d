/*
 * Reacts to contact changes and to package installs and removals by posting delayed messages to
 * one shared ContactHandler. That handler then asks the word module's provider to reload contact
 * words (message 0) or application words (message 1). Both the observer and the receiver remove
 * any pending message of their kind before posting a new one 600000 ms (10 minutes) later, so a
 * burst of events collapses into a single reload after the last event. When a package is removed,
 * its app words are cleared first; removal of com.sie.mp also switches off the V message contact
 * source and clears the engine's V contacts.
 */
package com.vivo.ai.ime.operation.commonutil;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import app.core.loader.VivoCoreEngine;
import app.util3.AppLog;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import module.api.WordModule;
import app.cloud.service.ContactPhraseService;
import operation.word.request.WordSourceLoader;

import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class ContactObserve {
    public static final Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
    /**
     * Created with Handler's no-argument constructor, which binds to the Looper of the thread that
     * builds this object. The first getInstance call must therefore run on a Looper thread.
     */
    public ContactObserve.ContactHandler handler = new ContactObserve.ContactHandler();
    public ContactObserve.ContactChangeObserver observer;
    public ContentResolver resolver;
    public ContactObserve.AppInstalledReceiver appReceiver;
    public static ContactObserve instance;

    /**
     * 联系人内容观察者
     */
    public class ContactChangeObserver extends ContentObserver {

        public ContactChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppLog.debug("wordManager", "onChange");
            // Debounce example: changes at minute 0 and minute 5 mean the first message is
            // removed, so a single contact reload runs at minute 15.
            Message msg = Message.obtain();
            msg.what = 0;
            handler.removeMessages(0);
            handler.sendMessageDelayed(msg, 600000L);

        }
    }

    /**
     * handler
     */
    public static class ContactHandler extends Handler {
        /**
         * Message 0 reloads contact words and message 1 reloads application words. Both cast the
         * word module's provider to ContactPhraseService, which throws if the provider is of
         * another type.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ContactPhraseService provider = (ContactPhraseService) WordModule.Companion.getProvider();
                    provider.loadContactWords(true);
                    break;
                case 1:
                    ContactPhraseService provider2 = (ContactPhraseService) WordModule.Companion.getProvider();
                    provider2.loadApplicationWords(true);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Lazy singleton without synchronization, so concurrent first calls from different threads
     * could each create an instance.
     */
    static public ContactObserve getInstance() {
        if (instance == null) {
            instance = new ContactObserve();
        }
        return instance;
    }

    public class AppInstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String data = intent.getDataString();
                // The data string has the form "package:com.example.app", so the part after the
                // colon is the package name.
                String packageName = data.split(":")[1];
                if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    // Removal of this package turns off the V_MESSAGE_CONTACT word source through
                    // the core engine. It also clears the native V contacts, but only if the
                    // engine pointer is still valid.
                    if (packageName.equals("com.sie.mp")) {
                        ResultListener action = PinyinController.getInstance().getAction();
                        if (action != null) {
                            ((VivoCoreEngine) action).setWordSwitch(WordInfo.WordSource.V_MESSAGE_CONTACT.ordinal(), false);
                            CommonCore core = CommonCore.getInstance();
                            if (core.isEnginePtrValid()) {
                                core.engine_clear_V_Contacts(core.mPtr);
                            }
                        }
                    }
                    // Runs for every removed package, not only com.sie.mp, and before the delayed
                    // reload is scheduled.
                    WordSourceLoader.clearAppWords(context, packageName);
                }
                // Both additions and removals schedule the debounced application-word reload. An
                // earlier pending message 1 is dropped so the 10-minute delay restarts.
                Message msg = Message.obtain();
                msg.what = 1;
                handler.removeMessages(1);
                handler.sendMessageDelayed(msg, 600000L);
            }
        }
    }

}
