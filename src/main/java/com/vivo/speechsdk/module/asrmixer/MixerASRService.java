/*
 * Puts an online and an offline recognizer behind one IASRService. Online is chosen when the
 * network is available at init and start; recognition moves to offline when the online start
 * fails, online reports an error while running, the network turns poor, or online ends without a
 * final result after stop. While online, raw chunks are queued until an advancing result_id
 * acknowledges them, and after a switch they are replayed into the offline engine. Offline results
 * are merged onto the last online text and id. start depends on init, which supplies the engines
 * and the network state.
 */
package com.vivo.speechsdk.module.asrmixer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.ASRConstants;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.coder.IEncoder;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.session.ASRSessionEvent;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

/*
    主要功能：
    1.在线转离线，以开始时的网络状态为准
    2.下面3种情况进行转离线操作：
        a.在线请求失败(报错)
        b.网络变差
        c.等待上个分句结果超时

    其它：
    1.离线服务初始化失败时不进行切换
    2.切换后缓存的音频数据会送入离线服务
    3.拼接结果时处理标点符号
 */
public final class MixerASRService implements ASRServiceListener, IASRService {

	public static final String TAG = "Mixer_ASRService";

	public static final int STATE_IDLE        = 0;
	public static final int STATE_INITIALIZED = 1;
	public static final int STATE_RUNNING     = 2;
	public static final int STATE_CANCELLED   = 3;
	public static final int STATE_DESTROYED   = 4;

	/**
	 * With offline current or the session not running, onError drops codes in this inclusive
	 * range; for example, 15500 from the offline engine never reaches the listener.
	 */
	public static final int ERROR_RANGE_START = 15000;
	public static final int ERROR_RANGE_END   = 15999;

	public Handler.Callback handlerCallback;

	public static final int MSG_SWITCH_OFFLINE    = 100;
	public static final int MSG_LAST_RESULT_TIMEOUT = 101;
	public static final int MSG_USER_STOP         = 102;

	public static final int DEFAULT_LAST_RESULT_DELAY_MS = 300;

	/**
	 * Copy of the newest online result; its text and id prefix merged offline results, and while
	 * its text is empty stop waits the short delay.
	 */
	public final ResultInfo lastResult = new ResultInfo();

	/**
	 * Raw, unencoded chunks sent online but not yet acknowledged by a result_id advance; replayed
	 * into the offline engine after a switch.
	 */
	public final ConcurrentLinkedDeque<byte[]> pendingAudio = new ConcurrentLinkedDeque<>();

	public int state;
	/**
	 * True from resetState until the next start, so results arriving after cancel, destroy or a
	 * final result are not delivered.
	 */
	public volatile boolean cancelled;
	public int lastResultId = 0;

	public Handler handler;

	public ASRServiceListener listener;

	public IASRService onlineService;
	public IASRService offlineService;

	public volatile IASRService currentService;

	public Bundle initParams;
	public Bundle startParams;

	public ISessionManager sessionManager;
	public INetworkState networkState;

	public int punctuation;
	public int timeOutMs;

	public boolean encodeEnabled;
	public IEncoder encoder;

	public MixerASRService(Looper looper) {
		handlerCallback = new MixerServiceCallback(this);

		state = STATE_IDLE;
		cancelled = false;

		handler = new Handler(looper, handlerCallback);
	}

	/**
	 * Bypasses tryFallbackToOffline because stop() has already set STATE_CANCELLED when the
	 * timeout fires, so that state check would refuse.
	 */
	public static int switchToOffline(MixerASRService service, String reason) {
		return service.switchToOfflineNow(false, reason);
	}

	public static IASRService getCurrentService(MixerASRService service) {
		return service.currentService;
	}

	public static void flushQueuedAudio(MixerASRService service) {
		service.feedQueuedAudio();
	}

	private void notifyEngineType() {
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("key_engine_type", currentService == offlineService ? "offline" : "online");
			listener.onEvent(ASRConstants.EVENT_ENGINE_TYPE, bundle);
		}
	}

	@Override
	public final synchronized void cancel() {
		state = STATE_CANCELLED;

		resetState();
		currentService.cancel();
	}

	@Override
	public synchronized void destory() {
		state = STATE_DESTROYED;

		resetState();
		onlineService.destory();
		offlineService.destory();
	}

	@Override
	public final void feedAudioData(byte[] data, int dataLen) {
		IASRService service = currentService;
		if (service == onlineService) {
			// Copies only when the array is longer than dataLen; otherwise the caller's own array
			// is queued, and later writes into it change the queued chunk.
			pendingAudio.add(dataLen < data.length ? Arrays.copyOf(data, dataLen) : data);
			int len = dataLen;
			if (encodeEnabled && encoder != null) {
				// The session manager then receives encoded bytes while the queue keeps raw ones,
				// which the offline engine can take.
				data = encoder.encode(data, dataLen);
				len = data.length;
			}
			service.feedAudioData(data, len);
			if (sessionManager != null) {
				sessionManager.event(ASRSessionEvent.EVENT_AUDIO_DATA, ASRSessionEvent.AUDIO_DATA_TYPE_ENCODER, 0, data);
			}
		} else {
			// Queued online audio is drained first, so the offline engine gets chunks in capture
			// order.
			feedQueuedAudio();

			currentService.feedAudioData(data, dataLen);
		}
	}

	@Override
	public synchronized int init(Bundle params) {
		onlineService = (IASRService) ModuleManager.getInstance().invokeService("ASROnline", params);
		offlineService = (IASRService) ModuleManager.getInstance().invokeService("ASROffline", params);

		INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getComponent("Net");
		if (netFactory != null) {
			networkState = netFactory.createNetworkState();
		}
		ISessionFactory sessionFactory = (ISessionFactory) ModuleManager.getInstance().getComponent("Session");
		if (sessionFactory != null) {
			sessionManager = sessionFactory.getASRSessionManager();
		}
		encoder = (IEncoder) ModuleManager.getInstance().invokeService("Opus", params);
		int result = 0;
		if (networkState.isNetworkAvailable()) {
			currentService = onlineService;
		} else {
			currentService = offlineService;
		}
		initParams = params;
		// If online init fails, offline is initialized and its result returned, but currentService
		// stays online until start picks again.
		result = currentService.init(params);
		if (currentService == onlineService) {
			if (result != 0) {
				result = offlineService.init(params);
			}
		} else { // 同时初始化一下在线引擎
			onlineService.init(params);
		}

		if (result == 0) {
			state = STATE_INITIALIZED;
		}
		return result;
	}

	@Override
	public final void onError(int error, String message) {
		if (listener == null) {
			return;
		}
		synchronized (this) {
			if (currentService == onlineService && state == STATE_RUNNING) {
				// When the fallback fails, the listener gets the fallback's own code, for example
				// 30001 with no offline engine, not the original error; when it succeeds, nothing
				// is reported.
				if ((error = tryFallbackToOffline(true, "error " + error)) != 0) {
					listener.onError(error, message);
				}
				return;
			}
		}
		if (error < ERROR_RANGE_START || error > ERROR_RANGE_END) {
			listener.onError(error, message);
		}
	}

	@Override
	public final void onEvent(int what, Bundle bundle) {
		if (listener == null) {
			return;
		}
		switch (what) {
			// Online end: a pending timeout means stop() ran and no final result came, so a switch
			// is posted instead of forwarding the end.
			case 10004:
				if (currentService == onlineService) {
					if (handler.hasMessages(MSG_LAST_RESULT_TIMEOUT)) {
						handler.removeMessages(MSG_LAST_RESULT_TIMEOUT);

						handler.obtainMessage(MSG_SWITCH_OFFLINE).sendToTarget();

						Logger.info(TAG, "online is end but isLast=false , switch to offline");

						return;
					}
					listener.onEvent(what, bundle);
				} else {
					// From offline only a null-bundle end is forwarded, after which network
					// availability is refreshed; ends carrying a bundle are swallowed.
					if (bundle == null) {
						listener.onEvent(what, bundle);

						networkState.updateNetworkAvailable();
						return;
					}
				}
				break;

			case 10008:
				// Poor network starts a fallback that keeps online alive until offline has
				// started; the event is not forwarded.
				tryFallbackToOffline(false, "net low quality");
				break;

			default:
				listener.onEvent(what, bundle);
				break;
		}
	}

	@Override
	public final void onResult(ResultInfo result) {
		ResultInfo resultInfo;
		if (currentService == onlineService) {
			lastResult.mResType = result.mResType;
			lastResult.mResultJson = result.mResultJson;
			lastResult.mCode = result.mCode;
			lastResult.mIsLast = result.mIsLast;
			lastResult.mVadCode = result.mVadCode;

			int resultId = parseResultId(result.mResultJson);

			synchronized (pendingAudio) {
				if (!pendingAudio.isEmpty()) {
					// Each step of result_id drops one oldest chunk: with lastResultId 3 and
					// result_id 5, two go; an id that does not advance removes none, and a failed
					// parse later resets the id to 0.
					int diff = resultId - lastResultId;
					if (diff > 0) {
						for (int i = 0; i < diff; i++) {
							if (!pendingAudio.isEmpty()) {
								pendingAudio.removeFirst();
							} else {
								Logger.warn(TAG, "queue is empty !!! ");
							}
						}
					}
				}
			}
			lastResultId = resultId;
			resultInfo = result;
		} else {
			resultInfo = mergeResult(result);
		}
		if (listener != null && !cancelled) {
			listener.onResult(resultInfo);
		}
		if (resultInfo.mIsLast) {
			handler.removeMessages(MSG_LAST_RESULT_TIMEOUT);
			resetState();
		}
		// Only an object freshly taken from the pool in mergeResult is recycled; the incoming
		// result and lastResult are left alone.
		if (resultInfo != result && resultInfo != lastResult) {
			resultInfo.recycle();
		}
	}

	@Override
	public final synchronized int start(Bundle params, ASRServiceListener listener) {
		this.listener = listener;
		this.startParams = params;

		punctuation = params.getInt("key_punctuation");
		// With the default 5000, stop() waits 2500 ms for the last online result once any result
		// has arrived.
		timeOutMs = params.getInt("key_asr_time_out", 5000);
		encodeEnabled = params.getBoolean("key_encode_enable", true);

		// resetState sets cancelled to true, so it must run before the flag is cleared for the new
		// session.
		resetState();

		cancelled = false;

		int result = 0;

		if (networkState.isNetworkAvailable()) {
			currentService = onlineService;
		} else {
			currentService = offlineService;
			if ((result = currentService.init(initParams)) != 0) {
				notifyError(result);
				return result;
			}
		}
		// Set before starting so that a fallback inside this call, including one from a
		// synchronous onError, sees STATE_RUNNING.
		state = STATE_RUNNING;
		result = currentService.start(params, this);
		if (currentService == onlineService) {
			if (result != 0) {
				result = tryFallbackToOffline(true, "start failed " + result);
			}
		}
		if (result != 0) {
			state = STATE_CANCELLED;
		}

		notifyEngineType();
		return result;
	}

	@Override
	public final synchronized void stop() {
		// From here tryFallbackToOffline and the online branch of onError no longer switch
		// engines.
		state = STATE_CANCELLED;
		if (currentService == onlineService) {
			int delay;
			if (TextUtils.isEmpty(lastResult.mResultJson)) {
				delay = DEFAULT_LAST_RESULT_DELAY_MS;
			} else {
				delay = timeOutMs / 2;
			}

			Logger.info(TAG, "wait last result delay | " + delay);

			// Scheduled before the online engine stops, so a final result delivered during stop()
			// can still remove it.
			handler.sendEmptyMessageDelayed(MSG_LAST_RESULT_TIMEOUT, delay);
			currentService.stop();
		} else {
			handler.obtainMessage(MSG_USER_STOP).sendToTarget();
		}
	}

	@Override
	public synchronized void updateHotWord(Bundle params, UpdateHotwordListener listener) {
		currentService.updateHotWord(params, listener);
	}

	private synchronized int switchToOfflineNow(boolean fromNetwork, String reason) {
		Logger.info(TAG, "switch to offline !!!  | " + reason + " immediate " + fromNetwork);
		// When true, online is destroyed before offline starts; otherwise only after offline
		// started, so online keeps running if the switch fails.
		if (fromNetwork) {
			onlineService.destory();
		}
		networkState.updateNetworkAvailable();
		int result = offlineService.init(initParams);
		if (result == 0) {
			if ((result = offlineService.start(startParams, this)) != 0) {
				notifyError(result);
			} else {
				currentService = offlineService;
				if (!fromNetwork) {
					onlineService.destory();
				}
				notifyEngineType();
			}
		} else {
			Logger.warn(TAG, "switch to offline failed !!! | " + result);

			notifyError(result);
		}
		return result;
	}

	private synchronized int tryFallbackToOffline(boolean immediate, String reason) {
		// Returned as is when there is no offline engine, online is not current, or the session is
		// not running, as after stop().
		int ret = 30001;
		if (offlineService != null) {
			if (currentService == onlineService) {
				if (state == STATE_RUNNING) {
					ret = switchToOfflineNow(immediate, reason);
				}
			}
		}
		return ret;
	}

	private ResultInfo mergeResult(ResultInfo result) {
		if (lastResult == null) {
			return result;
		}
		if (lastResult.mIsLast) {
			return lastResult;
		}
		if (TextUtils.isEmpty(lastResult.mResultJson)) {
			return result;
		}
		ResultInfo resultInfo = ResultInfo.obtion();

		resultInfo.mIsLast = result.mIsLast;
		resultInfo.mResType = result.mResType;
		resultInfo.mCode = result.mCode;
		resultInfo.mVadCode = result.mVadCode;

		try {
			JSONObject lastJson = new JSONObject(lastResult.mResultJson);
			JSONObject resultJson = new JSONObject(result.mResultJson);

			String lastText = lastJson.optString("text");
			String lastPunct = lastJson.optString("lastpunct", "");

			String newText = resultJson.optString("text");
			int newId = resultJson.optInt("result_id");

			// Example: lastResultId 4 and offline result_id 2 give 6, so numbering continues after
			// the online ids.
			resultJson.put("result_id", lastResultId + newId);
			// Example: online text hello, lastpunct a comma and offline text world give
			// hello,world with punctuation on and helloworld with it off.
			if (punctuation == 0) {
				resultJson.put("text", lastText + newText);
			} else {
				resultJson.put("text", lastText + lastPunct + newText);
			}

			resultInfo.mResultJson = resultJson.toString();
		} catch (Exception e) {
			Logger.error(TAG, "error | ", e);
			resultInfo.mResultJson = result.mResultJson;
		}
		return resultInfo;
	}

	private synchronized void resetState() {
		Logger.debug(TAG, "clear isCancel | true");
		synchronized (pendingAudio) {
			pendingAudio.clear();
		}
		lastResultId = 0;

		lastResult.mResType = -1;
		lastResult.mIsLast = false;
		lastResult.mResultJson = "";
		lastResult.mCode = 0;
		lastResult.mVadCode = 0;

		cancelled = true;
	}

	private void feedQueuedAudio() {
		byte[] buffer;
		synchronized (pendingAudio) {
			if (!pendingAudio.isEmpty()) {
				while ((buffer = pendingAudio.poll()) != null) {
					currentService.feedAudioData(buffer, buffer.length);
				}
			}
		}
	}

	/**
	 * Switch failures go out as EVENT_ENGINE_ERROR events, tagged with key_error_from 3, not
	 * through onError, so the range filter does not apply.
	 */
	private void notifyError(int error) {
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_error_from", 3);
			bundle.putInt("key_error_code", error);
			listener.onEvent(ASRConstants.EVENT_ENGINE_ERROR, bundle);
		}
	}

	private void trimAcknowledgedAudio(int resultId) {
		synchronized (pendingAudio) {
			if (!pendingAudio.isEmpty()) {
				int diff = resultId - lastResultId;
				if (diff > 0) {
					for (int i = 0; i < diff; i++) {
						if (!pendingAudio.isEmpty()) {
							pendingAudio.removeFirst();
						} else {
							Logger.warn(TAG, "queue is empty !!! ");
						}
					}
				}
			}
		}
	}

	/**
	 * A missing field and unparsable JSON both yield 0.
	 */
	public static int parseResultId(String resultJson) {
		try {
			return new JSONObject(resultJson).optInt("result_id");
		} catch (Exception e) {
			Logger.warn(TAG, e.getMessage());
		}
		return 0;
	}

	private void sendSessionEvent(Object data) {
		if (sessionManager != null) {
			sessionManager.event(ASRSessionEvent.EVENT_AUDIO_DATA, ASRSessionEvent.AUDIO_DATA_TYPE_ENCODER, 0, data);
		}
	}
}
