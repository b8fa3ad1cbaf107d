/*
 * Empty interface that declares no methods.
 */
package app.webview;

public interface BridgeListener {
}
