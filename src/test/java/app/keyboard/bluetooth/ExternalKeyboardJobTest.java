package app.keyboard.bluetooth;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;

import host.StartRunner;
import ime.app.keyboard.KbExternalModule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The KbExternal module detects an external full keyboard among the input devices. */
@RunWith(StartRunner.class)
public class ExternalKeyboardJobTest {

    private static InputDevice keyboard(int id, boolean external, int type) {
        return InputDeviceBuilder.newBuilder().setId(id).setName("kb" + id).setExternal(external)
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(type).build();
    }

    @Test
    public void externalQwertyKeyboardIsDetectedOnlyWhenPluggedIn() {
        RuntimeEnvironment.setQualifiers("+qwerty");
        KbExternalModule module = KbExternalModule.Companion.getExternalModule();
        InputManager input = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        assertFalse(module.checkExternalKeyboard(true));

        shadowOf(input).addInputDevice(keyboard(7, false, InputDevice.KEYBOARD_TYPE_ALPHABETIC));
        shadowOf(input).addInputDevice(keyboard(-1, true, InputDevice.KEYBOARD_TYPE_ALPHABETIC));
        assertFalse("built-in and virtual keyboards do not count", module.checkExternalKeyboard(true));

        shadowOf(input).addInputDevice(keyboard(9, true, InputDevice.KEYBOARD_TYPE_ALPHABETIC));
        assertTrue(module.checkExternalKeyboard(true));
        assertTrue(module.checkExternalKeyboard(false));

        shadowOf(input).removeInputDevice(9);
        assertFalse(module.checkExternalKeyboard(true));
        assertFalse(module.checkExternalKeyboard(false));
    }
}
