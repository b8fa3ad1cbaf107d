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
     * True only when every bit of mask is set in value: containsFlags(6, 2) is true,
     * containsFlags(6, 3) is false because 6 & 3 = 2. A mask of 0 always matches; null unboxes
     * with an exception.
     */
    public static boolean containsFlags(Integer value, Integer mask) {
        return (value.intValue() & mask.intValue()) == mask.intValue();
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
