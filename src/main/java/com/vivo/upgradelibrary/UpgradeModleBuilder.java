/*
 * Keeps the upgrade component's global settings as public static fields with defaults, written by
 * the chained setters of the nested Builder and exposed through static getters. Because all state
 * is static, every Builder instance writes the same fields and the last call to a setter wins for
 * the whole process, so a value takes effect only for code that reads it after the setter ran.
 * Most setters log the new value at debug level. setSupportNightMode is ignored when
 * VersionUtil.isRomVersionAtLeast11() is true.
 */
package com.vivo.upgradelibrary;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.VersionUtil;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;

public class UpgradeModleBuilder {
	// 升级组件的全局配置项
	public static String dialogLayoutXml = null;
	/**
	 * Default style name, used until setCustomDialogStyleXml replaces it; the setter stores
	 * whatever it is given, null included.
	 */
	public static String customDialogStyleXml = "vivo_upgrade_dialog_sytle";
	/**
	 * Null by default; getsDownloadPath hands out "" instead of null or an empty string.
	 */
	public static String downloadFilePath = null;
	/**
	 * Minimum step between notification progress updates, 10 by default; the setter checks no
	 * range, so 0 or a negative value is stored as given.
	 */
	public static int notifyProgressGap = 10;
	public static DialogListener dialogListener = null;
	/**
	 * Days an ignored update stays hidden, 7 by default; setIgnoreDays stores any int unchecked.
	 */
	public static int ignoreDays = 7;// 忽略的天数
	public static boolean toastEnabled = true; // 是否显示toast消息
	public static boolean buriedPointEnabled = true; // 是否打点上报
	public static boolean vivoStyleDialog = true;
	/**
	 * Only setDialoglayoutXml writes this field, and it only ever sets it to true.
	 */
	public static boolean customXml = false;
	public static boolean customLayout = false; // 默认关闭
	/**
	 * On ROM 11 and later setSupportNightMode returns early, so this keeps its current value, true
	 * unless changed earlier.
	 */
	public static boolean supportNightMode = true;
	public static boolean supportVFunCardFeature = false;
	public static boolean vFunCard = false;
	public static boolean defaultGuideToVivoBrowser = true;
	/**
	 * Null until setVFunGuideUrl is called.
	 */
	public static String vFunGuideUrl;
	/**
	 * 是否上报打点
	 */
	public static boolean reportBuried = true;
	/**
	 * 安装时是否忽略未知来源
	 */
	public static boolean installIgnoreUnknownSource = false;
	/**
	 * 仅在移动网络下展示
	 */
	public static boolean displayOnlyOnMobile = false;

	public static boolean removeExitSetupButton = false;

	public static boolean disableLaunchAppStore = false;

	public static String getsDialoglayoutXml() {
		return dialogLayoutXml;
	}

	public static String getsDownloadPath() {
		// Null and "" both come back as "", so callers always get a non-null path.
		if(TextUtils.isEmpty(downloadFilePath)){
			return "";
		}else{
			return downloadFilePath;
		}
	}

	public static String getsCustomDialogStyle() {
		return customDialogStyleXml;
	}

	public static boolean issToastEnabled() {
		return toastEnabled;
	}
    public static boolean isDisplayOnlyOnMobile() {
        return displayOnlyOnMobile;
    }


	public static DialogListener getsDialogListener() {
		return dialogListener;
	}

	public static int getsNotifyProgressGap(){
		return notifyProgressGap;
	}

	public static int getsIgnoreDays() {
		return ignoreDays;
	}

	public static boolean isIsSupportNightMode() {
		return supportNightMode;
	}

	public static boolean issIsVFunCard() {
		return vFunCard;
	}

	public static boolean issIsDefaultGuideToVivoBrowser() {
		return defaultGuideToVivoBrowser;
	}

	public static boolean issIsSupportVFunCardFeature() {
		return supportVFunCardFeature;
	}

	public static String getsVFunGuideUrl() {
		return vFunGuideUrl;
	}

	public static boolean issIsReportBuried() {
		return reportBuried;
	}

	public static boolean isInstallIgnoreUnknown() {
		return installIgnoreUnknownSource;
	}

	public static boolean issIsCustomLayout() {
	    return customLayout;
	}

	public static boolean issIsVivoStyleDialog() {
		return vivoStyleDialog;
	}

	public static boolean issCustomXML() {
		return customXml;
	}

	public static boolean getIsReomveExitSetupButton() {
		return removeExitSetupButton;
	}

	public static boolean getIsDisableLaunchAppStore() {
		return disableLaunchAppStore;
	}




	/**
	 * Holds no state of its own; each setter writes one static field of the outer class and
	 * returns this so calls can be chained.
	 */
	public static class Builder {
        /**
         * 
         * 设置自定义更新界面布局xml文件。
         * 
         * @param xmlFile
         * @return
         */
		public Builder setDialoglayoutXml(String xmlFile) {
			Logger.debug("UpgradeModleBuilder", "============= setDialoglayoutXml :" + xmlFile + "=============");
			// Set before the name is stored, so issCustomXML reports true after any call, even
			// with a null or empty file name.
			customXml = true;
			dialogLayoutXml = xmlFile;
			return this;
		}

		/**
         * 
         * 设置自定义弹窗样式。
         * 
         * @param customXmlStyle
         * @return
         */
		public Builder setCustomDialogStyleXml(String customXmlStyle) {
			Logger.debug("UpgradeModleBuilder", "============= setCustomDialogStyleXml :" + customXmlStyle + " =============");
			customDialogStyleXml = customXmlStyle;
			return this;
		}

		/**
		 * 通知栏进度通知的最小变化间隔。
		 * @param gap
		 * @return
		 */
		public Builder setNotifyProgressGap(int gap){
			Logger.debug("UpgradeModleBuilder", "=============  setNotifyProgressGap :" + gap + "=============");
			notifyProgressGap = gap;
			return this;
		}

		/**
         * 
         * 设置是否使用vivo样式的更新弹窗。
         * 
         * @param visable
         * @return
         */
		public Builder setVivoStyleDialog(boolean visable) {
			Logger.debug("UpgradeModleBuilder", "=============  setVivoStyleDialog :" + visable + "=============");
			vivoStyleDialog = visable;
			return this;
		}

		/**
         * 
         * @param DownloadPath
         * @return
         */
		public Builder setDownloadFilePath(String DownloadPath) {
			Logger.debug("UpgradeModleBuilder", "=============  setDownloadFilePath :" + DownloadPath + "=============");
			// Stored as given; a null or empty path is later read as "" through getsDownloadPath.
			downloadFilePath = DownloadPath;
			return this;
		}

		/**
         * 
         * 设置软件升级组件ui界面按钮回调接口。
         * 
         * @param listener
         * @return
         */
		public Builder setDialogListener(DialogListener listener) {
			Logger.debug("UpgradeModleBuilder", "=============  setDialogListener :" + listener + "=============");
			// Kept in a static field, so the listener stays referenced until another one replaces
			// it.
			dialogListener = listener;
			return this;
		}

		/**
         * 
         * 设置升级界面忽略天数，默认7天。
         * 
         * @param days
         * @return
         */
		public Builder setIgnoreDays(int days) {
			Logger.debug("UpgradeModleBuilder", "============= setIgnoreDays  :" + days + "=============");
			// No check on the value, so 0 or a negative count is stored as is.
			ignoreDays = days;
			return this;
		}

        /**
         * 设置是否为自定义布局,默认值为false。
         * @param isCustom
         * @return
         */
		public Builder setIsCustomLayout(boolean isCustom) {
			Logger.debug("UpgradeModleBuilder", "============= setIsCustomLayout  :" + isCustom + "=============");
			customLayout = isCustom;
			return this;
		}

		/**
         * 
         * 设置是否toast提醒。
         * 
         * @param enable
         * @return
         */
		public Builder setIsToastEnabled(boolean enable) {
			Logger.debug("UpgradeModleBuilder", "============= setIsToastEnabled  :" + enable + "=============");
			toastEnabled = enable;
			return this;
		}

		/**
         * 
         * 设置是否打点上报，默认true。
         * 
         * @param enable
         * @return
         */
		public Builder setBuriedPointEnabled(boolean enable) {
			Logger.debug("UpgradeModleBuilder", "============= setBuriedPointEnabled  :" + enable + "=============");
			buriedPointEnabled = enable;
			return this;
		}

		/**
		 * 设置是否支持夜间模式，默认支持。
		 * @param enable
		 * @return
		 */
		public Builder setSupportNightMode(boolean enable) {
			// On ROM 11 and later the call changes nothing and logs nothing, so the night-mode
			// flag keeps its current value.
			if(VersionUtil.isRomVersionAtLeast11())
				return this;
			Logger.debug("UpgradeModleBuilder", "============= setSupportNightMode  :" + enable + "=============");
			supportNightMode = enable;
			return this;
		}

		/**
		 * 设置是否开启vfun卡功能
		 * @param supportFunCard
		 * @return
		 */
		public Builder setIsSupportVFunCardFeature(boolean supportFunCard) {
			Logger.debug("UpgradeModleBuilder", "============= setIsSupportVFunCardFeature  :" + supportFunCard + "=============");
			supportVFunCardFeature = supportFunCard;
			return this;
		}

		/**
		 * 设置是否需要显示vfun卡
		 * @param isVFunCard
		 * @return
		 */
		public Builder setIsVFunCard(boolean isVFunCard) {
			Logger.debug("UpgradeModleBuilder", "============= setIsVFunCard  :" + isVFunCard + "=============");
			vFunCard = isVFunCard;
			return this;
		}

		/**
		 * 设置是否默认跳转到vivo浏览器
		 * @param isDefault
		 * @return
		 */
		public Builder setIsDefaultGuideToVivoBrowser(boolean isDefault) {
			Logger.debug("UpgradeModleBuilder", "============= setIsDefaultGuideToVivoBrowser  :" + isDefault + "=============");
			defaultGuideToVivoBrowser = isDefault;
			return this;
		}

		/**
		 * 设置跳转浏览器显示指定的url
		 * @param url
		 * @return
		 */
		public Builder setVFunGuideUrl(String url) {
			Logger.debug("UpgradeModleBuilder", "============= setVFunGuideUrl  :" + url + "=============");
			vFunGuideUrl = url;
			return this;
		}

		/**
		 * 设置是否需要上报,默认上报,设置 false 禁止上报
		 * @param isEnable
		 * @return
		 */
		public Builder setSupportReportOverSea(boolean isEnable) {
			// Writes reportBuried, not buriedPointEnabled; issIsReportBuried reads this field.
			reportBuried = isEnable;
			return this;
		}

		/**
		 * 设置安装时是否忽略未知来源
		 * @param ignoreUnkown
		 * @return
		 */
		public Builder setInstallIgnoreUnknownSource(boolean ignoreUnkown) {
			installIgnoreUnknownSource = ignoreUnkown;
			return this;
		}

		public Builder setIsDisplayOnlyOnMobile(boolean displayOnlyOnMobile) {
            // The class name is needed because the parameter shadows the static field; an
            // unqualified assignment would write the parameter to itself.
            UpgradeModleBuilder.displayOnlyOnMobile = displayOnlyOnMobile;
            return this;
        }



		/**
		 * 是否去掉升级界面按钮中的【退出安装】
		 * @param isRemove
		 * @return
		 */
		public Builder setIsReomveExitSetupButton(boolean isRemove) {
			// Read back through getIsReomveExitSetupButton.
			removeExitSetupButton = isRemove;
			return this;
		}

		/**
		 * 是否禁止跳转应用商店
		 * @param isDisable
		 */
		public Builder setIsDisableLaunchAppStore(boolean isDisable) {
			// Read back through getIsDisableLaunchAppStore.
			disableLaunchAppStore = isDisable;
			return this;
		}
	}
}
