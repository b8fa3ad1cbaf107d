/*
 * Describes one on-screen key by extending KeyInfo's key code and label with a position given as
 * fractions, pixel bounds derived from it, drawables and state flags. Callers set the fractional
 * edges with setFloatBounds, then scaleWidth, scaleHeight and padding, and then call
 * computeBounds. getWidth and getHeight read the resulting pixel edges, so they are meaningful
 * only after that call. The copying constructor reuses another key's appearance, icons, icon state
 * and primary label under a new key code.
 */
package app.keyboard.layout;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.ime.core.api.model.KeyInfo;
import app.util3.DisplayUtils;

/**
 * 软键盘button类
 *
 */
public class SoftKey extends KeyInfo {

  public float leftF;

  public float topF;

  public float rightF;

  public float bottomF;

  public int longPressKeyCode;

  public boolean bold;

  public boolean enabled;

  public KeyAppearance keyAppearance;

  public Drawable icon;

  public Drawable secondaryIcon;

  public Drawable pressedIcon;

  public String primaryLabel;

  public String secondaryLabel;

  /**
   * 标志位
   */
  public int flags;

  /**
   * 图片状态
   */
  public int iconState;

  public int left;

  public int right;

  /**
   * 顶部位置
   */
  public int top;

  public int bottom;

  public int keyState;

  public float offsetX;

  public float offsetY;

  public float gapX;

  public float gapY;

  public RectF bounds;

  public RectF padding;

  public String styleId;

  public int scaleWidth;

  public int scaleHeight;

  /**
   * Offsets, gaps, style id and key state are reset rather than copied. The key is marked enabled
   * whatever the source's enabled flag is.
   */
  public SoftKey(int keyCode, SoftKey other) {
    super(keyCode, other);
    this.padding = new RectF();
    this.keyState = 0;
    this.bounds = new RectF();
    this.offsetX = 0.0f;
    this.offsetY = 0.0f;
    this.gapX = 0.0f;
    this.gapY = 0.0f;
    this.styleId = null;
    this.keyAppearance = other.keyAppearance;
    this.icon = other.icon;
    this.secondaryIcon = other.secondaryIcon;
    this.pressedIcon = other.pressedIcon;
    this.iconState = other.iconState;
    this.primaryLabel = other.primaryLabel;
    this.secondaryIcon = other.secondaryIcon;
    this.enabled = true;
  }

  /**
   * 设置该button的显示参数
   *
   * @param drawable 外观
   * @param icon2 图标
   * @param flags 图片状态
   */
  public void setKeyInfo(KeyAppearance drawable, Drawable icon2, int flags) {
    this.keyAppearance = drawable;
    this.icon = icon2;
    this.iconState = flags;
  }

  /**
   * 按比例和边距计算当前button的位置
   */
  public final void computeBounds() {
    // Each fraction is scaled by the key area's size and then moved inward by its padding. For
    // example, leftF 0.25, rightF 0.5, scaleWidth 400 and 4 px padding on each side give left 104,
    // right 196 and width 92. The int casts truncate toward zero.
    this.left = (int) (leftF * scaleWidth + padding.left);
    this.right = (int) (rightF * scaleWidth - padding.right);
    this.top = (int) (topF * scaleHeight + padding.top);
    this.bottom = (int) (bottomF * scaleHeight - padding.bottom);
  }

  /**
   * 获取高
   *
   * @return 高
   */
  public int getHeight() {
    return this.bottom - this.top;
  }

  /**
   * 获取宽
   *
   * @return 宽
   */
  public int getWidth() {
    return this.right - this.left;
  }

  @Override
  public String toString() {
    return "SoftKey{" +
        ", mLabel=" + this.label +
        ", mPrimaryLabel=" + this.primaryLabel +
        ", mSecondaryLabel=" + this.secondaryLabel +
        ", mLeft=" + this.left +
        ", mRight=" + this.right +
        ", mTop=" + this.top +
        ", mBottom=" + this.bottom +
        ", mKeyCode=" + this.keyCode +
        ", mLongPressKeyCode=" + this.longPressKeyCode +
        ", mLeftF=" + this.leftF +
        ", mRightF=" + this.rightF +
        ", mTopF=" + this.topF +
        ", mBottomF=" + this.bottomF +
        ", mEnable=" + this.enabled +
        ", mBold=" + this.bold +
        ", mKeyState=" + this.keyState +
        ", mSecondaryIcon=" + this.secondaryIcon +
        ", mStyleId='" + this.styleId + '\'' +
        '}';
  }

  public void setFloatBounds(float leftF, float topF, float rightF, float bottomF) {
    this.leftF = leftF;
    this.topF = topF;
    this.rightF = rightF;
    this.bottomF = bottomF;
  }

  /**
   * 设置标签
   *
   * @param Index 是否设置0x10000000标志
   * @param wordsTag 是否设置0x20000000标志
   * @param State button是否可用
   * @param primaryTitleIndex 是否加粗
   */
  public void setLabel(final String text, boolean Index, boolean wordsTag, boolean State, boolean primaryTitleIndex) {
    this.enabled = State;
    this.label = text;
    this.bold = primaryTitleIndex;
    // The two bits 0x10000000 and 0x20000000 are set or cleared independently. Each clearing mask
    // keeps every other bit, so unrelated flag bits survive the call.
    if (Index) {
      this.flags |= 0x10000000;
    } else {
      this.flags &= 0xEFFFFFFF;
    }
    if (wordsTag) {
      this.flags |= 0x20000000;
    } else {
      this.flags &= 0xDFFFFFFF;
    }
  }

  /**
   * 是否加粗
   *
   * @param bold
   */
  public void setBold(boolean bold) {
    // Bold is honoured only when DisplayUtils reports a ROM version below 3.0. From 3.0 on, the
    // key is forced to non-bold whatever value is passed.
    if (DisplayUtils.getRomVersionFloat() < 3.0F) {
      this.bold = bold;
    } else {
      this.bold = false;
    }
  }

  public void setStyleId(String styleId) {
    this.styleId = styleId;
  }

  /**
   * Padding and bounds start as empty rectangles, so computeBounds applies zero padding until a
   * caller fills them in.
   */
  public SoftKey(int keyCode) {
    super(keyCode);
    this.padding = new RectF();
    this.keyState = 0;
    this.bounds = new RectF();
    this.offsetX = 0.0f;
    this.offsetY = 0.0f;
    this.gapX = 0.0f;
    this.gapY = 0.0f;
    this.styleId = null;
  }
}
