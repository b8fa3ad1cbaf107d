/*
 * Passes on the delayed start messages that OperationCoreManager posts. Because message ids equal
 * job ids, each message picks the init method that registers the matching periodic job.
 */
package operation.core;

import android.os.Handler;
import android.os.Message;

public class CoreMessageHandler extends Handler {
    public final OperationCoreManager core;
    public CoreMessageHandler(OperationCoreManager core) {
        this.core = core;
    }

    // 消息id与对应任务的jobId取值相同
    @Override
    public void handleMessage(Message msg) {
        // Unknown ids are ignored, so a new job needs both a case here and a matching delayed send
        // in OperationCoreManager.
        switch (msg.what) {
            case 11100770:
                core.initRequestSummaryJob();
                break;
            case 11100780:
                core.initLbsLongJob();
                break;
            case 11100781:
                core.initLbsRealtimeJob();
                break;
            case 11100800:
                core.initVoiceOfflineDownloadJob();
                break;
            case 11100900:
                core.initUploadVoiceContactJob();
                break;
            case 11100901:
                core.initUploadVoiceMemoryJob();
                break;
            default:
                break;
        }
    }
}
