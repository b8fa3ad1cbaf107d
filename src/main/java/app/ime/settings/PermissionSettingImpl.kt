/*
 * Records permission and consent state twice: each setter writes a boolean to
 * KeyValueStore.defaultStore and then mirrors it as 1 or 0 into a field on the shared
 * PermissionManager.Holder.INSTANCE. The mapping is location to mFlagFour, network to mFlagZero,
 * phone to mFlagSix, privacy to mFlagPrivacy, record to mFlagThree, sd to mFlagFive, sms to
 * mFlagTwo and contacts to mFlagOne.
 */
package app.ime.settings

import app.ime.permission.PermissionManager
import app.service.permission.PermissionSettingService
import app.storage.KeyValueStore
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * 权限设置实现类
 */
@ServiceAnno(PermissionSettingService::class, singleTon = true)
class PermissionSettingImpl : PermissionSettingService {
    /**
     * Every setter and isAllPermissionGranted go through this one store.
     */
    @JvmField var settingStore = KeyValueStore.defaultStore

    // 所有权限是否已经获取
    val allPermissionKey = "all_permission_granted"

    // 短信权限
    @JvmField val smsPermissionKey = "sms_permission_granted"

    // 通讯录权限
    @JvmField val contactsPermissionKey = "contacts_permission_granted"

    // 网络权限
    @JvmField val networkPermissionKey = "network_permission_granted"

    // 录音权限
    @JvmField val recordPermissionKey = "record_permission_granted"

    // 首次定位弹窗
    @JvmField val firstAlertLocationDialogKey = "first_alert_loc_dialog"

    // 隐私协议
    @JvmField val privacyAgreementKey = "privacy_agreement_granted"

    // 读写 sd 卡权限
    @JvmField val sdPermissionKey = "sd_permission_granted"

    // 电话权限
    @JvmField val phonePermissionKey = "phone_permission_granted"

    /**
     * Reads false until something writes allPermissionKey; none of the setters here do.
     */
    override fun isAllPermissionGranted(): Boolean =
        settingStore.getBoolean(allPermissionKey, false)

    /**
     * The store write comes first, so if it throws, the PermissionManager flag keeps its previous
     * value.
     */
    override fun setLocationDialogShown(value: Boolean) {
        settingStore.kv.put(firstAlertLocationDialogKey, value)
        PermissionManager.Holder.INSTANCE.mFlagFour = if (value) 1 else 0
    }

    override fun setNetworkPermissionGranted(value: Boolean) {
        settingStore.kv.put(networkPermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagZero = if (value) 1 else 0
    }

    override fun setPhonePermissionGranted(value: Boolean) {
        settingStore.kv.put(phonePermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagSix = if (value) 1 else 0
    }

    override fun setPrivacyAgreementGranted(value: Boolean) {
        settingStore.kv.put(privacyAgreementKey, value)
        PermissionManager.Holder.INSTANCE.mFlagPrivacy = if (value) 1 else 0
    }

    override fun setRecordPermissionGranted(value: Boolean) {
        settingStore.kv.put(recordPermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagThree = if (value) 1 else 0
    }

    override fun setSdPermissionGranted(value: Boolean) {
        settingStore.kv.put(sdPermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagFive = if (value) 1 else 0
    }

    override fun setSmsPermissionGranted(value: Boolean) {
        settingStore.kv.put(smsPermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagTwo = if (value) 1 else 0
    }

    override fun setContactsPermissionGranted(value: Boolean) {
        settingStore.kv.put(contactsPermissionKey, value)
        PermissionManager.Holder.INSTANCE.mFlagOne = if (value) 1 else 0
    }
}
