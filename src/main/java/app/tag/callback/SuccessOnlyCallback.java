/*
 * Passes a paged tag request's outcome to a report listener through onSuccess in both cases, so
 * the listener has to read the code to spot failures; a null listener is ignored.
 */
package app.tag.callback;

import app.net.weakref.DownloadStateListener;
import app.report.callback.ReportListener;

public class SuccessOnlyCallback implements DownloadStateListener {

	public final ReportListener callback;

	public SuccessOnlyCallback( TagListFetcher fetcher, ReportListener listener ) {
		this.callback = listener;
	}

	// failures are passed on as successes too
	public void onError( int code, String content ) {
		if ( this.callback != null ) {
			this.callback.onSuccess( code, content );
		}

	}

	public void onSuccess( int code, String content ) {
		if ( this.callback != null ) {
			this.callback.onSuccess( code, content );
		}

	}
}
