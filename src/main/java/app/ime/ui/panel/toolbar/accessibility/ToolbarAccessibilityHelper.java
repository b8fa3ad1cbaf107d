/*
 * Exposes each toolbar action item as a virtual accessibility node whose id is the item's action
 * type number. getVirtualViewAt hit-tests through the container, while getVisibleVirtualViews and
 * onPopulateNodeForVirtualView both walk the container's model, skipping null items and items
 * without action info. A populated node spans its item horizontally and the full toolbar height,
 * and takes its description from getItemDescription. A separate method announces keyboard mode
 * switches on the toolbar view.
 */
package app.ime.ui.panel.toolbar.accessibility;

import android.graphics.Rect;
import android.os.Bundle;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer;

import app.ime.base.KeyboardApp;
import app.ime.holder.PresentType;
import app.util3.AppLog;

import java.util.List;

public class ToolbarAccessibilityHelper extends ExploreByTouchHelper {
    public ActionItemContainer toolbar;
    /**
     * One rect shared by every node population; each call overwrites its fields before passing it
     * on.
     */
    public Rect boundsRect = new Rect();

    public ToolbarAccessibilityHelper(ActionItemContainer toolbar) {
        super(toolbar);
        this.toolbar = toolbar;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        // Integer.MIN_VALUE is ExploreByTouchHelper's invalid id. It is returned when no item is
        // under the point or the item has no action info.
        int virtualViewId = Integer.MIN_VALUE;
        ActionItemContainer.ActionItem item = toolbar.findItemAt(x, y);

        if (item == null) {
            return virtualViewId;
        }

        ActionInfoType actionInfoType = item.info.getActionInfo();
        if (actionInfoType == null) {
            return virtualViewId;
        }

        virtualViewId = actionInfoType.getType();
        return virtualViewId;
    }

    /**
     * Speaks the string for a matching present type: stroke, 9-key pinyin, 26-key pinyin, English
     * 26, half or full handwriting, or number. Any other type announces nothing.
     */
    public void announceKeyboardMode(int modeType) {
        if (modeType == PresentType.getType4()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_bihua);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType2()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_pinyin_9);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType1()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_pinyin_26);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType11()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_english26);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType6()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_hw_half);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType5()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_hw_full);
            toolbar.announceForAccessibility(announcementText);
        } else if (modeType == PresentType.getType8()) {
            String announcementText = KeyboardApp.requireInstance().getString(R.string.keyboard_switch_number);
            toolbar.announceForAccessibility(announcementText);
        }
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // Without a model, no virtual views are reported.
        ToolbarModel model = toolbar.getModel();
        if (model == null) {
            return;
        }
        for (int i = 0; i < model.getItemCount(); i++) {
            if (model.getItem(i) == null) {
                continue;
            }
            ActionInfoType actionInfoType = model.getItem(i).info.getActionInfo();
            if (actionInfoType == null) {
                continue;
            }
            virtualViewIds.add(actionInfoType.getType());
        }
    }

    /**
     * Searches the model linearly for the first item whose action type equals the id, so with
     * duplicate types only the first item is ever described.
     */
    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        ToolbarModel model = toolbar.getModel();
        ActionItemContainer.ActionItem item = null;
        if (model != null) {
            for (int i = 0; i < model.getItemCount(); i++) {
                if (model.getItem(i) == null) {
                   continue;
                }
                ActionInfoType actionInfoType = model.getItem(i).info.getActionInfo();
                if (actionInfoType == null) {
                   continue;
                }
                if (actionInfoType.getType() == virtualViewId) {
                   item = model.getItem(i);
                   break;
                }
            }
        }

        // For an unmatched id, the node is labelled "unknown" and given the shared rect with
        // whatever values it currently holds.
        if (item == null) {
            AppLog.error("ActionContainerTouchHelper", "Invalid virtual view id");
            node.setText("unknown");
            node.setContentDescription("unknown");
            node.setBoundsInParent(boundsRect);
            return;
        }
        // Populate the text content of the virtual descendant.
        ActionInfoType actionInfoType = item.info.getActionInfo();
        String itemText =  null == actionInfoType ? "unkonw" : (actionInfoType.getType() + "");
        node.setText(itemText);

        // Casts truncate the float position. For example, left 120.7 and width 80.5 give left 120
        // and right 201, and the top and bottom span 0 to the toolbar height.
        boundsRect.left = (int) item.left;
        boundsRect.right = (int) (item.left + item.width);
        boundsRect.top = 0;
        boundsRect.bottom = toolbar.getHeight();

        node.setClickable(true);
        node.setEnabled(true);
        node.setFocusable(true);
        node.setBoundsInParent(boundsRect);

        String itemDes = getItemDescription(item);
        node.setContentDescription(itemDes);
    }

    /**
     * Maps type 1000 to the keyboard string, 1001 to face, 1002 to setting and 1003 to voice. Any
     * other type gives an empty string, and missing action info gives "unkonw".
     */
    public final String getItemDescription(ActionItemContainer.ActionItem item) {
        StringBuilder sb = new StringBuilder();

        ActionInfoType actionInfoType = item.info.getActionInfo();
        if (null == actionInfoType) {
            return "unkonw";
        }

        int type = actionInfoType.getType();
        switch(type) {
            case 1000:
                sb.append(toolbar.getResources().getString(R.string.keyboard_toolbar));
                break;
            case 1001:
                sb.append(toolbar.getResources().getString(R.string.face_toolbar));
                break;
            case 1002:
                sb.append(toolbar.getResources().getString(R.string.setting_toolbar));
                break;
            case 1003:
                sb.append(toolbar.getResources().getString(R.string.voice_toolbar));
                break;
            default:
                break;
        }

        return sb.toString();
    }

    /**
     * Returns false for every action, so this helper handles no action on a virtual view.
     */
    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        switch (action) {
            default:
                return false;
        }
    }
}
