/*
 * Collects timing and result data for one ASR session at a time. Callers post numbered events
 * through event(), which queues them on a Handler bound to the looper set by setLooper().
 * handleMessage then runs on that thread: event 0 opens a SessionState, the other codes fill in
 * its fields, and event 10 closes it. Closing notifies the listener, logs durations, reports to
 * SessionDataReporter and calls release(). Engine info arrives separately via events 12 and 13 and
 * is attached to each new session. setLooper must come before init, and init before the first
 * event.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.common.SessionKeyHelper;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.log.Connectivity;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.StringUtil;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.iflytek.IflytekFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.session.asrlog.AsrDebugLogger;
import com.vivo.speechsdk.module.session.model.SessionState;
import com.vivo.speechsdk.module.session.report.SessionDataReporter;

/**
 * asr会话管理器
 */
public class AsrSessionManager implements Handler.Callback, ISessionManager {

    public static final String TAG = "ASRSessionManager";
    /**
     * Created in init() from the looper field. Until then it is null, and event() fails.
     */
    public Handler handler;
    public SessionListener listener;
    public AsrDebugLogger logger;
    public IParser<String> parser;
    /**
     * Replaced at each event 0. It is kept after event 10, so events arriving later still update
     * the finished session.
     */
    public SessionState currentSession;
    public static AsrSessionManager instance;
    public Looper looper;
    public EngineInfo engineInfo;

    public static AsrSessionManager getInstance() {
        if (instance == null) {
            synchronized (AsrSessionManager.class) {
                if (instance == null) {
                    instance = new AsrSessionManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void event(int action, int arg1, int arg2, Object object) {
        // Runs asynchronously, so callers never touch session fields directly. All updates happen
        // serially on the handler's thread.
        handler.obtainMessage(action, arg1, arg2, object).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Engine events return before the session switch, so the debug logger never sees them.
        // Event 13 expects event 12 to have stored engineInfo first.
        if (msg.what == 12) {

            engineInfo = (EngineInfo) msg.obj;
            return false;

        } else if (msg.what == 13) {
            engineInfo.errorCode = msg.arg1;
            engineInfo.initEndTime = System.currentTimeMillis();
            SessionDataReporter.getInstance().reportEngineInit(engineInfo);
            return false;
        }

        // Starting a session drops the cached parser, so the next result picks a parser for its
        // own engine type.
        if (msg.what == 0) {
            parser = null;
            currentSession = new SessionState();
            currentSession.sessionInfo = (SessionInfo) msg.obj;
            currentSession.sessionKey = SessionKeyHelper.create("");
            currentSession.startTime = System.currentTimeMillis();
            currentSession.engineInfo = engineInfo;
        }
        // 按事件类型记录当前会话各阶段的数据
        if (currentSession != null) {
            switch (msg.what) {
                case 1:
                    currentSession.speechStartTime = System.currentTimeMillis();
                    break;
                case 2:
                    currentSession.speechEndTime = System.currentTimeMillis();
                    break;
                case 4:
                    currentSession.recordStopTime = System.currentTimeMillis();
                    break;
                case 5:
                    currentSession.vadStopTime = System.currentTimeMillis();
                    break;
                case 11:
                    currentSession.asrStopTime = System.currentTimeMillis();
                    break;
                case 6:
                    String result = (String) msg.obj;
                    // arg2 selects the engine family for the parser, and arg1 == 1 marks the
                    // result as final.
                    initParser(msg.arg2);
                    if (parser != null) {
                        currentSession.result = parser.prase(result, msg.arg1 == 1);
                    }
                    // Only the first result of the session sets firstTextTime. lastTextTime moves
                    // with each final result, so it ends at the last one.
                    if (currentSession.firstTextTime == 0) {
                        currentSession.firstTextTime = System.currentTimeMillis();
                    }
                    if (msg.arg1 == 1) {
                        currentSession.lastTextTime = System.currentTimeMillis();
                    }
                    break;
                case 7:
                    currentSession.sid = (String) msg.obj;
                    SessionDataReporter.getInstance().reportEvent(7, currentSession);
                    break;
                case 14:
                    currentSession.errorCode = msg.arg1;
                    currentSession.errorTime = System.currentTimeMillis();
                    break;
                case 16:
                    currentSession.mode = msg.arg1;
                    break;
                case 15:
                    currentSession.cancelTime = System.currentTimeMillis();
                    break;
                case 17:
                    currentSession.resultCode = msg.arg1;
                    currentSession.resultTime = System.currentTimeMillis();
                    break;
                case 10:
                    currentSession.endTime = System.currentTimeMillis();
                    // Timings are logged before release(), which only closes debug streams.
                    // currentSession stays readable for the report.
                    notifyFinished();
                    logTimings();
                    SessionDataReporter.getInstance().reportEvent(10, currentSession);
                    Logger.debug(TAG, "release by event end");
                    release();
                    break;
                case 18:
                    currentSession.hotwordInfo = (HotwordInfo) msg.obj;
                    SessionDataReporter.getInstance().reportEvent(18, currentSession);
                    break;
                case 19:
                    // A two-pass or follow-up recognition is recorded by forcing the request mode
                    // to 9, and its recognition start time is reset.
                    currentSession.sessionInfo.mRequestMode = 9;
                    currentSession.recognizeStartTime = System.currentTimeMillis();
                    break;
                case 20:
                    currentSession.recognizeStartTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
        if (logger != null) {
            logger.onMessage(msg.what, msg.arg1, msg.obj);
        }
        return false;
    }

    @Override
    public void init(Bundle arguments) {
        handler = new Handler(looper, this);
        SpeechContext context = ModuleManager.getInstance().getContext();
        SessionDataReporter.getInstance().setDisabled(context.getNetEnabled());
        // The debug logger is created only when network use is enabled or the device is connected.
        // Otherwise every logger call below is skipped.
        if (context.getNetEnabled() || Connectivity.getInstance().isConnected()) {
            logger = new AsrDebugLogger(context.getWorkDir(), context.getNetEnabled());
        }
    }

    @Override
    public void release() {
        Logger.log(TAG, "release");
        // closeStreams is static, so it closes streams shared by all AsrDebugLogger instances.
        if (logger != null) {
            AsrDebugLogger.closeStreams();
        }

    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    private void notifyFinished() {
        Bundle bundle = new Bundle();
        // The time is measured from recognizeStartTime, not startTime. With recognizeStartTime
        // 1000 and firstTextTime 1800 it gives 800. A negative difference, such as no text (0)
        // against a start of 1000, is reported as 0.
        int firsttextDur = currentSession != null ? (int) (currentSession.firstTextTime - currentSession.recognizeStartTime) : 0;
        bundle.putInt("key_fir_txt_dur", firsttextDur < 0 ? 0 : firsttextDur);

        if (listener != null) {
            listener.onSessionFinished(bundle);
        }
    }

    public final SessionState getCurrentSession() {
        return currentSession;
    }

    /**
     * 设置looper
     */
    public final void setLooper(Looper looper) {
        this.looper = looper;
    }

    private long getFirstTextDur() {
        return currentSession != null ? currentSession.firstTextTime - currentSession.startTime : 0l;
    }

    private long getLastTextDurFromSpeechEnd() {
        // The first stop time that is set wins: record stop, then ASR stop, then VAD stop. With
        // recordStopTime 5000 and lastTextTime 5600 the result is 600. If none is set, the result
        // is 0.
        return currentSession != null ? (currentSession.recordStopTime != 0 ? currentSession.lastTextTime - currentSession.recordStopTime : (currentSession.asrStopTime != 0 ? currentSession.lastTextTime - currentSession.asrStopTime : (currentSession.vadStopTime != 0 ? currentSession.lastTextTime - currentSession.vadStopTime : 0l))) : 0l;
    }

    private long getTotalDur() {
        return currentSession != null ? currentSession.endTime - currentSession.startTime : 0l;
    }

    private void logTimings() {
        if (currentSession == null) {
            return;
        }
        long firstTextDur = getFirstTextDur();
        long lastTextDur = getLastTextDurFromSpeechEnd();
        // Zero or negative values, meaning no usable end point or no final text after it, are
        // logged and then shown as -1.
        if (lastTextDur <= 0) {
            Logger.log(TAG, "lastTextDur | " + String.valueOf(lastTextDur));
            lastTextDur = -1l;
        }
        long totalDur = getTotalDur();

        // A negative first-text duration is also shown as -1, so the output uses one marker for
        // missing values.
        String logMsg = StringUtil.concat("\n首字响应时间：", (String.valueOf(firstTextDur < 0 ? -1l : firstTextDur)), "\n尾字响应时间：", lastTextDur, "\nSID ：", currentSession.sid, "\n总时长 ：", totalDur);
        Logger.debug(TAG, logMsg);
    }

    private void initParser(int offline) {
        // Codes 1 and 3 both use the online ASR parser, 2 uses the offline one, and 0 uses the
        // separate factory type below. Any other code leaves parser null, so the result is not
        // parsed. A parser, once set, is kept until the next event 0.
        if (offline == 1 && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getComponent("ASROnline");
            if (factory != null) {
                parser = factory.getParser();
            }
        }
        if (offline == 2 && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getComponent("ASROffline");
            if (factory != null) {
                parser = factory.getParser();
            }
        }
        if (offline == 3 && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getComponent("ASROnline");
            if (factory != null) {
                parser = factory.getParser();
            }
        }
        if (offline == 0 && parser == null) {
            IflytekFactory factory = (IflytekFactory) ModuleManager.getInstance().getComponent("Iflytek");
            if (factory != null) {
                parser = factory.getParser();
            }
        }
    }
}
