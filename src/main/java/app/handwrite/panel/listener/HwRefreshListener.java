/*
 * A callback that HwPanelManager invokes on each registered listener whenever its recognition mode
 * changes.
 */
package app.handwrite.panel.listener;

public interface HwRefreshListener {
    void onModeChanged();
}
