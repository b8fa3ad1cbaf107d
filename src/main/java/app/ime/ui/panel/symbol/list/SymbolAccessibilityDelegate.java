package app.ime.ui.panel.symbol.list;

import android.os.Bundle;
import android.view.View;

public class SymbolAccessibilityDelegate extends b.h.i.a_2 {

    public SymbolAccessibilityDelegate(SymbolListManager owner) {
        super(b.h.i.a_2.a_5);
    }

    /**
     * Delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public boolean a(View host, int action, Bundle args) {
        return super.a(host, action, args);

    }
}
