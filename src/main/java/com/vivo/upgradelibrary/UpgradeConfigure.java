/*
 * Carries the settings for one update query, which are handed to the query calls in
 * UpgrageModleHelper: an int of OR-combined flag bits and a switch for whether default flags are
 * used, which starts true.
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
	public boolean mUseDefultFlags;
	/**
	 * Bit set built from the FLAG_ constants, e.g. FLAG_SUPPORT_PATCH_UPDATE |
	 * FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL gives 2 | 8 = 10.
	 */
	public int mFlags;
	
	/**
	 * 与flag类型参数相关的支持情况
	 * 可选参数：
	 * 	UpgrageModleHelper.FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL
	 * 	UpgrageModleHelper.FLAG_SUPPORT_PATCH_UPDATE;
	 *  UpgrageModleHelper.FLAG_CHECK_BY_USER;
	 *  UpgrageModleHelper.FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN;
	 *  UpgrageModleHelper.FLAG_DIALOG_BACKGROUND_COLOR_WHITE;
	 * @param flags
	 */
	public UpgradeConfigure(int flags) {
		mUseDefultFlags = true;
		mFlags = 0;
		mFlags = flags;
	}
	
	public static UpgradeConfigure getConfigure(int flags) {
		// Each call returns a new instance with the default-flag switch on.
		return new UpgradeConfigure(flags);
	}
	
	public int getFlags(){
		return mFlags;
	}
	
	/**
	 * 是否使用默认flag，默认为true
	 * @return
	 */
	public boolean isUseDefultFlags(){
		return mUseDefultFlags;
	}
	
	/**
	 * 设置是否使用默认flag
	 * @param use
	 */
	public void setUseDefultFlags(boolean use){
		mUseDefultFlags = use;
	}

	@Override
	public String toString() {
		// For flags 10 with defaults, yields "UpgradeConfigure:(mUseDefultFlags,true)(mFlags,10)"
		// followed by a newline.
		return new StringBuilder("UpgradeConfigure:(").append(  
                "mUseDefultFlags,").append(mUseDefultFlags).append(")").append(  
                "(mFlags,").append(mFlags).append(")\n").toString();
	}

	
}
