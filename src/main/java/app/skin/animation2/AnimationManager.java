/*
 * Starts skin key animations and tears them down. startAnimation checks its inputs and the
 * conditions in isAnimationEnabled, builds a handler chosen by the item's type string, starts it,
 * and records it both in the style-keyed handler cache and in the running list. stop empties every
 * cache and stops each handler held in that list, so the list, not the bounded cache, is what lets
 * every started handler be stopped.
 */
package app.skin.animation2;

import android.content.Context;
import android.util.LruCache;

import app.ime.holder.ImeEnvironment;
import app.ime.holder.ImeNavService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.skin.script.AnimationListener;
import app.ime.state.ImeConfig;
import app.component.attribute.AnimationItemAttribute;
import app.skin.animation.AnimationHandler;
import app.skin.animation.CustomAnimationModel;
import app.skin.animation.GifAnimation;
import app.skin.animation.LottieAnimation;
import app.skin.animation.SkinAnimationPlayer;
import app.skin.animation.SvgaAnimationModel;
import app.skin.animation.ViewAnimationModel;
import app.util3.AppLog;
import ime.view.manager.ImeViewManager;
import app.net.provider.BaseContentProvider;

import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimationManager extends BaseContentProvider implements AnimationManagerApi {

    private final String TAG = "AnimationManager";

    /**
     * 当前正在运行的动画列表
     */
    public final List<AnimationHandler> animations = new ArrayList<>();
    /**
     * 缓存的动画实例
     */
    public final LruCache<String, AnimationHandler> animationCache = new LruCache<>(10);
    /**
     * LruCache is built without a sizeOf override, so each entry counts as 1: at most 3 view
     * animation models here, 10 handlers and 5 styles in the sibling caches.
     */
    public final LruCache<String, ViewAnimationModel> viewAnimationCache = new LruCache<>(3);

    public final LruCache<String, CustomAnimationModel> styleCache = new LruCache<>(5);

    public final List<Integer> blockedKeyCodes = Arrays.asList(-12, -26, -14, -13);
    public Boolean enabled = true;

    /**
     * The listener is handed straight to the handler and may be null; only item, its style id,
     * context and surface are required. A type other than the four listed leaves animation null,
     * so nothing starts and nothing is recorded.
     */
    public void startAnimation(Context context, JoviAnimationView surface, AnimationItemAttribute item, AnimationListener listener) {
        if (item == null || item.mStyleId == null || context == null || surface == null) {
            return;
        }
        if (!isAnimationEnabled()) {
            return;
        }

        AnimationHandler animation = null;
        switch (item.getType()) {
            case "svga":
                animation = new SvgaAnimationModel(context, surface, item, listener);
                break;
            case "lottie":
                animation = new LottieAnimation(context, surface, item, listener);
                break;
            case "gif":
                animation = new GifAnimation(context, surface, item, listener);
                break;
            case "webp":
                animation = new SkinAnimationPlayer(context, surface, item, listener);
                break;
        }
        if (animation != null) {
            animation.start();
            // A second start with the same style id replaces this cache entry, but the list below
            // keeps both handlers, so stop still reaches the earlier one.
            animationCache.put(item.mStyleId, animation);
            animations.add(animation);
        }
    }

    /**
     * All four conditions must hold: the skin_animation_enable setting is on, the keyboard is not
     * in split mode, the presentation type is not 30, and the enabled field is true. The services
     * are read on every call, so a changed setting applies from the next startAnimation.
     */
    public Boolean isAnimationEnabled() {
        final ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        final boolean postSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("skin_animation_enable");
        final int present = ImeNavService.ImeNavHolder.getImeNav().getCurrentPresentType();
        ImeEnvironment.check();
        // 展示类型为 30 时不播放皮肤动画
        Boolean enableAnimation = postSetting
                && !config.isSplitMode()
                && present != 30
                && enabled;
        AppLog.debug(TAG, "getEnableAnimation " + enableAnimation);
        return enableAnimation;
    }

    @Override
    public void stop() {
        AppLog.debug(TAG, "pause");
        // These caches are plain LruCache instances with no entryRemoved override, so evicting
        // only drops references; the handlers are stopped through the list below.
        this.animationCache.evictAll();
        this.styleCache.evictAll();
        this.viewAnimationCache.evictAll();

        for (AnimationHandler handler : this.animations) {
            if (handler != null) {
                handler.stop();
            }
        }
        // Clearing after the loop leaves the manager with no tracked handlers, ready for new
        // startAnimation calls.
        this.animations.clear();
    }

    @Override
    public void init() {

    }
}
