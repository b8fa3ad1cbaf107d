/*
 * Collects a keyboard layout's key appearances, per-key icon pairs and default soft keys.
 * Appearances sit in a vector where each element's own index field must equal its slot, so they
 * must be added in order 0, 1, 2 and so on. Icon pairs and soft keys live in separate lists kept
 * sorted by ascending position. That ordering lets every lookup stop at the first entry beyond the
 * requested position. Both constructors leave all three lists empty; one sets the name and the
 * other the layout id.
 */
package app.keyboard.layout;

import android.graphics.drawable.Drawable;

import java.util.Vector;

/**
 * KeyboardLayout：描述具体和属性信息
 *
 */
public class KeyboardLayout {

  /**
   * 名字
   */
  public String name;

  /**
   * 布局方案
   */
  public int layoutId;

  /**
   * key
   */
  public Vector<KeyAppearance> keys;

  /**
   * 图片
   */
  public Vector<IconEntry> iconEntries;

  /**
   * softkey
   */
  public Vector<SoftKeyEntry> softKeyEntries;

  public KeyboardLayout(String name) {
    super();
    this.keys = new Vector<>();
    this.iconEntries = new Vector<>();
    this.softKeyEntries = new Vector<>();
    this.name = name;
  }

  public KeyboardLayout(int defaultKeySize) {
    super();
    this.keys = new Vector<>();
    this.iconEntries = new Vector<>();
    this.softKeyEntries = new Vector<>();
    this.layoutId = defaultKeySize;
  }

  public void setMargins(float left, float right, float top, float bottom) {
    return;
  }

  public boolean addKeyType(KeyAppearance key) {
    // Only the next index in sequence is accepted. With three appearances stored, only one whose
    // index is 3 is added. Anything else returns false and leaves the vector unchanged, which
    // keeps getKey(i) returning the appearance whose index is i.
    if (this.keys.size() != key.index) {
      return false;
    }
    this.keys.add(key);
    return true;
  }

  public void setBackgrounds(Drawable bg1, Drawable bg2, Drawable bg3) {
    return;
  }

  public KeyAppearance createKeyType(int index, Drawable icon, Drawable icon2) {
    return new KeyAppearance(index, icon, icon2);
  }

  public KeyAppearance getKey(int index) {
    // Any out-of-range index, including a negative one, yields null instead of an exception.
    if (index < 0 || index >= this.keys.size()) {
      return null;
    }
    return this.keys.elementAt(index);
  }

  /**
   * Linear scan that relies on addKeyIcons keeping iconEntries sorted by position. It stops at the
   * first entry past keyId, so null means no entry for that id.
   */
  public Drawable getAltIcon(int keyId) {
    int i = 0;
    while (true) {
      if (i >= this.iconEntries.size()) {
        break;
      }

      KeyboardLayout.IconEntry entry = this.iconEntries.get(i);
      if (entry.position >= keyId) {
        if (entry.position != keyId) {
          break;
        }

        return entry.altIcon;
      }

      ++i;
    }

    return null;
  }

  /**
   * Uses the same sorted early-exit scan as getAltIcon but returns the normal icon of the matching
   * entry.
   */
  public Drawable getIcon(int keyId) {
    int i = 0;
    while (true) {
      if (i >= this.iconEntries.size()) {
        break;
      }

      KeyboardLayout.IconEntry entry = this.iconEntries.get(i);
      if (entry.position >= keyId) {
        if (entry.position != keyId) {
          break;
        }

        return entry.icon;
      }

      ++i;
    }

    return null;
  }

  public void addKeyIcons(int index, Drawable bg1, Drawable bg2) {
    // A pair where either drawable is null is skipped, so getIcon and getAltIcon return null for
    // that position.
    if (bg1 != null && bg2 != null) {
      KeyboardLayout.IconEntry entry = new KeyboardLayout.IconEntry();
      entry.icon = bg1;
      entry.altIcon = bg2;

      entry.position = index;
      int i;
      // The entry goes in before the first entry whose position is at least index. With positions
      // 2, 5 and 9, a new 5 lands before the old 5. The list then reads 2, 5, 5, 9, and the newer
      // pair shadows the older one in both lookups.
      for (i = 0; i < this.iconEntries.size(); ++i) {
        KeyboardLayout.IconEntry element = this.iconEntries.get(i);
        if (element.position >= index) {
          break;
        }
      }

      this.iconEntries.add(i, entry);
    }
  }

  /**
   * Null keys are dropped. Uses the same sorted insertion as addKeyIcons.
   */
  public void addDefaultKey(int position, SoftKey softKey) {
    if (softKey == null) {
      return;
    }
    SoftKeyEntry entry = new SoftKeyEntry();
    entry.position = position;
    entry.softKey = softKey;
    int i;
    // This uses the same insertion-point rule, so a repeated position puts the newer key first and
    // getSoftKey returns it.
    for (i = 0; i < this.softKeyEntries.size(); ++i) {
      SoftKeyEntry e = this.softKeyEntries.get(i);
      if (e.position >= position) {
        break;
      }
    }

    this.softKeyEntries.add(i, entry);
  }

  /**
   * Early exit is correct only because addDefaultKey keeps entries in ascending position order.
   */
  public SoftKey getSoftKey(int position) {
    int i = 0;
    while (true) {
      if (i >= this.softKeyEntries.size()) {
        break;
      }

      SoftKeyEntry entry = this.softKeyEntries.get(i);
      if (entry.position >= position) {
        if (entry.position != position) {
          break;
        }

        return entry.softKey;
      }

      ++i;
    }

    return null;
  }

  /**
   * 属性实体类
   */
  static class IconEntry {

    public Drawable icon;

    public Drawable altIcon;

    /**
     * 位置
     */
    public int position;
  }

  /**
   * softkey实体类
   */
  static class SoftKeyEntry {

    public SoftKey softKey;

    public int position;
  }
}
