/*
 * Passes a tag list request's outcome to a report listener unchanged: errors go to onFailure and
 * successes to onSuccess, and nothing happens when the listener is null.
 */
package app.tag.callback;

import app.net.weakref.DownloadStateListener;
import app.report.callback.ReportListener;

public class TagCallbackAdapter implements DownloadStateListener {

	public final ReportListener callback;

	public TagCallbackAdapter( TagListFetcher fetcher, ReportListener listener ) {
		this.callback = listener;
	}

	public void onError( int code, String content ) {
		if ( this.callback != null ) {
			this.callback.onFailure( code, content );
		}

	}

	public void onSuccess( int code, String content ) {
		if ( this.callback != null ) {
			this.callback.onSuccess( code, content );
		}

	}
}
