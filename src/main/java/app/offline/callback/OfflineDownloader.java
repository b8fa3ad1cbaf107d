/*
 * Starts an offline voice resource request. It builds an OfflineVoiceRequest that carries the
 * installed version, logs it, and hands it to the inherited dispatcher with a callback that
 * forwards the result to the listener.
 */
package app.offline.callback;

import app.http.portal.BaseRequestSender;
import app.offline.request.OfflineVoiceRequest;
import app.report.callback.ReportListener;
import app.util3.ImeLog;

public class OfflineDownloader extends BaseRequestSender implements OfflineVoiceApi {

	public void requestDownload(int oldVersion, ReportListener listener ) {
		OfflineVoiceRequest offlineVoiceRequest = new OfflineVoiceRequest();
		offlineVoiceRequest.setCurrentOfflineVersion( oldVersion );
		ImeLog.debug( "OfflineVoiceManager", "requestDownloadOfflineRes, request=" + offlineVoiceRequest );
		dispatchRequest( offlineVoiceRequest, new OfflineDownloadCallback( this, listener ) );
	}
}
