/*
 * Holds voice settings: offline download paths built from the app's files directory, a punctuation
 * mode enum, an environment name read from a system property, and an editor check.
 */
package c.n.a.a.C.util;

import android.view.inputmethod.EditorInfo;

import app.util3.SystemUtils;
import sysprop.SystemPropertyReader;

import com.vivo.ai.ime.voice.ModuleApp;

public class VoiceConfig {

    public static final String MODEL_DIR;

    public static final String MANIFEST_PATH;

    public static final String OFFLINE_DIR;


    public enum PunctuationMode {

        NO_PUNCTUATION,

        WITH_AUTO_PUNCTUATION,

        NO_PUNCTUATION_AT_END,

        SPACE_AS_PUNCTUATION

    }

    public static boolean isTextEditor(final EditorInfo attribute) {
        if (attribute == null) {
            return false;
        }
        // An editor counts if the low byte of its imeOptions equals 3; otherwise its inputType
        // must have bit 0x10, 0x20 or 0x10000 set, or equal 8 exactly, so 0x21 passes and 0x1
        // fails.
        if ((attribute.imeOptions & 0xFF) != 0x00000003) {
            final int types = attribute.inputType;
            return (types & 0x00000010) != 0
                    || (types & 0x00000020) != 0
                    || (types & 0x00010000) != 0
                    || types == 8;
        }

        return true;
    }

    public static String getEnvironment() {
        return SystemPropertyReader.getProperty("com.vivo.ai.ime.voice.env", "formal");
    }

    public static int sFlag = 1;

    static {
        // Computed once at class load; all three paths sit under download/voice/offline, and only
        // the two directories end with a slash.
        MODEL_DIR = SystemUtils.getFilesDirPath(ModuleApp.Companion.requireApp()) + "/download/voice/offline/model/";
        MANIFEST_PATH = SystemUtils.getFilesDirPath(ModuleApp.Companion.requireApp()) + "/download/voice/offline/manifest.json";
        OFFLINE_DIR = SystemUtils.getFilesDirPath(ModuleApp.Companion.requireApp()) + "/download/voice/offline/";
    }
}
