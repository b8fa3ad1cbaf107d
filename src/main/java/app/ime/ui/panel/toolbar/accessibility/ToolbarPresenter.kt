/*
 * Builds and maintains the toolbar strip. It inflates the layout, attaches the press-move,
 * item-click, arrow-click and accessibility handlers, then applies the skin. updateModel rebuilds
 * the item list from ToolbarActionManager and resizes the arrow button, but only when something
 * relevant has changed. highlightSelected marks the item that matches the current presentation
 * type, and updateTheme restyles the strip and the arrow. highlightSelected does nothing until
 * updateModel has set a model.
 */
package app.ime.ui.panel.toolbar.accessibility

import android.content.Context
import android.view.LayoutInflater
import app.calendar.lunar.ImeUtils
import app.core.config.InputPresentManager
import app.handwriting.preview.SwipeCursorHandler
import app.ime.holder.ImeNavService
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ValueParser
import app.ime.skin.ViewStyleFactory
import app.ime.holder.PresentType
import app.keyboard.layout.StyleDrawableBinder
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.util3.AppConfig
import androidx.core.view.ViewCompat
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import ime.view.manager.ImeViewManager

class ToolbarPresenter(val context: Context) {
  /**
   * Holds the isShrink value used at the last rebuild; updateModel compares against it to detect a
   * change in shrink state.
   */
  private var isExpanded = false

  val rootView = LayoutInflater.from(context)
    .inflate(R.layout.common_toolbar, null) as SkinRelativeLayout
  /**
   * The !! asserts that the inflated layout contains this id, so a missing view fails during
   * construction rather than later.
   */
  private val actionItemContainer = rootView.findViewById<ActionItemContainer>(R.id.actionitemContainers)!!
  val arrowDown = rootView.findViewById<SkinImageView>(R.id.btnArrowDown)!!
  private val pressMoveListener = SwipeCursorHandler()
  /**
   * Non-null only when AppConfig.useItemPadding is set; it decides which arrow sizing branch
   * updateModel takes.
   */
  private var itemPaddingH: Int? = null

  init {
    if (AppConfig.useItemPadding) {
      itemPaddingH = context.resources.getDimensionPixelSize(R.dimen.toolbar_item_padding_h)
    }
    actionItemContainer.setActionItemPressMoveListener(pressMoveListener)
    actionItemContainer.setActionItemListener(ToolbarItemClickListener(this))

    ViewCompat.setAccessibilityDelegate(arrowDown, ToolbarAccessibilityDelegate(this))
    arrowDown.setOnClickListener(ToolbarArrowClickListener(this))
    // The theme is applied last, so the container refresh it ends with runs after both listeners
    // are attached.
    updateTheme()
  }

  fun updateModel(isShrink: Boolean, force: Boolean) {
    // Rebuilds when forced, when no model exists yet, when the shrink state differs from the last
    // build, or when the skin config changed; otherwise the current items and arrow size are kept.
    if (force || actionItemContainer.model == null || isExpanded != isShrink ||
        (SkinModuleLocator.module as SkinModuleImpl).isSkinConfigChanged()) {
      val model = ToolbarModel()
      val allModels = mutableListOf<StyleDrawableBinder>()
      val manager = ToolbarActionManager.getInstance()
      for (m in manager.getVisibleItems()) {
        // In shrink mode fixed items are left out; the !! requires every visible item to carry an
        // actionInfo.
        if (isShrink && manager.isFixedItem(m.actionInfo!!)) {
          continue
        }
        m.iconColor = itemPaddingH
        allModels.add(m)
      }
      model.setItems(allModels)
      actionItemContainer.setModel(model)
      isExpanded = isShrink

      val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
      val itemSize = context.resources.getDimensionPixelSize(R.dimen.toolbar_item_size)
      val scaledItemSize = ImeLayoutUtils.scaleCandidateHeight(itemSize)
      if (itemPaddingH == null) {
        // The arrow gets an equal share of the toolbar width
        val arrowWidth = config.maxWidth / (actionItemContainer.showSize + 1)
        val padding = (arrowWidth - scaledItemSize) / 2
        arrowDown.setPadding(padding, 0, padding, 0)
        ImeUtils.setViewWidth(arrowDown, arrowWidth)
      } else {
        // The arrow width follows the fixed item padding
        val padding = ImeLayoutUtils.scaleKeyboardWidth(itemPaddingH!!)
        arrowDown.setPadding(padding, 0, padding, 0)
        // Width is the scaled item size plus the scaled padding on both sides, e.g. padding 12 and
        // item 100 give 124.
        ImeUtils.setViewWidth(arrowDown, scaledItemSize + 2 * padding)
      }
    }
  }

  /**
   * Highlight the current selected toolbar item
   */
  fun highlightSelected() {
    // Without a model there are no items to mark, so the call returns early.
    actionItemContainer.model ?: return
    // Clearing first leaves at most one item selected; a present type that matches none of the
    // branches leaves every item unselected.
    actionItemContainer.clearSelection()
    val manager = ImeNavService.imeNav as InputPresentManager
    val presentType = manager.currentPresentType
    if (presentType == PresentType.getTypeNone()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_KEYBORD, true)
    } else if (presentType == PresentType.getTypeVoice()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_VOICE, true)
    } else if (presentType == PresentType.getTypeFace()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_FACE, true)
    } else if (presentType == PresentType.getTypeSetting()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_SETTING, true)
    } else if (presentType == PresentType.getTypeMiniGame()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_MINI_GAME, true)
    } else if (presentType == PresentType.getTypeQuickPhrases()) {
      actionItemContainer.setItemSelected(ActionInfoType.TOOL_BAR_QUICK_PHRASES, true)
    }
  }

  /**
   * Apply the style
   */
  fun updateTheme() {
    // A custom theme tints the arrow with the theme's text color; any other theme gets the fixed
    // color from the literal.
    if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme()) {
      arrowDown.setColorFilter(ValueParser.parseColor((SkinModuleLocator.module as SkinModuleImpl).loadCurrentThemeInfo()?.mThemeTextColor))
    } else {
      arrowDown.setColorFilter(ValueParser.parseColor("#00000000"))
    }
    (((ViewStyleFactory.Holder.getFactory().createStyleForContext(context) as ComponentFactory).createLoader("Tools_TopBar_Layout") as StyleRequest).addStyleId("Tools_TopBar_Bg") as StyleRequest).applyStyle(rootView)
    ((ViewStyleFactory.Holder.getFactory().createStyleForContext(context) as ComponentFactory).createLoader("Tools_TopBar_ArrowDown") as StyleRequest).applyStyle(arrowDown)
    // Items are refreshed last, after the background and arrow styles are set.
    actionItemContainer.refresh()
  }
}
