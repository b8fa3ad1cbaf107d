/*
 * Wraps each StyleDrawableBinder in a new ActionItem and serves the items by index. Reads past the
 * end return null. After every setItems call, it asks the linked toolbar, if one is set, to update
 * its layout.
 */
package app.ime.ui.panel.toolbar.accessibility;

import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer;
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer.ActionItem;

import app.keyboard.layout.StyleDrawableBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the action items shown in the toolbar.
 */
public class ToolbarModel {
    public List<ActionItem> items = null;
    /**
     * Container to relayout after items change; it stays null until assigned, and then no relayout
     * happens.
     */
    public ActionItemContainer toolbar = null;

    public ToolbarModel() {
        items = new ArrayList<ActionItem>();
    }

    /**
     * An index at or past the size yields null instead of throwing.
     */
    public ActionItem getItem(int i) {
        if (items != null && items.size() > i) {
            return items.get(i);
        }

        return null;
    }

    /**
     * A null list leaves the current items in place, but the toolbar is still asked to update its
     * layout. A non-null list replaces the items with fresh wrappers, for example an empty list
     * clears them.
     */
    public void setItems(List<StyleDrawableBinder> list) {
        int len = (list == null ? 0 : list.size());
        List<ActionItem> actionInfos = new ArrayList<>(len);
        if (null != list) {
            for (StyleDrawableBinder info : list) {
                ActionItem item = new ActionItem();
                item.info = info;
                actionInfos.add(item);
            }
            items = actionInfos;
        }
        if (toolbar != null) {
            toolbar.updateLayout();
        }
    }

    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }
}
