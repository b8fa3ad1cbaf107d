package com.vivo.ai.ime.main.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.permission.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.core.config.InputPresentManager;
import app.ime.permission.PermissionManager;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import app.service.permission.PermissionSettingService;
import app.storage.KeyValueStore;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy consent on the keyboard (first use, the reminder 48 hours after a
 * refusal, agreeing), and the in-keyboard permission dialog in front of the microphone.
 */
@RunWith(StartRunner.class)
public class ConsentJobTest {

    private static void tap(PermissionRectifyDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void consentShowsOnFirstUseAgainTwoDaysAfterARefusalAndAgreeingGrantsTheFlags() {
        Keyboard keyboard = Keyboard.open();
        PermissionRectifyDialog consent = PermissionRectifyDialog.Companion.getInstance();
        assertTrue(consent.getMDialog().isShowing());
        tap(consent, com.vivo.ai.ime.main.R.id.permission_check_cancel);
        assertNull(PermissionRectifyDialog.Companion.getInstance());
        assertFalse(KeyboardSettingLocator.INSTANCE.getService().isFirstUseProcess());

        PermissionRectifyDialog.Companion.showIfNeeded(keyboard.service);
        assertNull("not within 48 hours", PermissionRectifyDialog.Companion.getInstance());
        // The refusal was 49 hours ago.
        KeyValueStore.defaultStore.kv.put("permission_cancel_time", System.currentTimeMillis() - Duration.ofHours(49).toMillis());
        PermissionRectifyDialog.Companion.showIfNeeded(keyboard.service);
        consent = PermissionRectifyDialog.Companion.getInstance();
        assertTrue(consent.getMDialog().isShowing());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        tap(consent, com.vivo.ai.ime.main.R.id.permission_check_continue);
        assertNull(PermissionRectifyDialog.Companion.getInstance());
        PermissionManager permissions = PermissionManager.Holder.INSTANCE;
        assertTrue(permissions.isPrivacyFeature());
        assertTrue(permissions.isNetworkFeature());
        assertTrue(permissions.isStorageFeature());
        assertFalse(KeyboardSettingLocator.INSTANCE.getService().isSecondRemindDialogShown());
        // The runtime permissions go to the system through PermissionsActivity.
        assertEquals(PermissionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Past the consent, the microphone not yet allowed: the voice action asks first. */
    private static AlertDialog openVoiceAndGetTheDialog(Keyboard keyboard) {
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_VOICE, true);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(com.vivo.vinput.common_base.R.id.permission_tips));
        return dialog;
    }

    private static Keyboard openPastConsent() {
        KeyboardSettingLocator.INSTANCE.getService().setNotFirstUseProcess();
        PermissionSettingService.holder.get().setPrivacyAgreementGranted(true);
        return Keyboard.open();
    }

    @Test
    public void microphoneDialogContinueKeepsTheChoiceAndAsksTheSystem() {
        Keyboard keyboard = openPastConsent();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        AlertDialog dialog = openVoiceAndGetTheDialog(keyboard);
        Keyboard.tap(dialog.findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue));
        assertFalse(dialog.isShowing());
        assertTrue(PermissionManager.Holder.INSTANCE.isRecordFeature());
        Intent asked = shadowOf(app).getNextStartedActivity();
        PermissionsActivity host = Robolectric.buildActivity(PermissionsActivity.class, asked).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(host).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void microphoneDialogCancelLeavesTheVoicePanel() {
        Keyboard keyboard = openPastConsent();
        int keyboardType = InputPresentManager.getInstance().getCurrentPresentType();
        AlertDialog dialog = openVoiceAndGetTheDialog(keyboard);
        Keyboard.tap(dialog.findViewById(com.vivo.vinput.common_base.R.id.permission_check_cancel));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(PermissionManager.Holder.INSTANCE.isRecordFeature());
        assertEquals(keyboardType, InputPresentManager.getInstance().getCurrentPresentType());
    }
}
