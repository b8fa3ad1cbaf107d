package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.UpgradeConfigure;

public final class ModuleFlags {
    public static Integer defaultFlags;
    public static Integer flags;

    static {
        Integer valueOf = Integer.valueOf(33554946);
        defaultFlags = valueOf;
        flags = valueOf;
    }

    /**
     * True only when every bit of num2 is set in num: containsFlags(6, 2) is true,
     * containsFlags(6, 3) is false because 6 & 3 = 2. A num2 of 0 always matches; null unboxes
     * with an exception.
     */
    public static boolean containsFlags(Integer num, Integer num2) {
        return (num.intValue() & num2.intValue()) == num2.intValue();
    }

    public static Integer getFlags() {
        return flags;
    }

    /**
     * Null config restores the defaults; with isUseDefultFlags the custom bits are OR-ed onto the
     * defaults, so defaults cannot be cleared that way; otherwise the custom value replaces them.
     */
    public static void setFlags(UpgradeConfigure upgradeConfigure) {
        if (upgradeConfigure == null) {
            flags = defaultFlags;
        } else {
            if (!upgradeConfigure.isUseDefultFlags()) {
                flags = Integer.valueOf(upgradeConfigure.getFlags());
                return;
            }
            Integer num = defaultFlags;
            flags = Integer.valueOf(upgradeConfigure.getFlags() | num.intValue());
        }
    }
}
