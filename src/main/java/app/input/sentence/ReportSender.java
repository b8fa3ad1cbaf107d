package app.input.sentence;

import android.os.Environment;
import android.text.TextUtils;

import app.input.mapping.ShootLogger;
import app.tracking.AnalyticsTracker;

import java.util.HashMap;

import org.json.JSONArray;

public class ReportSender {
    static {
        String logDir = Environment.getExternalStorageDirectory().
                getPath() + "/bbklog/jovinput_log/";
    }

    public static void reportData(JSONArray data) {
        String dataString = data.toString();
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("process", dataString);
        ShootLogger.shoot("appendInput reportData  = " + dataString);
        AnalyticsTracker.Companion.getInstance().track("A274", "10089", reportMap);
    }

}
