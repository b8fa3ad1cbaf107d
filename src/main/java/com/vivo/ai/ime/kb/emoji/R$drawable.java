/*
 * Maps drawable names to fixed int identifiers, following the Android R-class convention, so other
 * code can refer to an image, shape or selector as R$drawable.brush rather than by file. There is
 * no logic here. Every member is a public static final int literal, so there is no shared mutable
 * state and no call order to respect. Values grow from the first field to the last but skip many
 * numbers, so a neighbour's value can never be worked out from another field.
 */
package com.vivo.ai.ime.kb.emoji;

/**
 * Declared final so it cannot be subclassed. Its only members are static constants, so callers
 * read them through the class name and never need an instance.
 */
public final class R$drawable {
    /**
     * Lowest value in the table, 2131230944. The abc_ run that starts here climbs by exactly one
     * per line up to abc_vector_test at 2131231029: 2131231029 − 2131230944 = 85, which gives 86
     * consecutive values for the 86 abc_ fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230944;
    public static final int abc_action_bar_item_background_material = 2131230945;
    public static final int abc_btn_borderless_material = 2131230946;
    public static final int abc_btn_check_material = 2131230947;
    public static final int abc_btn_check_material_anim = 2131230948;
    /**
     * Each field is a compile-time constant, so javac copies the literal into any class that reads
     * it. Changing the number here alone leaves already-built callers holding the old value, and
     * both sides must be rebuilt together.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230949;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230950;
    public static final int abc_btn_colored_material = 2131230951;
    public static final int abc_btn_default_mtrl_shape = 2131230952;
    public static final int abc_btn_radio_material = 2131230953;
    public static final int abc_btn_radio_material_anim = 2131230954;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230955;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230956;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230957;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230958;
    /**
     * Because every value in this class is distinct, these constants can serve as case labels in
     * one switch without clashing. A duplicate value added later would make such a switch fail to
     * compile.
     */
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
     * Three ratingbar fields sit on the consecutive values 2131231000, 2131231001 and 2131231002.
     * That adjacency comes only from declaration order, so code should name the field it wants
     * instead of adding an offset to a sibling.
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
     * Continues the unbroken run at 2131231030, one above abc_vector_test. The pair after
     * anim_fade_out jumps from 2131231031 to 2131231036, so one more than a field's value is not
     * always a field in this class.
     */
    public static final int anim_fade_in = 2131231030;
    public static final int anim_fade_out = 2131231031;
    public static final int avd_hide_password = 2131231036;
    public static final int avd_show_password = 2131231037;
    /**
     * From here the values are sparse. bg_blue_corner_6 is 2131231040 and bg_find_name is
     * 2131231045, with no field in between.
     */
    public static final int bg_blue_corner_6 = 2131231040;
    public static final int bg_find_name = 2131231045;
    public static final int bg_mini_game_guide = 2131231048;
    public static final int bg_popup_window = 2131231057;
    public static final int bg_white_corner_6 = 2131231060;
    public static final int brush = 2131231061;
    public static final int btn_checkbox_checked_mtrl = 2131231062;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231063;
    public static final int btn_checkbox_unchecked_mtrl = 2131231064;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231065;
    public static final int btn_radio_off_mtrl = 2131231066;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231067;
    public static final int btn_radio_on_mtrl = 2131231068;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231069;
    public static final int bubble_top_center = 2131231071;
    /**
     * cand_soft_key_bg_normal (2131231074) and candidate_bar_top_divider (2131231075) are
     * adjacent, but 2131231076 belongs to no field here. The next name,
     * candidate_pinyin_item_selector, takes 2131231077.
     */
    public static final int cand_soft_key_bg_normal = 2131231074;
    public static final int candidate_bar_top_divider = 2131231075;
    public static final int candidate_pinyin_item_selector = 2131231077;
    public static final int candidate_switch_selector = 2131231078;
    public static final int close_accessibility = 2131231090;
    public static final int cloud_word_bg = 2131231091;
    public static final int cn_douhao = 2131231092;
    public static final int cn_juhao = 2131231093;
    public static final int common_action_item_bg_click = 2131231094;
    public static final int common_candidate_button_bg_click = 2131231095;
    public static final int common_composing_area_bg_normal = 2131231096;
    public static final int common_composing_area_bg_pressed = 2131231097;
    public static final int common_popup_key_soft_btn = 2131231098;
    public static final int common_symbol_item_bg = 2131231099;
    public static final int composing_word_bg = 2131231100;
    public static final int default_loading_anim = 2131231101;
    /**
     * The four default_soft_key_bg_ fields occupy 2131231102 through 2131231105 in a row. Looking
     * them up by name keeps callers correct even if the row is reordered.
     */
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
     * Jumps from design_snackbar_background at 2131231111 to 2131231149, a gap of 38 values. The
     * six drag_anim_ fields then fill 2131231149 to 2131231154 without a break.
     */
    public static final int drag_anim_down = 2131231149;
    public static final int drag_anim_down_1 = 2131231150;
    public static final int drag_anim_down_2 = 2131231151;
    public static final int drag_anim_up = 2131231152;
    public static final int drag_anim_up_1 = 2131231153;
    public static final int drag_anim_up_2 = 2131231154;
    public static final int en_douhao = 2131231155;
    public static final int en_juhao = 2131231156;
    public static final int external_compose_view = 2131231158;
    public static final int float_compose_view = 2131231161;
    public static final int float_compose_view_dark = 2131231162;
    public static final int full_handwrite_modeinfo_bg = 2131231166;
    public static final int guide_move_cursor = 2131231169;
    public static final int guide_quick_delete = 2131231170;
    public static final int guide_switch_float = 2131231171;
    public static final int guide_switch_normal = 2131231172;
    /**
     * The ic_ block starts at 2131231186. Gaps inside it, such as 2131231190 to 2131231193, mean a
     * loop over a numeric range would hit values that no field here holds.
     */
    public static final int ic_arrow_down = 2131231186;
    public static final int ic_arrow_left = 2131231187;
    public static final int ic_arrow_left_press = 2131231188;
    public static final int ic_arrow_right = 2131231189;
    public static final int ic_arrow_right_press = 2131231190;
    public static final int ic_back_to_keyboard = 2131231193;
    public static final int ic_candidate_bar_close = 2131231194;
    public static final int ic_candidate_bar_expand_all_candidate = 2131231195;
    public static final int ic_candidate_bar_expand_all_candidate_disable = 2131231196;
    public static final int ic_candidate_switch_all = 2131231197;
    public static final int ic_candidate_switch_disable = 2131231198;
    public static final int ic_candidate_switch_single = 2131231199;
    public static final int ic_case_shift_off = 2131231200;
    public static final int ic_case_shift_on = 2131231201;
    public static final int ic_case_shift_on_once = 2131231202;
    public static final int ic_clock_black_24dp = 2131231211;
    /**
     * Values follow declaration order rather than name order. ic_elvovel (2131231212) and
     * ic_elvovel_candidate (2131231213) sit below ic_common_delete (2131231214), so sorting fields
     * by name does not sort their values.
     */
    public static final int ic_elvovel = 2131231212;
    public static final int ic_elvovel_candidate = 2131231213;
    public static final int ic_common_delete = 2131231214;
    public static final int ic_contact_mark = 2131231215;
    public static final int ic_drag_anim_down_1_1 = 2131231217;
    public static final int ic_drag_anim_down_1_2 = 2131231218;
    public static final int ic_drag_anim_up_1_1 = 2131231219;
    public static final int ic_drag_anim_up_1_2 = 2131231220;
    /**
     * The nine ic_emoji_tab_ fields run consecutively from 2131231222 to 2131231230. Turning a tab
     * position into a drawable by adding an offset to ic_emoji_tab_animal would break if any field
     * joined or left this run, so referring to each field by name is the dependable route.
     */
    public static final int ic_emoji_tab_animal = 2131231222;
    public static final int ic_emoji_tab_electronic = 2131231223;
    public static final int ic_emoji_tab_flag = 2131231224;
    public static final int ic_emoji_tab_fruit = 2131231225;
    public static final int ic_emoji_tab_people = 2131231226;
    public static final int ic_emoji_tab_recent = 2131231227;
    public static final int ic_emoji_tab_sports = 2131231228;
    public static final int ic_emoji_tab_symbol = 2131231229;
    public static final int ic_emoji_tab_traffic = 2131231230;
    public static final int ic_enter_black = 2131231231;
    public static final int ic_enter_white = 2131231232;
    public static final int ic_error_correction = 2131231233;
    public static final int ic_error_exchanger = 2131231234;
    public static final int ic_error_leak = 2131231235;
    public static final int ic_error_more = 2131231236;
    public static final int ic_error_replace = 2131231237;
    /**
     * ic_from_clipboard (2131231242) and ic_keyboard_black_24dp (2131231249) are seven apart.
     * Adjacent declarations say nothing about how close their values are.
     */
    public static final int ic_from_clipboard = 2131231242;
    public static final int ic_keyboard_black_24dp = 2131231249;
    public static final int ic_letter_patterns = 2131231257;
    public static final int ic_mtrl_checked_circle = 2131231264;
    public static final int ic_mtrl_chip_checked_black = 2131231265;
    public static final int ic_mtrl_chip_checked_circle = 2131231266;
    public static final int ic_mtrl_chip_close_circle = 2131231267;
    /**
     * ic_next_page and ic_next_page_disable are 2131231268 and 2131231269, and ic_previous_page
     * and ic_previous_page_disable are 2131231287 and 2131231288. The plain and _disable names of
     * each pair differ by one.
     */
    public static final int ic_next_page = 2131231268;
    public static final int ic_next_page_disable = 2131231269;
    public static final int ic_notification = 2131231271;
    public static final int ic_notification_level_list = 2131231272;
    public static final int ic_notification_status_black = 2131231273;
    public static final int ic_notification_status_white = 2131231274;
    public static final int ic_phrase_mark = 2131231286;
    public static final int ic_previous_page = 2131231287;
    public static final int ic_previous_page_disable = 2131231288;
    public static final int ic_red_dot = 2131231289;
    public static final int ic_space = 2131231301;
    public static final int ic_space_and_voice = 2131231302;
    public static final int ic_switch_ch = 2131231303;
    public static final int ic_switch_en = 2131231304;
    public static final int ic_switch_en_gray = 2131231305;
    public static final int ic_symbol_locked = 2131231307;
    public static final int ic_symbol_unlock = 2131231308;
    public static final int ic_toolbar_arrow_down = 2131231309;
    /**
     * ic_toolbar_custom_p, at 2131231311, is exactly one above ic_toolbar_custom. The same +1
     * pairing holds for every ic_toolbar_ name from custom through voice, ending at 2131231322 and
     * 2131231323. It is a property of this declaration order, not a rule the type enforces.
     */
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
    public static final int ic_word_patterns = 2131231340;
    public static final int ic_word_patterns_gray = 2131231341;
    public static final int item_divider = 2131231342;
    /**
     * key_bg_black and key_bg_white are 2131231348 and 2131231349. After them the values skip to
     * key_preview_bg at 2131231352.
     */
    public static final int key_bg_black = 2131231348;
    public static final int key_bg_white = 2131231349;
    public static final int key_preview_bg = 2131231352;
    public static final int launch_btn_bg = 2131231353;
    public static final int launch_btn_disabled_bg = 2131231354;
    public static final int listview_scroller_bar = 2131231355;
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
    public static final int meme_button_corner = 2131231366;
    public static final int meme_placeholder = 2131231367;
    /**
     * The mtrl_ fields continue the unbroken stretch from 2131231352 up to
     * notify_panel_notification_icon_bg at 2131231391. That is 40 consecutive values, the second
     * long contiguous run after the abc_ block.
     */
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
    public static final int network_click_selector = 2131231378;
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
    /**
     * open_accessibility (2131231399) and permission_popup_window (2131231400) restart the
     * sequence after a gap of seven from offline_progressbar_bg at 2131231392.
     */
    public static final int open_accessibility = 2131231399;
    public static final int permission_popup_window = 2131231400;
    public static final int previous_page_selector = 2131231403;
    public static final int quick_candidate_button_bg_click = 2131231405;
    public static final int recent_emoji_default = 2131231406;
    /**
     * selector_candiate_list_item at 2131231417 is eleven above recent_emoji_default at
     * 2131231406. Its spelling is part of the identifier, and callers must use it exactly as
     * declared.
     */
    public static final int selector_candiate_list_item = 2131231417;
    public static final int selector_candiate_text_color = 2131231418;
    /**
     * The six shape_ gradient fields take 2131231422 through 2131231427 in declaration order. Any
     * two related fields, such as a left2right and right2left pair, differ by exactly one.
     */
    public static final int shape_candidate_gradient_left2right = 2131231422;
    public static final int shape_candidate_gradient_right2left = 2131231423;
    public static final int shape_composing_gradient_left2right = 2131231424;
    public static final int shape_composing_gradient_right2left = 2131231425;
    public static final int shape_composing_left_gradient = 2131231426;
    public static final int shape_composing_right_gradient = 2131231427;
    /**
     * soft_keyboard_bg at 2131231443 opens a final contiguous run that lasts until transparent_bg
     * at 2131231462.
     */
    public static final int soft_keyboard_bg = 2131231443;
    public static final int symbol_list_divider = 2131231444;
    public static final int symbol_lock_selector = 2131231445;
    public static final int teanslate_view_selector = 2131231446;
    public static final int teanslate_view_selector_night = 2131231447;
    public static final int test_custom_background = 2131231448;
    public static final int toast_bg_normal = 2131231449;
    public static final int tooltip_frame_dark = 2131231450;
    public static final int tooltip_frame_light = 2131231451;
    public static final int translate_input_close = 2131231452;
    /**
     * translate_input_close_drak is one above translate_input_close, at 2131231453. The name is
     * used as it stands, and code referring to it must match that spelling.
     */
    public static final int translate_input_close_drak = 2131231453;
    public static final int translate_type_change_normal = 2131231454;
    public static final int translate_type_change_normal_night = 2131231455;
    public static final int translate_type_change_selected = 2131231456;
    /**
     * translate_type_guide_normal, _dark and _night take three consecutive values, 2131231457 to
     * 2131231459. translate_type_guide_selected follows at 2131231460.
     */
    public static final int translate_type_guide_normal = 2131231457;
    public static final int translate_type_guide_normal_dark = 2131231458;
    public static final int translate_type_guide_normal_night = 2131231459;
    public static final int translate_type_guide_selected = 2131231460;
    /**
     * transparent (2131231461) and transparent_bg (2131231462) are separate entries with different
     * values, so each refers to its own drawable and the two are not interchangeable as
     * identifiers.
     */
    public static final int transparent = 2131231461;
    public static final int transparent_bg = 2131231462;
    /**
     * Highest value in the table, 2131231467, five above transparent_bg. The span from the first
     * field is 2131231467 − 2131230944 = 523, so 524 values fall in the range but there are only
     * 306 fields. The other 218 values belong to no field here, which is why the table cannot be
     * indexed like an array.
     */
    public static final int vigour_progress_light = 2131231467;
}
