/*
 * Holds Android resource IDs for array resources as public static final int constants, one per
 * array, for use with resource lookups such as Resources.getStringArray. The class has no state or
 * methods. Because each value is a compile-time constant, javac copies it into any class that uses
 * it, so a changed ID only reaches those classes when they are recompiled.
 */
package com.vivo.ai.ime.operation;

public final class R$array {
    /**
     * 2130903040 is 0x7F030000. In the Android resource ID layout, 0x7F is the package byte, 0x03
     * is the type byte, and the low 16 bits are the entry index, so this constant is entry 0.
     */
    public static final int ChCharacter = 2130903040;
    public static final int Ch_otg = 2130903041;
    public static final int EnCharacter = 2130903042;
    /**
     * The numbering jumps from 2130903042 to 2130903050. IDs in this class are not contiguous, so
     * an ID must never be computed from a neighbouring constant by adding an offset.
     */
    public static final int calendarsdk_animal_years = 2130903050;
    public static final int calendarsdk_celestial_stem = 2130903051;
    public static final int calendarsdk_heavenly_branchs = 2130903052;
    public static final int calendarsdk_heavenly_stems = 2130903053;
    /**
     * IDs follow the alphabetical order of resource names rather than calendar order: apr is
     * 2130903054 and jan is 2130903058. Code that walks months in calendar order has to map each
     * month to its constant explicitly.
     */
    public static final int calendarsdk_holiday_date_apr = 2130903054;
    public static final int calendarsdk_holiday_date_aug = 2130903055;
    public static final int calendarsdk_holiday_date_dec = 2130903056;
    public static final int calendarsdk_holiday_date_feb = 2130903057;
    public static final int calendarsdk_holiday_date_jan = 2130903058;
    public static final int calendarsdk_holiday_date_july = 2130903059;
    public static final int calendarsdk_holiday_date_june = 2130903060;
    public static final int calendarsdk_holiday_date_mar = 2130903061;
    public static final int calendarsdk_holiday_date_may = 2130903062;
    public static final int calendarsdk_holiday_date_nov = 2130903063;
    public static final int calendarsdk_holiday_date_oct = 2130903064;
    public static final int calendarsdk_holiday_date_sept = 2130903065;
    public static final int calendarsdk_lunar_days_prefix = 2130903066;
    public static final int calendarsdk_lunar_days_suffix = 2130903067;
    public static final int calendarsdk_lunar_holiday = 2130903068;
    public static final int calendarsdk_lunar_holiday_date = 2130903069;
    public static final int calendarsdk_lunar_months = 2130903070;
    /**
     * This group follows the same alphabetical month order as the holiday date group, with apr at
     * 2130903071 and sept at 2130903082.
     */
    public static final int calendarsdk_simple_gregorian_holiday_apr = 2130903071;
    public static final int calendarsdk_simple_gregorian_holiday_aug = 2130903072;
    public static final int calendarsdk_simple_gregorian_holiday_dec = 2130903073;
    public static final int calendarsdk_simple_gregorian_holiday_feb = 2130903074;
    public static final int calendarsdk_simple_gregorian_holiday_jan = 2130903075;
    public static final int calendarsdk_simple_gregorian_holiday_july = 2130903076;
    public static final int calendarsdk_simple_gregorian_holiday_june = 2130903077;
    public static final int calendarsdk_simple_gregorian_holiday_mar = 2130903078;
    public static final int calendarsdk_simple_gregorian_holiday_may = 2130903079;
    public static final int calendarsdk_simple_gregorian_holiday_nov = 2130903080;
    public static final int calendarsdk_simple_gregorian_holiday_oct = 2130903081;
    public static final int calendarsdk_simple_gregorian_holiday_sept = 2130903082;
    public static final int calendarsdk_solar_term = 2130903083;
    public static final int calendarsdk_terrestrial_branch = 2130903084;
    public static final int calendarsdk_thai_lunar_day_debug = 2130903085;
    public static final int calendarsdk_thai_lunar_month_debug = 2130903086;
    public static final int calendarsdk_thai_lunar_phase_debug = 2130903087;
    public static final int calendarsdk_vivo_day_name = 2130903088;
    public static final int calendarsdk_vivo_month_name = 2130903089;
    public static final int calendarsdk_year_name = 2130903090;
    public static final int cp_theme = 2130903091;
    public static final int default_colors = 2130903092;
    public static final int desity_theme = 2130903093;
    public static final int email = 2130903094;
    /**
     * The gap here runs from 2130903094 to 2130903119, so this constant is not email plus one.
     */
    public static final int night_mode_colors = 2130903119;
    public static final int num = 2130903120;
    public static final int nums = 2130903121;
    public static final int phone = 2130903122;
    public static final int set_fuzzy = 2130903123;
    public static final int space_symbol = 2130903124;
    /**
     * The numbering jumps again, from 2130903124 to 2130903140.
     */
    public static final int symmetric = 2130903140;
    public static final int symmetric_left = 2130903141;
    public static final int themeSize = 2130903142;
    /**
     * These nine constants run contiguously from 2130903147 to 2130903155, but their order is
     * alphabetical by name. Any index-based use must rely on that order.
     */
    public static final int yan_animal = 2130903147;
    public static final int yan_classic = 2130903148;
    public static final int yan_dance = 2130903149;
    public static final int yan_embrace = 2130903150;
    public static final int yan_love = 2130903151;
    public static final int yan_muscle = 2130903152;
    public static final int yan_smile = 2130903153;
    public static final int yan_smugshrug = 2130903154;
    public static final int yan_surprised = 2130903155;
}
