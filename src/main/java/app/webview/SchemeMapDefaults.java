package app.webview;

import java.util.HashMap;

/**
 * The app that opens a link of each scheme (the chat apps the keyboard shares to).
 */
public class SchemeMapDefaults extends HashMap<String, String> {
    public SchemeMapDefaults() {
        put("weixin", "com.tencent.mm");
        put("mqq", "com.tencent.mobileqq");
    }
}
