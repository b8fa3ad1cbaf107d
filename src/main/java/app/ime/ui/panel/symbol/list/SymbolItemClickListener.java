/*
 * Handles taps on symbol list rows. It reports the click to PluginAgent and refreshes the owner's
 * theme, then forwards a KeyInfo item and its position to the owner's symbol model as a left-list
 * selection.
 */
package app.ime.ui.panel.symbol.list;

import android.view.View;
import android.widget.AdapterView;

import app.ime.core.api.model.KeyInfo;
import app.handwriting.BasicKeyboardPresent;
import app.ime.softkeyboard.gesture.PanelListener;

import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * 单个条目的点击监听
 */
public class SymbolItemClickListener implements AdapterView.OnItemClickListener {

    public final SymbolListManager owner;


    public SymbolItemClickListener(SymbolListManager owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PluginAgent.onItemClick(this, parent, view, position, id);
        owner.refreshTheme();
        // Rows whose adapter item is null or not a KeyInfo still refresh the theme but are not
        // forwarded.
        Object item = parent.getAdapter().getItem(position);
        boolean isItem = item instanceof KeyInfo;
        if (item != null && isItem) {
            KeyInfo info = (KeyInfo) item;
            PanelListener symbolModel = owner.symbolModel;
            // The cast assumes symbolModel is the keyboard's SoftKeyListener. Otherwise it throws
            // ClassCastException.
            if (symbolModel != null) {
                ((BasicKeyboardPresent.SoftKeyListener) symbolModel).onLeftListSelect(position, info);
            }
        }
    }

}
