package com.vivo.aisdk.support;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Classifies short texts: e-mail, URL, a single emoji, punctuation.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern URL = Pattern.compile("^(https?://|www\\.)\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PUNCTUATION = Pattern.compile("^\\p{P}+$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && URL.matcher(text).matches();
    }

    public static boolean isPunctuation(String text) {
        return !TextUtils.isEmpty(text) && PUNCTUATION.matcher(text).matches();
    }

    public static boolean isSingleEmoji(String text) {
        if (TextUtils.isEmpty(text) || text.codePointCount(0, text.length()) != 1) {
            return false;
        }
        int type = Character.getType(text.codePointAt(0));
        return type == Character.OTHER_SYMBOL || type == Character.SURROGATE;
    }
}
