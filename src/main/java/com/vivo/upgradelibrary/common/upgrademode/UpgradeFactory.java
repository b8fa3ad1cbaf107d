/*
 * Singleton factory that builds BaseUpgrade objects by reflection. The map given to the first
 * getInstance call links button codes to BaseUpgrade subclasses, and createUpgrade looks up the
 * builder's code and invokes that class's constructor taking a Builder.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;

import app.util.TextUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class UpgradeFactory {
    public Map<Integer, Class<? extends BaseUpgrade>> upgradeClassMap = null;

    public static volatile UpgradeFactory instance = null;

    public UpgradeFactory(HashMap map) {
        this.upgradeClassMap = map;
    }

    // The map is only taken when the singleton is first created
    public static UpgradeFactory getInstance(HashMap hashMap) {
        // Double-checked locking on the volatile field, so only one factory is created even when
        // threads call this at the same time.
        if (instance == null) {
            synchronized (UpgradeFactory.class) {
                if (instance == null) {
                    instance = new UpgradeFactory(hashMap);
                }
            }
        }

        return instance;
    }

    public final BaseUpgrade createUpgrade(BaseUpgrade.Builder builder) {
        // A null map, for example from a first getInstance(null), makes every call log an error
        // and return null.
        if (upgradeClassMap == null) {
            Logger.error("UpgradeFactory", "maybe not call method init!");
            return null;
        }
        Logger.debug("UpgradeFactory", "getUpgrade:" + builder.getButtonCode());

        // Any failure returns null: an unmapped code gives a null class and a
        // NullPointerException, and a class without a Builder constructor, or whose constructor
        // throws, is caught the same way.
        try {
            Class<? extends BaseUpgrade> clazz = this.upgradeClassMap.get(builder.getButtonCode());
            Constructor instance = clazz.getDeclaredConstructor(BaseUpgrade.Builder.class);
            Logger.debug("UpgradeFactory", "createNewInstance " + clazz.getSimpleName());
            return (BaseUpgrade) instance.newInstance(builder);
        } catch (Exception e) {
            TextUtil.debugValue(e, "Exception:", "UpgradeFactory");
            return null;
        }
    }
}
