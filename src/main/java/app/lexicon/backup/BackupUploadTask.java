/*
 * Sends one ReportEntry as a POST badcase upload through the inherited dispatchRequest. A
 * BackupResponseCallback relays the server's verdict to the caller's listener.
 */
package app.lexicon.backup;

import app.http.portal.BaseRequestSender;
import app.lexicon.backup.request.BadCaseUploadRequest;
import app.net.request.BaseRequest;
import app.report.model.ReportEntry;
import ime.model.listener.ListenerMarker;

public class BackupUploadTask extends BaseRequestSender implements BackupCallbackApi {
    private static final String TAG = BackupUploadTask.class.getSimpleName();

    public void upload(ReportEntry logEntity, ListenerMarker requestCallback) {

        // The request converts the entry's fields into its parameter map.
        BaseRequest request = new BadCaseUploadRequest(logEntity);
        request.setmRequestMethod("POST");

        BackupResponseCallback handler = new BackupResponseCallback(this, requestCallback);

        dispatchRequest(request,handler);
    }

}
