/*
 * Resolves a skin style for one key or view from an ordered list of style ids and applies it as
 * padding, background, text, images, sound, vibration and animations. loadStyle is the hub: the
 * first call picks a style id and caches it in baseModel, and each later call reloads that id's
 * CombinationStyle through the skin module. The attribute getters, applyStyle, bindTo and
 * playSound all go through loadStyle, so each access loads again. The animation methods create a
 * fresh loader for the resolved id, and the bubble placement also needs offset to be set and the
 * screen metrics refreshed.
 */
package app.skin.style

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.config.ImeViewImpl
import app.animation.AnimationManager
import ime.view.manager.ImeViewManager
import app.ime.holder.ImeViewAnimationService
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.StyleBindable
import app.ime.skin.StyleHandle
import app.ime.skin.StyleLoader
import app.ime.skin.ViewStyleFactory
import app.skin.theme.model.StyleSource
import app.component.attribute.AnimationAttribute
import app.component.attribute.AnimationItemAttribute
import app.component.attribute.CombinationStyle
import app.component.attribute.SoundAttribute
import app.component.attribute.StyleAttribute
import style.common.CommonStyleUtil
import app.calendar.lunar.ImeUtils
import app.skin.bootstrap.SkinModuleImpl
import app.skin.ComponentFactory
import app.skin.StyleHelper
import app.skin.ThemeInfo
import c.n.a.a.u.e.sound.SoundManager
import c.n.a.a.u.e.vibrator.VibratorManager
import app.softkey.delay.SoftKeyStartHelper
import app.util3.DisplayUtils
import app.util3.TraceUtil

class StyleRequest constructor(styleId: String?, private val skinContext: ComponentFactory) : StyleLoader {
  /**
   * Ordered candidate ids: the constructor's id comes first and addStyleId appends after it, and
   * loadStyle tries them in that order.
   */
  private val styleIds: ArrayList<String>

  /**
   * Caches the selected id once chosen, so the selection loop runs at most once per instance; the
   * descriptor inside it is still replaced on every loadStyle call.
   */
  private var baseModel: ThemeInfo?=null
  /**
   * Pixel offset read by applyBubbleAnimation as [x, y]; applyStyle resets it to null, and while
   * it is null no bubble is shown.
   */
  var offset: IntArray? = null
  /**
   * Both heights stay 0 until updateScreenMetrics runs with a live IME wrapper.
   */
  private var screenHeight = 0
  private var contentHeight = 0

  /**
   * Built lazily by the helper getter from the first non-null StyleAttribute and kept afterwards.
   */
  private var styleHelper: StyleHelper?=null
  init {
    styleIds = ArrayList()
    if (styleId != null) {
      this.styleIds.add(styleId)
    }
  }

  /**
   * Leaves this loader unchanged and returns a new one with the id appended, e.g. ["A"] plus "B"
   * gives a loader with ["A", "B"]; the new loader has no cached baseModel, so it runs its own
   * selection.
   */
  override fun addStyleId(styleId: String?): StyleLoader {
    if (styleId == null) {
      return this
    }
    if (this.styleIds.size == 0) {
      throw RuntimeException("requeset has defualt styleId")
    }
    val loader: StyleRequest = StyleRequest(null, this.skinContext)
    loader.styleIds.addAll(this.styleIds)
    loader.styleIds.add(styleId)
    return loader
  }

  /**
   * Runs in two phases: a one-time selection of a style id into baseModel, then a reload of that
   * id's full style on every call, which is what is returned.
   */
  fun loadStyle(): CombinationStyle? {
    if (this.baseModel == null) {
      if (styleIds.isEmpty()) {
        throw RuntimeException("must set styleId first")
      }

      var descriptor: CombinationStyle? = null
      val skin = ThemeInfo()
      // the first style id whose style carries soft key attributes is kept
      for (i in styleIds) {
        // One ThemeInfo is reused across iterations, so if no id breaks the loop the last id tried
        // stays selected; with ["A", "B"] and neither carrying soft key attributes, baseModel ends
        // up holding "B".
        var useSkin = false
        if (SkinModuleLocator.holder != null) {
          skin.styleId=i
          // The style type is read after the id is assigned, so it belongs to the id being tried.
          val styleType = skin.styleType

          descriptor= if (TextUtils.isEmpty(skin.styleId)) {
            skin.descriptor = null
            null
          } else {

            // endSection sits in finally so a trace section opened here is closed even when the
            // module load throws.
            try {
              if (TraceUtil.isEnabled()) {
                TraceUtil.beginSection("BaseSkinData.loadStyle")
              }
              skin.descriptor =
                  (SkinModuleLocator.holder
                      .getModule() as SkinModuleImpl).loadAllStyleByType(skin.styleId, styleType)
              skin.descriptor
            } finally {
              if (TraceUtil.isEnabled()) {
                TraceUtil.endSection("BaseSkinData.loadStyle", 20L, null)
              }
            }}
          useSkin = descriptor != null && descriptor.getmSoftKeyAttribute() != null
        }
        if (useSkin) {
          break
        }
      }

      // Cached even when every candidate failed, so a later call never retries the selection.
      baseModel= skin
    }


    var descriptor: CombinationStyle? = null
    val model=baseModel
    if (model != null) {
      // An empty selected id clears the descriptor and yields null; otherwise loadAllStyle is used
      // here, without the style type used during selection.
      descriptor= if (TextUtils.isEmpty(model.styleId)) {
        model.descriptor = null
        null
      } else {
        try {
          if (TraceUtil.isEnabled()) {
            TraceUtil.beginSection("BaseSkinData.loadStyle")
          }
          model.descriptor = (SkinModuleLocator.holder.getModule() as SkinModuleImpl).loadAllStyle(model.styleId)
          model.descriptor }
        finally {
          if (TraceUtil.isEnabled()){
            TraceUtil.endSection("BaseSkinData.loadStyle", 20L, null)
          }
        }
      }
    }
    return descriptor
  }

  /**
   * Forces selection on first access; after loadStyle returns, baseModel is always set, so the
   * exception guards only against a null selection.
   */
  override val styleId: String
    get() {
      if (this.baseModel == null) {
        loadStyle()
      }
      if (this.baseModel == null) {
        throw RuntimeException("should not null here")
      }
      return this.baseModel!!.styleId
    }


  override val styleAttribute: StyleAttribute?
    get() {
      // Each read triggers a full loadStyle reload.
      val descriptor = loadStyle()
      return descriptor?.getmStyleAttribute()
    }

  override val animationAttribute: AnimationAttribute?
    get() {
      val descriptor = loadStyle()
      return descriptor?.getmAnimationAttribute()
    }

  override val helper: StyleSource?
    get() {
      // Returns null without creating the helper while no style attribute is available, so a later
      // call can still build it.
      val styleAttribute: StyleAttribute?=styleAttribute
      if (styleAttribute == null) {
        return null
      }
      if (this.styleHelper == null) {
        this.styleHelper = StyleHelper(this, styleAttribute)
      }
      return this.styleHelper
    }

  override fun bindTextColor(textView: View?): StyleLoader {
    val styleAttribute: StyleAttribute? = styleAttribute
    if (styleAttribute == null) {
      return this
    }
    if (textView == null) {
      return this
    }
    // Only acts when the style explicitly defines "text-color"; a view that is not a TextView then
    // throws instead of being ignored.
    if (styleAttribute.valuesMap.containsKey("text-color")) {
      if (textView is TextView) {
        textView.setTextColor(styleAttribute.getmTextColor())
      } else {
        throw RuntimeException("bindTextColor() error: unsupport view " + textView.javaClass)
      }
    }
    return this
  }

  /**
   * Padding goes to every view type; the other attributes depend on the view class. The branch
   * order matters because Button and EditText extend TextView and ImageButton extends ImageView,
   * so those checks must come before their parent classes or they would take the parent's branch.
   */
  override fun applyStyle(view: View?): StyleLoader {
    if (view == null) {
      return this
    }
    val descriptor: CombinationStyle? = loadStyle()
    if (descriptor != null) {
      if (TraceUtil.isEnabled()) {
        TraceUtil.beginSection("AttributeUtil.setCombinationStyle")
      }
      descriptor.getmSoftKeyAttribute()
      descriptor.getmStyleId()
      val viewStyle: StyleAttribute? = descriptor.getmStyleAttribute()
      val viewStyleId = descriptor.getmStyleId()
      if (viewStyle != null) {
        if (TraceUtil.isEnabled()) {
          TraceUtil.beginSection("AttributeUtil.setStyle")
        }
        CommonStyleUtil.applyPadding(view, viewStyle)
        if (view is Button) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyTextColor(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
          CommonStyleUtil.applyFontFamily(view, viewStyle)
        } else if (view is ImageButton) {
          CommonStyleUtil.applyImageSrc(view, viewStyle)
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyColorFilter(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is ImageView) {
          CommonStyleUtil.applyImageSrc(view, viewStyle)
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyColorFilter(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is EditText) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyTextColor(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
          CommonStyleUtil.applyFontFamily(view, viewStyle)
        } else if (view is TextView) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyTextColor(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
          CommonStyleUtil.applyFontFamily(view, viewStyle)
        } else if (view is LinearLayout) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is RelativeLayout) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is RecyclerView) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is ListView) {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else if (view is FrameLayout) {
          // Margin is applied only in the FrameLayout branch.
          CommonStyleUtil.applyMargin(view, viewStyle)
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        } else {
          CommonStyleUtil.applyBackground(view, viewStyle)
          CommonStyleUtil.applyFrontImage(view, viewStyle, viewStyleId)
        }
        if (TraceUtil.isEnabled()) {
          TraceUtil.endSection("AttributeUtil.setStyle", 20L, null)
        }
      }
      // the remaining attributes are read but not applied to the view
      descriptor.getmAnimationAttribute()
      descriptor.getmStyleId()
      descriptor.getmAreaAttribute()
      descriptor.getmStyleId()
      descriptor.getmSoundAttribute()
      descriptor.getmStyleId()
      if (TraceUtil.isEnabled()) {
        TraceUtil.endSection("AttributeUtil.setCombinationStyle", 20L, null)
      }
    }
    // Clears any previous touch offset, so a bubble appears only after offset is set again.
    this.offset = null
    // Reading animationAttribute calls loadStyle once more; the touch listener is installed only
    // when the style has an animation attribute.
    if (animationAttribute!=null) {
      view.setOnTouchListener(ViewTouchListener(this, view))
    }
    return this
  }

  override fun bindTo(styleBindable: StyleBindable?): StyleLoader {
    if (styleBindable == null) {
      return this
    }
    loadStyle()
    // Reading styleId after loadStyle resolves the selected id without rerunning the selection.
    val styleId: String = this.styleId
    // An id that the bindable already has is kept; onBind and onUseTag still receive this loader's
    // resolved id.
    if (styleBindable.getStyleId() == null) {
      styleBindable.setStyleId(styleId)
    }
    styleBindable.onBind(this.styleId, this)
    styleBindable.onUseTag(styleId, styleBindable.styleTag, this)
    return this
  }

  override fun initButtonStates() {
    SoftKeyStartHelper.onStartEvent("buttonStill")
    SoftKeyStartHelper.onStartEvent("buttonPress")
  }

  /**
   * The vibration action is the module's current keyboard type, except that the "KEY_py26_shift"
   * key on keyboard type 0 uses action 5 instead; vibration is skipped when the skin is disabled.
   */
  override fun applyShift(highlight: Boolean): StyleLoader {
    var action = (SkinModuleLocator.holder.getModule() as SkinModuleImpl).getKeyboardType()
    val styleId: String = this.styleId
    if (styleId == "KEY_py26_shift" && action == 0) {
      action = 5
    }

    if (!(SkinModuleLocator.holder.getModule() as SkinModuleImpl).skinDisabled) {
      (ImeUtils.getVibratorService() as VibratorManager).vibrate(action, highlight)
    }
    return this
  }


  /**
   * Plays only when the style has a sound attribute and the skin is not disabled, at the volume
   * read from the sound service just before playback.
   */
  override fun playSound(): StyleLoader {
    val descriptor: CombinationStyle? = loadStyle()
    val sa: SoundAttribute? = if (descriptor != null) descriptor.getmSoundAttribute() else null
    if (sa != null && !(SkinModuleLocator.holder.getModule()as SkinModuleImpl).skinDisabled) {
      val volume =  (ImeUtils.getSoundService() as SoundManager).readVolume()
      (ImeUtils.getSoundService() as SoundManager).playSound(sa.getPath(), volume)
    }
    return this
  }

  override fun resetSkin(): StyleLoader {
    (SkinModuleLocator.holder.getModule() as SkinModuleImpl).refreshKeyboardType()
    return this
  }

  /**
   * Does nothing while no IME wrapper exists, so the heights keep their last values, or 0 if never
   * set.
   */
  fun updateScreenMetrics() {

    val ime: ImeWrapperService? = ImeWrapperService.imeWrapper
    if (ime != null) {
      DisplayUtils.getScreenWidthPx(this.skinContext.context)
      screenHeight = DisplayUtils.getScreenHeightPx(this.skinContext.context)
      ime as ImeViewImpl
      (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
      // Read after refreshConfig, so it is taken once the view manager has refreshed its
      // configuration.
      contentHeight = (ImeViewAnimationService.imeViewAnimation as AnimationManager).animationHeight
    }
  }

  /**
   * Resolves the animation through a new loader that the factory creates for this loader's
   * resolved id; the animation item is stamped with that id before the module starts it on the
   * view.
   */
  fun applyUpAnimation(view: View) {
    val factory: StyleHandle = ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(this.skinContext.context)
    val animationAttribute: AnimationAttribute? = ((factory as ComponentFactory).createLoader(styleId) as StyleRequest).animationAttribute
    if (animationAttribute != null && animationAttribute.upAnimation != null) {
      animationAttribute.upAnimation.mStyleId = styleId
      (SkinModuleLocator.holder.getModule() as SkinModuleImpl).startViewAnimation(this.skinContext.context, view, animationAttribute.upAnimation, null)
    }
  }


  /**
   * Same path as applyUpAnimation, but uses the down animation; nothing happens when the style has
   * no down animation.
   */
  fun applyDownAnimation(view: View) {
    val factory: StyleHandle = ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(this.skinContext.context)
    val animationAttribute: AnimationAttribute? = ((factory as ComponentFactory).createLoader(styleId) as StyleRequest).animationAttribute
    if (animationAttribute != null && animationAttribute.downAnimation != null) {
      animationAttribute.downAnimation.mStyleId = styleId
      (SkinModuleLocator.holder.getModule() as SkinModuleImpl).startViewAnimation(this.skinContext.context, view, animationAttribute.downAnimation, null)
    }
  }

  /**
   * Shows the bubble and bubble background only while offset is set, placing both at the same
   * point: the view's centre plus offset[0] horizontally, and vertically the view's centre plus
   * offset[1] plus the difference between content height and screen height.
   */
  fun applyBubbleAnimation(targetView: View) {
    val factory: StyleHandle = ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(this.skinContext.context)
    val animationAttribute: AnimationAttribute? = ((factory as ComponentFactory).createLoader(styleId) as StyleRequest).animationAttribute
    if (animationAttribute != null) {
      val bubble: AnimationItemAttribute? = animationAttribute.bubbleAnimation
      if (this.offset != null && bubble != null) {
        // Metrics are refreshed before each placement so the vertical correction uses current
        // heights.
        updateScreenMetrics()
        bubble.setX(targetView.width / 2 + this.offset!![0])
        // Example: height 80, contentHeight 600, screenHeight 500 and offset[1] = 30 give 40 +
        // 100 + 30 = 170.
        bubble.setY(targetView.height / 2 + ((contentHeight - screenHeight) + this.offset!![1]))
        (ImeViewAnimationService.imeViewAnimation as AnimationManager).showAnimation("bubble", bubble)
      }
      val bubbleBg: AnimationItemAttribute? = animationAttribute.bubbleBgAnimation
      if (this.offset != null && bubbleBg != null) {
        updateScreenMetrics()
        // The background uses the same coordinates as the bubble, so the two stay aligned.
        bubbleBg.setX(targetView.width / 2 + this.offset!![0])
        bubbleBg.setY(targetView.height / 2 + ((contentHeight - screenHeight) + this.offset!![1]))
        (ImeViewAnimationService.imeViewAnimation as AnimationManager).showAnimation("bubble_bg", bubbleBg)
      }
    }

  }

}
