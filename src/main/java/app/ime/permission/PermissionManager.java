/*
 * Tracks two cached states for seven numbered permission groups (0 network, 1 contacts, 2 SMS, 3
 * record, 4 location, 5 storage, 6 phone), plus a separate privacy setting. The first state is
 * whether the system has granted the group's Android permissions; the second is whether an in-app
 * setting for the group has been stored. Each check and feature method reads its source only while
 * its cache field is -1, or when a refresh is asked for, and then stores 1 or 0.
 * requestPermissions combines both states: groups without the setting get a dialog first,
 * otherwise the missing system permissions are requested directly, and when nothing is missing the
 * callback fires at once. After a request, updateGrantedFlags and refreshGrantedStates query the
 * system again, and the notify methods tell registered listeners only when a group's setting and
 * grant are both present.
 */
package app.ime.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.core.config.PermissionRequester;
import app.ime.base.KeyboardApp;
import app.ime.settings.PermissionSettingImpl;
import app.permission.PermissionGroup;
import app.service.permission.PermissionSettingService;
import app.util.log.LogHelper;
import app.util3.SystemUtils;

import com.vivo.ai.ime.api.R;
import com.vivo.ai.ime.permission.BasePermissionDialog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callers reach the one instance through Holder.INSTANCE, because the constructor is private.
 */
public class PermissionManager {
    private static final String TAG = "JoviPermissionManager";

    /**
     * Notify methods iterate this copy-on-write list over a snapshot, so a listener can add or
     * remove listeners from inside a callback without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<PermissionListener> listenerList = new CopyOnWriteArrayList<>();

    // 缓存flag：-1 未读取，1 已配置，0 未配置
    public int mFlagZero = -1;
    /**
     * The number in each name is the group whose stored setting it caches for the matching
     * isXFeature method: Zero network, One contacts, Two SMS, Three record, Four location, Five
     * storage, Six phone. mFlagPrivacy belongs to isPrivacyFeature.
     */
    public int mFlagFive = -1;
    public int mFlagFour = -1;
    public int mFlagThree = -1;
    public int mFlagTwo = -1;
    public int mFlagSix = -1;
    public int mFlagOne = -1;
    public int mFlagPrivacy = -1;

    //缓存系统权限：-1 未检测，1 已授权，0 未授权
    public int mSysNetPermission = -1;
    /**
     * Location and storage store 1 only when both of their two Android permissions are granted;
     * every other group checks a single permission.
     */
    public int mSysStoragePermission = -1;
    public int mSysLocationPermission = -1;
    public int mSysRecordPermission = -1;
    public int mSysSmsPermission = -1;
    public int mSysPhonePermission = -1;
    public int mSysContactPermission = -1;

    /**
     * Private, so Holder.INSTANCE is the only instance this class creates.
     */
    private PermissionManager() {

    }

    /**
     * 注册权限变化监听，已注册的不重复添加
     */
    public void addListener(PermissionListener listener) {
        // Duplicates are detected through the list's equals-based contains, so adding the same
        // listener again is a no-op.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * boolean need check contacts permission state,更新特征值
     *
     * @return boolean hasSysContacts
     */
    public boolean checkContacts(boolean updateFlag) {
        // The system is queried only on the first call (field still -1) or when updateFlag is
        // true. Example: the first call finds READ_CONTACTS granted and stores 1; a later call
        // with false returns true without asking the system again, even if the grant has since
        // been revoked.
        if (mSysContactPermission == -1 || updateFlag) {
            boolean hasSysContacts = false;
            if(ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                hasSysContacts = true;
            }
            mSysContactPermission = hasSysContacts?1:0;
            LogHelper.logState("hasSysContact hasSys = ", hasSysContacts, TAG);
        }
        // Once the block above has run, the field holds 0 or 1, so != 0 here means granted.
        return mSysContactPermission != 0;
    }

    /**
     * boolean need check location permission state,更新特征值
     *
     * @return boolean hasSysLocation
     */
    public boolean checkLocation(boolean updateFlag) {
        if (mSysLocationPermission == -1 || updateFlag) {
            KeyboardApp app = KeyboardApp.requireInstance();
            // Both permissions must be granted: fine granted but coarse denied gives false, and
            // the field stores 0.
            boolean hasSysLocation = ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // The location, network and phone check methods follow the same cache rule as
            // checkContacts: they re-query only when the field is -1 or updateFlag is true.
            mSysLocationPermission = hasSysLocation?1:0;
            LogHelper.logState("hasSysLocation hasSys = ", hasSysLocation, TAG);
        }
        return mSysLocationPermission != 0;
    }

    /**
     * boolean need update network特征值
     *
     * @return boolean hasSysNet
     */
    public boolean checkNetwork(boolean updateFlag) {
        if (mSysNetPermission == -1 || updateFlag) {
            boolean hasSysNet = false;
            if(ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                hasSysNet = true;
            }
            mSysNetPermission = hasSysNet?1:0;
            LogHelper.logState("hasSysNet hasSys = ", hasSysNet, TAG);
        }
        return mSysNetPermission != 0;
    }

    /**
     * boolean need update phone特征值
     *
     * @return boolean hasSysPhone
     */
    public boolean checkPhone(boolean updateFlag) {
        if (mSysPhonePermission == -1 || updateFlag) {
            boolean hasSysPhone = false;
            if(ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                hasSysPhone = true;
            }
            mSysPhonePermission = hasSysPhone?1:0;
            LogHelper.logState("hasSysPhone hasSys = ", hasSysPhone, TAG);
        }
        return mSysPhonePermission != 0;
    }

    /**
     * boolean need update record permission
     *
     * @return boolean hasSysRecord
     */
    public boolean checkRecord(boolean updateFlag) {
        // Re-queried only when the field is -1 or updateFlag is true; otherwise the last stored
        // answer is returned.
        if (mSysRecordPermission == -1 || updateFlag) {
            boolean hasSysRecord = false;
            if(ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                hasSysRecord = true;
            }
            mSysRecordPermission = hasSysRecord?1:0;
            LogHelper.logState("hasSysRecord hasSys = ", hasSysRecord, TAG);
        }
        return mSysRecordPermission != 0;
    }

    /**
     * boolean need update storage permission
     *
     * @return boolean hasSysSD
     */
    public boolean checkStorage(boolean updateFlag) {
        if (mSysStoragePermission == -1 || updateFlag) {
            KeyboardApp app = KeyboardApp.requireInstance();
            // Both READ and WRITE external storage must be granted for 1; either one alone yields
            // 0.
            boolean hasSysSD = ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            mSysStoragePermission = hasSysSD?1:0;
            LogHelper.logState("hasSysSD hasSys = ", hasSysSD, TAG);
        }
        return mSysStoragePermission != 0;
    }

    /**
     * boolean need update sms permission
     *
     * @return boolean hasSysSms
     */
    public boolean checkSmsPermission(boolean updateFlag) {
        if (mSysSmsPermission == -1 || updateFlag) {
            boolean hasSysSms = false;
            if(ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                hasSysSms = true;
            }
            mSysSmsPermission = hasSysSms?1:0;
            LogHelper.logState("hasSysSms hasSys = ", hasSysSms, TAG);
            // Returns the fresh result directly, which is the same value the field comparison
            // below would give.
            return hasSysSms;
        }
        return mSysSmsPermission != 0;
    }

    /**
     * 检查通讯录系统权限（使用缓存）
     */
    public boolean checkContactsReady() {
        // This and the wrappers below pass false, so each reuses the cached system answer once it
        // has been read.
        return checkContacts(false);
    }

    public boolean checkLocation() {
        return checkLocation(false);
    }

    public boolean checkNetwork() {
        return checkNetwork(false);
    }

    public boolean checkPhone() {
        return checkPhone(false);
    }

    public boolean checkRecord() {
        return checkRecord(false);
    }

    public boolean checkStorage() {
        return checkStorage(false);
    }

    public boolean checkSms() {
        return checkSmsPermission(false);
    }

    /**
     * feature interface,检查通讯录权限是否就绪
     */
    public boolean isContactsReady() {
        // The feature check runs first and && short-circuits it, so the system permission is not
        // queried when the setting is absent. The feature check itself may still write to settings
        // on its first read.
        return isContactsFeature() && checkContactsReady();
    }

    /**
     * feature interface,检查位置权限是否就绪
     */
    public boolean isLocationReady() {
        return isLocationFeature() && checkLocation();
    }

    /**
     * feature interface,检查联网权限是否就绪
     */
    public boolean isNetworkReady() {
        return isNetworkFeature() && checkNetwork();
    }

    /**
     * feature interface,检查录音权限是否就绪
     */
    public boolean isRecordReady() {
        // Passes false, so it behaves like the checkRecord() wrapper and uses the cached grant.
        return isRecordFeature() && checkRecord(false);
    }

    /**
     * feature interface,检查存储权限是否就绪
     */
    public boolean isStorageReady() {
        return isStorageFeature() && checkStorage();
    }

    /**
     * featured interface 检查短信权限是否就绪
     */
    public boolean isSmsReady() {
        return isSmsFeature() && checkSmsPermission(false);
    }

    /**
     * 封装权限请求接护，传入参数至弹出请求弹窗
     */
    public BasePermissionDialog requestPermissions(Context context, Callback callback, int[] permissionGroups) {
        // Collects the Android permission strings still missing for the requested groups; location
        // and storage each contribute two strings.
        ArrayList<String> unionPermissions = new ArrayList<>();
        BasePermissionDialog mDialog = null;
        // System grants are read from cache here. A group number outside 0–6 adds nothing in this
        // loop or the next.
        for (int permissionGroup : permissionGroups) {
            if (permissionGroup == 0) {
                if (!checkNetwork()) {
                    unionPermissions.add(Manifest.permission.INTERNET);
                }
            } else if (1 == permissionGroup) {
                if (!checkContactsReady()) {
                    unionPermissions.add(Manifest.permission.READ_CONTACTS);
                }
            } else if (2 == permissionGroup) {
                if (!checkSms()) {
                    unionPermissions.add(Manifest.permission.READ_SMS);
                }
            } else if (3 == permissionGroup) {
                if (!checkRecord()) {
                    unionPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            // This starts a second if chain rather than continuing the first. Groups 0–3 never
            // equal 4–6, so each group number still matches at most one branch.
            if (4 == permissionGroup) {
                if (!checkLocation()) {
                    unionPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    unionPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            } else if (5 == permissionGroup) {
                if (!checkStorage()) {
                    unionPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    unionPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else if (6 == permissionGroup) {
                if (!checkPhone()) {
                    unionPermissions.add(Manifest.permission.READ_PHONE_STATE);
                }
            }
        }

        // Collects the groups whose in-app setting is not yet stored, in the order the caller
        // listed them.
        ArrayList<Integer> groupList = new ArrayList<>();
        for (int permissionGroup : permissionGroups) {
            if (permissionGroup == 0) {
                if (!isNetworkFeature()) groupList.add(0);
            } else if (1 == permissionGroup) {
                if (!isContactsFeature()) groupList.add(1);
            } else if (2 == permissionGroup) {
                if (!isSmsFeature()) groupList.add(2);
            } else if (3 == permissionGroup) {
                if (!isRecordFeature()) groupList.add(3);
            } else if (4 == permissionGroup) {
                if (!isLocationFeature()) groupList.add(4);
            } else if (5 == permissionGroup) {
                if (!isStorageFeature()) groupList.add(5);
            } else if (6 == permissionGroup) {
                if (!isPhoneFeature()) groupList.add(6);
            }
        }

        // Example: a single unknown group such as 7 leaves both lists empty, so the callback fires
        // at once and the method returns null. With a null callback, nothing happens at all.
        if (unionPermissions.size() == 0 && groupList.size() == 0) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // Any group without its setting routes through the dialog, even if its system
            // permission is already granted. The listener gets both lists so it can finish the
            // flow after the user answers.
            if (groupList.size() > 0) {
                // The privacy setting picks the dialog mode: the dialog receives its negation, and
                // the listener receives the raw value.
                boolean hasConfig = isPrivacyFeature();
                StringBuilder ps = new StringBuilder();
                // Names are joined with "、" and no trailing separator. Example: groupList [1, 2]
                // gives contacts name + "、" + SMS name.
                if (groupList.size() == 1) {
                    ps.append(getPermissionName(context, groupList.get(0)));
                } else if (groupList.size() > 1) {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (i < groupList.size() - 1) {
                            ps.append(getPermissionName(context, groupList.get(i))).append("、");
                        } else {
                            ps.append(getPermissionName(context, groupList.get(i)));
                        }
                    }
                }
                mDialog = new BasePermissionDialog(context, ps.toString(), !hasConfig);
                mDialog.setClickListener(new PermissionDialogListener(this, hasConfig, groupList, mDialog, unionPermissions, callback));
            } else {
                // Every setting is present but some system grants are missing, so the system
                // request goes out directly. No dialog is built, and null is returned.
                requestPermissions(unionPermissions, callback);
            }
        }
        // Only the dialog path creates a dialog, so the returned value is non-null only when one
        // was shown.
        if(mDialog!= null) {
            mDialog.showDialog();
        }
        return mDialog;
    }

    /**
     * @param unionPermissions 封装好的权限数组，直接进行申请申请
     * @param callback         申请完成后的结果回调
     */
    public final void requestPermissions(ArrayList<String> unionPermissions, Callback callback) {
        // Sends the permissions in list order. The result handler receives this manager, the same
        // list and the caller's callback, so the grant caches can be refreshed from the list once
        // results arrive.
        int size = unionPermissions.size();
        // The located service is cast to PermissionRequester. The result callback gets this
        // manager and the same list that was requested.
        PermissionLocator service = PermissionLocator.PermissionHolder.getService();
        String[] permissions = unionPermissions.toArray(new String[size]);
        PermissionResultHandler resultCallback = new PermissionResultHandler(this, unionPermissions, callback);
        ((PermissionRequester) service).requestPermissions(permissions, resultCallback);
    }

    /**
     * Each showGroup method forwards a fixed group array from PermissionGroup to
     * requestPermissions and returns that call's dialog or null.
     */
    public BasePermissionDialog showGroupC(Context context, Callback callback) {
        return requestPermissions(context, callback, PermissionGroup.GROUP_C);
    }

    public BasePermissionDialog showGroupD(Context context, Callback callback) {
        return requestPermissions(context, callback, PermissionGroup.GROUP_D);
    }

    public BasePermissionDialog showGroupE(Context context, Callback callback) {
        return requestPermissions(context, callback, PermissionGroup.GROUP_E);
    }

    public BasePermissionDialog showGroupF(Context context, Callback callback) {
        return requestPermissions(context, callback, PermissionGroup.GROUP_F);
    }

    public BasePermissionDialog showGroupH(Context context, Callback callback) {
        return requestPermissions(context, callback, PermissionGroup.GROUP_H);
    }

    public BasePermissionDialog showGroupG(Context context, Callback callback){
        return requestPermissions(context, callback, PermissionGroup.GROUP_G);
    }

    public BasePermissionDialog showGroupI(Context context, Callback callback){
        return requestPermissions(context, callback, PermissionGroup.GROUP_I);
    }


    /**
     * feature interface,检查位置权限提示是否配置
     */
    public boolean isLocationFeature() {
        // The stored key is read only while mFlagFour is -1. If the key is false but
        // isAllPermissionGranted is true, the location setting is written as shown. mFlagFour
        // still stays 0 in that case, so this call and later ones on this instance return false
        // until the field is set back to -1.
        if (mFlagFour == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceLocationAll = settings.settingStore.getBoolean(settings.firstAlertLocationDialogKey, false);
            mFlagFour = mServiceLocationAll?1:0;
            if (mFlagFour != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setLocationDialogShown(true);
                }
            }
        }
        return mFlagFour != 0;
    }

    /**
     * feature interface,检查联网权限提示是否配置
     */
    public boolean isNetworkFeature() {
        // Follows the same read-once pattern as isLocationFeature: one stored key, a write-back
        // when all permissions are granted, and a cache that stays at whatever was first read.
        if (mFlagZero == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceNetworkAll = settings.settingStore.getBoolean(settings.networkPermissionKey, false);
            mFlagZero = mServiceNetworkAll?1:0;
            if (mFlagZero != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setNetworkPermissionGranted(true);
                }
            }
        }
        return mFlagZero != 0;
    }

    /**
     * feature interface,检查录音权限是否有配置
     */
    public boolean isRecordFeature() {
        // Same read-once pattern, using the record key and setRecordPermissionGranted.
        if (mFlagThree == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceRecordAll = settings.settingStore.getBoolean(settings.recordPermissionKey, false);
            mFlagThree = mServiceRecordAll?1:0;
            if (mFlagThree != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setRecordPermissionGranted(true);
                }
            }
        }
        return mFlagThree != 0;
    }

    /**
     * feature interface,检查存储权限是否有配置
     */
    public boolean isStorageFeature() {
        // Same read-once pattern, using the SD key and setSdPermissionGranted.
        if (mFlagFive == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceStorageAll = settings.settingStore.getBoolean(settings.sdPermissionKey, false);
            mFlagFive = mServiceStorageAll?1:0;
            if (mFlagFive != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSdPermissionGranted(true);
                }
            }
        }
        return mFlagFive != 0;
    }


    /**
     * feature interface,检查隐私配置项；其结果决定权限弹窗的展示方式
     */
    public boolean isPrivacyFeature() {
        // Only requestPermissions reads this, to choose the dialog mode. It is cached the same way
        // as the group settings.
        if (mFlagPrivacy == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServicePrivacyAll = settings.settingStore.getBoolean(settings.privacyAgreementKey, false);
            mFlagPrivacy = mServicePrivacyAll?1:0;
            if (mFlagPrivacy != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setPrivacyAgreementGranted(true);
                }
            }
        }
        return mFlagPrivacy != 0;
    }

    /**
     * feature interface,检查短信权限是否有配置
     */
    public boolean isSmsFeature() {
        // Same read-once pattern, using the SMS key and setSmsPermissionGranted.
        if (mFlagTwo == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceSmsAll = settings.settingStore.getBoolean(settings.smsPermissionKey, false);
            mFlagTwo = mServiceSmsAll?1:0;
            if (mFlagTwo != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSmsPermissionGranted(true);
                }
            }
        }
        return mFlagTwo != 0;
    }

    /**
     * feature interface,检查电话权限是否有配置
     */
    public boolean isPhoneFeature() {
        if (mFlagSix == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServicePhoneAll = settings.settingStore.getBoolean(settings.phonePermissionKey, false);
            mFlagSix = mServicePhoneAll?1:0;
            if (mFlagSix != 1) {
                // Besides the all-granted case, phone also gets its setting written when strict
                // authority mode is off and network is ready. isNetworkReady can itself read and
                // write the network setting on its first call.
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted() || (!SystemUtils.isStrictAuthorityMode() && isNetworkReady())) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setPhonePermissionGranted(true);
                }
            }
        }
        return mFlagSix != 0;
    }

    /**
     * feature interface,检查联系人权限是否有配置
     */
    public boolean isContactsFeature() {
        // Same read-once pattern, using the contacts key and setContactsPermissionGranted.
        if (mFlagOne == -1) {
            PermissionSettingImpl settings = (PermissionSettingImpl) PermissionSettingService.holder.get();
            boolean mServiceContactAll = settings.settingStore.getBoolean(settings.contactsPermissionKey, false);
            mFlagOne = mServiceContactAll?1:0;
            if (mFlagOne != 1) {
                if (((PermissionSettingImpl) PermissionSettingService.holder.get()).isAllPermissionGranted()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setContactsPermissionGranted(true);
                }
            }
        }
        return mFlagOne != 0;
    }


    /**
     * 将传入的权限组全部标记为已配置
     *
     * @param groups 权限组数组
     */
    public final void saveFeatureFlags(ArrayList<Integer> groups) {
        // Writes the stored setting for each listed group number; location uses
        // setLocationDialogShown. The cached mFlag fields are not touched, so an isXFeature method
        // that has already read keeps returning its cached answer. Unknown numbers are skipped.
        for (int i = 0; i < groups.size(); i++) {
            int group = groups.get(i);
            if (group == 0) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setNetworkPermissionGranted(true);
            } else if (1 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setContactsPermissionGranted(true);
            } else if (2 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSmsPermissionGranted(true);
            } else if (3 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setRecordPermissionGranted(true);
            } else if (4 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setLocationDialogShown(true);
            } else if (5 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSdPermissionGranted(true);
            } else if (6 == group) {
                ((PermissionSettingImpl) PermissionSettingService.holder.get()).setPhonePermissionGranted(true);
            }
        }
    }

    /**
     * 申请之后授权的权限通过类似于：android.permission.INTERNET，刷新readyState
     *
     * @param unionPermissions 权限数组
     */
    public final void updateGrantedFlags(ArrayList<String> unionPermissions) {
        // Maps each requested permission string back to its group. Each group re-queries the
        // system with updateFlag true and notifies only when the grant is now present.
        for (int i = 0; i < unionPermissions.size(); i++) {
            String permission = unionPermissions.get(i);
            if (Manifest.permission.INTERNET.equals(permission)) {
                if (checkNetwork(true)) {
                    // checkNetwork(true) has already stored this same value; the branches below
                    // follow the same pattern.
                    mSysNetPermission = 1;
                    notifyNetwork();
                } else {
                    mSysNetPermission = 0;
                }
            } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                if (checkContacts(true)) {
                    mSysContactPermission = 1;
                    notifyContacts();
                } else {
                    mSysContactPermission = 0;
                }
            } else if (Manifest.permission.READ_SMS.equals(permission)) {
                if (checkSmsPermission(true)) {
                    mSysSmsPermission = 1;
                    notifySms();
                } else {
                    mSysSmsPermission = 0;
                }
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (checkRecord(true)) {
                    mSysRecordPermission = 1;
                    notifyRecord();
                } else {
                    mSysRecordPermission = 0;
                }
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                if (checkLocation(true)) {
                    mSysLocationPermission = 1;
                    notifyLocation();
                } else {
                    mSysLocationPermission = 0;
                }
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                if (checkStorage(true)) {
                    mSysStoragePermission = 1;
                    notifyStorage();
                } else {
                    mSysStoragePermission = 0;
                }
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                if (checkPhone(true)) {
                    mSysPhonePermission = 1;
                    notifyPhone();
                } else {
                    mSysPhonePermission = 0;
                }
            }
        }

    }

    /**
     * @param repermisions 重新检测系统权限，已授权但尚未配置的权限组补上配置并通知监听。
     */
    public final void refreshGrantedStates(ArrayList<Integer> repermisions) {
        // For each group number, forces a fresh system check. When the permission is granted but
        // the feature reports no setting, the setting is written and the group's notify method
        // runs. Groups whose setting is already present are left unchanged.
        for (int i = 0; i < repermisions.size(); i++) {
            int permission = repermisions.get(i);
            if (0 == permission) {
                // && short-circuits, so the feature flag is read (and possibly cached) only when
                // the system grant is present.
                if (checkNetwork(true) && !isNetworkFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setNetworkPermissionGranted(true);
                    notifyNetwork();
                }
            } else if (1 == permission) {
                if (checkContacts(true) && !isContactsFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setContactsPermissionGranted(true);
                    notifyContacts();
                }
            } else if (2 == permission) {
                if (checkSmsPermission(true) && !isSmsFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSmsPermissionGranted(true);
                    notifySms();
                }
            } else if (3 == permission) {
                if (checkRecord(true) && !isRecordFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setRecordPermissionGranted(true);
                    notifyRecord();
                }
            } else if (4 == permission) {
                if (checkLocation(true) && !isLocationFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setLocationDialogShown(true);
                    notifyLocation();
                }
            } else if (5 == permission) {
                if (checkStorage(true) && !isStorageFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSdPermissionGranted(true);
                    notifyStorage();
                }
            } else if (6 == permission) {
                if (checkPhone(true) && !isPhoneFeature()) {
                    ((PermissionSettingImpl) PermissionSettingService.holder.get()).setPhonePermissionGranted(true);
                    notifyPhone();
                }
            }
        }
    }

    /**
     * Maps group numbers 0–6 to their display-name string resources for the dialog text.
     */
    public final String getPermissionName(Context context, int permission) {
        if (4 == permission) {
            return context.getString(R.string.permission_location_name);
        } else if (0 == permission) {
            return context.getString(R.string.permission_net_name);
        } else if (1 == permission) {
            return context.getString(R.string.permission_contacts_name);
        } else if (2 == permission) {
            return context.getString(R.string.permission_sms_name);
        } else if (5 == permission) {
            return context.getString(R.string.permission_sd_name);
        } else if (3 == permission) {
            return context.getString(R.string.permission_record_name);
        } else if (6 == permission) {
            return context.getString(R.string.permission_phone_name);
        }
        // Numbers outside 0–6 give an empty name. requestPermissions never passes one, because its
        // groupList holds only 0–6.
        return "";
    }

    /**
     * 权限组回调接口
     */
    public interface Callback {
        /**
         * Called by requestPermissions directly when nothing is missing. Otherwise the callback is
         * passed on to the dialog listener or the result handler.
         */
        void onGranted();
    }

    public void notifyContacts() {
        // Listeners hear nothing unless the contacts setting is present and the cached grant is
        // true.
        if (isContactsReady()) {
            // Every PermissionListener is an ExtendedPermissionListener, so the casts here and in
            // the other notify methods hold for every registered listener.
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onContactsChanged();
            }
        }
    }

    public void notifyNetwork() {
        // Network is the gate for everything below it: without network readiness, not even the
        // combined storage or phone events fire.
        if (!isNetworkReady()) {
            return;
        }
        for (PermissionListener listener : listenerList) {
            listener.onNetworkChanged();
        }
        // The combined storage-network event is also fired from notifyStorage, so a listener can
        // receive it from either path.
        if (isStorageReady()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onStorageNetworkChanged();
            }
        }
        // Phone readiness is checked inline as setting plus cached grant. The same combined
        // phone-network event also comes from notifyPhone.
        if (isPhoneFeature() && checkPhone()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onPhoneNetworkChanged();
            }
        }

    }

    public void notifyStorage() {
        // Fires the storage event, then the combined storage-network event only when network is
        // also ready.
        if (isStorageReady()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onStorageChanged();
            }
            if (isNetworkReady()) {
                for (PermissionListener listener : listenerList) {
                    ((ExtendedPermissionListener) listener).onStorageNetworkChanged();
                }
            }
        }
    }

    public void notifyLocation() {
        // Fires onLocationChanged on the base listener interface only when location is both set up
        // and granted.
        if (!isLocationReady()) {
            return;
        }
        for (PermissionListener listener : listenerList) {
            listener.onLocationChanged();
        }
    }

    public void notifyPhone() {
        // Same readiness test as notifyNetwork uses for phone. The combined phone-network event
        // needs network readiness as well.
        if (isPhoneFeature() && checkPhone()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onPhoneChanged();
            }
            if (isNetworkReady()) {
                for (PermissionListener listener : listenerList) {
                    ((ExtendedPermissionListener) listener).onPhoneNetworkChanged();
                }
            }
        }
    }

    public void notifyRecord() {
        // Fires only when the record setting is present and the cached grant is true.
        if (isRecordReady()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onRecordChanged();
            }
        }
    }

    public void notifySms() {
        // Fires only when the SMS setting is present and the cached grant is true.
        if (isSmsReady()) {
            for (PermissionListener listener : listenerList) {
                ((ExtendedPermissionListener) listener).onSmsChanged();
            }
        }
    }

    /**
     * The JVM creates INSTANCE when Holder is first initialized, which happens on first access.
     * Class initialization runs once, so every caller gets the same object.
     */
    public static final class Holder {
        public static final PermissionManager INSTANCE = new PermissionManager();
    }
}
