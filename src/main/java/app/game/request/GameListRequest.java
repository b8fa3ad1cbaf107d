/*
 * Builds the POST request for the game scene list. The URL is the configured base address plus a
 * fixed path. The body is the base parameters serialized as one JSON object and stored under the
 * key "body".
 */
package app.game.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.http.portal.request.BaseHttpLogicRequest;
import app.util.TextUtil;
import ime.net.http.HttpConfig;

public class GameListRequest extends BaseHttpLogicRequest {
	/**
	 * GameListRequest TAG
	 */
	public static final String TAG = "GameListRequest";

	public String mSessionId = "";

	public void addParamMapValue( Map<String, String> map ) {
		super.addParamMapValue( map );
	}

	public String getSessionId() {
		return this.mSessionId;
	}

	public String getUrl() {
		return TextUtil.appendTwo( new StringBuilder(),
				          HttpConfig.baseUrl, "/gameScene/list" );
	}

	public String getmRequestMethod() {
		return "POST";
	}

	public Map<String, Object> getmDataParams() {
		// addBaseParams has to run before serializing so the shared fields are in mDataParams.
		addBaseParams();
		Map<String, Object> outMap = new HashMap();

		try {
			JSONObject json = new JSONObject( this.mDataParams );
			outMap.put( "body", json.toString() );
		}
		catch ( Exception e ) {
			// On a JSON failure the error is only logged, and the returned map has no "body"
			// entry.
			TextUtil.logError( "met error = ", e, TAG );
		}

		return outMap;
	}

	public void setSessionId( String sessionId ) {
		this.mSessionId = sessionId;
	}
}
