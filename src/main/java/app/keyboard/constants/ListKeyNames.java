/*
 * A single mutable public string constant naming a key.
 */
package app.keyboard.constants;

public class ListKeyNames {
  /**
   * 符号面板候选列表符号键名称
   */
  public static String SYMBOL_LIST_ITEM_KEY = "KEY_py9_symbollistitem";
}
