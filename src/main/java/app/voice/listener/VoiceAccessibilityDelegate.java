/*
 * Accessibility delegate for the main voice keyboard. When a view with a label in the keyboard's
 * key map receives accessibility focus, its label is announced and the key is triggered at once.
 * The character key sends code -16, the delete button sends DEL, and other labeled views go
 * through the keyboard's normal click handling.
 */
package app.voice.listener;

import com.vivo.ai.ime.voice.R;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;

import app.voice.present.VoiceMainPresent;

import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

public class VoiceAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final VoiceMainKeyboardContainer keyboard;

    public VoiceAccessibilityDelegate(VoiceMainKeyboardContainer keyboard) {
        super();
        this.keyboard = keyboard;
    }

    @Override
    public boolean performAccessibilityAction(View view, int keyCode, Bundle bundle) {
        // When a view id is missing from the label map, or the action is not accessibility focus (64),
        // the default handling applies and nothing is announced.
        String content = keyboard.keyMap.get(view.getId());
        if (content != null && keyCode == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            view.announceForAccessibility(content);
            if (view.getId() == R.id.voice_tv_character) {
                // The character key is matched by id, while the delete key is matched by view
                // identity.
                VoiceMainPresent.getInstance().sendKeyFromVoice(-16);
            } else if (view == keyboard.deleteButton) {
                // 67 is KeyEvent.KEYCODE_DEL
                VoiceMainPresent.getInstance().sendKeyFromVoice(KeyEvent.KEYCODE_DEL);
            } else {
                keyboard.handleClick(view);
            }
            // Returning true consumes the action, so the default handling is skipped for these
            // focus events.
            return true;
        }
        return super.performAccessibilityAction(view, keyCode, bundle);
    }
}
