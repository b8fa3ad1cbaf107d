/*
 * Extends the candidate word model with two cloud strings, cloudQueryCode and cloudRecomPunct, and
 * adds static checks that sort numeric source codes into groups. The two strings travel through
 * Parcel after all base fields, in writeToParcel and the Parcel constructor alike, and the copy
 * constructor copies them too. Identity rests only on cloudSource and the word that getWord
 * returns, and equals and hashCode share those two values. getCloudSourceCategory, isKnownSource
 * and isSourceSupported read nothing but their arguments.
 */
package com.vivo.ai.ime.module.api.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ime.core.api.model.ElvoVelInfoCreator;
import app.util.TextUtil;

import java.util.Arrays;
import java.util.Objects;

public class ElvoVelInfo extends WordInfo {

    /**
     * Android reads Parcelable objects back through this static field, so whatever it builds must
     * read fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ElvoVelInfo> CREATOR = new ElvoVelInfoCreator();
    /**
     * Neither this field nor cloudRecomPunct takes part in equals or hashCode, so two instances
     * that differ only here compare equal.
     */
    public String cloudQueryCode;
    public String cloudRecomPunct = null;

    public ElvoVelInfo() {
    }

    /**
     * Maps a word to a category number. A ElvoVelInfo, or any word with a positive cloudSource,
     * is classified by cloudSource only: 3 and 11 give 4; 7, 21-24, 27 and 28 give 3; anything
     * else gives -1, even when source would match below. Other words use source: 5, 9, 25, 2004
     * and 2005 give 1; 6 gives 2; 26 gives 4; the rest give -1. wordInfo must not be null.
     */
    public static int getCloudSourceCategory(WordInfo wordInfo) {
        if (wordInfo instanceof ElvoVelInfo || wordInfo.cloudSource > 0) {
            switch (wordInfo.cloudSource) {
                case 3:
                case 11:
                    return 4;
                case 7:
                case 21:
                case 22:
                case 23:
                case 24:
                case 27:
                case 28:
                    return 3;
                default:
                    return -1;
            }
        } else {
            int source = wordInfo.source;
            if (source == 5 || source == 9 || source == 25 || source == 2004 || source == 2005) {
                return 1;
            }
            if (source != 6) {
                return source != 26 ? -1 : 4;
            }
            return 2;
        }
    }

    @Override // com.vivo.ai.ime.module.api.core.model.WordInfo
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes must match exactly, so a plain WordInfo or a subclass instance never equals a
        // ElvoVelInfo.
        if (obj != null && ElvoVelInfo.class == obj.getClass()) {
            ElvoVelInfo elvoVelInfo = (ElvoVelInfo) obj;
            // getWord on each side picks word or traditionalWord from that instance's own cached
            // traditionalInput flag, and may trigger the first settings lookup.
            if (this.cloudSource != elvoVelInfo.cloudSource || !Objects.equals(getWord(), elvoVelInfo.getWord())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override // com.vivo.ai.ime.module.api.core.model.WordInfo
    public int hashCode() {
        // Hashes the same two values equals compares, so equal instances always hash alike.
        return Objects.hash(this.cloudSource, getWord());
    }

    @Override // com.vivo.ai.ime.module.api.core.model.WordInfo
    public String toString() {
        // Unlike the base toString, this prints word and traditionalWord through their getters and
        // appends the two cloud fields at the end.
        StringBuilder builder = TextUtil.newBuilder("[word='");
        builder.append(getFamiliarWord());
        builder.append('\'');
        builder.append("traditionalWord='");
        builder.append(getTraditionalWord());
        builder.append('\'');
        builder.append("pinyin='");
        TextUtil.appendWithChar(builder, this.pinyin, '\'', ", alignInfo='");
        TextUtil.appendWithChar(builder, this.alignInfo, '\'', ", source=");
        builder.append(this.source);
        builder.append(", cloudSource=");
        builder.append(this.cloudSource);
        builder.append(", weight=");
        builder.append(this.weight);
        builder.append(", pathInfo=");
        builder.append(Arrays.toString(this.pathInfo));
        builder.append(", cloudQueryCode=");
        builder.append(this.cloudQueryCode);
        builder.append(", cloudRecomPunct=");
        builder.append(this.cloudRecomPunct);
        builder.append(']');
        return builder.toString();
    }

    @Override // com.vivo.ai.ime.module.api.core.model.WordInfo
    public void writeToParcel(Parcel parcel, int i) {
        // Base fields go first, then these two strings; the Parcel constructor reads them in the
        // same order, so any new field must be added at the same position in both.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.cloudQueryCode);
        parcel.writeString(this.cloudRecomPunct);
    }

    public ElvoVelInfo(ElvoVelInfo elvoVelInfo) {
        // The base constructor leaves defaults for a null argument; the check below does the same
        // for the two subclass fields, so new ElvoVelInfo(null) gives an empty instance.
        super(elvoVelInfo);
        if (elvoVelInfo != null) {
            this.cloudQueryCode = elvoVelInfo.cloudQueryCode;
            this.cloudRecomPunct = elvoVelInfo.cloudRecomPunct;
        }
    }

    public ElvoVelInfo(Parcel parcel) {
        super(parcel);
        // Read only after super(parcel) has consumed every base field, including the pathInfo flag
        // and string.
        this.cloudQueryCode = parcel.readString();
        this.cloudRecomPunct = parcel.readString();
    }

    /**
     * The three nested switches form one membership test: true for 3, 5-16, 19, 21-26, 28-31, 33,
     * 39, 40, 2004 and 2005. For example, 27 and 2003 give false.
     */
    public static boolean isKnownSource(int i) {
        switch (i) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 19:
            case 28:
            case 29:
            case 30:
            case 31:
            case 33:
            case 39:
            case 40:
            case 2004:
            case 2005:
                return true;
            default:
                switch (i) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        return true;
                    default:
                        switch (i) {
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                return true;
                            default:
                                return false;
                        }
                }
        }
    }

    /**
     * With isCloudSource the accepted set is 7, 21-23, 27 and 28; otherwise it is 3, 5-9, 11-16,
     * 21, 22, 24, 25, 28-31, 33, 41 and 53. So 23 passes only as a cloud source, 24 only as a
     * non-cloud source, and 10 passes in neither mode.
     */
    public static boolean isSourceSupported(int i, boolean isCloudSource) {
        if (isCloudSource) {
            if (i != 7) {
                if (i != 27 && i != 28) {
                    switch (i) {
                        case 21:
                        case 22:
                        case 23:
                            break;
                        default:
                            return false;
                    }
                }
            }
            // Reached for 7, 27 and 28 directly, and for 21-23 through the break.
            return true;
        } else if (i != 3 && i != 33 && i != 41 && i != 53) {
            switch (i) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    break;
                default:
                    switch (i) {
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            break;
                        case 21:
                        case 22:
                        case 24:
                        case 25:
                            break;
                        default:
                            switch (i) {
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                    break;
                                default:
                                    return false;
                            }
                    }
            }
            return true;
        } else {
            return true;
        }
    }
}
