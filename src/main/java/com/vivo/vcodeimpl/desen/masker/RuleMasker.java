/*
 * Masks a sensitive string by the rule keyword set at construction: ID-card, e-mail, phone and
 * card rules keep a fixed visible part and star the rest, and any other keyword stars every
 * character.
 */
package com.vivo.vcodeimpl.desen.masker;

import android.text.TextUtils;

import com.vivo.vcodecommon.StringUtil;

/**
 * @Desc 通过关键词生规则掩码
 */
public class RuleMasker extends Masker {
    public String rule;

    public RuleMasker(String rule) {
        this.rule = rule;
    }

    @Override
    public String mask(String originValue) {
        if (TextUtils.isEmpty(originValue)) { //空直接返回
            return originValue;
        }

        String s = originValue;

        switch (rule) {
            case "idCard":
                int len = s.length();
                // With 15 characters, 123456789012345 becomes 123456789012**5; with 18 characters,
                // positions 14, 15 and 17 are hidden; any other length stays unchanged.
                if (len == 15) {
                    s = s.substring(0, 12) + "**" + s.charAt(14);
                } else if (len == 18) {
                    s = s.substring(0, 14) + "**" + s.charAt(16) + "*";
                }
                break;
            case "email":
                int index = s.indexOf("@");
                if (index != -1) {
                    String pre = "***";
                    String post = s.substring(index, s.length());
                    s = StringUtil.getStringBuilder().append(pre).append(post).toString();
                }
                break;
            case "phoneNum":
                String temp = s;
                if (s.startsWith("+")) {
                    temp = s.substring(1, s.length());
                }

                // Skips three characters, the 86 and the one after it, so +86 13812345678 ends as
                // 1381********; fewer than four remaining characters make substring throw.
                if (temp.startsWith("86")) {
                    temp = temp.substring(3, temp.length());
                }

                int length = 4;
                String front = temp.substring(0, length);
                String post = "********";
                s = front + post;

                break;
            case "creditCard":
                len = s.length();
                // Keeps the first six characters and stars the rest; six or fewer characters stay
                // unchanged.
                if (len > 6) {
                    s = s.substring(0, 6) + maskStars(len - 6);
                }
                break;
            default:
                // 其他规则 默认全掩盖
                s = maskStars(s.length());
                break;
        }

        return s;
    }

    //全掩盖
    private String maskStars(int length) {
        String star = "";
        for (int i = 0; i < length; i++) {
            star = StringUtil.concat(star, "*");
        }
        return star;
    }
}
