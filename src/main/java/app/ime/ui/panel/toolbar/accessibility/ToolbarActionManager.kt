/*
 * Builds toolbar buttons and runs their actions. createItem maps an ActionInfoType to a
 * StyleDrawableBinder that holds normal, theme and pressed drawables and a bound style name;
 * getVisibleItems and getItemForPosition feed it from the fixed lists and slots. performAction
 * refuses most actions during boot-up or on a locked device, then plays the item's skin sound. It
 * then switches the presented panel through InputPresentManager, closing that panel instead when
 * it is already shown. The class holds no mutable state, reads the current config and present type
 * on each call, and is shared as one lazily created instance.
 */
package app.ime.ui.panel.toolbar.accessibility

import android.app.KeyguardManager
import android.content.Context
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import ime.view.manager.ImeViewManager
import app.core.loader.VivoCoreEngine
import app.devicestate.DeviceStateManager
import app.handwriting.CandidatePresenter
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactory
import app.keyboard.layout.StyleDrawableBinder
import app.skin.ComponentFactory
import app.util3.SystemUtils
import app.util3.ToastUtils
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import com.vivo.ai.ime.ui.R

class ToolbarActionManager {

    /**
     * 默认菜单项：设置、表情、键盘、语音
     */
    val defaultItems = listOf(
        ActionInfoType.TOOL_BAR_SETTING,
        ActionInfoType.TOOL_BAR_FACE,
        ActionInfoType.TOOL_BAR_KEYBORD,
        ActionInfoType.TOOL_BAR_VOICE
    )

    /**
     * 扩展菜单项：设置、表情、小游戏、快捷短语
     */
    val expandedItems = listOf(
        ActionInfoType.TOOL_BAR_SETTING,
        ActionInfoType.TOOL_BAR_FACE,
        ActionInfoType.TOOL_BAR_MINI_GAME,
        ActionInfoType.TOOL_BAR_QUICK_PHRASES
    )

    /**
     * 左右固定位菜单项
     */
    val leftItem = ActionInfoType.TOOL_BAR_FACE
    /**
     * Both fixed slots also appear in defaultItems, but only face appears in expandedItems;
     * isFixedItem and getItemForPosition read these two fields.
     */
    val rightItem = ActionInfoType.TOOL_BAR_VOICE

    /**
     * 获取当前可见的菜单项，根据当前配置选择默认或扩展菜单列表
     */
    fun getVisibleItems(): List<StyleDrawableBinder> {
        // The cast assumes the located service is an ImeViewManager; the floating flag of its
        // current config picks the list.
        val configManager = ImeViewManagerLocator.getService() as ImeViewManager
        val isFloating = configManager.currentConfig.isFloating()

        // In floating mode, keyboard and voice are swapped for mini game and quick phrases, while
        // setting and face stay in both lists.
        val itemList = if (isFloating) expandedItems else defaultItems
        val result = mutableListOf<StyleDrawableBinder>()
        // The list order is kept and any type for which createItem returns null is dropped; every
        // type in both lists has a case there, so four items come back.
        itemList.forEach { type ->
            val item = createItem(type)
            if (item != null) {
                result.add(item)
            }
        }
        return result
    }

    /**
     * 判断当前展示类型是否属于工具栏可切换的面板之一
     */
    fun isStateAllowed(): Boolean {
        val service = ImeNavService.imeNav as InputPresentManager
        val presentType = service.getCurrentPresentType()
        // Seven present types count as allowed: none, AltA, 9, 3, 22, 28 and 29. performAction
        // uses this result to choose notifyPresentType over showPresent, and no action here opens
        // type 22.
        if (presentType == PresentType.getTypeNone() ||
            presentType == PresentType.getTypeAltA() ||
            presentType == PresentType.getType9() ||
            presentType == PresentType.getType3() ||
            presentType == PresentType.getType22() ||
            presentType == PresentType.getType28() ||
            presentType == PresentType.getType29()) {
            return true
        }
        return false
    }

    /**
     * 获取左右位置对应的菜单项（表情或语音）
     */
    fun getItemForPosition(position: ActionPosition): StyleDrawableBinder? {
        // The when has no else, so it compiles only if these two positions cover every
        // ActionPosition; LEFT yields face and RIGHT yields voice.
        val actionInfoType = when (position) {
            ActionPosition.POSITION_LEFT -> leftItem
            ActionPosition.POSITION_RIGHT -> rightItem
        }
        return createItem(actionInfoType)
    }

    /**
     * 根据 ActionInfoType 创建 StyleDrawableBinder
     */
    fun createItem(actionInfoType: ActionInfoType): StyleDrawableBinder? {
        // Drawables are loaded from KeyboardApp.requireInstance() rather than from a caller's
        // context.
        val context = KeyboardApp.requireInstance()
        // Each call builds a new binder. Theme and pressed share the same _p drawable, and
        // performAction later passes the whole binder to createLoader. Types without a case yield
        // null, which getVisibleItems skips and performAction treats as nothing to do.
        return when (actionInfoType) {
            ActionInfoType.TOOL_BAR_SETTING -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_custom)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_custom_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_custom_p)
                    bind("Tools_TopBar_Custom")
                }
            }
            ActionInfoType.TOOL_BAR_FACE -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_emoji)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_emoji_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_emoji_p)
                    bind("Tools_TopBar_Face")
                }
            }
            ActionInfoType.TOOL_BAR_KEYBORD -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_keyboard)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_keyboard_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_keyboard_p)
                    bind("Tools_TopBar_Keyboard")
                }
            }
            ActionInfoType.TOOL_BAR_VOICE -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_voice)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_voice_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_voice_p)
                    bind("Tools_TopBar_Voice")
                }
            }
            ActionInfoType.TOOL_BAR_MOVE_CURSOR -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_move_cursor)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_move_cursor_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_move_cursor_p)
                    bind("Tools_TopBar_Move")
                    // Only the move-cursor binder sets enabled; no list or slot here names it, so
                    // only a direct createItem call reaches it.
                    enabled = true
                }
            }
            ActionInfoType.TOOL_BAR_MINI_GAME -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_mini_game)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_mini_game_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_mini_game_p)
                    bind("Tools_TopBar_MiniGame")
                }
            }
            ActionInfoType.TOOL_BAR_QUICK_PHRASES -> {
                StyleDrawableBinder(actionInfoType).apply {
                    normalDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_phrases)
                    themeDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_phrases_p)
                    pressedDrawable = context.resources.getDrawable(R.drawable.ic_toolbar_phrases_p)
                    bind("Tools_TopBar_Phrases")
                }
            }
            else -> null
        }
    }

    /**
     * 判断该类型是否为左右固定位（表情/语音）
     */
    fun isFixedItem(type: ActionInfoType): Boolean {
        // Returns true for face and voice only; keyboard, setting, mini game and quick phrases
        // return false.
        return type == leftItem || type == rightItem
    }

    /**
     * 执行菜单项动作
     */
    fun performAction(context: Context, actionInfoType: ActionInfoType?, shouldUpdateToolbar: Boolean = true) {
        if (actionInfoType == null) return
        // Every non-null action except keyboard is refused during boot-up or while the device is
        // locked. Boot-up wins when choosing the toast, and either state returns before any sound
        // or panel change.
        if (actionInfoType != ActionInfoType.TOOL_BAR_KEYBORD) {
            val deviceStateManager = DeviceStateManager.getInstance()
            val isBootUpState = deviceStateManager.isBootUp()
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // A missing KeyguardManager counts as unlocked.
            val isLockStateFlag = keyguardManager?.isDeviceLocked ?: false
            if (isBootUpState) {
                ToastUtils.showResToast(context, R.string.ime_toast_boot_up_state_unused, 0)
            } else if (isLockStateFlag) {
                ToastUtils.showResToast(context, R.string.ime_toast_lock_state_unused, 0)
            }
            if (isBootUpState || isLockStateFlag) return
        }
        // A type without a createItem case returns here, with no sound and no panel change.
        val styleName = createItem(actionInfoType) ?: return
        // The cast assumes the created style is a ComponentFactory. A null loader skips both the
        // skin reset and the sound.
        val skinLoader = (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory).createLoader(styleName)
        skinLoader?.resetSkin()
        skinLoader?.playSound()
        val inputPresentService = ImeNavService.imeNav as InputPresentManager
        // Each branch toggles its target panel. When the target is not current, it opens through
        // notifyPresentType if isStateAllowed accepts the current type, and through showPresent
        // otherwise. When the target is already current, back handling closes it. Example: tapping
        // face from type none calls notifyPresentType(type 9), because none is allowed, and
        // tapping face while type 9 is shown calls handleBack.
        when (actionInfoType) {
            ActionInfoType.TOOL_BAR_KEYBORD -> {
                // Keyboard targets type none: from any other panel it returns to none, and when
                // none is already current it calls handleBack.
                if (inputPresentService.getCurrentPresentType() != PresentType.getTypeNone()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getTypeNone())
                    } else {
                        inputPresentService.showPresent(PresentType.getTypeNone())
                    }
                } else {
                    inputPresentService.handleBack()
                }
            }
            ActionInfoType.TOOL_BAR_SETTING -> {
                if (inputPresentService.getCurrentPresentType() != PresentType.getTypeAltA()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getTypeAltA())
                    } else {
                        inputPresentService.showPresent(PresentType.getTypeAltA())
                    }
                } else {
                    inputPresentService.handleBack()
                }
            }
            ActionInfoType.TOOL_BAR_FACE -> {
                if (inputPresentService.getCurrentPresentType() != PresentType.getType9()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getType9())
                    } else {
                        inputPresentService.showPresent(PresentType.getType9())
                    }
                } else {
                    inputPresentService.handleBack()
                }
            }
            ActionInfoType.TOOL_BAR_VOICE -> {
                // Super power save blocks voice with a toast, but only after the skin sound above
                // has already played.
                if (SystemUtils.isSuperPowerSave()) {
                    ToastUtils.showResToast(context, R.string.ime_toast_voice_unused, 0)
                    return
                }
                if (inputPresentService.getCurrentPresentType() != PresentType.getType3()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getType3())
                    } else {
                        inputPresentService.showPresent(PresentType.getType3())
                    }
                } else {
                    // Voice closes through the current present's onHandleBack rather than the
                    // manager's handleBack.
                    inputPresentService.currentPresent.onHandleBack()
                }
            }
            ActionInfoType.TOOL_BAR_MINI_GAME -> {
                if (inputPresentService.getCurrentPresentType() != PresentType.getType28()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getType28())
                    } else {
                        // Only mini game uses postShowPresent on the not-allowed path.
                        inputPresentService.postShowPresent(PresentType.getType28())
                    }
                } else {
                    inputPresentService.handleBack()
                }
            }
            ActionInfoType.TOOL_BAR_QUICK_PHRASES -> {
                if (inputPresentService.getCurrentPresentType() != PresentType.getType29()) {
                    val isAllowed = isStateAllowed()
                    if (isAllowed) {
                        inputPresentService.notifyPresentType(PresentType.getType29())
                    } else {
                        inputPresentService.showPresent(PresentType.getType29())
                    }
                } else {
                    inputPresentService.handleBack()
                }
            }
            else -> {
            }
        }
        // This follow-up runs only when shouldUpdateToolbar is false; ToolbarItemClickListener
        // passes true and so skips it.
        if (!shouldUpdateToolbar) {
            val currentInputting = inputPresentService.isInputting()
            if (currentInputting) {
                // While inputting, the first candidate, if any, is passed to the candidate bar
                // listener as checked. A missing top bar or candidate bar returns from the whole
                // method, skipping the clear and refresh below, and the cast assumes the top bar
                // is a CandidatePresenter.
                val topBar = inputPresentService.currentPresent.topBar ?: return
                val candidateBar = (topBar as CandidatePresenter).candidateBar ?: return
                val words = candidateBar.csList
                if (words.isNotEmpty()) {
                    val listener = candidateBar.getCandidateBarListener()
                    listener?.onCandidateWordChecked(0, words[0])
                }
            }
            // The engine is cleared with false and the panel's candidates refreshed whether or not
            // a candidate was checked.
            val pinyinController = PinyinController.getInstance()
            val kuroInputManager = pinyinController.action as VivoCoreEngine?
            kuroInputManager?.clearAll(false)
            val inputPanelImpl = ImePanelService.imePanel as InputPanelImpl
            inputPanelImpl.refreshCandidates()
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
         * create a single instance.
         */
        private val LAZY: Lazy<ToolbarActionManager> = lazy { ToolbarActionManager() }

        @JvmStatic
        fun getInstance(): ToolbarActionManager {
            return LAZY.value
        }
    }
}
