/*
 * Holds integer ID constants for XML resources, one field per resource, sorted by name with values
 * rising in the same order. Each field is a static final int set from a literal, so Java inlines
 * its value into any class that reads it, and a changed value only takes effect there after that
 * class is recompiled.
 */
package com.vivo.ai.ime.kb.simple;

public final class R$xml {
    public static final int file_provider_paths = 2131951620;
    /**
     * Each float_ name pairs with a plain skb_ name further down, and the two hold different
     * values.
     */
    public static final int float_skb_email = 2131951622;
    public static final int float_skb_email_num = 2131951623;
    public static final int float_skb_en_26 = 2131951624;
    public static final int float_skb_en_num = 2131951625;
    public static final int float_skb_en_num_diy = 2131951626;
    public static final int float_skb_num = 2131951627;
    public static final int float_skb_password = 2131951628;
    public static final int float_skb_phone = 2131951629;
    /**
     * Only num and phone have land_ entries, unlike the fuller float_ set.
     */
    public static final int land_skb_num = 2131951637;
    public static final int land_skb_phone = 2131951638;
    public static final int skb_email = 2131951645;
    public static final int skb_email_num = 2131951646;
    public static final int skb_en_26 = 2131951647;
    public static final int skb_en_num = 2131951648;
    public static final int skb_en_num_diy = 2131951649;
    public static final int skb_mms_phone = 2131951650;
    public static final int skb_num = 2131951651;
    public static final int skb_password = 2131951652;
    public static final int skb_phone = 2131951653;
    public static final int skb_template = 2131951656;
    public static final int skb_web = 2131951657;
    public static final int skb_web_num = 2131951658;
    /**
     * These five badge IDs run consecutively from 2131951660 to 2131951664.
     */
    public static final int standalone_badge = 2131951660;
    public static final int standalone_badge_gravity_bottom_end = 2131951661;
    public static final int standalone_badge_gravity_bottom_start = 2131951662;
    public static final int standalone_badge_gravity_top_start = 2131951663;
    public static final int standalone_badge_offset = 2131951664;
}
