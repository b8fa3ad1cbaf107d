/*
 * Handles a granted voice-entry permission by deciding whether to initialize the speech SDK,
 * change the keyboard mode or go back. Nothing happens unless the input service is running. When
 * the privacy feature is on and recording is ready, a restart initializes the SDK with the stored
 * context, and a non-restart calls handleBack. Otherwise, in split mode the engine's init state is
 * reset to IDLE and its engine type is written as the game-in-picture or the game keyboard mode,
 * chosen by SettingUtils.gameInFreeform. Outside split mode, handleBack is called.
 */
package app.voice.engine;

import android.content.Context;

import app.core.config.InputPanelImpl;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.permission.PermissionManager;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.util3.SettingUtils;
import ime.view.manager.ImeViewManager;

/**
 * 语音入口权限结果回调
 */
public class VoiceStartCallback implements PermissionManager.Callback {
    public final VoiceEngine engine;
    public final boolean restart;
    /**
     * IME context
     */
    public final Context context;


    public VoiceStartCallback(VoiceEngine engine, boolean restart, Context context) {
        this.engine = engine;
        this.restart = restart;
        this.context = context;
    }

    @Override
    public void onGranted() {
        if (!((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
            return;
        }
        PermissionManager permissionManager = PermissionManager.Holder.INSTANCE;
        if (permissionManager.isPrivacyFeature()) {
            if (permissionManager.isRecordReady()) {
                if (!restart) {
                    ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
                } else {
                    engine.initSpeechSdk(context);
                }
                return;
            }
        }
        // Reached when the privacy feature is off or recording is not yet ready.
        if (((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig.isSplitMode()) {
            engine.initState = VoiceEngine.INIT_STATE_IDLE;
            if (SettingUtils.gameInFreeform) {
                KeyboardSettingLocator locator = KeyboardSettingLocator.Companion.getInstance();
                int engineType = engine.getEngineType();
                // The locator instance must be a KeyboardModeSettingImpl, or this cast throws.
                KeyboardModeSettingImpl keyboardSettings = (KeyboardModeSettingImpl) locator;
                keyboardSettings.setGameInPictureMode(engineType);
            } else {
                KeyboardSettingLocator locator = KeyboardSettingLocator.Companion.getInstance();
                int engineType = engine.getEngineType();
                KeyboardModeSettingImpl keyboardSettings = (KeyboardModeSettingImpl) locator;
                keyboardSettings.setGameMode(engineType);
            }
        } else {
            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
        }
    }
}
