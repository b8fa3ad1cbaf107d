/*
 * Builds the three parameter sets the speech SDK takes: SDK-wide settings for SpeechSdk.init,
 * app-level settings for engine init, and per-session recognition settings that are rebuilt on
 * each start. VoiceEngine creates one instance in its constructor and calls buildSdkParams,
 * buildAppParams and buildRecognizeParams from initSpeechSdk, initEngine and startRecognize. The
 * values come from the environment setting, system properties, the user's voice settings, the
 * focused editor, the current location and the engine mode of the VoiceEngine singleton. The only
 * state kept between calls is the cached deviceId.
 */
package app.voice.engine;

import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.location.JoviLocationManager;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util3.ImeLog;
import app.util3.LocationInfo;
import app.util3.SystemUtils;
import c.n.a.a.C.util.DeviceUtils;
import c.n.a.a.C.util.VoiceConfig;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.ModuleApp;
import com.vivo.speechsdk.api.SpeechSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

public class EngineConfig {

    private static final String TAG = "VoiceEngineHelper";

    /**
     * Filled lazily by the first buildRecognizeParams call and reused after that. Because the
     * check is TextUtils.isEmpty, a null or empty result from the source is fetched again on the
     * next call.
     */
    public String deviceId = "";

    /**
     * Sent as key_silence_count with every recognition request.
     */
    private static final int SILENCE_COUNT = 4;


    /**
     * 请实现者在这里填入语音sdk的参数
     */
    public Bundle buildAppParams() {
        Bundle ret = new Bundle();
        ret.putString("key_appid", "YOUR_APP_ID");  //开发者申请的唯一校验字符串
        ret.putString("key_appkey", "YOUR_APP_KEY");  //开发者申请的唯一校验字符串

        // VoiceConfig.getEnvironment() picks the websocket host. formal, pre and test each have
        // their own host, and any other value, including null, falls back to the formal host.
        if ("formal".equals(VoiceConfig.getEnvironment())) {
            ret.putString("key_websocket_host", "wss://asr.example/asr/v2");
        } else if ("pre".equals(VoiceConfig.getEnvironment())) {
            ret.putString("key_websocket_host", "wss://asr-pre.example/asr/v2");
        } else if ("test".equals(VoiceConfig.getEnvironment())) {
            ret.putString("key_websocket_host", "wss://asr-test.example/asr/v2");
        } else {
            //默认走正式环境
            ret.putString("key_websocket_host", "wss://asr.example/asr/v2");
        }
        // The system property ime.voice.asr.url points a run at another speech server.
        ret.putString("key_websocket_host", System.getProperty("ime.voice.asr.url", ret.getString("key_websocket_host")));

        //离线语音属性值
        boolean isOfflineSpeechRecognitionOn = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).getBooleanSetting("useOffLineVoice");
        String modelDir = "";
        // The offline model directory is used only when the useOffLineVoice setting is on;
        // otherwise modelDir stays empty.
        if(isOfflineSpeechRecognitionOn){
            modelDir = VoiceConfig.MODEL_DIR;
        }
        // Without it the SDK looks for the offline engine among the app's native libraries, through
        // the app's PathClassLoader; a host without one names that folder in ime.voice.lib.dir.
        ret.putString("key_asr_res_path", modelDir.isEmpty() ? System.getProperty("ime.voice.lib.dir", "") : modelDir);  //离线模型资源路径
        ret.putBoolean("key_preload_enable", true);
        ret.putInt("key_engine_mode", 3);   //引擎模式
        return ret;
    }

    /**
     * 请实现者在这里填入识别参数
     */
    public Bundle buildRecognizeParams() {

        int frontTime = 10000;
        int mEndWaitMs;
        // Reads engineMode from the VoiceEngine singleton, not from the engine that owns this
        // config. Mode 13 gives a 10000 ms end-point wait and any other mode gives 2000 ms.
        int currentMode = VoiceEngine.InstanceHolder.instance.engineMode;
        PresentType.getType13();
        if (currentMode == 13) {
            mEndWaitMs = 10000;
        } else {
            mEndWaitMs = 2000;
        }

        Bundle bundle = new Bundle();
        int revertType = getPunctuationFromSettings();

        // Used only for the debug log; every value written here matches one put into the bundle
        // below.
        StringBuilder engineConfigBuilder = new StringBuilder();
        engineConfigBuilder.append(" 采样率：").append(16000);
        engineConfigBuilder.append(" 声道数：").append(16);
        engineConfigBuilder.append(" 是否内部录音：").append(true);
        engineConfigBuilder.append(" 请求模式：").append(1);
        engineConfigBuilder.append(" 前端检测时间：").append(frontTime);
        engineConfigBuilder.append(" 后端检测时间：").append(mEndWaitMs);
        engineConfigBuilder.append(" ASR超时时间：").append(10000);
        engineConfigBuilder.append(" punctuationType=").append(revertType);
        ImeLog.debug(TAG, engineConfigBuilder.toString());

        //设置语发参数
        bundle.putInt("key_session_id", 0);  //可选。用于指定sessionid
        bundle.putInt("key_audio_source", 1);  //音频来源
        bundle.putInt("key_audio_format", 2);   //音频的格式，一般都填AudioFormat.ENCODING_PCM_16BIT
        bundle.putInt("key_sample_rate", 16000); //录音相关的参数。采样率
        bundle.putInt("key_channel_config", 16);
        bundle.putInt("key_vad_front_time", frontTime);  //前端点检测时间
        bundle.putInt("key_vad_end_time", mEndWaitMs);      //后端点检测时间
        bundle.putInt("key_request_mode", 1);   //请求模式
        bundle.putInt("key_asr_time_out", 10000);
        bundle.putBoolean("key_vad_enable", true);

        // On API 29 and above the ID comes from SystemUtils.getVaid, below that from
        // DeviceUtils.getAppKey.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = SystemUtils.getVaid();
            } else {
                deviceId = DeviceUtils.getAppKey(ModuleApp.Companion.requireApp());
            }
        }

        // 拼接当前时间，每次生成的ID都不同
        long time = System.currentTimeMillis();
        // Example: deviceId "abc" at time 12345 hashes "abc_12345". Two sessions therefore get
        // different IDs unless they start in the same millisecond.
        String md5Device = DeviceUtils.getMd5(deviceId+"_"+time);
        // The same pro_id is handed to PluginAgent.aop as handleBusinessProId before it goes into
        // the business-info JSON.
        PluginAgent.aop("VivoVoiceEngine", "handleBusinessProId", null, this, new Object[]{md5Device});
        InputMethodService imeService = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        EditorInfo editorInfo = null;
        if(imeService != null){
            editorInfo = imeService.getCurrentInputEditorInfo();
        }
        String senceId = "";
        String editText = "";
        // With no focused editor, scenes_pkg and editor_type stay empty strings.
        if (editorInfo != null) {
            senceId = editorInfo.packageName;
            final int imeOptions = editorInfo.imeOptions;
            // editor_type is "1" when IME_FLAG_NO_ENTER_ACTION is set; otherwise it is the masked
            // action. For example, IME_ACTION_SEARCH gives "3" and options with no action bits
            // give "0".
            editText = String.valueOf((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ? 1 : imeOptions & EditorInfo.IME_MASK_ACTION);
        }

        LocationInfo currentLocation = JoviLocationManager.getInstance().getLocationNow();
        String location = "";
        if(currentLocation != null){
            // Locale.US keeps the decimal separator a dot, so 39.9,116.4 is written as
            // 39.900000,116.400000. Without a location the field is the literal "emp".
            location = String.format(Locale.US, "%.6f,%.6f",currentLocation.latitude, currentLocation.longitude);
        }else{
            location = "emp";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pro_id", md5Device);
            jsonObject.put("scenes_pkg", senceId);  //包名
            jsonObject.put("editor_type",editText);
            jsonObject.put("location", location);
            // system_time reads the clock again, so it can be a few milliseconds later than the
            // time hashed into pro_id.
            jsonObject.put("system_time", System.currentTimeMillis());
            ImeLog.debug(TAG, "getBusinessInfo, json=" + jsonObject.toString());
            bundle.putString("key_business_info", jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error the bundle carries no key_business_info, but the method still
            // returns it with every other key.
            ImeLog.warn(TAG, "getBusinessInfo, error=" + e);
        }

        InputMethodService inputMethodService = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        // A field that VoiceConfig.isTextEditor accepts overrides the user's punctuation choice
        // with NO_PUNCTUATION. Every other field uses the value mapped from voiceSymbolSetting.
        if (inputMethodService != null && VoiceConfig.isTextEditor(inputMethodService.getCurrentInputEditorInfo())) {
            ImeLog.debug(TAG, " isSpecialPunctuationScenes, using NO_PUNCTUATION");
            bundle.putInt("key_punctuation", VoiceConfig.PunctuationMode.NO_PUNCTUATION.ordinal());
        } else {
            ImeLog.debug(TAG, "common scenes, punctuationType=" + revertType);
            bundle.putInt("key_punctuation", revertType);
        }

        if (((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).getBooleanSetting("traditionalInput")) {
            bundle.putBoolean("key_traditional_cn", true);
        } else {
            bundle.putBoolean("key_traditional_cn", false);
        }
        //VAD检测模式
        String vadModelPath = "jovi_keyboard";
        // A fixed VAD mode name, the same for every session.
        bundle.putString("key_vad_mode", vadModelPath);
        bundle.putInt("key_silence_count", SILENCE_COUNT);
        return bundle;
    }

    /**
     * 请实现者在这里填入语音sdk配置参数
     */
    public SpeechSdk.SdkParams buildSdkParams() {
        // Below API 29 no VAID is read and an empty string is sent. The same value fills both the
        // VAID and the IMEI fields.
        String vaid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? SystemUtils.getVaid() : "";
        // SDK debug mode is on when the app's own logging is on, or when the device is rooted and
        // SystemUtils reports logging enabled.
        boolean isLoggedDebug = ImeLog.isLogEnabled() || (SystemUtils.isRooted() && SystemUtils.isLogEnabled());
        ImeLog.debug(TAG, "speechSdkEnableDebug = " + isLoggedDebug);
        // A work directory under the app's external files is used only in debug mode.
        // getExternalFilesDir can return null, and both that case and non-debug mode send an empty
        // key_work_dir.
        File workDir = isLoggedDebug ? ModuleApp.Companion.requireApp().getExternalFilesDir("speechsdk") : null;
        return new SpeechSdk.SdkParams.Builder()
                           .withVaid(vaid)
                           .withImei(vaid)
                           .withModel(DeviceUtils.getMarketName())
                           .withSysVer(DeviceUtils.getOsVersion())
                           .withAppVer(DeviceUtils.getVersionName(ModuleApp.Companion.requireApp()))
                           .withProduct(DeviceUtils.getDeviceModel())
                           .withAnVer(String.valueOf(DeviceUtils.getSdkVersion()))
                           .withLogValue(ImeLog.isLogEnabled() ? 2 : 4)
                           .withPkg(ModuleApp.Companion.requireApp().getPackageName())
                           .withConnPoolKeepTime(30 * 1000L)  //连接池保持时间30秒
                           .withConnTimeOut(5 * 1000L)        //连接超时时间5秒
                           .withNetEnable(true)              //启用网络
                           .withDebugEnable(isLoggedDebug)   //调试模式
                           .add("key_connection_resue_enable", true) //启用网络复用特性
                           .add("key_work_dir", workDir != null ? workDir.getAbsolutePath() : "") //工作目录
                           .build();
    }

    /**
     * 获取标点符号配置
     */
    private int getPunctuationFromSettings() {
        int revertType;
        int mSymbolSettingsType = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).getIntSetting("voiceSymbolSetting");
        ImeLog.debug(TAG, "getPunctuationFromSettings, settingType=" + mSymbolSettingsType);
        // Maps the stored setting to a PunctuationMode ordinal: 0 to WITH_AUTO_PUNCTUATION, 1 to
        // SPACE_AS_PUNCTUATION, and 2 or any other value to NO_PUNCTUATION_AT_END. key_punctuation
        // carries the ordinal, so the number sent depends on the enum's declaration order.
        switch (mSymbolSettingsType) {
            case 0:
                revertType = VoiceConfig.PunctuationMode.WITH_AUTO_PUNCTUATION.ordinal();
                break;
            case 1:
                revertType = VoiceConfig.PunctuationMode.SPACE_AS_PUNCTUATION.ordinal();
                break;
            case 2:
                revertType = VoiceConfig.PunctuationMode.NO_PUNCTUATION_AT_END.ordinal();
                break;
            default:
                revertType = VoiceConfig.PunctuationMode.NO_PUNCTUATION_AT_END.ordinal();
                break;
        }
        ImeLog.debug(TAG, "getPunctuationFromSettings, revertType=" + revertType);
        return revertType;
    }

}
