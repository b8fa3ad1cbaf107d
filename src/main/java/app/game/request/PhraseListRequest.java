/*
 * Builds the POST request for the phrases of one game scene, whose id is fixed at construction.
 * Unlike the list request, the body nests the base parameters under basicParam and adds the scene
 * id as a string. For example, id 7 gives {"basicParam":{...},"gameSceneId":"7"}.
 */
package app.game.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.http.portal.request.BaseHttpLogicRequest;
import app.util.TextUtil;
import ime.net.http.HttpConfig;

public class PhraseListRequest extends BaseHttpLogicRequest {

	/**
	 * PhraseListRequest TAG
	 */
	public static final String TAG = "PhraseListRequest";

	public String mSessionId = "";
	/**
	 * 游戏场景id
	 */
	public final int gameSceneId;

	public PhraseListRequest( int gameSceneId ) {
		this.gameSceneId = gameSceneId;
	}

	public void addParamMapValue( Map<String, String> map ) {
		super.addParamMapValue( map );
	}

	public String getSessionId() {
		return this.mSessionId;
	}

	public String getUrl() {
		return TextUtil.appendTwo( new StringBuilder(),
				          HttpConfig.baseUrl, "/gameScene/phrases" );
	}

	public String getmRequestMethod() {
		return "POST";
	}

	public Map<String, Object> getmDataParams() {
		addBaseParams();
		Map<String, Object> outMap = new HashMap();

		try {
			JSONObject json = new JSONObject();
			json.put( "basicParam", new JSONObject( this.mDataParams ) );

			json.put( "gameSceneId", String.valueOf( this.gameSceneId ) );

			outMap.put( "body", json.toString() );
		}
		catch ( Exception e ) {
			// The put of "body" only happens on success, so after a failure the caller gets an
			// empty map.
			TextUtil.logError( "met error = ", e, TAG );
		}

		return outMap;
	}

	public void setSessionId( String sessionId ) {
		this.mSessionId = sessionId;
	}
}
