/*
 * Loads SDK modules by name through reflection, keeps them in a static name-to-entry map, and
 * hands out their components and services. Each module is initialized with the singleton's current
 * SpeechContext. A non-lazy module is initialized as soon as register loads it; a lazy one waits
 * for its first lookup through getComponent or invokeService. setContext should therefore run
 * before those calls. Lookups go from getComponent through getModule to module.getComponent, and
 * invokeService then calls create on the result; unregister removes an entry and releases its
 * module.
 */
package com.vivo.speechsdk.core.module;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.log.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ModuleManager {

    /**
     * Names accepted by register; ASR_ONLINE, for instance, resolves to class
     * com.vivo.speechsdk.module.asronline.ASROnlineModule.
     */
    public static final String SESSION = "Session";
    public static final String OPUS = "Opus";
    public static final String VOLUME = "Volume";
    public static final String RECORD = "Record";
    public static final String VAD = "Vad";
    public static final String ASR_ONLINE = "ASROnline";
    public static final String IFLYTEK = "Iflytek";
    public static final String ASR_OFFLINE = "ASROffline";
    public static final String TTS_ONLINE = "TTSOnline";
    public static final String ASR_MIXER = "ASRMixer";
    public static final String PLAYER = "Player";
    public static final String NET = "Net";
    public static final String TRACKER = "Tracker";
    public static final String LASR = "LASR";

    public static final String MODULE_PACKAGE_PREFIX = "com.vivo.speechsdk.module.";
    public static final String MODULE_TAG = "Module";
    public static final String MODULE_MANAGER = "ModuleManager";

    /**
     * SOURCE retention means the marker is dropped at compile time and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface InjectedMarker {
    }

    /**
     * Static, so every ModuleManager shares one registry, whichever instance registers.
     */
    public static final Map<String, ModuleEntry> modules;

    public SpeechContext context;
    public static volatile ModuleManager instance;

    static {
        modules = new HashMap<String, ModuleEntry>();
    }

    /**
     * Locks on the class for each call and creates the single instance on first use.
     */
    public static ModuleManager getInstance() {

        synchronized (ModuleManager.class) {
            if (instance == null) {
                instance = new ModuleManager();
            }
            return instance;
        }
    }

    public final void setContext(SpeechContext context) {
        this.context = context;
    }

    public final SpeechContext getContext() {
        return context;
    }


    /**
     * A duplicate name returns early, and the first entry is kept.
     */
    public final void register(String moduleName) {
        if (modules.containsKey(moduleName)) {
            return;
        }
        // Module classes follow the convention com.vivo.speechsdk.module.<name>.<Name>Module
        String name = MODULE_PACKAGE_PREFIX + moduleName.toLowerCase(Locale.ROOT) + "." + moduleName + "Module";
        try {
            Class clazz = Class.forName(name);
            // newInstance needs an accessible no-argument constructor. A class that is not a
            // Module fails this cast and is logged by the generic catch as a load failure.
            Module module = (Module) clazz.newInstance();
            ModuleEntry entry = wrap(module);
            if (entry != null) {
                // The entry is stored before init runs, so a non-lazy module whose init fails or
                // throws stays registered.
                modules.put(moduleName, entry);
                Logger.i(MODULE_MANAGER, "register module | " + moduleName);
                if (!entry.lazy) {
                    entry.init(context);
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.w(MODULE_MANAGER, "module not found | " + name);
        } catch (Exception e) {
            Logger.e(MODULE_MANAGER, "module load failed | " + name);
        }
    }

    /**
     * Unknown names are ignored; release runs even if the module never initialized.
     */
    public static void unregister(String name) {
        ModuleEntry entry = modules.remove(name);
        if (entry != null) {
            Logger.i(MODULE_MANAGER, "unRegister module | " + name);
            entry.module.release();
        }
    }

    /**
     * Classes without ModuleInfo keep the ModuleEntry defaults, with lazy and autoInit both true.
     */
    public static ModuleEntry wrap(Module module) {
        if (module != null) {
            ModuleEntry entry = new ModuleEntry();
            entry.module = module;
            Class clazz = module.getClass();
            if (clazz.isAnnotationPresent(ModuleInfo.class)) {
                ModuleInfo info = (ModuleInfo) clazz.getAnnotation(ModuleInfo.class);
                entry.lazy = info.lazy();
                entry.autoInit = info.autoInit();
            }
            return entry;
        }
        return null;
    }

    private Module getModule(String moduleName) {
        Module module = null;
        ModuleEntry entry = modules.get(moduleName);
        if (entry != null) {
            // Only lazy entries are initialized here. A lazy module whose init failed is retried
            // on each lookup, while a failed non-lazy one is not. The module is returned even when
            // it is not initialized.
            if (!entry.initialized && entry.lazy) {
                entry.init(context);
            }
            module = entry.module;
        } else {
            Logger.i(MODULE_MANAGER, "module " + moduleName + " not found ");
        }
        return module;
    }

    public final <T extends SpeechComponent> T getComponent(String name) {
        T component = null;
        Module module = getModule(name);
        if (module != null) {
            component = module.getComponent();
        } else {
            Logger.i(MODULE_MANAGER, "factory " + name + " not found ");
        }
        return component;
    }

    /**
     * T is unchecked. A component that is not a BundleService fails with ClassCastException on
     * assignment, and the caller's T must match what create returns.
     */
    public final <T> T invokeService(String name, Bundle params) {
        T t = null;
        BundleService<T> service = getComponent(name);
        if (service != null) {
            t = service.create(params);
        } else {
            Logger.i(MODULE_MANAGER, "service " + name + " not found ");
        }
        return t;
    }

    private static final class ModuleEntry {
        public Module module;
        public boolean lazy;
        public boolean autoInit;
        public boolean initialized;

        public ModuleEntry() {
            lazy = true;
            autoInit = true;
            initialized = false;
        }

        public final int init(SpeechContext context) {
            int result = module.init(context);
            // Zero is the only success code; a result of -1, for example, leaves initialized false
            // and logs "module init failed | -1".
            initialized = (result == 0);
            if (!initialized) {
                Logger.e(MODULE_MANAGER, "module init failed | " + result);
            }
            return result;
        }

    }

}
