/*
 * Maps XML resource names to integer ids, including floating, landscape and default variants of
 * the skb_pinyin_26 and skb_pinyin_9 layouts and shared badge and provider entries.
 */
package com.vivo.ai.ime.kb.pinyin;

public final class R$xml {
    public static final int file_provider_paths = 2131951620;
    /**
     * Assigned in the static block, these are not compile-time constants, so callers read them at
     * run time instead of inlining them.
     */
    public static final int float_skb_pinyin_26;
    public static final int float_skb_pinyin_9;
    public static final int land_skb_pinyin_9;
    public static final int skb_pinyin_26;
    public static final int skb_pinyin_9;

    static {
        float_skb_pinyin_26 = 2131951630;
        float_skb_pinyin_9 = 2131951631;
        land_skb_pinyin_9 = 2131951639;
        skb_pinyin_26 = 2131951654;
        skb_pinyin_9 = 2131951655;
    }

    public static final int skb_template = 2131951656;
    public static final int standalone_badge = 2131951660;
    public static final int standalone_badge_gravity_bottom_end = 2131951661;
    public static final int standalone_badge_gravity_bottom_start = 2131951662;
    public static final int standalone_badge_gravity_top_start = 2131951663;
    public static final int standalone_badge_offset = 2131951664;
}
