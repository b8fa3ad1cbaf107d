/*
 * Reads the ROM version from a system property, parses it once and caches it for comparisons
 * against 4.5 and 11.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;

public final class VersionUtil {
    public static float romVersion = -1.0f;


    public static boolean isRomVersionAtLeast45() {
        return getRomVersion() >= 4.5f;
    }

    public static boolean isRomVersionAtLeast11() {
        return getRomVersion() >= 11.0f;
    }

    public static float getRomVersion() {
        // Only a positive value counts as cached; a missing or unparsable property leaves -1, so
        // each call reads it again and both threshold checks return false.
        if (romVersion > 0.0f) {
            return romVersion;
        }
        String version = SystemUtils.getSystemProperty("ro.vivo.rom.version", null);
        Logger.debug("VersionUtil", "romVersion: ".concat(String.valueOf(version)));
        if (!TextUtils.isEmpty(version)) {
            // Drops the first four characters before parsing; for example, abcd11.0 parses to
            // 11.0.
            String strVersion = version.substring(4);
            try {
                romVersion = Float.parseFloat(strVersion);
            } catch (Exception e) {
            }
        }
        Logger.debug("VersionUtil", "romVersion = ".concat(String.valueOf(romVersion)));
        return romVersion;
    }
}
