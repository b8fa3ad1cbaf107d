/*
 * Runs each message posted for the recognizer and turns it into result-dispatcher callbacks,
 * sendEventOf events and state changes on the wrapped RecognizerImpl. Record, speech, volume and
 * service messages go to the dispatcher. A speech stop or an error moves a listening session to
 * state 1 and dispatches a stop stage. Code 107 gathers completion flags from the interceptors and
 * ends the session in state 3 once the completed mask matches the interceptor mask while the state
 * is 1.
 */
package com.vivo.speechsdk.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.StringUtil;

public final class RecognizerHandler implements Handler.Callback {

    private static final String TAG = "Recognizer";

    /**
     * The RecognizerImpl static helpers read and write this object's state, masks and flags; the
     * handler keeps no state of its own.
     */
    public final RecognizerImpl recognizer;

    public RecognizerHandler(RecognizerImpl recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RecognizerImpl.MSG_VOLUME: // volume changed
                RecognizerImpl.getResultDispatcher(recognizer).onVolumeChanged(msg.arg1, (byte[]) msg.obj);
                return false;
            case RecognizerImpl.MSG_RECORD_START: // record start
                RecognizerImpl.sendEventOf(recognizer, 1);
                RecognizerImpl.getResultDispatcher(recognizer).onRecordStart();
                return false;
            case RecognizerImpl.MSG_RECORD_STOP: // record stop
                RecognizerImpl.sendEventOf(recognizer, 5);
                RecognizerImpl.getResultDispatcher(recognizer).onRecordEnd();
                return false;
            case 101: // speech start
                RecognizerImpl.sendEventOf(recognizer, 2);
                RecognizerImpl.getResultDispatcher(recognizer).onSpeechStart();
                return false;
            case 102: // speech stop
                RecognizerImpl.sendEventOf(recognizer, 4);
                RecognizerImpl.getResultDispatcher(recognizer).onSpeechEnd();
                // The listening check and the move to state 1 share one synchronized block, so a
                // speech stop racing an error stops the session once; a session already stopped
                // only gets the callbacks above.
                synchronized (recognizer) {
                    if (recognizer.isListening()) {
                        RecognizerImpl.setState(recognizer, 1);
                        Logger.w(TAG, "stop reason | speech stop");
                        RecognizerImpl.dispatchStageOf(recognizer, 2);
                    }
                }
                return false;
            case RecognizerImpl.MSG_SESSION_EVENT: // service event
                int arg1 = msg.arg1;
                Bundle dataBundle = (Bundle) msg.obj;
                RecognizerImpl.getResultDispatcher(recognizer).onEvent(arg1, dataBundle);
                return false;
            case RecognizerImpl.MSG_ERROR: // errors
            case RecognizerImpl.MSG_TIMEOUT: {
                // Whichever branch runs next, every error or timeout is first sent out as event 16
                // with its code.
                RecognizerImpl.sendEventWithArgsOf(
                        recognizer,
                        16,
                        msg.arg1,
                        null
                );
                // In mixer mode, code 30214 stops the session with stage 2, as a speech stop does,
                // and raises no onError. Any other code stops with stage 3, adds the record step
                // flag and always delivers a SpeechError built from arg1 and the text in obj.
                if (RecognizerImpl.isMixerModeOf(recognizer) && msg.arg1 == 30214) {
                    synchronized (recognizer) {
                        if (recognizer.isListening()) {
                            RecognizerImpl.setState(recognizer, 1);
                            Logger.w(TAG, StringUtil.concat("stop reason0 | error ", 30214));
                            RecognizerImpl.dispatchStageOf(recognizer, 2);
                        }
                    }
                } else {
                    synchronized (recognizer) {
                        if (recognizer.isListening()) {
                            RecognizerImpl.setState(recognizer, 1);
                            Logger.w(TAG, "stop reason1 | error");
                            RecognizerImpl.dispatchStageOf(recognizer, 3);
                        }
                    }
                    RecognizerImpl.addRecordStepFlag(recognizer);
                    SpeechError error = new SpeechError(msg.arg1, (String) msg.obj);
                    RecognizerImpl.getResultDispatcher(recognizer).onError(error);
                }
                Logger.w(TAG, "stop reason2 | error : " + msg.arg1 + " msg : " + ((String) msg.obj));
                return false;
            }
            case 107: { // an interceptor finished
                // Interceptors post 107 with their own flag in arg1: record 2, cache 4, VAD 8,
                // encoder 16. Only the VAD one carries an error code in arg2, which is kept for
                // the no-result check below.
                RecognizerImpl.addCompletedFlagOf(recognizer, msg.arg1);
                if (msg.arg1 == 8) {
                    RecognizerImpl.setLastErrorCode(recognizer, msg.arg2);
                }
                Logger.i(TAG, "EVENT_END | " + msg.arg1 + " " + RecognizerImpl.getStopMessage(msg.arg1));
                synchronized (recognizer) {
                    boolean isAllCallback = RecognizerImpl.getCompletedMask(recognizer)
                            == RecognizerImpl.getInterceptorMask(recognizer);
                    // Completion counts only after a stop has set state 1. While the session is
                    // still listening, or after it has ended in state 3, late flags are recorded
                    // but end nothing.
                    if (isAllCallback && RecognizerImpl.getState(recognizer) == 1) {
                        // With neither step flag 4 nor 2 set, the session ends without a result
                        // and gets an error: 30214 when the VAD's last code was 1, otherwise
                        // 30206.
                        if (!RecognizerImpl.hasStepFlagOf(recognizer, 4) &&
                                !RecognizerImpl.hasStepFlagOf(recognizer, 2)) {
                            SpeechError error;
                            if (RecognizerImpl.getLastErrorCode(recognizer) == 1) {
                                error = new SpeechError(30214);
                            } else {
                                error = new SpeechError(30206);
                            }
                            RecognizerImpl.getResultDispatcher(recognizer).onError(error);
                            Logger.w(TAG, StringUtil.concat("error no result ", error.getCode()));
                        }
                        RecognizerImpl.setState(recognizer, 3);
                        // Drops a queued MSG_TIMEOUT, which would otherwise still raise onError
                        // after the session ended.
                        RecognizerImpl.getHandler(recognizer).removeMessages(RecognizerImpl.MSG_TIMEOUT);
                        RecognizerImpl.sendEventOf(recognizer, 10);
                        Logger.i(TAG, "session end");
                        // onEnd is raised here only when there is no session manager.
                        if (RecognizerImpl.getSessionManager(recognizer) == null) {
                            RecognizerImpl.getResultDispatcher(recognizer).onEnd();
                            Logger.i(TAG, "onEnd 1");
                        }
                    }
                    return false;
                }
            }
            default:
                return false;
        }
    }
}
