/*
 * Holds three lookup tables indexed by enum ordinal, filled once in the static block when the
 * class is first used. Each table gives the constants it lists small consecutive numbers starting
 * at 1, and any constant it omits reads 0. Table sizes come from values().length, so they always
 * cover every constant.
 */
package app.ime.ui.panel.toolbar.accessibility;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;

public final class ToolbarActionSwitchMaps {
    /**
     * ActionPosition table: left maps to 1 and right maps to 2.
     */
    public static final int[] $SwitchMap$app$ime$client$core$ui$panel$view$toolbar$ItemPosition = new int[ActionPosition.values().length];
    /**
     * Numbers face, voice, keyboard, setting, move cursor, mini game and quick phrases as 1 to 7.
     */
    public static final int[] $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType;
    public static final int[] $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$;

    static {
        $SwitchMap$app$ime$client$core$ui$panel$view$toolbar$ItemPosition[ActionPosition.POSITION_LEFT.ordinal()] = 1;
        $SwitchMap$app$ime$client$core$ui$panel$view$toolbar$ItemPosition[ActionPosition.POSITION_RIGHT.ordinal()] = 2;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType = new int[ActionInfoType.values().length];
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_FACE.ordinal()] = 1;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_VOICE.ordinal()] = 2;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_KEYBORD.ordinal()] = 3;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_SETTING.ordinal()] = 4;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_MOVE_CURSOR.ordinal()] = 5;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_MINI_GAME.ordinal()] = 6;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType[ActionInfoType.TOOL_BAR_QUICK_PHRASES.ordinal()] = 7;
        // Numbers the same constants in a different order and leaves out move cursor, which
        // therefore reads 0 here.
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$ = new int[ActionInfoType.values().length];
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_KEYBORD.ordinal()] = 1;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_VOICE.ordinal()] = 2;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_SETTING.ordinal()] = 3;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_FACE.ordinal()] = 4;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_MINI_GAME.ordinal()] = 5;
        $SwitchMap$com$vivo$ai$ime$module$api$panel$ActionInfoType$[ActionInfoType.TOOL_BAR_QUICK_PHRASES.ordinal()] = 6;
    }
}
