/*
 * Maps a raw key style name to the name of a shared "Unified_Module_" style that exists in the
 * given style map, or returns null. The key is lowercased and checked first against function key
 * names, then against letter-key style fragments. Within each group it tries a 26-key layout
 * entry, then a 9-key layout entry, then the generic entry for that group. Only whether a name is
 * present in the map is checked, and the caller gets back the map key, not the CombinationStyle.
 */
package app.ui.style.resolver

import app.component.attribute.CombinationStyle
import app.util.TextUtil
import java.util.Locale

/**
 * 获取统一样式
 */
object UnifiedModuleStyleResolver {
    /**
     * Every name this resolver returns starts with this prefix, for example
     * "Unified_Module_Type26_Letter_Key".
     */
    private const val UNIFIED_MODULE_PREFIX = "Unified_Module_"
    private const val ZKBD_PAR_TYPE26_FUNCTION_KEY = "Type26_Function_Key"
    private const val ZKBD_PAR_TYPE9_FUNCTION_KEY = "Type9_Function_Key"
    private const val ZKBD_PAR_FUNCTION_KEY = "Function_Key"
    private const val ZKBD_PAR_TYPE26_LETTER_KEY = "Type26_Letter_Key"
    private const val ZKBD_PAR_TYPE9_LETTER_KEY = "Type9_Letter_Key"
    private const val ZKBD_PAR_LETTER_KEY = "Letter_Key"

    //9键布局
    val NINE_KEY_LAYOUTS = listOf<String>("py9", "digital9", "bihua", "mmsphone")
    //26键布局
    val TWENTY_SIX_KEY_LAYOUTS = listOf<String>("en26", "py26")
    //字母键样式名称
    val KEY_STYLE_KEYS = listOf<String>(
        "digit9_num&", "KEY_digit9_0", "KEY_py9_zimu&", "KEY_py9_",
        "KEY_py26_zimu&", "KEY_en26_zimu&", "juhao", "douhao", "space",
        "wenhao", "KEY_en26_zimu_num&", "_Setting_CommaText", "_Setting_PeriodText",
        "_Setting_QuestionText", "_Setting_ExclamationText", "KEY_skbnum_num",
        "bihua_", "KEY_en26_num",
        "KEY_mmsphone_num"
    )
    //功能键名称
    val FUNCTION_KEY_NAMES = listOf<String>(
        "Del",
        "123",
        "Space",
        "Symbol",
        "Enter",
        "ReInput",
        "Switch",
        "Back",
        "Shift",
        "Bigsmall",
        "Patterns",
    )

    /**
     * Lets Java callers invoke resolveStyle as a static method on the class.
     */
    @JvmStatic
    public fun resolveStyle(key: String?,  map: Map<String, CombinationStyle>): String? {

        if (key == null) return null
        // Both the key and every candidate are lowercased with Locale.ROOT, so substring matching
        // ignores case and gives the same result under any device locale.
        val testKey = key.lowercase(Locale.ROOT)
        //判断功能键
        val functionKey = FUNCTION_KEY_NAMES.firstOrNull { testKey.contains(it.lowercase(Locale.ROOT), false) }
        // The first name in list order that occurs anywhere in the key wins, so "KEY_en26_space"
        // matches "Space", and any key containing "123" counts as a function key.
        if (functionKey != null) {
            val unifiedFunctionKey = UNIFIED_MODULE_PREFIX + functionKey
            if (map.get(unifiedFunctionKey) != null) {
                TextUtil.logDebugStrings("getUnifiedModuleStyle 1  success ", unifiedFunctionKey,"UnifiedModuleAttribute")
                return unifiedFunctionKey
            }

            // forEach is inline, so the return inside the lambda exits resolveStyle directly with
            // the first style name present in the map.
            TWENTY_SIX_KEY_LAYOUTS.forEach { layoutKey ->
                if (testKey.contains(layoutKey.lowercase(Locale.ROOT), false)) {
                    val unifiedTypeFunc = UNIFIED_MODULE_PREFIX + ZKBD_PAR_TYPE26_FUNCTION_KEY
                    if (map.get(unifiedTypeFunc) != null) {
                        TextUtil.logDebugStrings("getUnifiedModuleStyle 2  success ", unifiedFunctionKey,"UnifiedModuleAttribute")
                        return unifiedTypeFunc
                    }
                }
            }
            NINE_KEY_LAYOUTS.forEach { layoutKey ->
                if (testKey.contains(layoutKey.lowercase(Locale.ROOT), false)) {
                    val unifiedTypeFunc = UNIFIED_MODULE_PREFIX + ZKBD_PAR_TYPE9_FUNCTION_KEY
                    if (map.get(unifiedTypeFunc) != null) {
                        TextUtil.logDebugStrings("getUnifiedModuleStyle 3 success ", unifiedFunctionKey,"UnifiedModuleAttribute")
                        return unifiedTypeFunc
                    }
                }
            }
            // Generic function-key fallback, used when no key-specific or layout-specific function
            // style exists in the map.
            val unifiedModuleFunc = UNIFIED_MODULE_PREFIX + ZKBD_PAR_FUNCTION_KEY
            if (map.get(unifiedModuleFunc) != null) {
                TextUtil.logDebugStrings("getUnifiedModuleStyle 4 success ", unifiedFunctionKey,"UnifiedModuleAttribute")
                return unifiedModuleFunc
            }
        }
        //判断字母键
        val letterKey = KEY_STYLE_KEYS.firstOrNull { testKey.contains(it.lowercase(Locale.ROOT), false) }
        // This branch is also reached when a function key matched but none of its styles were in
        // the map; "KEY_en26_space" then matches "space" here and can resolve to
        // Unified_Module_Type26_Letter_Key.
        if (letterKey != null) {
            TWENTY_SIX_KEY_LAYOUTS.forEach { layoutKey ->
                if (testKey.contains(layoutKey.lowercase(Locale.ROOT), false)) {
                    val unifiedModuleZi = UNIFIED_MODULE_PREFIX + ZKBD_PAR_TYPE26_LETTER_KEY
                    if (map.get(unifiedModuleZi) != null) {
                        TextUtil.logDebugStrings("getUnifiedModuleStyle 5 success ", letterKey,"UnifiedModuleAttribute")
                        return unifiedModuleZi
                    }
                }
            }
            NINE_KEY_LAYOUTS.forEach { layoutKey ->
                if (testKey.contains(layoutKey.lowercase(Locale.ROOT), false)) {
                    val unifiedTypeFunc = UNIFIED_MODULE_PREFIX + ZKBD_PAR_TYPE9_LETTER_KEY
                    if (map.get(unifiedTypeFunc) != null) {
                        TextUtil.logDebugStrings("getUnifiedModuleStyle 6 success ", letterKey,"UnifiedModuleAttribute")
                        return unifiedTypeFunc
                    }
                }
            }
            val unifiedLetterKey = UNIFIED_MODULE_PREFIX + ZKBD_PAR_LETTER_KEY
            if (map.get(unifiedLetterKey) !=null) {
                TextUtil.logDebugStrings("getUnifiedModuleStyle 7 success ", letterKey,"UnifiedModuleAttribute")
                return unifiedLetterKey
            }
        }
        // Null when the key matches neither list or the map holds none of the candidate names.
        return null
    }
}
