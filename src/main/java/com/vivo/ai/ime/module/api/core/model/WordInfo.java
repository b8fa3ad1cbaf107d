/*
 * Models one input-method candidate: its text in simplified and traditional form, pinyin, weight,
 * a numeric source and cloud source, and a path array. getWord and setWord choose between the two
 * text fields through the traditionalInput setting, and getWord caches that choice per instance.
 * The is... predicates compare the int source against WordSource ordinals and a few numeric
 * constants, and getSourceName turns it into a label. writeToParcel and the Parcel constructor
 * share one fixed field order, with pathInfo carried as a flag plus an underscore-joined string,
 * and subclasses append their own fields after it.
 */
package com.vivo.ai.ime.module.api.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ime.core.api.model.WordInfoCreator;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util.TextUtil;

import java.util.Arrays;

public class WordInfo implements Parcelable {
    public static final Parcelable.Creator<WordInfo> CREATOR = new WordInfoCreator();
    /**
     * The source constants from 2001 up lie above the highest WordSource ordinal (58), so they
     * cannot clash with an enum value; isTongyici tests 2004 and isToneWord tests 2005.
     */
    public static final int CLIENT_WORD_SOURCE = 2004;
    public static final int CLIPBOARD = 2001;
    public static final int HANDWRITE_WORD_SOURCE = 3001;
    public static final int MEME_WORD_SOURCE = 2007;
    public static final int PHRASE_SOURCE = 2003;
    /**
     * Values for rankInView, which starts at RANK_IN_VIEW_DEFAULT.
     */
    public static final int RANK_IN_VIEW_CLOUD_CORNER = -2;
    public static final int RANK_IN_VIEW_DEFAULT = -1;
    public static final int RANK_IN_VIEW_MULTI_LEVEL = -3;
    public static final int SMSCODE = 2002;
    public static final int STABLE_CLIENT_CANDIDATE_INDEX = 1;
    public static final int TONE_WORD_SOURCE = 2005;
    public static final int TRANSLATE_WORD_SOURCE = 2006;
    public String alignInfo;
    public float coefficient;
    public int engineIndex = -1;
    public boolean isDelete;
    /**
     * Boxed so that null means the setting has not been read yet. getWord fills it once and keeps
     * it for this instance; neither the copy constructor nor the Parcel constructor carries it, so
     * copies read the setting again.
     */
    public Boolean isTraditional;
    public int mDeleteLength;
    public int originalSource = -1;
    public int rankInView = -1;
    /**
     * Holds either a WordSource ordinal or one of the numeric constants above; every is... source
     * predicate compares against this field.
     */
    public int source;
    public String statisticsSource = "";
    /**
     * Starts as "" rather than null, so in traditional mode getWord returns "" until a traditional
     * form is set.
     */
    public String traditionalWord = "";
    public boolean uncommon;
    public String word;
    public float weight;
    public String pinyin;
    /**
     * Stores an AcquiringType ordinal (QUERY is 0, RECOMMEND is 1), which isFromRecommend tests.
     */
    public int acquiringType = AcquiringType.QUERY.ordinal();
    /**
     * -1 means no cloud source; for a plain WordInfo, ElvoVelInfo.getCloudSourceCategory takes the
     * cloud branch only when this is above 0.
     */
    public int cloudSource = -1;
    public long msmId = -1;
    public String[] pathInfo;
    public String practicalContent;
    public String[] phoneNum;
    public String msmBody;
    public String queryCode;

    public WordInfo() {
    }

    /**
     * Cases 0-54 follow WordSource ordinals (10 is CLOUD, 34 is MEMORY_PREFIX). Ordinals 55-58 and
     * unlisted constants such as 2001, 2002, 2006 and 2007 get the fallback that
     * TextUtil.concatInt builds from i.
     */
    public static String getSourceName(int i) {
        switch (i) {
            case 0:
                return "默认来源";
            case 1:
                return "多级筛选词";
            case 2:
                return "拼音首选词";
            case 3:
                return "纠错词";
            case 4:
                return "推荐词";
            case 5:
                return "记忆普通词";
            case 6:
                return "TRIE";
            case 7:
                return "白名单";
            case 8:
                return "黑名单";
            case 9:
                return "自造词";
            case 10:
                return "云词";
            case 11:
                return "应用名称词库";
            case 12:
                return "手机系统词库";
            case 13:
                return "记忆联系人";
            case 14:
                return "新词";
            case 15:
                return "表情";
            case 16:
                return "混输词";
            case 17:
                return "混输词部分匹配";
            case 18:
                return "单字";
            case 19:
                return "单字完整拼音";
            case 20:
                return "TRIE多级候选";
            case 21:
                return "V消息联系人";
            case 22:
                return "热词";
            case 23:
                return "trie前缀匹配";
            case 24:
                return "数字词";
            case 25:
                return "WFST_UNI_GRAM";
            case 26:
                return "WFST_N_GRAM";
            case 27:
                return "ENGLISH";
            case 28:
                return "trie词补全";
            case 29:
                return "颜文字";
            case 30:
                return "LBS";
            case 31:
                return "app场景词库";
            case 32:
                return "混输单字";
            case 33:
                return "BPM";
            case 34:
                return "记忆前缀匹配出词";
            case 35:
                return "联系人前缀匹配出词";
            case 36:
                return "热词前缀匹配出词";
            case 37:
                return "记忆多级候选";
            case 38:
                return "记忆单字";
            case 39:
                return "云词预测缓存";
            case 40:
                return "云词右上角缓存";
            case 41:
                return "符号";
            case 42:
                return "单字注音拼音";
            case 43:
                return "混输前缀匹配";
            case 44:
                return "APP_SCENE_WFST";
            case 45:
                return "APP_SCENE_MARISA";
            case 46:
                return "CONTACT_MTL";
            case 47:
                return "联想词手机号码";
            case 48:
                return "下发混淆音";
            case 49:
                return "下发TRIE混淆音";
            case 50:
                return "下发新词混淆音";
            case 51:
                return "下发TRIE混淆音多级候选";
            case 52:
                return "下发新词混淆音多级候选";
            case 53:
                return "人名";
            case 54:
                return "人名单字";
            default:
                // Only 1001, 1002, 2003-2005 and 3001 have their own label outside 0-54.
                switch (i) {
                    case 1001:
                        return "云词古诗词上句";
                    case 1002:
                        return "云词古诗词联想";
                    case HANDWRITE_WORD_SOURCE /* 3001 */:
                        return "手写出词";
                    case 2003:
                        return "快捷短语";
                    case 2004:
                        return "同义词";
                    case 2005:
                        return "语气词";
                    default:
                        return TextUtil.concatInt("未知来源", i);
                }
        }
    }

    /**
     * Mirrors writeParcelForPathInfo and reads the string only when the flag is 1, so the fields
     * after it stay aligned. A null or empty string leaves pathInfo null. String.split drops
     * trailing empty strings, so {"a",""} comes back as {"a"}, and an element containing "_" comes
     * back as several elements.
     */
    private void readParcelForPathInfo(Parcel parcel) {
        String readString;
        if (1 == parcel.readInt() && (readString = parcel.readString()) != null && readString.length() > 0) {
            this.pathInfo = readString.split("_");
        }
    }

    /**
     * Writes 0 alone for a null or empty array; otherwise writes 1, then the elements joined by
     * "_". For example, {"py","cand"} becomes "py_cand".
     */
    private void writeParcelForPathInfo(Parcel parcel) {
        String[] pathArray = this.pathInfo;
        if (pathArray != null && pathArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (true) {
                String[] currentPathArray = this.pathInfo;
                if (i >= currentPathArray.length) {
                    break;
                }
                sb.append(currentPathArray[i]);
                // Adds no separator after the last element.
                if (i != this.pathInfo.length - 1) {
                    sb.append("_");
                }
                i++;
            }
            parcel.writeInt(1);
            parcel.writeString(sb.toString());
            return;
        }
        parcel.writeInt(0);
    }

    public int describeContents() {
        // Per the Parcelable contract, 0 means the parcel carries no file descriptors.
        return 0;
    }

    public int getDeleteLength() {
        return this.mDeleteLength;
    }

    public String getFamiliarWord() {
        return this.word;
    }

    public String getPracticalContent() {
        return this.practicalContent;
    }

    public int getSpellType() {
        return 1;
    }

    public String getTraditionalWord() {
        return this.traditionalWord;
    }

    /**
     * The setting is read only on the first call, and later calls use the cached flag even after
     * the setting changes. In traditional mode a word set only through setFamiliarWord is not
     * returned, because traditionalWord is still "".
     */
    public String getWord() {
        if (this.isTraditional == null) {
            this.isTraditional = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getSettingsService()).getBooleanSetting("traditionalInput");
        }
        if (this.isTraditional) {
            return this.traditionalWord;
        }
        return this.word;
    }

    /**
     * True for CLOUD (10), CLOUD_CACHE (39), CLOUD_CORNER (40) and the raw value 1002; it tests
     * source, not cloudSource.
     */
    public boolean isElvoVel() {
        return this.source == WordSource.CLOUD.ordinal() || this.source == WordSource.CLOUD_CORNER.ordinal() || this.source == WordSource.CLOUD_CACHE.ordinal() || this.source == 1002;
    }

    /**
     * Matches CONTACT (13) and V_MESSAGE_CONTACT (21).
     */
    public boolean isContactWord() {
        return this.source == WordSource.CONTACT.ordinal() || this.source == WordSource.V_MESSAGE_CONTACT.ordinal();
    }

    public boolean isDelete() {
        return this.isDelete;
    }

    /**
     * True when acquiringType is RECOMMEND, or when source is RECOMMEND (4),
     * RECOMMEND_CONTACT_INFO (55), DELETE_WORD_RECOMMEND (56) or 1002. A 1002 word therefore
     * counts both here and in isElvoVel.
     */
    public boolean isFromRecommend() {
        if (this.acquiringType != AcquiringType.RECOMMEND.ordinal() && this.source != WordSource.RECOMMEND.ordinal() && this.source != WordSource.DELETE_WORD_RECOMMEND.ordinal() && this.source != 1002 && this.source != WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
            return false;
        }
        return true;
    }

    public boolean isHWPredictionWord() {
        if (this.source != HANDWRITE_WORD_SOURCE) {
            return true;
        }
        return false;
    }

    public boolean isHotWord() {
        return this.source == WordSource.TREADING.ordinal();
    }

    /**
     * Matches ordinals 5, 9, 34, 37 and 38. MEMORY_PREFIX (34) also passes isPrefixWord, and
     * SELFMADE (9) also passes isSelfWord.
     */
    public boolean isMemoryWord() {
        return this.source == WordSource.MEMORY.ordinal() || this.source == WordSource.SELFMADE.ordinal() || this.source == WordSource.MEMORY_MTL.ordinal() || this.source == WordSource.MEMORY_SINGLE_WORD.ordinal() || this.source == WordSource.MEMORY_PREFIX.ordinal();
    }

    public boolean isMixWord() {
        return this.source == WordSource.MIXTURE_EXACT.ordinal() || this.source == WordSource.MIXTURE_PART.ordinal();
    }

    public boolean isModifyWord() {
        return this.source == WordSource.ERROR_CORRECTION.ordinal();
    }

    public boolean isNewWord() {
        return this.source == WordSource.NEW.ordinal();
    }

    /**
     * Matches ordinals 23, 34, 35, 36 and 43.
     */
    public boolean isPrefixWord() {
        return this.source == WordSource.MEMORY_PREFIX.ordinal() || this.source == WordSource.CONTACT_PREFIX.ordinal() || this.source == WordSource.TRIE_PREFIX.ordinal() || this.source == WordSource.HOT_PREFIX.ordinal() || this.source == WordSource.MIXTURE_PREFIX.ordinal();
    }

    public boolean isSelfWord() {
        return this.source == WordSource.SELFMADE.ordinal();
    }

    public boolean isToneWord() {
        return this.source == TONE_WORD_SOURCE;
    }

    public boolean isTongyici() {
        // 2004 is CLIENT_WORD_SOURCE, the same value getSourceName labels at case 2004.
        return this.source == 2004;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setDeleteLength(int deleteLength) {
        this.mDeleteLength = deleteLength;
    }

    public void setFamiliarWord(String word) {
        this.word = word;
    }

    public void setPracticalContent(String practicalContent) {
        this.practicalContent = practicalContent;
    }

    public void setTraditionalWord(String traditionalWord) {
        this.traditionalWord = traditionalWord;
    }

    /**
     * Reads the setting afresh on every call instead of using the isTraditional cache, stores text
     * in one field and clears the other to "". If the setting changed after this instance's first
     * getWord, getWord then returns the cleared field.
     */
    public void setWord(String text) {
        if (((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getSettingsService()).getBooleanSetting("traditionalInput")) {
            this.traditionalWord = text;
            this.word = "";
            return;
        }
        this.word = text;
        this.traditionalWord = "";
    }

    public String toString() {
        StringBuilder builder = TextUtil.newBuilder("[word='");
        // Prints the raw fields rather than getWord, so the output does not depend on the
        // traditional setting.
        TextUtil.appendWithChar(builder, this.word, '\'', "traditionalWord='");
        TextUtil.appendWithChar(builder, this.traditionalWord, '\'', "pinyin='");
        TextUtil.appendWithChar(builder, this.pinyin, '\'', ", alignInfo='");
        TextUtil.appendWithChar(builder, this.alignInfo, '\'', ", source=");
        builder.append(this.source);
        builder.append(", cloudSource=");
        builder.append(this.cloudSource);
        builder.append(", weight=");
        builder.append(this.weight);
        builder.append(", pathInfo=");
        builder.append(Arrays.toString(this.pathInfo));
        builder.append(']');
        return builder.toString();
    }

    /**
     * Field order here is the wire format. The Parcel constructor must read in the same order, and
     * ElvoVelInfo appends its fields after acquiringType.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.word);
        parcel.writeString(this.traditionalWord);
        parcel.writeString(this.alignInfo);
        parcel.writeString(this.pinyin);
        parcel.writeInt(this.source);
        parcel.writeFloat(this.weight);
        parcel.writeInt(this.cloudSource);
        writeParcelForPathInfo(parcel);
        // Nothing else is written: queryCode, rankInView, isDelete, engineIndex, isTraditional and
        // the other fields come back at their defaults after unparceling.
        parcel.writeInt(this.acquiringType);
    }

    /**
     * Copies the parcelled fields plus queryCode and rankInView. pathInfo gets its own array, so
     * replacing an element on one side leaves the other unchanged. coefficient, isDelete,
     * originalSource, isTraditional and the remaining fields keep their defaults, and a null
     * argument yields a default instance.
     */
    public WordInfo(WordInfo wordInfo) {
        if (wordInfo != null) {
            this.word = wordInfo.word;
            this.traditionalWord = wordInfo.traditionalWord;
            this.alignInfo = wordInfo.alignInfo;
            this.pinyin = wordInfo.pinyin;
            this.source = wordInfo.source;
            this.weight = wordInfo.weight;
            this.cloudSource = wordInfo.cloudSource;
            this.queryCode = wordInfo.queryCode;
            this.rankInView = wordInfo.rankInView;
            String[] sourcePathInfo = wordInfo.pathInfo;
            if (sourcePathInfo != null) {
                this.pathInfo = (String[]) sourcePathInfo.clone();
            }
            this.acquiringType = wordInfo.acquiringType;
        }
    }

    /**
     * Stored by ordinal in acquiringType and in parcels, so reordering these values changes the
     * meaning of stored numbers.
     */
    public enum AcquiringType {
        QUERY, RECOMMEND
    }

    public enum WordOperation {
        ADD,
        DELETE,
        UPDATE,
        DECREASE
    }

    /**
     * Ordinals are compared against the int source field. They must stay aligned with
     * getSourceName cases 0-54 and with the numeric cases in ElvoVelInfo; inserting or
     * reordering entries shifts them. For example, CLOUD is 10 and MEMORY_PREFIX is 34.
     */
    public enum WordSource {
        DEFAULT,
        MULTI_LEVEL_SELECTION,
        FIRST_PINYIN_SELECTION,
        ERROR_CORRECTION,
        RECOMMEND,
        MEMORY,
        TRIE,
        WHITE_LIST,
        BLACK_LIST,
        SELFMADE,
        CLOUD,
        APPLICATION,
        SYSTEM,
        CONTACT,
        NEW,
        EMOJI,
        MIXTURE_EXACT,
        MIXTURE_PART,
        SINGLE_CHAR_RECALL,
        SINGLE_FULL_PINYIN_CHAR_RECALL,
        TRIE_WFST_FIRST_SINGLE_RECALL,
        V_MESSAGE_CONTACT,
        TREADING,
        TRIE_PREFIX,
        ALL_NUM,
        WFST_UNI_GRAM,
        WFST_N_GRAM,
        ENGLISH,
        TRIE_CONTEXT,
        EMOTICON,
        LBS,
        APP_SCENE,
        MIXTURE_SINGLE,
        BPM,
        MEMORY_PREFIX,
        CONTACT_PREFIX,
        HOT_PREFIX,
        MEMORY_MTL,
        MEMORY_SINGLE_WORD,
        CLOUD_CACHE,
        CLOUD_CORNER,
        MARK,
        CHAR_PHONETIC_NOTATION,
        MIXTURE_PREFIX,
        APP_SCENE_WFST,
        APP_SCENE_MARISA,
        CONTACT_MTL,
        CONTACT_PHONE_NUMBER,
        CONFUSE_DOWNLOAD,
        CONFUSE_DOWNLOAD_TRIE,
        CONFUSE_DOWNLOAD_NEW,
        CONFUSE_DOWNLOAD_TRIE_MTL,
        CONFUSE_DOWNLOAD_NEW_MTL,
        NAMES,
        SINGLE_NAMES,
        /**
         * Entries from here on (ordinals 55-58) have no case in getSourceName and get its fallback
         * label.
         */
        RECOMMEND_CONTACT_INFO,
        DELETE_WORD_RECOMMEND,
        TRADITIONAL_DOWNLOAD,
        RECOMMEND_BLACK_LIST
    }

    /**
     * Reads in exactly the order writeToParcel writes. ElvoVelInfo's Parcel constructor calls this
     * first and then reads its own two strings.
     */
    public WordInfo(Parcel parcel) {
        this.word = parcel.readString();
        this.traditionalWord = parcel.readString();
        this.alignInfo = parcel.readString();
        this.pinyin = parcel.readString();
        this.source = parcel.readInt();
        this.weight = parcel.readFloat();
        this.cloudSource = parcel.readInt();
        // Consumes the flag and, only when it is 1, the string, so that acquiringType is read from
        // the right position.
        readParcelForPathInfo(parcel);
        this.acquiringType = parcel.readInt();
    }
}
