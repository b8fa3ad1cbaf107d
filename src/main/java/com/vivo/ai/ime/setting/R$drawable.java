/*
 * Declares one public static final int per drawable resource name. The values form a single
 * ascending series, from 2131230944 on the first field to 2131231536 on the last. No code runs and
 * no state is kept here: other classes read these fields and pass the numbers to whatever loads,
 * sets or compares drawables. Every field is a compile-time constant, so javac copies its value
 * into each class that reads it. A changed value reaches those readers only when they are
 * recompiled.
 */
package com.vivo.ai.ime.setting;

/**
 * The class is final and declares no constructor, so only the implicit default one exists. Every
 * member is static, so callers never need an instance and read the fields as R$drawable.name.
 * Because the values strictly ascend from top to bottom, no two fields share a number. A value
 * therefore maps back to exactly one name here, and the fields can serve as distinct case labels
 * in a single switch.
 */
public final class R$drawable {

    public static final int abc_ab_share_pack_mtrl_alpha = 2131230944;
    public static final int abc_action_bar_item_background_material = 2131230945;
    public static final int abc_btn_borderless_material = 2131230946;
    public static final int abc_btn_check_material = 2131230947;
    public static final int abc_btn_check_material_anim = 2131230948;
    /**
     * The numeric suffixes are part of the names only. The entries ending in 000 and 015 differ by
     * 1 in value (2131230949 and 2131230950), not by 15, so no frame or step count can be read
     * from the numbers.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230949;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230950;
    public static final int abc_btn_colored_material = 2131230951;
    public static final int abc_btn_default_mtrl_shape = 2131230952;
    public static final int abc_btn_radio_material = 2131230953;
    public static final int abc_btn_radio_material_anim = 2131230954;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230955;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230956;
    /**
     * The same holds here: the 00001 and 00012 entries are 2131230957 and 2131230958, one apart
     * despite their suffixes.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230957;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230958;
    public static final int abc_cab_background_internal_bg = 2131230959;
    public static final int abc_cab_background_top_material = 2131230960;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230961;
    public static final int abc_control_background_material = 2131230962;
    public static final int abc_dialog_material_background = 2131230963;
    public static final int abc_edit_text_material = 2131230964;
    public static final int abc_ic_ab_back_material = 2131230965;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230966;
    public static final int abc_ic_clear_material = 2131230967;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230968;
    public static final int abc_ic_go_search_api_material = 2131230969;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230970;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230971;
    public static final int abc_ic_menu_overflow_material = 2131230972;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230973;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230974;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230975;
    public static final int abc_ic_search_api_material = 2131230976;
    /**
     * The three sizes named in these star entries are not carried by the values. 16dp, 36dp and
     * 48dp map to 2131230977, 2131230978 and 2131230979, so a size must be chosen by picking the
     * matching field.
     */
    public static final int abc_ic_star_black_16dp = 2131230977;
    public static final int abc_ic_star_black_36dp = 2131230978;
    public static final int abc_ic_star_black_48dp = 2131230979;
    public static final int abc_ic_star_half_black_16dp = 2131230980;
    public static final int abc_ic_star_half_black_36dp = 2131230981;
    public static final int abc_ic_star_half_black_48dp = 2131230982;
    public static final int abc_ic_voice_search_api_material = 2131230983;
    public static final int abc_item_background_holo_dark = 2131230984;
    public static final int abc_item_background_holo_light = 2131230985;
    public static final int abc_list_divider_material = 2131230986;
    public static final int abc_list_divider_mtrl_alpha = 2131230987;
    public static final int abc_list_focused_holo = 2131230988;
    public static final int abc_list_longpressed_holo = 2131230989;
    public static final int abc_list_pressed_holo_dark = 2131230990;
    public static final int abc_list_pressed_holo_light = 2131230991;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230992;
    public static final int abc_list_selector_background_transition_holo_light = 2131230993;
    public static final int abc_list_selector_disabled_holo_dark = 2131230994;
    public static final int abc_list_selector_disabled_holo_light = 2131230995;
    public static final int abc_list_selector_holo_dark = 2131230996;
    public static final int abc_list_selector_holo_light = 2131230997;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230998;
    public static final int abc_popup_background_mtrl_mult = 2131230999;
    /**
     * The three ratingbar entries take consecutive values 2131231000 to 2131231002. Each is a
     * separate resource number, and one cannot be derived from another.
     */
    public static final int abc_ratingbar_indicator_material = 2131231000;
    public static final int abc_ratingbar_material = 2131231001;
    public static final int abc_ratingbar_small_material = 2131231002;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231003;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231004;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231005;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231006;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231007;
    public static final int abc_seekbar_thumb_material = 2131231008;
    public static final int abc_seekbar_tick_mark_material = 2131231009;
    public static final int abc_seekbar_track_material = 2131231010;
    public static final int abc_spinner_mtrl_am_alpha = 2131231011;
    public static final int abc_spinner_textfield_background_material = 2131231012;
    public static final int abc_switch_thumb_material = 2131231013;
    public static final int abc_switch_track_mtrl_alpha = 2131231014;
    public static final int abc_tab_indicator_material = 2131231015;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231016;
    public static final int abc_text_cursor_material = 2131231017;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231018;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231019;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231020;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231021;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231022;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231023;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231024;
    public static final int abc_textfield_default_mtrl_alpha = 2131231025;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231026;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231027;
    public static final int abc_textfield_search_material = 2131231028;
    public static final int abc_vector_test = 2131231029;
    /**
     * After anim_fade_out (2131231031) the next value is 2131231036, a step of five. The series is
     * not dense, so counting lines from a known field does not give the value of a later one.
     */
    public static final int anim_fade_in = 2131231030;
    public static final int anim_fade_out = 2131231031;
    public static final int avd_hide_password = 2131231036;
    public static final int avd_show_password = 2131231037;
    public static final int bg_blue_corner_6 = 2131231040;
    public static final int bg_button_no_network = 2131231041;
    public static final int bg_button_normal = 2131231042;
    public static final int bg_button_pressed = 2131231043;
    public static final int bg_color_picker = 2131231044;
    public static final int bg_find_name = 2131231045;
    public static final int bg_game_phrases_normal = 2131231046;
    public static final int bg_game_phrases_pressed = 2131231047;
    public static final int bg_mini_game_guide = 2131231048;
    public static final int bg_my_phrases_normal = 2131231049;
    public static final int bg_my_phrases_pressed = 2131231050;
    public static final int bg_phrases_btn_cancel_selector = 2131231051;
    public static final int bg_phrases_btn_save_selector = 2131231052;
    public static final int bg_phrases_btn_save_selector2 = 2131231053;
    public static final int bg_phrases_edittext = 2131231054;
    /**
     * A plain name and its _dark counterpart sit next to each other, 2131231054 and 2131231055.
     * Nothing in this class ties them together as a pair. Code that switches between them has to
     * name both fields rather than add one to the base value.
     */
    public static final int bg_phrases_edittext_dark = 2131231055;
    public static final int bg_phrases_edittext_error = 2131231056;
    public static final int bg_popup_window = 2131231057;
    public static final int bg_sms_border = 2131231058;
    public static final int bg_sms_border_dark = 2131231059;
    public static final int bg_white_corner_6 = 2131231060;
    public static final int brush = 2131231061;
    /**
     * The eight checkbox and radio entries run consecutively from 2131231062 to 2131231069. Static
     * and animated variants are separate constants with separate numbers.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231062;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231063;
    public static final int btn_checkbox_unchecked_mtrl = 2131231064;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231065;
    public static final int btn_radio_off_mtrl = 2131231066;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231067;
    public static final int btn_radio_on_mtrl = 2131231068;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231069;
    /**
     * The value steps from 2131231069 to 2131231071 here, and again from 2131231071 to 2131231073
     * on the next field. This is another place where neighbours are not one apart.
     */
    public static final int bubble_top_center = 2131231071;
    public static final int button_selector = 2131231073;
    public static final int cand_soft_key_bg_normal = 2131231074;
    public static final int candidate_bar_top_divider = 2131231075;
    public static final int candidate_pinyin_item_selector = 2131231077;
    public static final int candidate_switch_selector = 2131231078;
    public static final int capital_lock = 2131231080;
    public static final int checkbox_checked = 2131231083;
    public static final int checkbox_unchecked = 2131231084;
    public static final int circle_bg = 2131231085;
    public static final int classic_kb = 2131231086;
    public static final int clipboard_back_selector = 2131231087;
    public static final int clipboard_delete_selector = 2131231088;
    public static final int clipboard_lock_selector = 2131231089;
    public static final int close_accessibility = 2131231090;
    public static final int cloud_word_bg = 2131231091;
    /**
     * These two cn_ entries (2131231092, 2131231093) and the en_ entries with matching suffixes
     * (2131231155, 2131231156) are 63 apart. Prefix pairs share no fixed offset, so each
     * language's variant must be named directly.
     */
    public static final int cn_douhao = 2131231092;
    public static final int cn_juhao = 2131231093;
    public static final int common_action_item_bg_click = 2131231094;
    public static final int common_candidate_button_bg_click = 2131231095;
    public static final int common_composing_area_bg_normal = 2131231096;
    public static final int common_composing_area_bg_pressed = 2131231097;
    public static final int common_popup_key_soft_btn = 2131231098;
    public static final int common_symbol_item_bg = 2131231099;
    public static final int composing_word_bg = 2131231100;
    /**
     * The default_soft_key_bg entries run from 2131231101 to 2131231105 and must be referenced by
     * their exact identifiers. Any other spelling names no field and does not compile.
     */
    public static final int default_loading_anim = 2131231101;
    public static final int default_soft_key_bg_enter = 2131231102;
    public static final int default_soft_key_bg_normal = 2131231103;
    public static final int default_soft_key_bg_press = 2131231104;
    public static final int default_soft_key_bg_speical = 2131231105;
    public static final int design_bottom_navigation_item_background = 2131231106;
    public static final int design_fab_background = 2131231107;
    public static final int design_ic_visibility = 2131231108;
    public static final int design_ic_visibility_off = 2131231109;
    public static final int design_password_eye = 2131231110;
    public static final int design_snackbar_background = 2131231111;
    /**
     * The value jumps from 2131231111 to 2131231149 at this field. The six drag_anim entries then
     * run consecutively up to 2131231154.
     */
    public static final int drag_anim_down = 2131231149;
    public static final int drag_anim_down_1 = 2131231150;
    public static final int drag_anim_down_2 = 2131231151;
    public static final int drag_anim_up = 2131231152;
    public static final int drag_anim_up_1 = 2131231153;
    public static final int drag_anim_up_2 = 2131231154;
    public static final int en_douhao = 2131231155;
    public static final int en_juhao = 2131231156;
    /**
     * These three compose-view entries are not consecutive: 2131231158, then 2131231161 and
     * 2131231162. Only the last two, the plain and _dark variants, are adjacent.
     */
    public static final int external_compose_view = 2131231158;
    public static final int float_compose_view = 2131231161;
    public static final int float_compose_view_dark = 2131231162;
    public static final int full_handwrite_modeinfo_bg = 2131231166;
    public static final int guide_move_cursor = 2131231169;
    public static final int guide_quick_delete = 2131231170;
    public static final int guide_switch_float = 2131231171;
    public static final int guide_switch_normal = 2131231172;
    /**
     * The ic_ entries start here at 2131231180 and end at 2131231341, but with several jumps. One
     * example is ic_add_phrases at 2131231180 followed by ic_app at 2131231185. Treat the block as
     * a set of independent constants, not a range that can be iterated.
     */
    public static final int ic_add_phrases = 2131231180;
    public static final int ic_app = 2131231185;
    public static final int ic_arrow_down = 2131231186;
    public static final int ic_arrow_left = 2131231187;
    public static final int ic_arrow_left_press = 2131231188;
    public static final int ic_arrow_right = 2131231189;
    public static final int ic_arrow_right_press = 2131231190;
    public static final int ic_back = 2131231192;
    public static final int ic_back_to_keyboard = 2131231193;
    public static final int ic_candidate_bar_close = 2131231194;
    public static final int ic_candidate_bar_expand_all_candidate = 2131231195;
    public static final int ic_candidate_bar_expand_all_candidate_disable = 2131231196;
    public static final int ic_candidate_switch_all = 2131231197;
    public static final int ic_candidate_switch_disable = 2131231198;
    public static final int ic_candidate_switch_single = 2131231199;
    /**
     * The three case-shift states (off, on, on_once) hold 2131231200, 2131231201 and 2131231202.
     * Code that tracks the state has to map each state to its field explicitly.
     */
    public static final int ic_case_shift_off = 2131231200;
    public static final int ic_case_shift_on = 2131231201;
    public static final int ic_case_shift_on_once = 2131231202;
    public static final int ic_clipboard_back = 2131231203;
    public static final int ic_clipboard_back_press = 2131231204;
    public static final int ic_clipboard_delete = 2131231205;
    public static final int ic_clipboard_delete_disable = 2131231206;
    public static final int ic_clipboard_delete_press = 2131231207;
    public static final int ic_clipboard_lock = 2131231208;
    public static final int ic_clipboard_look = 2131231209;
    public static final int ic_clipboard_unlock = 2131231210;
    public static final int ic_clock_black_24dp = 2131231211;
    /**
     * The fields are not in name order. ic_elvovel (2131231212) and ic_elvovel_candidate
     * (2131231213) come before ic_common_delete (2131231214). The listing follows value order, so
     * a name-based search must not assume the names are sorted.
     */
    public static final int ic_elvovel = 2131231212;
    public static final int ic_elvovel_candidate = 2131231213;
    public static final int ic_common_delete = 2131231214;
    public static final int ic_contact_mark = 2131231215;
    public static final int ic_delete_phrases = 2131231216;
    /**
     * The four ic_drag_anim frames take 2131231217 to 2131231220, in the order listed here. Their
     * values do not follow the suffix digits.
     */
    public static final int ic_drag_anim_down_1_1 = 2131231217;
    public static final int ic_drag_anim_down_1_2 = 2131231218;
    public static final int ic_drag_anim_up_1_1 = 2131231219;
    public static final int ic_drag_anim_up_1_2 = 2131231220;
    public static final int ic_edit_phrases = 2131231221;
    /**
     * The value jumps from 2131231221 to 2131231231 at this field, a step of ten. The black and
     * white enter icons after it are adjacent at 2131231231 and 2131231232.
     */
    public static final int ic_enter_black = 2131231231;
    public static final int ic_enter_white = 2131231232;
    public static final int ic_error_correction = 2131231233;
    public static final int ic_error_exchanger = 2131231234;
    public static final int ic_error_leak = 2131231235;
    public static final int ic_error_more = 2131231236;
    public static final int ic_error_replace = 2131231237;
    public static final int ic_from_clipboard = 2131231242;
    /**
     * The four key-feedback entries alternate an icon with its _close form, from 2131231244 to
     * 2131231247. Each open or closed look is a separate field.
     */
    public static final int ic_key_feedback_vibrate = 2131231244;
    public static final int ic_key_feedback_vibrate_close = 2131231245;
    public static final int ic_key_feedback_voice = 2131231246;
    public static final int ic_key_feedback_voice_close = 2131231247;
    public static final int ic_keyboard_bihua = 2131231248;
    public static final int ic_keyboard_black_24dp = 2131231249;
    public static final int ic_keyboard_eng26 = 2131231250;
    public static final int ic_keyboard_hw_full = 2131231251;
    public static final int ic_keyboard_hw_harf = 2131231252;
    public static final int ic_keyboard_number = 2131231253;
    public static final int ic_keyboard_pinyin26 = 2131231254;
    public static final int ic_keyboard_pinyin9 = 2131231255;
    public static final int ic_letter_patterns = 2131231257;
    public static final int ic_move_phrases = 2131231263;
    public static final int ic_mtrl_checked_circle = 2131231264;
    public static final int ic_mtrl_chip_checked_black = 2131231265;
    public static final int ic_mtrl_chip_checked_circle = 2131231266;
    public static final int ic_mtrl_chip_close_circle = 2131231267;
    /**
     * Each page icon and its _disable form are one apart: 2131231268 and 2131231269 here, and
     * 2131231287 and 2131231288 further down. Still select the variant by field name.
     */
    public static final int ic_next_page = 2131231268;
    public static final int ic_next_page_disable = 2131231269;
    public static final int ic_no_network = 2131231270;
    public static final int ic_notification = 2131231271;
    public static final int ic_notification_level_list = 2131231272;
    public static final int ic_notification_status_black = 2131231273;
    public static final int ic_notification_status_white = 2131231274;
    public static final int ic_phrase_add = 2131231284;
    public static final int ic_phrase_blank = 2131231285;
    public static final int ic_phrase_mark = 2131231286;
    public static final int ic_previous_page = 2131231287;
    public static final int ic_previous_page_disable = 2131231288;
    public static final int ic_red_dot = 2131231289;
    public static final int ic_seek_bar_dot = 2131231296;
    public static final int ic_seek_bar_dot_11 = 2131231297;
    public static final int ic_seek_bar_point = 2131231298;
    public static final int ic_seek_bar_point_11 = 2131231299;
    public static final int ic_space = 2131231301;
    public static final int ic_space_and_voice = 2131231302;
    public static final int ic_switch_ch = 2131231303;
    public static final int ic_switch_en = 2131231304;
    public static final int ic_switch_en_gray = 2131231305;
    /**
     * ic_toolbar_arrow_down (2131231309) stands alone. It is followed by seven pairs that each
     * join a base name with its _p form, from custom (2131231310 and 2131231311) to voice
     * (2131231322 and 2131231323). The base and _p value differ by one in every pair shown, but no
     * code here depends on that.
     */
    public static final int ic_toolbar_arrow_down = 2131231309;
    public static final int ic_toolbar_custom = 2131231310;
    public static final int ic_toolbar_custom_p = 2131231311;
    public static final int ic_toolbar_emoji = 2131231312;
    public static final int ic_toolbar_emoji_p = 2131231313;
    public static final int ic_toolbar_keyboard = 2131231314;
    public static final int ic_toolbar_keyboard_p = 2131231315;
    public static final int ic_toolbar_mini_game = 2131231316;
    public static final int ic_toolbar_mini_game_p = 2131231317;
    public static final int ic_toolbar_move_cursor = 2131231318;
    public static final int ic_toolbar_move_cursor_p = 2131231319;
    public static final int ic_toolbar_phrases = 2131231320;
    public static final int ic_toolbar_phrases_p = 2131231321;
    public static final int ic_toolbar_voice = 2131231322;
    public static final int ic_toolbar_voice_p = 2131231323;
    public static final int ic_toolbox_account_syn = 2131231324;
    public static final int ic_toolbox_clipboard = 2131231325;
    public static final int ic_toolbox_feedback = 2131231326;
    public static final int ic_toolbox_game_keyboard = 2131231327;
    public static final int ic_toolbox_key_feedback = 2131231328;
    public static final int ic_toolbox_keyboard_adjust = 2131231329;
    public static final int ic_toolbox_keyboard_float = 2131231330;
    public static final int ic_toolbox_keyboard_write = 2131231331;
    public static final int ic_toolbox_onehand_mode = 2131231332;
    public static final int ic_toolbox_pure_mode = 2131231333;
    public static final int ic_toolbox_quick_translate = 2131231334;
    public static final int ic_toolbox_raise_mode = 2131231335;
    public static final int ic_toolbox_real_time_picture = 2131231336;
    public static final int ic_toolbox_setting = 2131231337;
    public static final int ic_toolbox_skin = 2131231338;
    public static final int ic_toolbox_traditional_input = 2131231339;
    public static final int ic_word_patterns = 2131231340;
    public static final int ic_word_patterns_gray = 2131231341;
    public static final int item_divider = 2131231342;
    public static final int jar_stat2_sys_download_rom3 = 2131231343;
    public static final int jar_stat3_sys_download_anim_b_rom3 = 2131231344;
    public static final int jar_stat3_sys_download_anim_w_rom3 = 2131231345;
    public static final int kb_mode_raise = 2131231346;
    public static final int kb_mode_stand = 2131231347;
    public static final int key_bg_black = 2131231348;
    public static final int key_bg_white = 2131231349;
    public static final int key_feedback_vibrate_selector = 2131231350;
    public static final int key_feedback_voice_selector = 2131231351;
    public static final int key_preview_bg = 2131231352;
    public static final int launch_btn_bg = 2131231353;
    public static final int launch_btn_disabled_bg = 2131231354;
    public static final int listview_scroller_bar = 2131231355;
    /**
     * The material_ entries run from 2131231356 to 2131231365. The next field jumps to 2131231368.
     */
    public static final int material_cursor_drawable = 2131231356;
    public static final int material_ic_calendar_black_24dp = 2131231357;
    public static final int material_ic_clear_black_24dp = 2131231358;
    public static final int material_ic_edit_black_24dp = 2131231359;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231360;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231361;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231362;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231363;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231364;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231365;
    public static final int mtrl_dialog_background = 2131231368;
    public static final int mtrl_dropdown_arrow = 2131231369;
    public static final int mtrl_ic_arrow_drop_down = 2131231370;
    public static final int mtrl_ic_arrow_drop_up = 2131231371;
    public static final int mtrl_ic_cancel = 2131231372;
    public static final int mtrl_ic_error = 2131231373;
    public static final int mtrl_popupmenu_background = 2131231374;
    public static final int mtrl_popupmenu_background_dark = 2131231375;
    public static final int mtrl_tabs_default_indicator = 2131231376;
    public static final int navigation_empty_icon = 2131231377;
    public static final int next_page_selector = 2131231379;
    public static final int notification_action_background = 2131231380;
    public static final int notification_bg = 2131231381;
    public static final int notification_bg_low = 2131231382;
    public static final int notification_bg_low_normal = 2131231383;
    public static final int notification_bg_low_pressed = 2131231384;
    public static final int notification_bg_normal = 2131231385;
    public static final int notification_bg_normal_pressed = 2131231386;
    public static final int notification_icon_background = 2131231387;
    public static final int notification_template_icon_bg = 2131231388;
    public static final int notification_template_icon_low_bg = 2131231389;
    public static final int notification_tile_bg = 2131231390;
    public static final int notify_panel_notification_icon_bg = 2131231391;
    public static final int offline_progressbar_bg = 2131231392;
    public static final int open_accessibility = 2131231399;
    public static final int permission_popup_window = 2131231400;
    public static final int phrase_progress_light = 2131231401;
    public static final int predraw_pain_view_bg = 2131231402;
    public static final int previous_page_selector = 2131231403;
    public static final int pure_kb = 2131231404;
    public static final int quick_candidate_button_bg_click = 2131231405;
    /**
     * The value steps from 2131231405 to 2131231411 at this field.
     */
    public static final int round_button = 2131231411;
    public static final int rt_picture_tip = 2131231412;
    public static final int seek_bar_bg = 2131231413;
    public static final int seekbar_progress_drawable = 2131231415;
    public static final int selector_candiate_list_item = 2131231417;
    public static final int selector_candiate_text_color = 2131231418;
    public static final int shape_candidate_gradient_left2right = 2131231422;
    public static final int shape_candidate_gradient_right2left = 2131231423;
    public static final int shape_composing_gradient_left2right = 2131231424;
    public static final int shape_composing_gradient_right2left = 2131231425;
    public static final int shape_composing_left_gradient = 2131231426;
    public static final int shape_composing_right_gradient = 2131231427;
    /**
     * The value steps from 2131231427 to 2131231442 at this field. It is the widest single step
     * among the fields after the ic_ block begins.
     */
    public static final int sms_code_switch = 2131231442;
    public static final int soft_keyboard_bg = 2131231443;
    public static final int symbol_list_divider = 2131231444;
    public static final int teanslate_view_selector = 2131231446;
    public static final int teanslate_view_selector_night = 2131231447;
    public static final int test_custom_background = 2131231448;
    public static final int toast_bg_normal = 2131231449;
    public static final int tooltip_frame_dark = 2131231450;
    public static final int tooltip_frame_light = 2131231451;
    /**
     * The translate entries run consecutively from 2131231452 to 2131231460. Their normal, _night,
     * _dark and selected variants are separate constants.
     */
    public static final int translate_input_close = 2131231452;
    public static final int translate_input_close_drak = 2131231453;
    public static final int translate_type_change_normal = 2131231454;
    public static final int translate_type_change_normal_night = 2131231455;
    public static final int translate_type_change_selected = 2131231456;
    public static final int translate_type_guide_normal = 2131231457;
    public static final int translate_type_guide_normal_dark = 2131231458;
    public static final int translate_type_guide_normal_night = 2131231459;
    public static final int translate_type_guide_selected = 2131231460;
    public static final int transparent = 2131231461;
    public static final int transparent_bg = 2131231462;
    public static final int txt_more = 2131231463;
    public static final int user_avatar = 2131231465;
    public static final int version_flag = 2131231466;
    /**
     * Within these two groups of five, the digit in the name equals the offset from the group's
     * first value. color_k is 2131231468 + k, so color_3 is 2131231471, and white_k is 2131231473
     * + k. This pattern is only an observation about the listed values, so callers should still
     * reference each field by name.
     */
    public static final int vivo_noti_download_anim_color_0_rom3 = 2131231468;
    public static final int vivo_noti_download_anim_color_1_rom3 = 2131231469;
    public static final int vivo_noti_download_anim_color_2_rom3 = 2131231470;
    public static final int vivo_noti_download_anim_color_3_rom3 = 2131231471;
    public static final int vivo_noti_download_anim_color_4_rom3 = 2131231472;
    public static final int vivo_noti_download_anim_white_0_rom3 = 2131231473;
    public static final int vivo_noti_download_anim_white_1_rom3 = 2131231474;
    public static final int vivo_noti_download_anim_white_2_rom3 = 2131231475;
    public static final int vivo_noti_download_anim_white_3_rom3 = 2131231476;
    public static final int vivo_noti_download_anim_white_4_rom3 = 2131231477;
    public static final int vivo_upgrade_checkbox_bg = 2131231478;
    public static final int vivo_upgrade_checkbox_checked = 2131231479;
    public static final int vivo_upgrade_checkbox_checked_pad = 2131231480;
    public static final int vivo_upgrade_checkbox_normal = 2131231481;
    public static final int vivo_upgrade_checkbox_press = 2131231482;
    public static final int vivo_upgrade_checkbox_select = 2131231483;
    public static final int vivo_upgrade_checkbox_select_gdpr = 2131231484;
    public static final int vivo_upgrade_checkbox_select_pad = 2131231485;
    public static final int vivo_upgrade_checkbox_select_vos = 2131231486;
    public static final int vivo_upgrade_checkbox_unchecked = 2131231487;
    public static final int vivo_upgrade_checkbox_unchecked_pad = 2131231488;
    public static final int vivo_upgrade_checked = 2131231489;
    public static final int vivo_upgrade_custom_btn_bg_gdpr = 2131231490;
    public static final int vivo_upgrade_custom_btn_dark_gdpr = 2131231491;
    public static final int vivo_upgrade_dialog_bg = 2131231492;
    public static final int vivo_upgrade_dialog_bg_gdpr = 2131231493;
    public static final int vivo_upgrade_dialog_bg_vos20 = 2131231494;
    public static final int vivo_upgrade_dialog_cancel_bg = 2131231495;
    public static final int vivo_upgrade_dialog_cancel_normal = 2131231496;
    public static final int vivo_upgrade_dialog_cancel_press = 2131231497;
    public static final int vivo_upgrade_dialog_ok_bg = 2131231498;
    public static final int vivo_upgrade_dialog_ok_normal = 2131231499;
    public static final int vivo_upgrade_dialog_ok_press = 2131231500;
    public static final int vivo_upgrade_dialog_os11_btnemphasize = 2131231501;
    public static final int vivo_upgrade_dialog_os11_btnnoemphasize = 2131231502;
    public static final int vivo_upgrade_download_notification_icon = 2131231503;
    public static final int vivo_upgrade_download_notification_icon_android8 = 2131231504;
    public static final int vivo_upgrade_download_notification_icon_black = 2131231505;
    public static final int vivo_upgrade_download_notification_icon_image = 2131231506;
    public static final int vivo_upgrade_download_notification_icon_rom3 = 2131231507;
    public static final int vivo_upgrade_download_notification_icon_white = 2131231508;
    public static final int vivo_upgrade_downloadfailed_notification_icon = 2131231509;
    public static final int vivo_upgrade_downloadfailed_notification_icon_rom3 = 2131231510;
    public static final int vivo_upgrade_jar_stat2_sys_download_rom3 = 2131231511;
    public static final int vivo_upgrade_jar_stat3_sys_download_anim_b_rom3 = 2131231512;
    public static final int vivo_upgrade_jar_stat3_sys_download_anim_w_rom3 = 2131231513;
    public static final int vivo_upgrade_noti_download_anim_color_0_rom4 = 2131231514;
    public static final int vivo_upgrade_noti_download_anim_color_1_rom4 = 2131231515;
    public static final int vivo_upgrade_noti_download_anim_color_2_rom4 = 2131231516;
    public static final int vivo_upgrade_noti_download_anim_color_3_rom4 = 2131231517;
    public static final int vivo_upgrade_noti_download_anim_color_4_rom4 = 2131231518;
    public static final int vivo_upgrade_notify_downloadfailed_black = 2131231519;
    public static final int vivo_upgrade_notify_downloadfailed_black_rom8 = 2131231520;
    public static final int vivo_upgrade_notify_downloadfailed_red = 2131231521;
    public static final int vivo_upgrade_notify_downloadfailed_white = 2131231522;
    public static final int vivo_upgrade_notify_downloadfailed_white_rom8 = 2131231523;
    public static final int vivo_upgrade_progress_horizontal = 2131231524;
    public static final int vivo_upgrade_progress_horizontal_gdpr = 2131231525;
    public static final int vivo_upgrade_progress_horizontal_os11 = 2131231526;
    public static final int vivo_upgrade_progress_horizontal_os9 = 2131231527;
    public static final int vivo_upgrade_progress_horizontal_vos = 2131231528;
    /**
     * The three numbered indeterminate entries take 2131231530, 2131231531 and 2131231532. The
     * digit in each name matches its position in the run but carries no meaning in the value.
     */
    public static final int vivo_upgrade_progress_indeterminate_horizontal = 2131231529;
    public static final int vivo_upgrade_progressbar_indeterminate1 = 2131231530;
    public static final int vivo_upgrade_progressbar_indeterminate2 = 2131231531;
    public static final int vivo_upgrade_progressbar_indeterminate3 = 2131231532;
    public static final int vivo_upgrade_stat_sys_download_android8 = 2131231533;
    public static final int vivo_upgrade_unchecked = 2131231534;
    public static final int vivo_upgrade_vos_checkbox_checked = 2131231535;
    /**
     * This is the largest value in the class, 2131231536. It is 16252111 below Integer.MAX_VALUE
     * (2147483647), so every field here is a positive int and does not overflow when stored or
     * compared.
     */
    public static final int vivo_upgrade_vos_checkbox_unchecked = 2131231536;
}
