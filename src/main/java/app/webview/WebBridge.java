/*
 * Named-function registry: execute takes decoded jsbridge urls, flush follows it, and getFunction
 * looks callbacks up by name.
 */
package app.webview;

public interface WebBridge {

    void register(String name, BasicCallback basicCallback, String description);

    void flush();

    void execute(String url);

    BasicCallback getFunction(String name);
}
