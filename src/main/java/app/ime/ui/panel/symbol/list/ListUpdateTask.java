/*
 * Runnable that, when run, passes the list captured at construction to the owner's
 * updateSymbolList.
 */
package app.ime.ui.panel.symbol.list;

import java.util.ArrayList;

/**
 * 更新列表
 */
public class ListUpdateTask implements Runnable {
    /**
     * 所有者
     */
    public final SymbolListManager owner;

    /**
     * 要更新的数据
     */
    public final ArrayList list;

    public ListUpdateTask(SymbolListManager owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.updateSymbolList(list);
    }
}
