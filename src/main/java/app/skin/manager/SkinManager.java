/*
 * Content provider that carries out skin commands and reports theme ids back through the skin
 * content URI. handleRequest acts only on cmd "0" and picks a subCmd. It can apply the skin at a
 * JSON path, open a web page, or clear the saved theme and reload the skin config without a path,
 * with or without a JSON payload. updateThemeId goes the other way, packing an id into a cmd "0",
 * subCmd "5" row that it updates through the content resolver.
 */
package app.skin.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import app.ime.base.KeyboardApp;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.net.provider.BaseContentProvider;
import app.skin.bootstrap.SkinModuleImpl;
import c.n.a.a.u.e.log.Logger;
import app.storage.KeyValueStore;

import com.vivo.ai.ime.skin.ModuleApp;
import com.vivo.ai.ime.skin.itheme.content.SkinRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 通过接收消息，更新皮肤引擎
public class SkinManager extends BaseContentProvider implements SkinManagerContract {
    private static final String TAG = "SkiniThemeManager";
    /**
     * Provider authority; SKIN_URI appends the skin table path to it.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.vivo.ai.ime.skin.provider");
    public static final Uri SKIN_URI = Uri.withAppendedPath(BASE_URI, "skin");

    /**
     * True when the directory holding the system theme info file exists; the file itself is not
     * checked.
     */
    public static boolean isSkinDirExists() {
        File file = new File(SkinPaths.systemThemeInfoPath).getParentFile();
        return file.exists();
    }

    /**
     * Always returns an empty string. Unknown cmd or subCmd values do nothing, and JSON errors are
     * printed and swallowed.
     */
    public String handleRequest(SkinRequest skinRequest) {
        switch (skinRequest.cmd) {
             case "0":
                Logger.d(TAG, "request =" + skinRequest.toString());
                String jsonData;
                JSONObject json;
                switch (skinRequest.subCmd) {
                    case "0":
                        jsonData = skinRequest.content;
                        try {
                            json = new JSONObject(jsonData);
                            // getString throws when path is missing, which skips the update.
                            String path = json.getString("path");
                            ((SkinModuleImpl) SkinModuleLocator.INSTANCE.getSkinModule())
                                .updateSkinConfig(path, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "1":
                        jsonData = skinRequest.content;
                        try {
                            json = new JSONObject(jsonData);
                            // 缺少 path 字段时不做处理
                            json.getString("path");
                            KeyValueStore.INSTANCE.defaultStore
                                .putString("SKIN_SAVE_CURRENT_THEME", "");
                            ((SkinModuleImpl) SkinModuleLocator.INSTANCE.getSkinModule())
                                .updateSkinConfig(null, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "2":
                        String uriString = "https://www.baidu.com";
                        Intent intent = new Intent();
                        // The new-task flag is required because the activity is started from the
                        // application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(uriString);
                        intent.setData(uri);
                        (KeyboardApp.requireInstance())
                            .startActivity(intent);
                        break;
                    case "3":
                        // Same reset as subCmd "1", but with no payload to check.
                        KeyValueStore.INSTANCE.defaultStore
                            .putString("SKIN_SAVE_CURRENT_THEME", "");
                        ((SkinModuleImpl)
                            SkinModuleLocator.INSTANCE.getSkinModule())
                            .updateSkinConfig(null, true);
                        break;
                }
                break;
        }

        return "";
    }

    public void updateThemeId(String themeId) {
        SkinRequest request = new SkinRequest();
        request.cmd = "0";
        request.subCmd = "5";
        // The id goes into the JSON text as is: theme42 gives {"id":"theme42"}.
        request.content = new StringBuilder().append( "{\"id\":\"").append( themeId).append( "\"}").toString();

        String cmd = request.cmd;
        String subcmd = request.subCmd;
        String itemData = request.content;
        ContentValues cv = new ContentValues();
        cv.put("cmd", cmd);
        cv.put("subcmd", subcmd);
        cv.put("data", itemData);
        try {
            // The selection matches rows by cmd and subcmd; any exception from the update is
            // ignored.
            ModuleApp.Companion.getApp().getContentResolver().update(SKIN_URI, cv, "cmd=? and subcmd=? ",
                        new String[]{cmd, subcmd});
        } catch (Exception e) {
        }
    }
}
