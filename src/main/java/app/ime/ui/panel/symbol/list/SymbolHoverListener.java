/*
 * Hover listener that ignores its owner argument and returns false for every hover event, so it
 * consumes no hover events.
 */
package app.ime.ui.panel.symbol.list;

import android.view.MotionEvent;
import android.view.View;

public class SymbolHoverListener implements View.OnHoverListener {

    public SymbolHoverListener(SymbolListManager owner) {
    }


    @Override
    public boolean onHover(View v, MotionEvent event) {
        return false;
    }
}
