/*
 * Accessibility delegate that ignores its owner argument and passes every action unchanged to the
 * default AccessibilityDelegateCompat handling.
 */
package app.ime.ui.panel.symbol.list;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

public class SymbolAccessibilityDelegate extends AccessibilityDelegateCompat {

    public SymbolAccessibilityDelegate(SymbolListManager owner) {
        super();
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return super.performAccessibilityAction(host, action, args);

    }
}
