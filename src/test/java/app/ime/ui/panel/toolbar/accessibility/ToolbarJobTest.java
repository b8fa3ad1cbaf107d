package app.ime.ui.panel.toolbar.accessibility;

import android.app.KeyguardManager;
import android.content.Context;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar's actions switch the keyboard's presents. */
@RunWith(StartRunner.class)
public class ToolbarJobTest {

    private static int current() {
        ShadowLooper.idleMainLooper();
        return ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
    }

    @Test
    public void settingActionOpensItsPanelAndGoesBackOnTheSecondPress() {
        Keyboard keyboard = Keyboard.open();
        int keyboardType = current();
        ToolbarActionManager toolbar = ToolbarActionManager.getInstance();
        toolbar.performAction(keyboard.service, ActionInfoType.TOOL_BAR_SETTING, true);
        assertEquals(PresentType.getTypeAltA(), current());
        toolbar.performAction(keyboard.service, ActionInfoType.TOOL_BAR_SETTING, true);
        assertEquals(keyboardType, current());
    }

    @Test
    public void faceActionOpensTheFacePanel() {
        Keyboard keyboard = Keyboard.open();
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_FACE, true);
        assertEquals(PresentType.getType9(), current());
    }

    @Test
    public void lockedDeviceGetsTheToastAndNoPanel() {
        Keyboard keyboard = Keyboard.open();
        int keyboardType = current();
        shadowOf((KeyguardManager) keyboard.service.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(true);
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_SETTING, true);
        assertEquals(keyboardType, current());
        assertEquals(keyboard.service.getString(com.vivo.ai.ime.ui.R.string.ime_toast_lock_state_unused),
                ShadowToast.getTextOfLatestToast());
        ToolbarActionManager.getInstance().performAction(keyboard.service, null, true);
        assertEquals(keyboardType, current());
    }
}
