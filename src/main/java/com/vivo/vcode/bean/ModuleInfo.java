/*
 * Describes one module by id, version code and name, package name and a numeric type, and carries
 * it across Android process boundaries as a Parcelable. Identity is narrower than content: equals
 * and hashCode look only at moduleId and versionCode. Two instances that differ only in name,
 * package or type therefore count as the same module in hash-based collections. Serialization
 * writes the five fields in a fixed order, and the Parcel constructor must read them back in
 * exactly that order.
 */
package com.vivo.vcode.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class ModuleInfo implements Parcelable {
    /**
     * Candidate values for type; the constructor and setType accept any int without checking it
     * against this set.
     */
    public static final int TYPE_NET = 1;
    public static final int TYPE_NO_NET = 2;
    public static final int TYPE_FRAMEWORK = 3;
    public static final int TYPE_NATIVE = 4;
    public static final int TYPE_KERNEL = 5;

    public String moduleId;
    public String versionCode;
    public String versionName;
    public String pkgName;
    public int type;

    public ModuleInfo(String moduleId, String versionCode, String versionName, String pkgName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.pkgName = pkgName;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModuleInfo) {
            ModuleInfo moduleInfo = (ModuleInfo) obj;
            // TextUtils.equals treats two nulls as equal, so two instances with a null moduleId
            // and the same versionCode compare equal.
            return (TextUtils.equals(this.moduleId, moduleInfo.moduleId))
                    && (TextUtils.equals(this.versionCode, moduleInfo.versionCode));
        }
        // Reached only for objects that are not ModuleInfo, including null; Object.equals then
        // compares identity, which cannot match here, so the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, with 0 standing in for null, so equal objects
        // get equal hash codes; changing versionName, pkgName or type leaves the hash unchanged.
        int result = moduleId == null ? 0 : moduleId.hashCode();
        return 31 * result + (versionCode == null ? 0 : versionCode.hashCode());
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder()
                .append("ModuleInfo[moduleId = ").append(moduleId)
                .append(", vc = ").append(versionCode)
                .append(", vn = ").append(versionName)
                .append(", pkgName = ").append(pkgName)
                .append(", type = ").append(type);
        return sb.toString();
    }

    /**
     * 下面为Parcelable方法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: four strings, then the int. Reordering either this method
        // or the Parcel constructor alone would shift every field on read.
        dest.writeString(this.moduleId);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<ModuleInfo> CREATOR = new Parcelable.Creator<ModuleInfo>() {
        // Helper bodies that createFromParcel and newArray delegate to.
        public ModuleInfo createModule(Parcel source) {
            return new ModuleInfo(source);
        }

        @Override
        public ModuleInfo createFromParcel(Parcel source) {
            return createModule(source);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return createModuleArray(size);
        }

        public ModuleInfo[] createModuleArray(int size) {
            return new ModuleInfo[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; CREATOR builds instances through
     * this constructor.
     */
    public ModuleInfo(Parcel source) {
        this.moduleId = source.readString();
        this.versionCode = source.readString();
        this.versionName = source.readString();
        this.pkgName = source.readString();
        this.type = source.readInt();
    }
}
