/*
 * Map from voice-keyboard view ids to localized label strings. It is filled once in the
 * constructor from string resources of the keyboard's context, so the keyboard must already have a
 * context when this map is built.
 */
package app.voice.listener;

import com.vivo.ai.ime.voice.R;
import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

import java.util.HashMap;

public class KeyLabelMap extends HashMap<Integer, String> {
    public final VoiceMainKeyboardContainer keyboard;

    public KeyLabelMap(VoiceMainKeyboardContainer keyboard) {
        super();
        this.keyboard = keyboard;
        // Eight ids are registered here, and any other id looks up as null. Each label is resolved
        // at construction, so it is not refreshed if the locale changes later.
        put(R.id.voice_close, keyboard.getContext().getString(R.string.close));
        put(R.id.voice_input_setting, keyboard.getContext().getString(R.string.voice_setting));
        put(R.id.voice_switch_en, keyboard.getContext().getString(R.string.voice_en_switch));
        put(R.id.voice_tv_character, keyboard.getContext().getString(R.string.dot));
        put(R.id.voice_recognize_state_end, keyboard.getContext().getString(R.string.voice_finished));
        put(R.id.voice_recognize_state_start, keyboard.getContext().getString(R.string.voice_content_continue));
        put(R.id.voice_delete, keyboard.getContext().getString(R.string.delete_key));
        put(R.id.voice_enter, keyboard.getContext().getString(R.string.enter));
    }
}
