/*
 * An empty interface with no methods, which only tags the types implementing it.
 */
package app.handwrite.panel.listener;

public interface HwPanelTag {

}
