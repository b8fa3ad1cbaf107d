package app.upload.manager;

import android.content.Context;

import app.core.loader.VivoCoreEngine;
import app.http.portal.BaseRequestSender;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.settings.SettingsManager;
import app.net.weakref.DownloadStateListener;
import app.report.callback.ReportListener;
import app.request.upload.ContactRequest;
import app.request.upload.MemoryRequest;
import app.util3.ImeLog;
import com.vivo.ai.ime.module.api.core.model.ContactInfo;
import com.vivo.ai.ime.operation.ModuleApp;
import module.api.DownloadModule;
import module.api.UploadModule;
import operation.word.request.WordSourceLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the contacts' names and the engine's memory words, for voice input to recognise them,
 * while their switches are on; switched off, the upload clears them (DataClearService).
 * The listener, when given, hears the server's answer under the source's ordinal.
 */
public class UploadManager extends BaseRequestSender implements UploadContract {

    public void requestUploadContact(ReportListener listener) {
        Context context = ModuleApp.Companion.requireApp();
        JSONArray names = new JSONArray();
        // With contact recognition off the upload is empty: it clears what the server keeps.
        if (SettingsManager.getBoolean("contractIdentification")) {
            for (ContactInfo info : WordSourceLoader.loadContactInfos(context)) {
                names.put(info.name);
            }
        }
        ContactRequest request = new ContactRequest(DownloadModule.DownloadCategory.UPLOAD, DownloadModule.SyncSource.CONTACT);
        request.setContactContent(names.toString());
        dispatchRequest(request, new UploadCallback(DownloadModule.SyncSource.CONTACT, listener));
    }

    public void requestUploadMemory(ReportListener listener) {
        ResultListener engine = PinyinController.getInstance().getAction();
        // Outside the experience plan no memory goes up (null clears it).
        String memory = engine instanceof VivoCoreEngine && SettingsManager.getBoolean("experiencePlan")
                ? ((VivoCoreEngine) engine).getMemoryJson(UploadModule.UploadType.VOICE_MEMORY_UPLOAD.ordinal(), 0, null) : null;
        MemoryRequest request = new MemoryRequest(DownloadModule.DownloadCategory.UPLOAD, DownloadModule.SyncSource.MEMORY);
        request.setMemoryContent(memory);
        dispatchRequest(request, new UploadCallback(DownloadModule.SyncSource.MEMORY, listener));
    }

    /** HTTP 200 with code 0 is success; anything else, or no answer, is a failure. */
    public static class UploadCallback implements DownloadStateListener {
        public final DownloadModule.SyncSource source;
        public final ReportListener listener;

        public UploadCallback(DownloadModule.SyncSource source, ReportListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public void onSuccess(int code, String result) {
            int resultCode = -1;
            String msg = result;
            try {
                JSONObject object = new JSONObject(result);
                resultCode = object.optInt("code", -1);
                msg = object.optString("msg");
            } catch (Exception e) {
                ImeLog.debug("UploadManager", "upload " + source + " answer unreadable: " + result);
            }
            if (listener == null) {
                return;
            }
            if (code == 200 && resultCode == 0) {
                listener.onSuccess(source.ordinal(), msg);
            } else {
                listener.onFailure(source.ordinal(), msg);
            }
        }

        @Override
        public void onError(int code, String message) {
            ImeLog.debug("UploadManager", "upload " + source + " failed: " + code);
            if (listener != null) {
                listener.onFailure(source.ordinal(), message);
            }
        }
    }
}
