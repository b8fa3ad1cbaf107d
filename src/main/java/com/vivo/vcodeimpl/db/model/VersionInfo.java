/*
 * Value object of five version strings, mapped by Gson to the keys sys, sdk, implVer, mvc and mvn.
 * equals and hashCode both use all five fields, and a null field counts as equal only to another
 * null. Equal instances therefore hash alike and can serve as map keys or be compared to detect a
 * version change. The copy constructor duplicates another instance field by field.
 */
package com.vivo.vcodeimpl.db.model;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.StringUtil;

public class VersionInfo {

    @SerializedName("sys")
    public String sysVersion;
    @SerializedName("sdk")
    public String sdkVersion;
    @SerializedName("implVer")
    public String implVersion;
    @SerializedName("mvc")
    public String mvcVersion;
    @SerializedName("mvn")
    public String mvnVersion;

    public VersionInfo() {
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getImplVersion() {
        return implVersion;
    }

    public String getMvcVersion() {
        return mvcVersion;
    }

    public String getMvnVersion() {
        return mvnVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is already false for null, so this also rejects a null argument.
        if (o != null && o instanceof VersionInfo) {
            VersionInfo info = (VersionInfo) o;
            // Fields are checked in the same order hashCode mixes them. Any mismatch, including
            // null against a non-null value, makes the instances unequal.
            boolean result = equalsNullSafe(implVersion, info.getImplVersion())
                    && equalsNullSafe(mvcVersion, info.getMvcVersion())
                    && equalsNullSafe(mvnVersion, info.getMvnVersion())
                    && equalsNullSafe(sdkVersion, info.getSdkVersion())
                    && equalsNullSafe(sysVersion, info.getSysVersion());
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in with factor 31, and a null field adds 0. With all five fields
        // null: 17, 527, 16337, 506447, 15699857, then 486695567, which still fits in an int.
        int result = 17;
        result = 31 * result + (implVersion == null ? 0 : implVersion.hashCode());
        result = 31 * result + (mvcVersion == null ? 0 : mvcVersion.hashCode());
        result = 31 * result + (mvnVersion == null ? 0 : mvnVersion.hashCode());
        result = 31 * result + (sdkVersion == null ? 0 : sdkVersion.hashCode());
        result = 31 * result + (sysVersion == null ? 0 : sysVersion.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return StringUtil.concat("VersionInfo{",
                "implVer=", implVersion,
                ", mvc='", mvcVersion,
                ", mvn='", mvnVersion,
                ", sdk='", sdkVersion,
                ", sys=", sysVersion,
                '}');
    }

    /**
     * A null argument leaves every field null, the same as the no-argument constructor.
     */
    public VersionInfo(VersionInfo VersionInfo) {
        if (VersionInfo != null) {
            sysVersion = VersionInfo.sysVersion;
            sdkVersion = VersionInfo.sdkVersion;
            implVersion = VersionInfo.implVersion;
            mvcVersion = VersionInfo.mvcVersion;
            mvnVersion = VersionInfo.mvnVersion;
        }
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setImplVersion(String implVersion) {
        this.implVersion = implVersion;
    }

    public void setMvcVersion(String mvcVersion) {
        this.mvcVersion = mvcVersion;
    }

    public void setMvnVersion(String mvnVersion) {
        this.mvnVersion = mvnVersion;
    }

    private boolean equalsNullSafe(String first, String second) {
        // Reference equality covers the same string and the case where both are null before equals
        // is needed.
        if (first == second) {
            return true;
        } else {
            return first != null && second != null && first.equals(second);
        }
    }
}
