package com.vivo.ic.dm;

public final class R
{
  public static final class drawable
  {
    public static final int dm_noti_download_anim_color_0 = 2131231113;
    public static final int dm_noti_download_anim_color_1 = 2131231114;
    public static final int dm_noti_download_anim_color_2 = 2131231115;
    public static final int dm_noti_download_anim_color_3 = 2131231116;
    public static final int dm_noti_download_anim_color_4 = 2131231117;
    public static final int dm_noti_download_anim_color_ard8_0 = 2131231118;
    public static final int dm_noti_download_anim_color_ard8_1 = 2131231119;
    public static final int dm_noti_download_anim_color_ard8_2 = 2131231120;
    public static final int dm_noti_download_anim_color_ard8_3 = 2131231121;
    public static final int dm_noti_download_anim_color_ard8_4 = 2131231122;
    public static final int dm_noti_download_anim_white_0 = 2131231123;
    public static final int dm_noti_download_anim_white_1 = 2131231124;
    public static final int dm_noti_download_anim_white_2 = 2131231125;
    public static final int dm_noti_download_anim_white_3 = 2131231126;
    public static final int dm_noti_download_anim_white_4 = 2131231127;
    public static final int dm_noti_download_cancel_color = 2131231128;
    public static final int dm_noti_download_cancel_white = 2131231129;
    public static final int dm_noti_download_color = 2131231130;
    public static final int dm_noti_download_color_ard8 = 2131231131;
    public static final int dm_noti_download_done_color_ard8 = 2131231132;
    public static final int dm_noti_download_error_color = 2131231133;
    public static final int dm_noti_download_error_color_ard8 = 2131231134;
    public static final int dm_noti_download_error_white = 2131231135;
    public static final int dm_noti_download_finish_color = 2131231136;
    public static final int dm_noti_download_finish_white = 2131231137;
    public static final int dm_noti_download_warning_color_ard8 = 2131231138;
    public static final int dm_noti_download_white = 2131231139;
    public static final int dm_noti_icon_done = 2131231140;
    public static final int dm_noti_icon_download = 2131231141;
    public static final int dm_noti_icon_error = 2131231142;
    public static final int dm_noti_icon_warning = 2131231143;
    public static final int dm_noti_stat_sys_complete = 2131231144;
    public static final int dm_noti_stat_sys_download = 2131231145;
    public static final int dm_noti_stat_sys_error = 2131231146;
    public static final int dm_noti_stat_sys_warning = 2131231147;
  }

  public static final class string
  {
    public static final int dm_noti_download_N = 2131755138;
    public static final int dm_noti_download_complete = 2131755139;
    public static final int dm_noti_download_default = 2131755140;
    public static final int dm_noti_download_failed = 2131755141;
    public static final int dm_noti_download_paused = 2131755142;
    public static final int dm_noti_unknown_title = 2131755143;
    public static final int dm_noti_wlan_disconnected = 2131755144;
  }
}
