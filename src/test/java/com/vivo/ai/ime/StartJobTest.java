package com.vivo.ai.ime;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.xiaojinzi.component.impl.application.ModuleManager;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ime.layout.ImeViewManagerLocator;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. IMEApp (from the manifest) registers the modules; MainActivity routes. */
@RunWith(StartRunner.class)
public class StartJobTest {

    @Test
    public void startRegistersModulesAndLauncherOpensGuideWhileKeyboardIsNotEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, IMEApp.requireInstance());
        assertTrue(ModuleManager.getInstance().isRegistered("inputPanel"));
        assertTrue(ModuleManager.getInstance().isRegistered("KbExternal"));
        assertNotNull(ServiceManager.get(ImeViewManagerLocator.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherOpensSettingsOnceKeyboardIsEnabledAndDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // The id InputMethodUtils looks for (AppConfig.isVivo).
        String component = "com.vivo.ai.ime/.main.IMEService";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, component);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, component);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getAction(), next.getAction().startsWith("com.vivo.ai.ime.setting."));
    }
}
