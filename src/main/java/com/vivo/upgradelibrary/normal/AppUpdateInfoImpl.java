/*
 * Holds one update-check result as a concrete AppUpdateInfo. It adds storage for the full-package
 * and patch SHA-256 hashes and gives a readable dump of every field for logging. The protocol
 * accessors keep nothing: the getters return fixed values and the setters ignore their argument,
 * so protocol data set on this type is never read back. newInstance lets code that only holds the
 * base type create fresh instances of this subclass.
 */
package com.vivo.upgradelibrary.normal;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import app.util.TextUtil;

public class AppUpdateInfoImpl extends AppUpdateInfo {
    /**
     * Both hashes start null and stay null until their setters run, in which case toString prints
     * the word null for them.
     */
    public String sha256 = null;
    public String patchSha256 = null;
    @Override
    public String getPatchSha256() {
        return patchSha256;
    }
    @Override
    public String getSha256() {
        return sha256;
    }
    @Override
	public AppUpdateInfo newInstance() {
		return new AppUpdateInfoImpl();
	}

    @Override
    public void setPatchSha256(String patchSha256) {
        this.patchSha256 = patchSha256;
    }

    @Override
    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    @Override
    public String toString() {
        // 200 is only the starting capacity; the builder grows when descriptions or URLs make the
        // text longer.
        StringBuilder sb = new StringBuilder(200);
        sb.append("["); //$NON-NLS-1$
        sb.append("stat:").append(stat).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("msg:").append(msg).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("filename:").append(filename).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("vercode:").append(vercode).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("vername:").append(vername).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("durl:").append(durl).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("patch:").append(patch).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("patchProperties:").append(patchProperties).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("size:").append(size).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        // Under the md5 and patchMd5 labels the output carries the values of the SHA-256 getters,
        // so anything reading these logs by label gets the SHA-256 hashes.
        sb.append("md5:").append(getSha256()).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("patchSize:").append(patchSize).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("patchMd5:").append(getPatchSha256()).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("level:").append(level).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("description:").append(description).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("isSlient:").append(isSlient).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("isInstallOptimal:").append(isInstallOptimal).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("appstoreUpdate:").append(appstoreUpdate).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("isJumpToStore:").append(isJumpToStore).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("th_param:").append(thParam).append(AppUpdateInfo.SEPARATOR);//$NON-NLS-1$
        sb.append("showSilentGuide:").append(showSilentGuide);//$NON-NLS-1$
        // appends a trailing separator and the closing bracket, then builds the string
        return TextUtil.appendAndBuild(sb, AppUpdateInfo.SEPARATOR, "]"); //$NON-NLS-1$
    }

    @Override
    public int getProtocolCode() {
        // This -1 and the empty strings below are returned whatever the protocol setters were
        // given, because those setters store nothing.
        return -1;
    }

    @Override
    public String getProtocolContent() {
        return "";
    }

    @Override
    public String getProtocolTitle() {
        return "";
    }

    @Override
    public String getProtocolUrl() {
        return "";
    }

    @Override
    public void setProtocolCode(int protocolCode) {

    }

    @Override
    public void setProtocolContent(String protocolContent) {

    }

    @Override
    public void setProtocolTitle(String title) {

    }

    @Override
    public void setProtocolUrl(String url) {

    }
}
