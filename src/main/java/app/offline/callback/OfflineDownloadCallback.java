/*
 * Relays the outcome of an offline voice resource request to a report listener and logs each
 * result first. Errors go to onFailure and successes to onSuccess. When the listener is null, the
 * result is only logged.
 */
package app.offline.callback;

import app.net.weakref.DownloadStateListener;
import app.report.callback.ReportListener;
import app.util3.ImeLog;

public class OfflineDownloadCallback implements DownloadStateListener {

	public final ReportListener callback;

	/**
	 * The downloader argument is accepted but not stored.
	 */
	public OfflineDownloadCallback(OfflineDownloader downloader, ReportListener listener ) {
		this.callback = listener;
	}

	public void onError( int code, String content ) {
		ImeLog.warn( "OfflineVoiceManager", "requestDownloadOfflineRes onFailed, code=" + code + " content=" + content + " callBack=" + this.callback );

		if ( this.callback != null ) {
			this.callback.onFailure( code, content );
		}

	}

	public void onSuccess( int code, String content ) {
		ImeLog.debug( "OfflineVoiceManager", "requestDownloadOfflineRes onSuccess, code=" + code + " content=" + content + " callBack=" + this.callback );

		if ( this.callback != null ) {
			this.callback.onSuccess( code, content );
		}

	}
}
