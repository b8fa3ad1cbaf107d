package app.webview;

public interface WebBridge {

    void register(String str, BasicCallback basicCallback, String str2);

    void flush();

    void execute(String str);

    BasicCallback getFunction(String str);
}
