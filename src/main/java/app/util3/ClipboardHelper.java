/*
 * Holds one lazily created shared instance that caches the system clipboard service; init must run
 * with a Context before clipboardManager is read, because the field stays null until then.
 */
package app.util3;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    public static ClipboardHelper instance;

    public ClipboardManager clipboardManager;

    public static ClipboardHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }


}
