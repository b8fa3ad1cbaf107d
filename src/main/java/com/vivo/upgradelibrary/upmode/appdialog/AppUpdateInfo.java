package com.vivo.upgradelibrary.upmode.appdialog;

/**
 * Result of an upgrade query: the status, the offered version and how to get it. NormalAppRequest
 * fills it from the server's answer; the chain and the upgrade modes read and adjust it.
 */
public abstract class AppUpdateInfo {
    public static final String SEPARATOR = ", ";

    public int stat;
    public String msg;
    public int level;
    public int originalLevel;
    public int vercode;
    public String vername;
    public String filename;
    public String durl;
    public String patch;
    /**
     * The patch to apply instead of a full download; null for a full download.
     */
    public String patchProperties;
    public long size;
    public long patchSize;
    public String description;
    public boolean needUpdate;
    public boolean willShowDialog;
    public int modeFlag;
    public boolean userMode;
    public boolean isSlient;
    public boolean isInstallOptimal;
    public int appstoreUpdate;
    public int allowSiUpdate;
    public int showSilentGuide;
    public int showVCardGuide;
    public int showAppstoreGuide;
    public int limitTrafficUpgradeShowTimes;
    public boolean isJumpToStore;
    public String thParam;

    public abstract String getSha256();

    public abstract void setSha256(String sha256);

    public abstract String getPatchSha256();

    public abstract void setPatchSha256(String patchSha256);

    public abstract AppUpdateInfo newInstance();

    public abstract int getProtocolCode();

    public abstract String getProtocolContent();

    public abstract String getProtocolTitle();

    public abstract String getProtocolUrl();

    public abstract void setProtocolCode(int protocolCode);

    public abstract void setProtocolContent(String protocolContent);

    public abstract void setProtocolTitle(String title);

    public abstract void setProtocolUrl(String url);

    /**
     * The number of bytes to download: the patch size for a patch update, else the package size.
     */
    public long getRealSize() {
        return patchProperties != null ? patchSize : size;
    }

    public int getLimitTrafficUpgradeShowTimes() {
        return limitTrafficUpgradeShowTimes;
    }

    public String getThParam() {
        return thParam;
    }

    public void setThParam(String thParam) {
        this.thParam = thParam;
    }

    public boolean isJumpToStore() {
        return isJumpToStore;
    }

    public void setJumpToStore(boolean jumpToStore) {
        this.isJumpToStore = jumpToStore;
    }
}
