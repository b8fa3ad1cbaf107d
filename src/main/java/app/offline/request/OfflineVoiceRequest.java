/*
 * Describes the POST request that asks the plugin update server for offline voice resources. The
 * constructor fills mDataParams with device, SDK, network and app package fields.
 * setCurrentOfflineVersion then adds the installed plugin version, and getmDataParams serializes
 * the whole map as one JSON string under "body". getDownloadUrlSuffix writes the device fields as
 * a query-string fragment instead.
 */
package app.offline.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import app.network.NetworkUtils;
import app.net.request.BaseRequest;
import app.util.TextUtil;
import app.util.device.AppUtils;
import app.util3.ImeLog;
import app.util3.SystemUtils;

import com.vivo.ai.ime.operation.ModuleApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线语音下载地址接口
 */
public class OfflineVoiceRequest extends BaseRequest {

	public OfflineVoiceRequest() {
		if (this.mDataParams == null) {
			this.mDataParams = new HashMap();
		}

		if (this.mDataParams != null) {
			this.mDataParams.put("imei", SystemUtils.getVaid());
			this.mDataParams.put("vaid", SystemUtils.getVaid());
			String modelName = SystemUtils.getDeviceName();
			ImeLog.debug("OfflineVoiceRequest", "getInternetProductName=" + modelName);
			// When the device name is empty or reads "unknown", the URL-encoded market name is
			// used instead; if encoding throws, "unknown" is sent.
			if (TextUtils.isEmpty(modelName) || "unknown".equals(modelName)) {
				try {
					modelName = URLEncoder.encode(AppUtils.getMarketName(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					modelName = "unknown";
					e.printStackTrace();
				}
			}

			TextUtil.logDebugStrings("final modelName=", modelName, "OfflineVoiceRequest");
			this.mDataParams.put("model", modelName);
			this.mDataParams.put("an", String.valueOf(AppUtils.getSdkVersion()));
			this.mDataParams.put("av", AppUtils.getSdkVersion());
			// nt is "1" when Wi-Fi is connected and "0" otherwise.
			this.mDataParams.put("nt", NetworkUtils.isWifiConnected(ModuleApp.Companion.requireApp()) ? "1" : "0");
			this.mDataParams.put("sdkVersion", AppUtils.getVersionName(ModuleApp.Companion.requireApp()));
		}

		if (this.mDataParams == null) {
			this.mDataParams = new HashMap();
		}

		if (this.mDataParams != null) {
			// Both package fields take the running app's own package name.
			this.mDataParams.put("appPkgName", ModuleApp.Companion.requireApp().getPackageName());
			this.mDataParams.put("pluginPkgName", ModuleApp.Companion.requireApp().getPackageName());
			this.mDataParams.put("appVersionCode", AppUtils.getVersionCode(ModuleApp.Companion.requireApp()));
		}
	}

	public String getDownloadUrlSuffix( Context context ) {
		StringBuilder param = new StringBuilder();
		// Every pair starts with '&', so the result is meant to follow an existing query. The
		// output looks like "&imei=...&vaid=...&model=...&an=...".
		param.append("&imei=");
		param.append(SystemUtils.getVaid());
		param.append( "&vaid=" );
		param.append( SystemUtils.getVaid() );
		param.append( "&model=" );

		try {
			// Unlike the constructor, the model here is always the encoded market name, and
			// "empty" is used if encoding throws.
			param.append( URLEncoder.encode( AppUtils.getMarketName(), "UTF-8" ) );
		}
		catch ( UnsupportedEncodingException e ) {
			param.append( "empty" );
			e.printStackTrace();
		}

		param.append( "&an=" );
		param.append( String.valueOf( AppUtils.getSdkVersion() ) );
		param.append( "&av=" );
		param.append( AppUtils.getSdkVersion() );
		param.append( "&nt=" );
		param.append( NetworkUtils.isWifiConnected( context ) ? "1" : "0" );
		param.append( "&sdkVersion=" );
		param.append( AppUtils.getVersionName( context ) );
		ImeLog.debug( "OfflineVoiceRequest", "getDownloadAddrSuffix=" + param.toString() );
		return param.toString();
	}

	public String getUrl() {
		// The system property ime.voice.plugin.url points a run at another plugin server.
		return System.getProperty("ime.voice.plugin.url", "https://plugin-update.example/pluginUpgrade");
	}

	public String getmRequestMethod() {
		return "POST";
	}

	public Map<String, Object> getmDataParams() {
		Map<String, Object> outMap = new HashMap();

		try {
			// Gson turns the map into JSON text, which is then parsed and written out again; on
			// any failure the body is an empty string rather than absent.
			String dataParams = new Gson().toJson( this.mDataParams );
			outMap.put( "body", JsonParser.parseString( dataParams ).getAsJsonObject().toString() );
		}
		catch ( Exception e ) {
			outMap.put( "body", "" );
			ImeLog.warn( "OfflineVoiceRequest", "getmDataParams met error:" + e );
		}

		return outMap;
	}

	/**
	 * Must be called after construction so pluginVersionCode joins the same map that
	 * getmDataParams serializes.
	 */
	public void setCurrentOfflineVersion( int currentOfflineVersion ) {
		if (this.mDataParams != null) {
			this.mDataParams.put("pluginVersionCode", currentOfflineVersion);
		}
	}

	public String toString() {
		// This is the text the downloader logs: the address followed by the raw parameter map, or
		// "empty" when there is no map.
		StringBuilder sb = TextUtil.buildTwo( "OfflineVoiceRequest:", "addr=" ).append( this.getUrl() ).append( " paras=" );
		Map<String, Object> dataParams = this.mDataParams;
		sb.append( dataParams != null ? dataParams.toString() : "empty" );
		return sb.toString();
	}
}
