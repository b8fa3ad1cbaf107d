/*
 * Sends emoticon tag requests through the inherited dispatcher. fetchTags builds the request with
 * argument 1 and reports errors as failures. fetchTagsPage builds it with argument 2 plus tag id,
 * offset and limit, and its callback reports errors as successes.
 */
package app.tag.callback;

import app.http.portal.BaseRequestSender;
import app.operation.request.emoticon.EmoticonRequest;
import app.report.callback.ReportListener;

public class TagListFetcher extends BaseRequestSender implements TagListApi {

	static {
		TagListFetcher.class.getSimpleName();
	}

	public void fetchTags( ReportListener listener ) {
		dispatchRequest( new EmoticonRequest( 1 ), new TagCallbackAdapter( this, listener ) );
	}

	public void fetchTagsPage( Number tagId, Integer offset, Integer limit, ReportListener listener ) {
		EmoticonRequest emoticonRequest = new EmoticonRequest( 2 );
		emoticonRequest.setOffset( offset );
		emoticonRequest.setTagId( tagId );
		emoticonRequest.setLimit( limit );
		dispatchRequest( emoticonRequest, new SuccessOnlyCallback( this, listener ) );
	}
}
