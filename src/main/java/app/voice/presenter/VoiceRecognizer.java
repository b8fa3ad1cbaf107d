/*
 * Owns one session and wires it to the shared voice engine: the constructor makes the session the
 * engine's listener and initialises the engine. setListener stores the callback that the post
 * tasks read and initialises the engine again, and start begins recognition. The post tasks reach
 * this object's listener field through the session's getRecognizer. The shared instance is reached
 * through Holder.
 */
package app.voice.presenter;

import android.os.Handler;
import android.os.Looper;

import app.voice.engine.VoiceEngine;
import app.voice.engine.VoiceEngineListener;
import app.voice.listener.VoiceRecognitionCallback;

import com.vivo.ai.ime.voice.ModuleApp;

public class VoiceRecognizer implements RecognizerCallback {
    public final SessionImpl session;
    public VoiceRecognitionCallback listener;
    public VoiceEngineListener engine;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VoiceRecognizer() {
        ModuleApp.Companion.requireApp();
        this.session = new SessionImpl(null);

        new Handler(Looper.getMainLooper());
        engine = VoiceEngine.InstanceHolder.instance;
        ((VoiceEngine) engine).listener = session;
        ((VoiceEngine) engine).init();
    }

    public void setListener(VoiceRecognitionCallback listener) {
        this.listener = listener;
        if (engine != null) {
            ((VoiceEngine) engine).init();
        }
    }

    public void start() {
        if (engine != null) {
            ((VoiceEngine) engine).startRecognize();
        }
    }

    public static final class Holder {

        /**
         * Created by class initialisation on the first access to Holder, so the constructor's
         * engine setup runs once for this instance.
         */
        public static final VoiceRecognizer instance = new VoiceRecognizer();
    }

    public class SessionImpl implements Session {
        public final VoiceRecognizer recognizer = VoiceRecognizer.this;

        public SessionImpl(final EngineOptions options) {

        }

        // Gives the posted tasks access to the owning recognizer.
        VoiceRecognizer getRecognizer() {
            return VoiceRecognizer.this;
        }
    }

}
