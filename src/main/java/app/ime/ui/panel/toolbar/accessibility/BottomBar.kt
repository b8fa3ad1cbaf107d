/*
 * Builds a toolbar strip from the common_bottombar layout, holding the left and right actions that
 * ToolbarActionManager supplies. barType picks the content: 1 shows both items, 2 only the left
 * one and 3 only the right one, at construction and again in updateLayout. A click flows through
 * ActionItemListener into selectItem, which performs the action and posts a RefreshToolbarTask.
 * Its refreshItems then marks the item matching the current present type as selected. unbind
 * reapplies the Tools_BottomBar_Layout style and refreshes the container.
 */
package app.ime.ui.panel.toolbar.accessibility

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.skin.ViewStyleFactory
import app.ime.holder.PresentType
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.handwriting.CandidatePresenter
import app.ime.base.KeyboardApp
import app.keyboard.layout.StyleDrawableBinder
import app.skin.style.StyleRequest
import app.util3.DisplayUtils
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import java.util.ArrayList

class BottomBar(private val context: Context, private val barType: Int) {
    val rootView: SkinRelativeLayout
    private val separator: View
    private val actionContainer: ActionItemContainer

    /**
     * Resets the candidate presenter's commit state when a panel view exists, runs the item's
     * action, and then posts the selection refresh instead of running it inline.
     */
    fun selectItem(item: StyleDrawableBinder) {
        val presenter = (ImePanelService.imePanel as InputPanelImpl).getPanelView()
        if (presenter != null) {
            (presenter as CandidatePresenter).resetCommitState()
        }
        val manager = ToolbarActionManager.getInstance()
        manager!!.performAction(context, item.actionInfo, false)
        KeyboardApp.requireInstance().post(RefreshToolbarTask(this))
    }

    /**
     * Each read fetches the slot's item anew and sizes its normal, theme and pressed drawables to
     * a 24 dp square. If the slot has no item, the !! throws.
     */
    private val leftAction: StyleDrawableBinder?
        get() {
            val item = ToolbarActionManager.getInstance()!!.getItemForPosition(ActionPosition.POSITION_LEFT)
            setDrawableBounds(context, item!!.normalDrawable)
            setDrawableBounds(context, item.themeDrawable)
            setDrawableBounds(context, item.pressedDrawable)
            return item
        }
    private val rightAction: StyleDrawableBinder?
        get() {
            val item = ToolbarActionManager.getInstance()!!.getItemForPosition(ActionPosition.POSITION_RIGHT)
            setDrawableBounds(context, item!!.normalDrawable)
            setDrawableBounds(context, item.themeDrawable)
            setDrawableBounds(context, item.pressedDrawable)
            return item
        }

    /**
     * Builds the barType 1 model with the left item followed by the right one, and both items must
     * exist.
     */
    private fun createModel(context: Context): ToolbarModel {
        val model = ToolbarModel()
        val list = ArrayList<StyleDrawableBinder>()
        val paddingH = context.resources.getDimensionPixelSize(R.dimen.toolbar_item_padding_h)
        val left = leftAction
        left?.iconColor = paddingH
        list.add(left!!)

        val right = rightAction
        right?.themeColor = paddingH
        list.add(right!!)

        model.setItems(list)
        return model
    }

    /**
     * Clears the selection first, so only the voice item for the getType3() present type or the
     * face item for getType9() stays selected, and any other type leaves none selected.
     */
    fun refreshItems() {
        actionContainer.clearSelection()
        val type = (ImeNavService.imeNav as InputPresentManager).currentPresentType
        if (type == PresentType.getType3()) {
            actionContainer.setItemSelected(ActionInfoType.TOOL_BAR_VOICE, true)
        } else if (type == PresentType.getType9()) {
            actionContainer.setItemSelected(ActionInfoType.TOOL_BAR_FACE, true)
        }
    }

    /**
     * barType 1 rebuilds the two-item model whatever flag is. For types 2 and 3, flag true shows
     * the single item in a 50 dp square, 28 dp from its side, and sets the separator's visibility
     * to 0, while flag false clears the items. Other types change nothing.
     */
    fun updateLayout(flag: Boolean) {
        when (barType) {
            1 -> actionContainer.model = createModel(context)
            2 -> if (flag) {
                val model = ToolbarModel()
                val list = ArrayList<StyleDrawableBinder>()
                list.add(leftAction!!)
                model.setItems(list)
                actionContainer.model = model
                val params = FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 50.0f), DisplayUtils.dpToPx(
                    context,
                    50.0f
                ), 85)
                params.leftMargin = DisplayUtils.dpToPx(context, 28.0f)
                rootView.layoutParams = params
                separator.visibility = 0
            } else clearItems()
            3 -> if (flag) {
                val model = ToolbarModel()
                val list = ArrayList<StyleDrawableBinder>()
                list.add(rightAction!!)
                model.setItems(list)
                actionContainer.model = model
                val params = FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 50.0f), DisplayUtils.dpToPx(
                    context,
                    50.0f
                ), 83)
                params.rightMargin = DisplayUtils.dpToPx(context, 28.0f)
                rootView.layoutParams = params
                separator.visibility = 0
            } else clearItems()
            else -> {
            }
        }

    }

    /**
     * Replaces the container's model with a new ToolbarModel on which setItems is never called.
     */
    fun clearItems() {
        val model = ToolbarModel()
        val list = ArrayList<StyleDrawableBinder>()
        list.add(StyleDrawableBinder(null))
        actionContainer.model = model
    }

    /**
     * Null drawables are skipped, and others get bounds from the origin to 24 dp on each side.
     */
    private fun setDrawableBounds(context: Context, drawable: Drawable?) {
        if (drawable != null) {
            val dimen = DisplayUtils.dpToPx(context, 24.0f)
            drawable.setBounds(0, 0, dimen, dimen)
        }
    }

    fun unbind() {
        (ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Tools_BottomBar_Layout") as StyleRequest).applyStyle(rootView)
        actionContainer.refresh()
    }

    /**
     * Assigns rootView, separator and actionContainer, and a missing view id makes the !! throw.
     * Only barType 1 also gets an 8 dp top click margin, and values other than 1 to 3 set no model
     * here.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.common_bottombar, null)
        rootView = view as SkinRelativeLayout
        separator = rootView.findViewById<View>(R.id.barSeperator)!!
        actionContainer = rootView.findViewById<ActionItemContainer>(R.id.actionitemContainers)!!
        when (barType) {
            1 -> {
                actionContainer.model = createModel(context)
                actionContainer.topClickMargin = DisplayUtils.dpToPx(context, 8.0f)
            }
            2 -> {
                val model = ToolbarModel()
                val list = ArrayList<StyleDrawableBinder>()
                list.add(leftAction!!)
                model.setItems(list)
                actionContainer.model = model
            }
            3 -> {
                val model = ToolbarModel()
                val list = ArrayList<StyleDrawableBinder>()
                list.add(rightAction!!)
                model.setItems(list)
                actionContainer.model = model
            }
        }
        // Clicks go through ActionItemListener back to selectItem, and the style is applied last,
        // after the model is in place.
        actionContainer.setActionItemListener(ActionItemListener(this))
        (ViewStyleFactory.getFactory().createStyleForContext(context).createLoader("Tools_BottomBar_Layout") as StyleRequest).applyStyle(rootView)
    }
}
