package ime.input.aie;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.util.TextUtil;
import app.util3.ImeLog;
import ime.sentence.node.candidate.SegmentNode;

import com.vivo.ai.ime.main.IMEService;
import com.xiaojinzi.component.Component;

import java.util.ArrayList;
import java.util.List;

public class AieDataDealer {
    public static Uri eventUri = Uri.parse("content://com.vivo.awarecontext.awareeventprovider/IeIptEvent");
    public static List<InputRecord> pendingRecords = new ArrayList<>();
    public static String TAG = "AieDataDealer";
    public static Context context = null;
    public static InputMethodService inputService = null;

    static {
        new ArrayList<>();
    }

    public static void initContext() {
        inputService = IMEService.getInstance();
        context = inputService.getApplicationContext();
    }

    public static void postEvent(SegmentNode info) {
        AieDataSyncThread.getHandler().post(new CacheRunnable(info));
    }

    public synchronized static void syncToAie() {
        if (!isAieSupported()) {
            return;
        }
        ImeLog.debug(TAG, "syncToAie");
        AieDataSyncThread.getHandler().post(new DataInserter());
    }

    public static boolean isAieSupported() {
        PackageManager pm = Component.getApplication().getPackageManager();
        int aieCtrl = 0;
        if (null != pm) {
            try {
                ApplicationInfo info = pm.getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
                if (null != info && null != info.metaData) {
                    aieCtrl = info.metaData.getInt("is_support_input_data");
                    ImeLog.debug(TAG, "aie support input version: " + aieCtrl);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (aieCtrl > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void cacheAieData(SegmentNode info) {
        ImeLog.debug(TAG, "cacheAieData start");
        if (inputService == null) {
            initContext();
        }
        InputConnection ic = inputService.getCurrentInputConnection();
        EditorInfo outAttrs = inputService.getCurrentInputEditorInfo();
        if (null == outAttrs || null == ic) return;
        TextUtil.appendAndLog(TextUtil.newBuilder("inputType = "), outAttrs.inputType, TAG);


        int inputType = outAttrs.inputType;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // 这些输入框类型（如密码框）不采集
        if (((inputClass == InputType.TYPE_CLASS_TEXT || inputClass == 0)
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || ((inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == 0)
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            return;
        }
        int type = info.type;
        PresentType.getType16();
        if (type == 16) return;
        if (!AieDataDealer.isAieSupported()) return;
        StringBuilder resultStr = new StringBuilder();
        CharSequence preword = ic.getTextBeforeCursor(50, 0);
        CharSequence nextword = ic.getTextAfterCursor(50, 0);
        if (preword != null) resultStr.append(preword.toString());
        if (nextword != null) resultStr.append(nextword.toString());
        //  没有缓存记录时 新建一条
        if (AieDataDealer.pendingRecords.size() == 0) {
            ImeLog.debug(TAG, "create DataBean");
            InputRecord dataEvent = new InputRecord();
            InputRecord.TypeEntry keyBean = new InputRecord.TypeEntry();
            keyBean.content = resultStr.toString();
            keyBean.typeText = TextUtil.appendTwo(TextUtil.newBuilder("\""), info.description, "\"");
            int entryType = info.type;
            PresentType.getType22();
            if (entryType == 22) {
                keyBean.keyboard = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            } else {
                keyBean.keyboard = info.type;
            }
            dataEvent.keyEntries.add(keyBean);
            dataEvent.typeTime = info.time;
            dataEvent.keyPkg = outAttrs.packageName;
            dataEvent.inputType = outAttrs.inputType;
            AieDataDealer.pendingRecords.add(dataEvent);
        } else if (AieDataDealer.pendingRecords.size() > 0) {
            ImeLog.debug(TAG, "add DataBean");
            InputRecord dataEvent;
            //  取最后一条记录
            int dataSize = AieDataDealer.pendingRecords.size() - 1;
            if (dataSize < 0) return;
            dataEvent = AieDataDealer.pendingRecords.get(dataSize);
            if (null == dataEvent) return;
            List<InputRecord.TypeEntry> keyManager = dataEvent.keyEntries;
            //  输入框文本与描述相同 新建条目 否则 追加到最后一个条目的 typeText 后
            if (resultStr.toString().trim().equals(info.description.trim())) {
                InputRecord.TypeEntry keyBean = new InputRecord.TypeEntry();
                keyBean.content = resultStr.toString();
                keyBean.typeText = TextUtil.appendTwo(TextUtil.newBuilder("\""), info.description, "\"");
                int entryType = info.type;
                PresentType.getType22();
                if (entryType == 22) {
                    keyBean.keyboard = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                } else {
                    keyBean.keyboard = info.type;
                }
                keyManager.add(keyBean);
            } else {
                int keySize = keyManager.size();
                if (keySize > 0) {
                    InputRecord.TypeEntry keyBean = keyManager.get(keySize - 1);
                    keyBean.content = resultStr.toString();
                    StringBuilder stringBuilder = new StringBuilder();
                    TextUtil.appendThree(stringBuilder, keyBean.typeText, ",", "\"");
                    keyBean.typeText = TextUtil.appendTwo(stringBuilder, info.description, "\"");
                }
            }
        }
        ImeLog.debug(TAG, "cacheAieData end");
    }
}
