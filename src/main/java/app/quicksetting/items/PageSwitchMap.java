/*
 * Static tables that turn a QuickSettingItemType into a case number, filled once when the class
 * loads. Both tables cover the same 17 constants but number them in different orders, so a type's
 * number depends on which table a switch reads: SKIN is 3 in the first and 1 in the second. Each
 * number only has meaning to the switch that reads its table.
 */
package app.quicksetting.items;

// Ordinal lookups used by two switch statements over QuickSettingItem.
public final class PageSwitchMap {
    /**
     * First table, numbered 1 to 17 starting with QUICK_PHRASES; sized from values() so every
     * ordinal has a slot.
     */
    public static final int[] $SwitchMap$app$quicksetting$items$QuickSettingItem = new int[QuickSettingItemType.values().length];
    /**
     * Final but left unset here; the static block assigns it exactly once, after the first table
     * is filled.
     */
    public static final int[] $SwitchMap$app$quicksetting$items$QuickSettingItem$;

    static {
        // Each line sets one slot; a constant missing from a table stays 0, which no numbered case
        // matches, so a new type must be added to each table whose switch should handle it.
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.QUICK_PHRASES.ordinal()] = 1;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.ACCOUNT_SYN.ordinal()] = 2;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.SKIN.ordinal()] = 3;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.KEY_FEEDBACK.ordinal()] = 4;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.GAME_KEYBOARD.ordinal()] = 5;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.ONEHAND_MODE.ordinal()] = 6;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.TRADITIONAL_INPUT.ordinal()] = 7;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.PURE_MODE.ordinal()] = 8;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.QUESTION_FEEDBACK.ordinal()] = 9;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.RAISE_MODE.ordinal()] = 10;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.MORE_SETTING.ordinal()] = 11;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.REAL_TIME_PICTURE.ordinal()] = 12;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.QUICK_TRANSLATE.ordinal()] = 13;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.CLIPBOARD.ordinal()] = 14;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.KEYBOARD_WRITE.ordinal()] = 15;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.KEYBOARD_ADJUST.ordinal()] = 16;
        $SwitchMap$app$quicksetting$items$QuickSettingItem[QuickSettingItemType.FLOAT_KEYBOARD.ordinal()] = 17;
        // Sized the same way, so every ordinal that has a slot in the first table also has one
        // here.
        $SwitchMap$app$quicksetting$items$QuickSettingItem$ = new int[QuickSettingItemType.values().length];
        // Example: GAME_KEYBOARD reads 5 in the first table but 3 in this one, and FLOAT_KEYBOARD
        // reads 17 and 9.
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.SKIN.ordinal()] = 1;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.KEY_FEEDBACK.ordinal()] = 2;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.GAME_KEYBOARD.ordinal()] = 3;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.QUICK_PHRASES.ordinal()] = 4;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.CLIPBOARD.ordinal()] = 5;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.QUICK_TRANSLATE.ordinal()] = 6;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.TRADITIONAL_INPUT.ordinal()] = 7;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.KEYBOARD_ADJUST.ordinal()] = 8;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.FLOAT_KEYBOARD.ordinal()] = 9;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.KEYBOARD_WRITE.ordinal()] = 10;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.ACCOUNT_SYN.ordinal()] = 11;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.RAISE_MODE.ordinal()] = 12;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.REAL_TIME_PICTURE.ordinal()] = 13;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.QUESTION_FEEDBACK.ordinal()] = 14;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.MORE_SETTING.ordinal()] = 15;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.ONEHAND_MODE.ordinal()] = 16;
        $SwitchMap$app$quicksetting$items$QuickSettingItem$[QuickSettingItemType.PURE_MODE.ordinal()] = 17;
    }
}
