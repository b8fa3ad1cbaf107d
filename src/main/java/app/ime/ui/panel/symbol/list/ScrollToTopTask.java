/*
 * Runnable that selects the first item of the owner's list view, and does nothing unless the list
 * holds more than one item.
 */
package app.ime.ui.panel.symbol.list;

/**
 * 把选择框选定在第一个符号
 */
public class ScrollToTopTask implements Runnable {

    public final SymbolListManager owner;

    public ScrollToTopTask(SymbolListManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView.getCount() > 1){
            owner.listView.setSelection(0);
        }
    }
}
