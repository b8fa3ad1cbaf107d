/*
 * Static table that turns a QuickSettingItemType into a case number from 1 to 9 for nine of its
 * constants, filled once when the class loads.
 */
package app.quicksetting.items;

// Ordinal lookup used by switch statements over QuickSettingItem.
public final class ModeSwitchMap {
    /**
     * Indexed by ordinal and sized from values() at run time; a constant not set below reads 0,
     * which matches no numbered case, so a newly handled type needs an entry here.
     */
    public static final int[] $SwitchMap$app$quicksetting$items$QuickSettingItem = new int[QuickSettingItemType.values().length];

    static {
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.GAME_KEYBOARD.ordinal()] = 1;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.FLOAT_KEYBOARD.ordinal()] = 2;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.ONEHAND_MODE.ordinal()] = 3;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.PURE_MODE.ordinal()] = 4;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.RAISE_MODE.ordinal()] = 5;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.REAL_TIME_PICTURE.ordinal()] = 6;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.QUICK_TRANSLATE.ordinal()] = 7;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.KEYBOARD_WRITE.ordinal()] = 8;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.TRADITIONAL_INPUT.ordinal()] = 9;
    }
}
