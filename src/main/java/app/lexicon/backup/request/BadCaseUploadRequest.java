/*
 * Turns a ReportEntry into request parameters by a Gson round trip, and sends them to the URL in
 * the ime.badcase.url system property, or to a built-in default.
 */
package app.lexicon.backup.request;

import app.http.portal.request.BaseHttpLogicRequest;
import app.report.model.ReportEntry;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Badcase上传请求
 */
public class BadCaseUploadRequest extends BaseHttpLogicRequest {

    public BadCaseUploadRequest(ReportEntry parameters) {
        Gson gson = new Gson();
        String json = gson.toJson(parameters);
        // The JSON is read back as HashMap<String,Object>, so Gson turns numeric fields into
        // Double values.
        mDataParams = (Map) gson.fromJson(json, new BackupTypeToken(this).getType());
    }

    @Override
    public String getUrl() {
        return System.getProperty("ime.badcase.url", "https://inputmethod-test.example//badcase/upload");
    }
}
