/*
 * Forwards a long press on a list row to the row's adapter item. When that item implements
 * View.OnLongClickListener, its own onLongClick result decides whether the press is consumed; any
 * other item returns false.
 */
package app.ime.voicesetting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vivo.ai.ime.setting.activity.PadSettingsActivity;

public class PadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public PadItemLongClickListener(PadSettingsActivity activity) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent is cast to ListView, so attaching this listener to another AdapterView type
        // throws ClassCastException on the first long press.
        ListView list = (ListView) parent;
        Object item = list.getAdapter().getItem(position);
        if (item instanceof View.OnLongClickListener) {
            return ((View.OnLongClickListener) item).onLongClick(view);
        }
        return false;
    }
}
