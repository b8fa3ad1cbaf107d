/*
 * Holds the resolved look of one soft key: drawables, colours, font and size values that a skin
 * style loader writes in through the StyleBindable interface. applyStyle gets a loader for a tag
 * from the current style factory and binds this object to it. The colour getters choose between
 * loaded values and fields of the key's KeyAppearance. Size and style id are delegated to the
 * wrapped SoftKey. The skin-path checks ask the skin module held by SkinModuleLocator for the
 * current skin path.
 */
package app.keyboard.layout;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.component.attribute.ComponentAttribute;
import app.component.attribute.StyleAttribute;
import app.ime.base.KeyboardApp;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.ime.skin.StyleBindable;
import app.ime.skin.StyleLoader;
import app.ime.skin.ValueParser;
import app.ime.skin.ViewStyleFactory;
import app.skin.ComponentFactory;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.style.StyleRequest;
import app.util3.SettingUtils;
import media.cache.MediaCache;

/**
 * SoftKeyStyle 定义SoftKey在不同状态显示的形式
 *
 */
public abstract class SoftKeyStyle implements StyleBindable {

  public Typeface typeface;

  public Drawable icon;

  public Drawable pressedIcon;

  public Drawable iconNormal;

  public Drawable iconPressed;

  public Drawable iconDisabled;

  public Drawable iconSelected;

  public Drawable normalIcon;

  public Drawable backgroundDrawable;

  public Drawable pressedBackgroundDrawable;

  public String styleTag = null;

  public Drawable selectedBackgroundDrawable;

  public int textColor = -1;

  public int pressedTextColor = -1;

  public int backgroundColor = 0;

  public int pressedBackgroundColor = 0;

  public String label = null;

  public int hintColor;

  public final SoftKey softKey;

  public KeyAppearance keyAppearance;

  public int width;

  public int height;

  public String fontName;

  public String fontPath;

  public int textSize = 0;

  public int iconScaleType;

  public int pressedTextSize = 0;

  /**
   * The appearance is captured once here, so a later setKeyInfo on the key does not change it. The
   * colour getters read its fields and therefore need it to be non-null.
   */
  public SoftKeyStyle(final SoftKey softKey) {
    super();
    this.softKey = softKey;
    this.keyAppearance = softKey.keyAppearance;
  }

  /**
   * 重新获取skin该key的样式，文字、图片
   *
   */
  public void applyStyle(final String tag) {
    // The factory is created for the application instance and cast to ComponentFactory. The loader
    // it returns for the tag is cast to StyleRequest and bound to this object.
    ComponentFactory factory = (ComponentFactory) ViewStyleFactory.getFactory()
        .createStyleForContext(KeyboardApp.requireInstance());
    ((StyleRequest) factory.createLoader(tag)).bindTo(this);

  }

  public void reset() {
    throw null;
  }

  /**
   * Despite its name, this returns the current skin path, which hasNoLabel and isSpecialKey
   * compare against known skin paths.
   */
  public String getFontName() {
    return ((SkinModuleImpl) SkinModuleLocator.holder.get()).getSkinPath();

  }

  /**
   * 获取高
   *
   * @return
   */
  public int getHeight() {
    return this.softKey.getHeight();
  }

  public Drawable getIcon() {
    // Returns the background drawable, not the icon fields, and null when none was loaded.
    if (this.backgroundDrawable != null) {
      return this.backgroundDrawable;
    }
    return null;
  }

  /**
   * 获取文字颜色
   *
   * @return 颜色
   */
  public int getTextColor() {
    int textColor;
    KeyboardApp.requireInstance();
    // The theme's global text colour is used only when three things hold: the theme is custom, the
    // custom-skin page flag is off, and the theme info reports the beyond-version flag.
    boolean isCustomSkin = SettingUtils.showOnCustomSkinPage;
    boolean beyond = false;
    // loadCurrentThemeInfo may return null. In that case beyond stays false and the global-colour
    // branch cannot run.
    if (((SkinModuleImpl) SkinModuleLocator.holder.get()).loadCurrentThemeInfo() != null) {
      beyond = ((SkinModuleImpl) SkinModuleLocator.holder.get()).loadCurrentThemeInfo().isByeondVersion();
    }
    if (((SkinModuleImpl) SkinModuleLocator.holder.get()).isCustomTheme() && !isCustomSkin && beyond) {//自定义键盘取一个全局的颜色
      textColor = ValueParser
          .parseColor(((SkinModuleImpl) SkinModuleLocator.holder.get()).loadCurrentThemeInfo().getmThemeTextColor());
    } else if (this.textColor != this.keyAppearance.width) {  //与keyAppearance中的值不同时，取设置的颜色
      textColor = this.textColor;
    } else {                                                  //否则取keyAppearance中的值
      textColor = this.keyAppearance.width;
    }
    return textColor;
  }

  /**
   * 获取点击button时候的文字颜色
   *
   * @return 颜色
   */
  public int getPressedTextColor() {
    if (this.pressedTextColor != this.keyAppearance.height) {
      return this.pressedTextColor;
    }
    return this.keyAppearance.height;
  }

  /**
   * 获取button宽度
   *
   * @return 宽
   */
  public int getWidth() {
    return this.softKey.getWidth();
  }

  public int getBackgroundColor() {
    if (this.backgroundColor != this.keyAppearance.width) {
      return this.backgroundColor;
    }
    return this.keyAppearance.width;
  }

  @Override
  public String getStyleId() {
    return this.softKey.styleId;
  }

  @Override
  public void setStyleId(String styleId) {
    this.softKey.styleId = styleId;
  }

  @Override
  public String getStyleTag() {
    return this.styleTag;
  }

  @Override
  public void setStyleTag(String styleTag) {
    this.styleTag = styleTag;
  }

  public int getPressedBackgroundColor() {
    if (this.pressedBackgroundColor != this.keyAppearance.height) {
      return this.pressedBackgroundColor;
    }
    return this.keyAppearance.height;
  }

  /**
   * 判断当前皮肤路径是否为空或默认皮肤路径
   *
   * @return
   */
  public boolean hasNoLabel() {
    String fontName = getFontName();
    // TextUtils.isEmpty covers a null path as well as an empty one, so the equals call below never
    // runs on null.
    if (TextUtils.isEmpty(fontName)) {
      return true;
    }
    if (fontName.equals(SkinPaths.defaultThemeInfoPath)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True when the skin path is empty or one of the built-in skins (default, dark, game).
   */
  public boolean isSpecialKey() {
    String fontName = getFontName();
    if (TextUtils.isEmpty(fontName)) {
      return true;
    }
    // SkinPaths.isBuiltinTheme alone decides which non-empty paths count as built-in.
    if (SkinPaths.isBuiltinTheme(fontName)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onUseTag(String tag, String attrName, StyleLoader styleLoader) {
  }

  /**
   * 加载普通的图片和按下的图片
   *
   */
  public void loadIcons(final StyleAttribute styleEntry) {
    // The first two early returns leave both icons unchanged. The return for a null normal
    // drawable has already overwritten normalIcon with null, while pressedIcon keeps its old
    // value.
    if (styleEntry == null) {
      return;
    }
    String srcPath = styleEntry.getmSrcPath();
    if (TextUtils.isEmpty(srcPath)) {
      return;
    }
    this.normalIcon = MediaCache.instance.loadDrawableWithStyle(srcPath, styleEntry.mStyleId);
    if (this.normalIcon == null) {
      return;
    }

    // The pressed drawable falls back in order: the press path, then the selected path, then the
    // normal icon. Once normalIcon loads, pressedIcon is therefore never null.
    Drawable newPressedIcon = MediaCache.instance.loadDrawableWithStyle(styleEntry.getmSrcPressPath(), styleEntry.mStyleId);
    if (newPressedIcon == null) {
      //再去配置的selection中找
      newPressedIcon = MediaCache.instance.loadDrawableWithStyle(styleEntry.getSrcSelectedPath(), styleEntry.mStyleId);
    }

    this.pressedIcon = newPressedIcon;
    if (this.pressedIcon == null) {
      this.pressedIcon = this.normalIcon;
    }
  }

  public void applyConfig(final ComponentAttribute componentConfig) {
    throw null;
  }

}
