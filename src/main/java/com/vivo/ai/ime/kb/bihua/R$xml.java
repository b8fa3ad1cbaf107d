/*
 * Maps XML resource names to integer ids, including the floating, landscape and default skb_bihua
 * layouts and shared badge and provider entries.
 */
package com.vivo.ai.ime.kb.bihua;

public final class R$xml {
    public static final int file_provider_paths = 2131951620;
    /**
     * Assigned in the static block, these are not compile-time constants, so callers read them at
     * run time instead of inlining them.
     */
    public static final int float_skb_bihua;
    public static final int land_skb_bihua;
    public static final int skb_bihua;

    static {
        float_skb_bihua = 2131951621;
        land_skb_bihua = 2131951636;
        skb_bihua = 2131951644;
    }

    public static final int skb_template = 2131951656;
    public static final int standalone_badge = 2131951660;
    public static final int standalone_badge_gravity_bottom_end = 2131951661;
    public static final int standalone_badge_gravity_bottom_start = 2131951662;
    public static final int standalone_badge_gravity_top_start = 2131951663;
    public static final int standalone_badge_offset = 2131951664;
}
