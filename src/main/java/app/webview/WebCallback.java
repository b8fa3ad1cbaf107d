/*
 * Empty interface; setWebCallBack accepts one and ignores it.
 */
package app.webview;

public interface WebCallback {
}
