/*
 * Holds the public string names for the symbol and enter keys and the keys of one phone-related
 * panel, plus a landscape name suffix.
 */
package app.keyboard.constants;

/**
 * 描述：    按键名称.
 */

public class KeyNames {

  /**
   * 符号键名称
   */
  public static String SYMBOL_KEY = "KEY_symbol";

  /**
   * 回车键名称
   */
  public static String ENTER_KEY = "KEY_enter";

  /**
   * 横屏名称后缀
   */
  public static String LAND_SUFFIX = "_land";

  //////////////////  以下是MMSPhone相关的  ////////////////////
  public static String MMSPHONE_ENTER_KEY = "KEY_mmsphone_enter";
  public static String MMSPHONE_DELETE_KEY = "KEY_mmsphone_delete";
}
