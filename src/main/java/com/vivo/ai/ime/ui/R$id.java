/*
 * Holds the integer identifiers that layout views, view tags and other resources in this UI
 * package are looked up by, as one final class of constants with no methods or mutable state.
 * Callers pass a field such as candidate_view or composing_text to Android's findViewById, or use
 * a field as the key of View.setTag(int, Object). Every value is a compile-time constant, so it is
 * copied into each class that reads it and can serve as a switch case label. A changed value only
 * reaches callers that are rebuilt along with this class. No call order or initialisation step is
 * needed before reading any field.
 */
package com.vivo.ai.ime.ui;

/**
 * Fields are ordered by the character codes of their names, and the values rise strictly in that
 * same order. All values are distinct, so two fields never name the same id. A lookup such as
 * findViewById(R$id.cloud_layout) yields null when the current view tree holds no view with that
 * id. Code that reads the result must handle that case rather than assume every id here is present
 * in every layout.
 */
public final class R$id {
    /**
     * Upper-case names sort ahead of every lower-case name because their character codes are
     * smaller. That is why ALT through TOP_START open the class before above. ALT, at 2131296256,
     * is the smallest value in the class.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * CTRL is 2131296260, two above BOTTOM_START's 2131296258, while META at 2131296263 is two
     * above FUNCTION's 2131296261. Consecutive fields therefore do not always hold consecutive
     * numbers. Never compute one id by adding an offset to another; name the field you need.
     */
    public static final int CTRL = 2131296260;
    public static final int FUNCTION = 2131296261;
    public static final int META = 2131296263;
    public static final int NO_DEBUG = 2131296264;
    public static final int SHIFT = 2131296265;
    public static final int SHOW_ALL = 2131296266;
    public static final int SHOW_PATH = 2131296267;
    public static final int SHOW_PROGRESS = 2131296268;
    public static final int SYM = 2131296269;
    public static final int TOP_END = 2131296270;
    public static final int TOP_START = 2131296271;
    public static final int above = 2131296272;
    public static final int accelerate = 2131296273;
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * The numbered suffixes sort as text, not as numbers, so the order runs _0, _1, _10 … _19, _2,
     * _20 … _29, _3, _30, _31, _4 … _9. Worked case: _0 is 2131296275, and adding 2 gives
     * 2131296277, which is accessibility_custom_action_10, not _2. To map an index to one of these
     * 32 ids, use an explicit array or switch built from the field names.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    /**
     * accessibility_custom_action_2 is 2131296287, eleven above _1's 2131296276, because _10
     * through _19 sit between them in name order.
     */
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    public static final int accessibility_custom_action_9 = 2131296306;
    /**
     * action0 follows all accessibility_ names because, at the third character, 'c' sorts before
     * 't'. The digit suffix makes it a separate field from action_bar and the other action_ ids,
     * with its own value.
     */
    public static final int action0 = 2131296307;
    public static final int action_bar = 2131296308;
    public static final int action_bar_activity_content = 2131296309;
    public static final int action_bar_container = 2131296310;
    public static final int action_bar_root = 2131296311;
    public static final int action_bar_spinner = 2131296312;
    public static final int action_bar_subtitle = 2131296313;
    public static final int action_bar_title = 2131296314;
    public static final int action_container = 2131296315;
    public static final int action_context_bar = 2131296316;
    public static final int action_divider = 2131296317;
    public static final int action_image = 2131296318;
    public static final int action_menu_divider = 2131296320;
    public static final int action_menu_presenter = 2131296321;
    public static final int action_mode_bar = 2131296322;
    public static final int action_mode_bar_stub = 2131296323;
    public static final int action_mode_close_button = 2131296324;
    public static final int action_text = 2131296325;
    /**
     * actionitemContainers comes after action_text because '_' (code 95) sorts before 'i' (code
     * 105). The ordering is plain character order, not a case-insensitive or word-based sort.
     */
    public static final int actionitemContainers = 2131296326;
    public static final int actions = 2131296327;
    public static final int activity_chooser_view_content = 2131296328;
    public static final int add = 2131296329;
    /**
     * Names mix camelCase and snake_case and are used exactly as written. Renaming a field here,
     * or the resource behind it, breaks every reference that spells the old name.
     */
    public static final int alertTitle = 2131296340;
    public static final int aligned = 2131296341;
    public static final int always = 2131296343;
    public static final int animateToEnd = 2131296344;
    public static final int animateToStart = 2131296345;
    public static final int asConfigured = 2131296350;
    public static final int async = 2131296351;
    public static final int auto = 2131296352;
    public static final int autoComplete = 2131296353;
    public static final int autoCompleteToEnd = 2131296354;
    public static final int autoCompleteToStart = 2131296355;
    public static final int backward = 2131296359;
    public static final int barSeperator = 2131296361;
    public static final int barrier = 2131296362;
    public static final int baseline = 2131296363;
    public static final int beginning = 2131296365;
    public static final int blew = 2131296368;
    public static final int blocking = 2131296369;
    public static final int bottom = 2131296370;
    public static final int bounce = 2131296375;
    /**
     * btnArrowDown through btnConfirm precede btn_know because capital letters (codes 65–90) sort
     * before '_' (95). The btn… and btn_… groups are distinct ids that only look alike.
     */
    public static final int btnArrowDown = 2131296376;
    public static final int btnCancel = 2131296377;
    /**
     * The spelling btnCandiateClose is the field's actual name, and references must match it
     * letter for letter.
     */
    public static final int btnCandiateClose = 2131296378;
    public static final int btnConfirm = 2131296379;
    public static final int btn_know = 2131296384;
    public static final int btn_next_page = 2131296386;
    public static final int btn_previous_page = 2131296387;
    public static final int btn_switch = 2131296395;
    public static final int buttonPanel = 2131296396;
    public static final int button_cancel = 2131296397;
    public static final int cancel_action = 2131296400;
    public static final int cancel_button = 2131296401;
    /**
     * cand_control through cand_recyclerview, and candiateView through candidate_view below, are
     * separate ids despite their similar names. Passing the wrong one to findViewById returns a
     * different view or null.
     */
    public static final int cand_control = 2131296402;
    public static final int cand_full_view = 2131296403;
    public static final int cand_pinyin_recyclerview = 2131296404;
    public static final int cand_recyclerview = 2131296405;
    public static final int candiateView = 2131296406;
    public static final int candidate_bar_line = 2131296407;
    public static final int candidate_rootview = 2131296408;
    public static final int candidate_text = 2131296410;
    public static final int candidate_view = 2131296411;
    public static final int ce = 2131296412;
    public static final int center = 2131296413;
    public static final int chain = 2131296418;
    public static final int checkbox = 2131296425;
    public static final int checked = 2131296426;
    public static final int chinese_english = 2131296427;
    public static final int chinese_japanese = 2131296428;
    public static final int chinese_korea = 2131296429;
    public static final int chip = 2131296430;
    /**
     * chip1, chip2 and chip3 hold 2131296431, 2131296432 and 2131296433, with chip_group right
     * after at 2131296434 since '3' sorts before '_'. This adjacency is a by-product of the
     * ordering, not a rule the class keeps, so loops that step through these values by adding 1
     * are not covered by anything here.
     */
    public static final int chip1 = 2131296431;
    public static final int chip2 = 2131296432;
    public static final int chip3 = 2131296433;
    public static final int chip_group = 2131296434;
    public static final int chronometer = 2131296435;
    public static final int circle_center = 2131296436;
    public static final int cj = 2131296437;
    public static final int ck = 2131296438;
    public static final int classic = 2131296439;
    public static final int clear_edit = 2131296444;
    public static final int clear_text = 2131296445;
    public static final int clockwise = 2131296449;
    public static final int close_layout = 2131296450;
    public static final int cloud_icon = 2131296451;
    public static final int cloud_layout = 2131296452;
    public static final int cloud_view_lin = 2131296453;
    public static final int collapseActionView = 2131296454;
    /**
     * composing_cloud_lin, composing_cloud_view and composing_cloudview are three different ids:
     * 2131296459, 2131296460 and 2131296461. A view found under one name is not reachable through
     * the others.
     */
    public static final int composing_cloud_lin = 2131296459;
    public static final int composing_cloud_view = 2131296460;
    public static final int composing_cloudview = 2131296461;
    public static final int composing_editor = 2131296462;
    public static final int composing_hint_left = 2131296463;
    public static final int composing_hint_right = 2131296464;
    public static final int composing_text = 2131296465;
    public static final int composing_view = 2131296466;
    public static final int composing_view_parent = 2131296467;
    public static final int confirm_button = 2131296468;
    public static final int container = 2131296470;
    public static final int content = 2131296471;
    public static final int contentPanel = 2131296472;
    public static final int content_view = 2131296473;
    public static final int contiguous = 2131296474;
    public static final int coordinator = 2131296475;
    public static final int cos = 2131296477;
    public static final int counterclockwise = 2131296478;
    public static final int custom = 2131296480;
    public static final int customPanel = 2131296481;
    public static final int cut = 2131296482;
    public static final int date_picker_actions = 2131296484;
    public static final int decelerate = 2131296485;
    public static final int decelerateAndComplete = 2131296486;
    public static final int decor_content_parent = 2131296487;
    public static final int default_activity_button = 2131296488;
    public static final int deltaRelative = 2131296491;
    public static final int design_bottom_sheet = 2131296493;
    public static final int design_menu_item_action_area = 2131296494;
    public static final int design_menu_item_action_area_stub = 2131296495;
    public static final int design_menu_item_text = 2131296496;
    public static final int design_navigation_view = 2131296497;
    /**
     * Each dialog_ field is a separate id within any dialog layout that uses it. Because ids only
     * need to be unique within the tree being searched, the same field can be looked up in several
     * dialogs without conflict.
     */
    public static final int dialog_button = 2131296499;
    public static final int dialog_cancel = 2131296500;
    public static final int dialog_check_cancel = 2131296501;
    public static final int dialog_check_continue = 2131296502;
    public static final int dialog_confirm = 2131296503;
    public static final int dialog_content = 2131296504;
    public static final int dialog_network_tips = 2131296506;
    public static final int dialog_offline_pkg_size = 2131296507;
    public static final int dialog_offline_pkg_version = 2131296508;
    public static final int dialog_title = 2131296511;
    public static final int disableHome = 2131296514;
    public static final int disjoint = 2131296517;
    public static final int divider_bottom = 2131296518;
    public static final int divider_right = 2131296520;
    public static final int dragDown = 2131296521;
    public static final int dragEnd = 2131296522;
    public static final int dragLeft = 2131296523;
    public static final int dragRight = 2131296524;
    public static final int dragStart = 2131296525;
    public static final int dragUp = 2131296526;
    public static final int dropdown_menu = 2131296528;
    public static final int easeIn = 2131296529;
    public static final int easeInOut = 2131296530;
    public static final int easeOut = 2131296531;
    public static final int edit_query = 2131296534;
    public static final int elastic = 2131296535;
    public static final int end = 2131296536;
    public static final int endToStart = 2131296538;
    public static final int end_padder = 2131296539;
    public static final int expand_activities_button = 2131296546;
    public static final int expanded_menu = 2131296547;
    public static final int fade = 2131296558;
    public static final int fhw_panel_bg_landscape = 2131296560;
    public static final int fill = 2131296561;
    public static final int filled = 2131296564;
    public static final int fixed = 2131296566;
    public static final int flip = 2131296568;
    public static final int floating = 2131296571;
    public static final int floating_container = 2131296572;
    public static final int floating_editor = 2131296573;
    public static final int forever = 2131296578;
    public static final int forward = 2131296579;
    /**
     * Fields such as fragment_container_view_tag and glide_custom_view_target_tag fit the key
     * argument of View.setTag(int, Object). That method expects a key declared as an application
     * resource id, like these, rather than an arbitrary small integer.
     */
    public static final int fragment_container_view_tag = 2131296580;
    public static final int ghost_view = 2131296586;
    public static final int ghost_view_holder = 2131296587;
    public static final int glide_custom_view_target_tag = 2131296588;
    public static final int gone = 2131296589;
    public static final int gradient_root = 2131296590;
    public static final int group_divider = 2131296593;
    public static final int guideline = 2131296598;
    public static final int header_title = 2131296607;
    public static final int home = 2131296612;
    public static final int homeAsUp = 2131296613;
    public static final int honorRequest = 2131296614;
    public static final int horizontal = 2131296615;
    public static final int hw_panel_view_parent = 2131296630;
    public static final int icon = 2131296634;
    public static final int icon_group = 2131296636;
    public static final int ifRoom = 2131296640;
    public static final int ignore = 2131296641;
    public static final int ignoreRequest = 2131296642;
    public static final int image = 2131296643;
    public static final int image_gradient = 2131296645;
    public static final int image_gradient_left = 2131296646;
    public static final int image_mark = 2131296647;
    public static final int image_view = 2131296648;
    public static final int info = 2131296659;
    public static final int invisible = 2131296660;
    public static final int inward = 2131296661;
    public static final int italic = 2131296662;
    public static final int item = 2131296663;
    public static final int item_num = 2131296667;
    public static final int item_text = 2131296668;
    /**
     * item_touch_helper_previous_elevation, row_index_key and the other …_tag fields can likewise
     * key per-view data through setTag(int, Object) and getTag(int). Reusing one key for two
     * different kinds of data on the same view overwrites the first value.
     */
    public static final int item_touch_helper_previous_elevation = 2131296669;
    public static final int item_view = 2131296671;
    public static final int iv_clipboard = 2131296672;
    public static final int iv_image_bg = 2131296673;
    public static final int iv_left = 2131296674;
    public static final int iv_right = 2131296675;
    public static final int jumpToEnd = 2131296677;
    public static final int jumpToStart = 2131296678;
    public static final int keyboard_layout = 2131296684;
    public static final int labelGroup = 2131296689;
    public static final int labeled = 2131296690;
    public static final int largeLabel = 2131296693;
    public static final int layout = 2131296695;
    public static final int left = 2131296700;
    public static final int leftToRight = 2131296701;
    /**
     * line1 is 2131296708 and line3 is 2131296709, so the digits in a name say nothing about how
     * far apart the values are.
     */
    public static final int line1 = 2131296708;
    public static final int line3 = 2131296709;
    public static final int linear = 2131296713;
    public static final int listMode = 2131296715;
    public static final int list_item = 2131296716;
    public static final int lottie_layer_name = 2131296719;
    public static final int masked = 2131296721;
    public static final int material_clock_display = 2131296722;
    public static final int material_clock_face = 2131296723;
    public static final int material_clock_hand = 2131296724;
    public static final int material_clock_period_am_button = 2131296725;
    public static final int material_clock_period_pm_button = 2131296726;
    public static final int material_clock_period_toggle = 2131296727;
    public static final int material_hour_text_input = 2131296728;
    public static final int material_hour_tv = 2131296729;
    public static final int material_label = 2131296730;
    public static final int material_minute_text_input = 2131296731;
    public static final int material_minute_tv = 2131296732;
    public static final int material_textinput_timepicker = 2131296733;
    public static final int material_timepicker_cancel_button = 2131296734;
    public static final int material_timepicker_container = 2131296735;
    public static final int material_timepicker_edit_text = 2131296736;
    public static final int material_timepicker_mode_button = 2131296737;
    public static final int material_timepicker_ok_button = 2131296738;
    public static final int material_timepicker_view = 2131296739;
    public static final int material_value_index = 2131296740;
    public static final int media_actions = 2131296741;
    public static final int message = 2131296742;
    public static final int middle = 2131296743;
    public static final int mini = 2131296744;
    public static final int month_grid = 2131296748;
    public static final int month_navigation_bar = 2131296749;
    public static final int month_navigation_fragment_toggle = 2131296750;
    public static final int month_navigation_next = 2131296751;
    public static final int month_navigation_previous = 2131296752;
    public static final int month_title = 2131296753;
    public static final int motion_base = 2131296754;
    public static final int mtrl_anchor_parent = 2131296755;
    public static final int mtrl_calendar_day_selector_frame = 2131296756;
    public static final int mtrl_calendar_days_of_week = 2131296757;
    public static final int mtrl_calendar_frame = 2131296758;
    public static final int mtrl_calendar_main_pane = 2131296759;
    public static final int mtrl_calendar_months = 2131296760;
    public static final int mtrl_calendar_selection_frame = 2131296761;
    public static final int mtrl_calendar_text_input_frame = 2131296762;
    public static final int mtrl_calendar_year_selector_frame = 2131296763;
    public static final int mtrl_card_checked_layer_id = 2131296764;
    public static final int mtrl_child_content_container = 2131296765;
    public static final int mtrl_internal_children_alpha_tag = 2131296766;
    public static final int mtrl_motion_snapshot_view = 2131296767;
    public static final int mtrl_picker_fullscreen = 2131296768;
    public static final int mtrl_picker_header = 2131296769;
    public static final int mtrl_picker_header_selection_text = 2131296770;
    public static final int mtrl_picker_header_title_and_selection = 2131296771;
    public static final int mtrl_picker_header_toggle = 2131296772;
    public static final int mtrl_picker_text_input_date = 2131296773;
    public static final int mtrl_picker_text_input_range_end = 2131296774;
    public static final int mtrl_picker_text_input_range_start = 2131296775;
    public static final int mtrl_picker_title_text = 2131296776;
    public static final int mtrl_view_tag_bottom_padding = 2131296777;
    public static final int multiply = 2131296778;
    public static final int navigation_header_container = 2131296780;
    public static final int never = 2131296784;
    public static final int none = 2131296787;
    public static final int normal = 2131296788;
    public static final int notification_background = 2131296789;
    public static final int notification_main_column = 2131296790;
    public static final int notification_main_column_container = 2131296791;
    public static final int off = 2131296792;
    public static final int on = 2131296793;
    public static final int outline = 2131296799;
    public static final int outward = 2131296800;
    public static final int packed = 2131296801;
    public static final int parallax = 2131296806;
    public static final int parent = 2131296807;
    public static final int parentPanel = 2131296808;
    public static final int parentRelative = 2131296809;
    public static final int parent_matrix = 2131296810;
    public static final int password_toggle = 2131296811;
    public static final int path = 2131296812;
    public static final int pathRelative = 2131296813;
    public static final int percent = 2131296816;
    public static final int permission_check_cancel = 2131296817;
    public static final int permission_check_continue = 2131296818;
    public static final int permission_tips = 2131296821;
    public static final int pin = 2131296830;
    public static final int pinyin_layout = 2131296832;
    public static final int popup_content = 2131296833;
    public static final int popup_title = 2131296836;
    public static final int position = 2131296837;
    public static final int postLayout = 2131296840;
    public static final int progress_circular = 2131296844;
    public static final int progress_horizontal = 2131296845;
    public static final int progressbar = 2131296846;
    public static final int progressbar_current_progress = 2131296847;
    public static final int radio = 2131296855;
    /**
     * rb_chinese_english, rb_chinese_japanese and rb_chinese_korea are distinct from
     * chinese_english, chinese_japanese and chinese_korea above, with values 2131296860–2131296862
     * against 2131296427–2131296429. Code that checks which one was picked must compare against
     * the field that matches the view it actually holds.
     */
    public static final int rb_chinese_english = 2131296860;
    public static final int rb_chinese_japanese = 2131296861;
    public static final int rb_chinese_korea = 2131296862;
    public static final int rectangles = 2131296863;
    public static final int return_btn = 2131296873;
    public static final int reverseSawtooth = 2131296875;
    public static final int right = 2131296876;
    public static final int rightToLeft = 2131296877;
    public static final int right_icon = 2131296880;
    public static final int right_side = 2131296883;
    public static final int root_scroll_view = 2131296887;
    public static final int rounded = 2131296889;
    public static final int row_index_key = 2131296890;
    public static final int save_non_transition_alpha = 2131296895;
    public static final int save_overlay_view = 2131296896;
    public static final int sawtooth = 2131296897;
    public static final int scale = 2131296898;
    public static final int screen = 2131296899;
    public static final int scrollIndicatorDown = 2131296901;
    public static final int scrollIndicatorUp = 2131296902;
    public static final int scrollView = 2131296903;
    public static final int scrollable = 2131296904;
    public static final int search_badge = 2131296907;
    public static final int search_bar = 2131296908;
    public static final int search_button = 2131296909;
    public static final int search_close_btn = 2131296910;
    public static final int search_edit_frame = 2131296911;
    public static final int search_go_btn = 2131296912;
    public static final int search_mag_icon = 2131296913;
    public static final int search_plate = 2131296914;
    public static final int search_src_text = 2131296915;
    public static final int search_voice_btn = 2131296916;
    public static final int select_dialog_listview = 2131296925;
    public static final int selected = 2131296927;
    public static final int selection_type = 2131296928;
    public static final int shortcut = 2131296931;
    public static final int showCustom = 2131296933;
    public static final int showHome = 2131296934;
    public static final int showTitle = 2131296935;
    public static final int sin = 2131296936;
    public static final int slide = 2131296954;
    public static final int smallLabel = 2131296955;
    public static final int snackbar_action = 2131296956;
    public static final int snackbar_text = 2131296957;
    public static final int softkeyboardview = 2131296960;
    public static final int spacer = 2131296963;
    public static final int special_effects_controller_view_tag = 2131296964;
    public static final int spline = 2131296965;
    public static final int split_action_bar = 2131296966;
    public static final int spread = 2131296967;
    public static final int spread_inside = 2131296968;
    public static final int square = 2131296969;
    public static final int src_atop = 2131296970;
    public static final int src_in = 2131296971;
    public static final int src_over = 2131296972;
    public static final int standard = 2131296976;
    public static final int start = 2131296978;
    public static final int startHorizontal = 2131296979;
    public static final int startToEnd = 2131296980;
    public static final int startVertical = 2131296981;
    public static final int staticLayout = 2131296982;
    public static final int staticPostLayout = 2131296983;
    public static final int status_bar_latest_event_content = 2131296984;
    public static final int stop = 2131296985;
    public static final int stretch = 2131296986;
    public static final int submenuarrow = 2131296987;
    public static final int submit_area = 2131296988;
    public static final int symbol_item = 2131296990;
    public static final int tabMode = 2131296996;
    /**
     * The tag_ fields are keys for per-view data rather than ids of views in a layout. Using one
     * with findViewById looks up a view id that no layout may declare.
     */
    public static final int tag_accessibility_actions = 2131296997;
    public static final int tag_accessibility_clickable_spans = 2131296998;
    public static final int tag_accessibility_heading = 2131296999;
    public static final int tag_accessibility_pane_title = 2131297000;
    public static final int tag_screen_reader_focusable = 2131297001;
    public static final int tag_transition_group = 2131297002;
    public static final int tag_unhandled_key_event_manager = 2131297003;
    public static final int tag_unhandled_key_listeners = 2131297004;
    public static final int test_checkbox_android_button_tint = 2131297005;
    public static final int test_checkbox_app_button_tint = 2131297006;
    public static final int test_radiobutton_android_button_tint = 2131297007;
    public static final int test_radiobutton_app_button_tint = 2131297008;
    public static final int text = 2131297009;
    public static final int text2 = 2131297010;
    public static final int textSpacerNoButtons = 2131297012;
    public static final int textSpacerNoTitle = 2131297013;
    public static final int text_find_name = 2131297017;
    public static final int text_input_end_icon = 2131297018;
    public static final int text_input_error_icon = 2131297019;
    public static final int text_input_start_icon = 2131297020;
    public static final int text_mark = 2131297021;
    public static final int textinput_counter = 2131297022;
    public static final int textinput_error = 2131297023;
    public static final int textinput_helper_text = 2131297024;
    public static final int textinput_placeholder = 2131297025;
    public static final int textinput_prefix_text = 2131297026;
    public static final int textinput_suffix_text = 2131297027;
    public static final int time = 2131297028;
    public static final int tip_title = 2131297029;
    public static final int title = 2131297031;
    public static final int titleDividerNoCustom = 2131297033;
    public static final int title_template = 2131297034;
    public static final int top = 2131297038;
    public static final int topPanel = 2131297040;
    public static final int topbar_bg = 2131297044;
    public static final int touch_outside = 2131297045;
    public static final int transition_current_scene = 2131297048;
    public static final int transition_layout_save = 2131297049;
    public static final int transition_position = 2131297050;
    public static final int transition_scene_layoutid_cache = 2131297051;
    public static final int transition_transform = 2131297052;
    public static final int translate_bottom_line = 2131297053;
    /**
     * translate_inputView_guide, at 2131297054, sorts before translate_input_view_edit, at
     * 2131297055, because 'V' (code 86) comes before '_' (code 95). The mixed spelling matters
     * when searching for these names.
     */
    public static final int translate_inputView_guide = 2131297054;
    public static final int translate_input_view_edit = 2131297055;
    public static final int translate_input_view_type = 2131297056;
    public static final int translate_input_view_type_ch = 2131297057;
    public static final int translate_input_view_type_en = 2131297058;
    public static final int translate_input_view_type_ic = 2131297059;
    public static final int translate_panel = 2131297060;
    public static final int translate_progress = 2131297061;
    public static final int translate_top = 2131297062;
    public static final int translate_top_line = 2131297063;
    public static final int translate_view_confirm = 2131297064;
    public static final int triangle = 2131297065;
    public static final int tv_text = 2131297080;
    public static final int tv_title = 2131297081;
    public static final int ultraviewpager_page_container = 2131297084;
    public static final int unchecked = 2131297085;
    public static final int uniform = 2131297086;
    public static final int unlabeled = 2131297087;
    public static final int up = 2131297088;
    public static final int useLogo = 2131297093;
    public static final int vertical = 2131297096;
    public static final int view_offset_helper = 2131297106;
    public static final int view_tree_lifecycle_owner = 2131297109;
    public static final int view_tree_saved_state_registry_owner = 2131297110;
    public static final int view_tree_view_model_store_owner = 2131297111;
    public static final int visible = 2131297112;
    public static final int visible_removing_fragment_view_tag = 2131297113;
    /**
     * withText, at 2131297175, is 62 above visible_removing_fragment_view_tag's 2131297113. Large
     * jumps between neighbours are normal here.
     */
    public static final int withText = 2131297175;
    public static final int withinBounds = 2131297176;
    public static final int wrap = 2131297177;
    public static final int wrap_content = 2131297178;
    /**
     * zero_corner_chip is the largest value in the class, 2131297179. The 497 fields span
     * 2131296256 to 2131297179, a range of 924 numbers, so iterating that range does not visit
     * only ids declared in this class.
     */
    public static final int zero_corner_chip = 2131297179;
}
