/*
 * Maps drawable names to fixed int resource IDs through 294 public static final int fields, with
 * no methods and no mutable state, so there is no call order to keep and nothing is shared beyond
 * the constants themselves. Each value follows the standard Android resource ID layout: package
 * byte 0x7f, type byte 0x08, then a 16-bit entry index in the low half. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it, and a changed
 * number here only takes effect in code recompiled against it. Values rise strictly in declaration
 * order, which also makes them all distinct.
 */
package com.vivo.ai.ime.sticker;

/**
 * Declared final so it cannot be subclassed; with no explicit constructor it still gets Java's
 * default public no-argument constructor, but an instance would hold nothing, since every member
 * is static. The fields are plain ints, so the compiler will not stop one of them from being
 * passed where some other kind of int is expected; read them through the class name, as in
 * R$drawable.brush.
 */
public final class R$drawable {
    /**
     * Worked decode of the first entry: 0x7f0800e0 splits into 0x7f, 0x08 and 0x00e0, and 0x00e0
     * is 224 in decimal, the smallest entry index in this class. Every field shares the upper half
     * 0x7f08, so only the low 16 bits tell two constants apart, and since 0x7f08xxxx is below
     * 0x80000000 every value here is a positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0800e0;
    public static final int abc_action_bar_item_background_material = 0x7f0800e1;
    public static final int abc_btn_borderless_material = 0x7f0800e2;
    public static final int abc_btn_check_material = 0x7f0800e3;
    public static final int abc_btn_check_material_anim = 0x7f0800e4;
    /**
     * The _000 and _015 variants take neighbouring values, 0x7f0800e5 and 0x7f0800e6 (229 and
     * 230), so each name has its own entry even when names differ only by a numeric suffix; the
     * radio pair below does the same at 0x7f0800eb and 0x7f0800ec.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800e5;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800e6;
    public static final int abc_btn_colored_material = 0x7f0800e7;
    public static final int abc_btn_default_mtrl_shape = 0x7f0800e8;
    public static final int abc_btn_radio_material = 0x7f0800e9;
    public static final int abc_btn_radio_material_anim = 0x7f0800ea;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800eb;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800ec;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800ed;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800ee;
    public static final int abc_cab_background_internal_bg = 0x7f0800ef;
    public static final int abc_cab_background_top_material = 0x7f0800f0;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800f1;
    public static final int abc_control_background_material = 0x7f0800f2;
    public static final int abc_dialog_material_background = 0x7f0800f3;
    public static final int abc_edit_text_material = 0x7f0800f4;
    public static final int abc_ic_ab_back_material = 0x7f0800f5;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800f6;
    public static final int abc_ic_clear_material = 0x7f0800f7;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800f8;
    public static final int abc_ic_go_search_api_material = 0x7f0800f9;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800fa;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800fb;
    public static final int abc_ic_menu_overflow_material = 0x7f0800fc;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800fd;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800fe;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800ff;
    public static final int abc_ic_search_api_material = 0x7f080100;
    public static final int abc_ic_star_black_16dp = 0x7f080101;
    public static final int abc_ic_star_black_36dp = 0x7f080102;
    public static final int abc_ic_star_black_48dp = 0x7f080103;
    public static final int abc_ic_star_half_black_16dp = 0x7f080104;
    public static final int abc_ic_star_half_black_36dp = 0x7f080105;
    public static final int abc_ic_star_half_black_48dp = 0x7f080106;
    public static final int abc_ic_voice_search_api_material = 0x7f080107;
    public static final int abc_item_background_holo_dark = 0x7f080108;
    public static final int abc_item_background_holo_light = 0x7f080109;
    public static final int abc_list_divider_material = 0x7f08010a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08010b;
    public static final int abc_list_focused_holo = 0x7f08010c;
    public static final int abc_list_longpressed_holo = 0x7f08010d;
    public static final int abc_list_pressed_holo_dark = 0x7f08010e;
    public static final int abc_list_pressed_holo_light = 0x7f08010f;
    /**
     * The name exists only in Java source and a reader of the int sees just the number, so two
     * fields must never share a value, even for related dark and light pairs such as this one and
     * the next (0x7f080110 and 0x7f080111).
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080110;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080111;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080112;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080113;
    public static final int abc_list_selector_holo_dark = 0x7f080114;
    public static final int abc_list_selector_holo_light = 0x7f080115;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080116;
    public static final int abc_popup_background_mtrl_mult = 0x7f080117;
    public static final int abc_ratingbar_indicator_material = 0x7f080118;
    public static final int abc_ratingbar_material = 0x7f080119;
    public static final int abc_ratingbar_small_material = 0x7f08011a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08011b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08011c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08011d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08011e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08011f;
    public static final int abc_seekbar_thumb_material = 0x7f080120;
    public static final int abc_seekbar_tick_mark_material = 0x7f080121;
    public static final int abc_seekbar_track_material = 0x7f080122;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080123;
    public static final int abc_spinner_textfield_background_material = 0x7f080124;
    public static final int abc_switch_thumb_material = 0x7f080125;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080126;
    public static final int abc_tab_indicator_material = 0x7f080127;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080128;
    public static final int abc_text_cursor_material = 0x7f080129;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08012a;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08012b;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08012c;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08012d;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08012e;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08012f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080130;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080131;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080132;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080133;
    public static final int abc_textfield_search_material = 0x7f080134;
    /**
     * Closes a run with no gaps: from 0x7f0800e0 at the top of the class to 0x7f080135 here is
     * 0x135 − 0xe0 = 85 steps, and exactly 86 abc_ fields are declared, so every entry index from
     * 224 to 309 belongs to exactly one of them.
     */
    public static final int abc_vector_test = 0x7f080135;
    public static final int anim_fade_in = 0x7f080136;
    public static final int anim_fade_out = 0x7f080137;
    public static final int arrow_down = 0x7f080138;
    /**
     * The run breaks here: arrow_down is 0x7f080138 and arrow_up is 0x7f08013b, a step of 3 rather
     * than 1, so no constant can be derived from its neighbour by adding one; read the named field
     * instead of computing an offset.
     */
    public static final int arrow_up = 0x7f08013b;
    public static final int avd_hide_password = 0x7f08013c;
    public static final int avd_show_password = 0x7f08013d;
    /**
     * Steps keep varying through this stretch: 0x13d to 0x140 is 3, 0x140 to 0x145 is 5, 0x145 to
     * 0x148 is 3, 0x148 to 0x151 is 9 and 0x151 to 0x154 is 3, before brush and the btn_ fields
     * return to single steps from 0x154 to 0x15d.
     */
    public static final int bg_blue_corner_6 = 0x7f080140;
    public static final int bg_find_name = 0x7f080145;
    public static final int bg_mini_game_guide = 0x7f080148;
    public static final int bg_popup_window = 0x7f080151;
    public static final int bg_white_corner_6 = 0x7f080154;
    public static final int brush = 0x7f080155;
    public static final int btn_checkbox_checked_mtrl = 0x7f080156;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080157;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080158;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080159;
    public static final int btn_radio_off_mtrl = 0x7f08015a;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08015b;
    public static final int btn_radio_on_mtrl = 0x7f08015c;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08015d;
    public static final int bubble_top_center = 0x7f08015f;
    public static final int bubble_up = 0x7f080160;
    public static final int cand_soft_key_bg_normal = 0x7f080162;
    public static final int candidate_bar_top_divider = 0x7f080163;
    public static final int candidate_pinyin_item_selector = 0x7f080165;
    public static final int candidate_switch_selector = 0x7f080166;
    public static final int close_accessibility = 0x7f080172;
    public static final int cloud_word_bg = 0x7f080173;
    public static final int cn_douhao = 0x7f080174;
    public static final int cn_juhao = 0x7f080175;
    public static final int common_action_item_bg_click = 0x7f080176;
    public static final int common_candidate_button_bg_click = 0x7f080177;
    public static final int common_composing_area_bg_normal = 0x7f080178;
    public static final int common_composing_area_bg_pressed = 0x7f080179;
    public static final int common_popup_key_soft_btn = 0x7f08017a;
    public static final int common_symbol_item_bg = 0x7f08017b;
    public static final int composing_word_bg = 0x7f08017c;
    public static final int default_loading_anim = 0x7f08017d;
    public static final int default_soft_key_bg_enter = 0x7f08017e;
    public static final int default_soft_key_bg_normal = 0x7f08017f;
    public static final int default_soft_key_bg_press = 0x7f080180;
    public static final int default_soft_key_bg_speical = 0x7f080181;
    public static final int design_bottom_navigation_item_background = 0x7f080182;
    public static final int design_fab_background = 0x7f080183;
    public static final int design_ic_visibility = 0x7f080184;
    public static final int design_ic_visibility_off = 0x7f080185;
    public static final int design_password_eye = 0x7f080186;
    public static final int design_snackbar_background = 0x7f080187;
    public static final int divider_decorator = 0x7f080188;
    /**
     * divider_decorator at 0x7f080188 and drag_anim_down at 0x7f0801ad are 0x25 = 37 apart, the
     * widest step up to this point, while the six drag_anim_ fields that follow take the
     * consecutive values 0x1ad through 0x1b2.
     */
    public static final int drag_anim_down = 0x7f0801ad;
    public static final int drag_anim_down_1 = 0x7f0801ae;
    public static final int drag_anim_down_2 = 0x7f0801af;
    public static final int drag_anim_up = 0x7f0801b0;
    public static final int drag_anim_up_1 = 0x7f0801b1;
    public static final int drag_anim_up_2 = 0x7f0801b2;
    public static final int en_douhao = 0x7f0801b3;
    public static final int en_juhao = 0x7f0801b4;
    public static final int error = 0x7f0801b5;
    public static final int external_compose_view = 0x7f0801b6;
    public static final int float_compose_view = 0x7f0801b9;
    public static final int float_compose_view_dark = 0x7f0801ba;
    public static final int full_handwrite_modeinfo_bg = 0x7f0801be;
    public static final int guide_move_cursor = 0x7f0801c1;
    public static final int guide_quick_delete = 0x7f0801c2;
    public static final int guide_switch_float = 0x7f0801c3;
    public static final int guide_switch_normal = 0x7f0801c4;
    /**
     * ic_arrow_down at 0x7f0801d2 sits 0xe = 14 above guide_switch_normal at 0x7f0801c4; the five
     * ic_arrow_ fields then run consecutively up to 0x7f0801d6.
     */
    public static final int ic_arrow_down = 0x7f0801d2;
    public static final int ic_arrow_left = 0x7f0801d3;
    public static final int ic_arrow_left_press = 0x7f0801d4;
    public static final int ic_arrow_right = 0x7f0801d5;
    public static final int ic_arrow_right_press = 0x7f0801d6;
    public static final int ic_back_to_keyboard = 0x7f0801d9;
    public static final int ic_candidate_bar_close = 0x7f0801da;
    public static final int ic_candidate_bar_expand_all_candidate = 0x7f0801db;
    public static final int ic_candidate_bar_expand_all_candidate_disable = 0x7f0801dc;
    public static final int ic_candidate_switch_all = 0x7f0801dd;
    public static final int ic_candidate_switch_disable = 0x7f0801de;
    public static final int ic_candidate_switch_single = 0x7f0801df;
    public static final int ic_case_shift_off = 0x7f0801e0;
    public static final int ic_case_shift_on = 0x7f0801e1;
    public static final int ic_case_shift_on_once = 0x7f0801e2;
    public static final int ic_clock_black_24dp = 0x7f0801eb;
    /**
     * Declaration order and value order agree here, but alphabetical order does not: ic_elvovel
     * (0x7f0801ec) and ic_elvovel_candidate (0x7f0801ed) come before ic_common_delete (0x7f0801ee)
     * even though c sorts before e, so sorting the field names would not sort their values.
     */
    public static final int ic_elvovel = 0x7f0801ec;
    public static final int ic_elvovel_candidate = 0x7f0801ed;
    public static final int ic_common_delete = 0x7f0801ee;
    public static final int ic_contact_mark = 0x7f0801ef;
    public static final int ic_drag_anim_down_1_1 = 0x7f0801f1;
    public static final int ic_drag_anim_down_1_2 = 0x7f0801f2;
    public static final int ic_drag_anim_up_1_1 = 0x7f0801f3;
    public static final int ic_drag_anim_up_1_2 = 0x7f0801f4;
    public static final int ic_enter_black = 0x7f0801ff;
    public static final int ic_enter_white = 0x7f080200;
    public static final int ic_error_correction = 0x7f080201;
    public static final int ic_error_exchanger = 0x7f080202;
    public static final int ic_error_leak = 0x7f080203;
    public static final int ic_error_more = 0x7f080204;
    public static final int ic_error_replace = 0x7f080205;
    public static final int ic_from_clipboard = 0x7f08020a;
    public static final int ic_keyboard_black_24dp = 0x7f080211;
    public static final int ic_letter_patterns = 0x7f080219;
    public static final int ic_mtrl_checked_circle = 0x7f080220;
    public static final int ic_mtrl_chip_checked_black = 0x7f080221;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080222;
    public static final int ic_mtrl_chip_close_circle = 0x7f080223;
    public static final int ic_next_page = 0x7f080224;
    public static final int ic_next_page_disable = 0x7f080225;
    public static final int ic_notification = 0x7f080227;
    public static final int ic_notification_level_list = 0x7f080228;
    public static final int ic_notification_status_black = 0x7f080229;
    public static final int ic_notification_status_white = 0x7f08022a;
    public static final int ic_phrase_mark = 0x7f080236;
    public static final int ic_previous_page = 0x7f080237;
    public static final int ic_previous_page_disable = 0x7f080238;
    public static final int ic_red_dot = 0x7f080239;
    public static final int ic_space = 0x7f080245;
    public static final int ic_space_and_voice = 0x7f080246;
    public static final int ic_switch_ch = 0x7f080247;
    public static final int ic_switch_en = 0x7f080248;
    public static final int ic_switch_en_gray = 0x7f080249;
    public static final int ic_toolbar_arrow_down = 0x7f08024d;
    /**
     * Each toolbar icon comes as a plain name and a _p name on consecutive values, from
     * ic_toolbar_custom at 0x7f08024e to ic_toolbar_voice_p at 0x7f08025b, which is 0x25b − 0x24e
     * = 13 steps for 14 fields; this fixed distance of one holds only inside this block.
     */
    public static final int ic_toolbar_custom = 0x7f08024e;
    public static final int ic_toolbar_custom_p = 0x7f08024f;
    public static final int ic_toolbar_emoji = 0x7f080250;
    public static final int ic_toolbar_emoji_p = 0x7f080251;
    public static final int ic_toolbar_keyboard = 0x7f080252;
    public static final int ic_toolbar_keyboard_p = 0x7f080253;
    public static final int ic_toolbar_mini_game = 0x7f080254;
    public static final int ic_toolbar_mini_game_p = 0x7f080255;
    public static final int ic_toolbar_move_cursor = 0x7f080256;
    public static final int ic_toolbar_move_cursor_p = 0x7f080257;
    public static final int ic_toolbar_phrases = 0x7f080258;
    public static final int ic_toolbar_phrases_p = 0x7f080259;
    public static final int ic_toolbar_voice = 0x7f08025a;
    public static final int ic_toolbar_voice_p = 0x7f08025b;
    /**
     * ic_word_patterns at 0x7f08026c follows ic_toolbar_voice_p at 0x7f08025b with a step of 0x11
     * = 17, another break that rules out counting from a known neighbour.
     */
    public static final int ic_word_patterns = 0x7f08026c;
    public static final int ic_word_patterns_gray = 0x7f08026d;
    public static final int item_divider = 0x7f08026e;
    public static final int key_bg_black = 0x7f080274;
    public static final int key_bg_white = 0x7f080275;
    public static final int key_preview_bg = 0x7f080278;
    public static final int launch_btn_bg = 0x7f080279;
    public static final int launch_btn_disabled_bg = 0x7f08027a;
    public static final int listview_scroller_bar = 0x7f08027b;
    public static final int material_cursor_drawable = 0x7f08027c;
    public static final int material_ic_calendar_black_24dp = 0x7f08027d;
    public static final int material_ic_clear_black_24dp = 0x7f08027e;
    public static final int material_ic_edit_black_24dp = 0x7f08027f;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080280;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080281;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080282;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080283;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080284;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080285;
    /**
     * mtrl_dialog_background at 0x7f080288 is 3 above the last material_ field at 0x7f080285, and
     * the mtrl_ fields then run consecutively through 0x7f080290.
     */
    public static final int mtrl_dialog_background = 0x7f080288;
    public static final int mtrl_dropdown_arrow = 0x7f080289;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08028a;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08028b;
    public static final int mtrl_ic_cancel = 0x7f08028c;
    public static final int mtrl_ic_error = 0x7f08028d;
    public static final int mtrl_popupmenu_background = 0x7f08028e;
    public static final int mtrl_popupmenu_background_dark = 0x7f08028f;
    public static final int mtrl_tabs_default_indicator = 0x7f080290;
    public static final int navigation_empty_icon = 0x7f080291;
    public static final int next_page_selector = 0x7f080293;
    /**
     * The eleven notification_ fields from here down take consecutive values 0x294 through 0x29e
     * (0x29e − 0x294 = 10 steps), and notify_panel_notification_icon_bg continues the run at
     * 0x29f.
     */
    public static final int notification_action_background = 0x7f080294;
    public static final int notification_bg = 0x7f080295;
    public static final int notification_bg_low = 0x7f080296;
    public static final int notification_bg_low_normal = 0x7f080297;
    public static final int notification_bg_low_pressed = 0x7f080298;
    public static final int notification_bg_normal = 0x7f080299;
    public static final int notification_bg_normal_pressed = 0x7f08029a;
    public static final int notification_icon_background = 0x7f08029b;
    public static final int notification_template_icon_bg = 0x7f08029c;
    public static final int notification_template_icon_low_bg = 0x7f08029d;
    public static final int notification_tile_bg = 0x7f08029e;
    public static final int notify_panel_notification_icon_bg = 0x7f08029f;
    public static final int offline_progressbar_bg = 0x7f0802a0;
    /**
     * open_accessibility is 0x7f0802a7, seven above offline_progressbar_bg at 0x7f0802a0, while
     * close_accessibility sits far earlier at 0x7f080172, because values follow the order of
     * declaration and not any pairing between names.
     */
    public static final int open_accessibility = 0x7f0802a7;
    public static final int permission_popup_window = 0x7f0802a8;
    public static final int previous_page_selector = 0x7f0802ab;
    public static final int quick_candidate_button_bg_click = 0x7f0802ad;
    public static final int selector_candiate_list_item = 0x7f0802b9;
    public static final int selector_candiate_text_color = 0x7f0802ba;
    public static final int shape_candidate_gradient_left2right = 0x7f0802be;
    public static final int shape_candidate_gradient_right2left = 0x7f0802bf;
    public static final int shape_composing_gradient_left2right = 0x7f0802c0;
    public static final int shape_composing_gradient_right2left = 0x7f0802c1;
    public static final int shape_composing_left_gradient = 0x7f0802c2;
    public static final int shape_composing_right_gradient = 0x7f0802c3;
    public static final int soft_keyboard_bg = 0x7f0802d3;
    public static final int symbol_list_divider = 0x7f0802d4;
    /**
     * teanslate_view_selector and its _night partner take 0x7f0802d6 and 0x7f0802d7; Java matches
     * identifiers exactly, so references must use these spellings as written, as with
     * translate_input_close_drak further down.
     */
    public static final int teanslate_view_selector = 0x7f0802d6;
    public static final int teanslate_view_selector_night = 0x7f0802d7;
    public static final int test_custom_background = 0x7f0802d8;
    public static final int toast_bg_normal = 0x7f0802d9;
    public static final int tooltip_frame_dark = 0x7f0802da;
    public static final int tooltip_frame_light = 0x7f0802db;
    public static final int translate_input_close = 0x7f0802dc;
    public static final int translate_input_close_drak = 0x7f0802dd;
    public static final int translate_type_change_normal = 0x7f0802de;
    public static final int translate_type_change_normal_night = 0x7f0802df;
    public static final int translate_type_change_selected = 0x7f0802e0;
    public static final int translate_type_guide_normal = 0x7f0802e1;
    public static final int translate_type_guide_normal_dark = 0x7f0802e2;
    public static final int translate_type_guide_normal_night = 0x7f0802e3;
    public static final int translate_type_guide_selected = 0x7f0802e4;
    /**
     * The last two fields hold the largest values, 0x7f0802e5 and 0x7f0802e6; 0x2e6 is 742, so
     * entry indexes in this class span 224 to 742, which is 519 possible slots, of which the 294
     * declared fields occupy fewer than three in five.
     */
    public static final int transparent = 0x7f0802e5;
    public static final int transparent_bg = 0x7f0802e6;
}
