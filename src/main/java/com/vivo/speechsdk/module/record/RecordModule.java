/*
 * Lazily loaded module that exposes a RecordFactory as its component and keeps a string-keyed map
 * of IRecord instances.
 */
package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.record.IRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@ModuleInfo(lazy = true)
public class RecordModule extends AbstractModule {

    public static final String TAG = "RecordModule";
    public static final int DEFAULT_SAMPLE_RATE = 16000;

    public Map<String, IRecord> recorders;
    public final BundleService<IRecord> recordFactory;

    public RecordModule() {
        recorders = new HashMap<String, IRecord>();
        recordFactory = new RecordFactory(this);
    }

    public static Map getRecorders(RecordModule module) {
        return module.recorders;
    }

    /**
     * Calls release on every entry but removes none, so released recorders stay in the map and a
     * second call releases them again.
     */
    public static void releaseAllRecorders(RecordModule module) {
        for (Entry<String, IRecord> entry : module.recorders.entrySet()) {
            entry.getValue().release();
        }
    }

    private void releaseRecorders() {
        Set<Entry<String, IRecord>> entrySet = recorders.entrySet();
        for (Entry<String, IRecord> entry : entrySet) {
            entry.getValue().release();
        }
    }

    @Override
    public final <T extends SpeechComponent> T getComponent() {
        return (T) recordFactory;
    }
}
