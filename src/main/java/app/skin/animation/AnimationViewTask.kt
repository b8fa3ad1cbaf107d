package app.skin.animation

import app.component.attribute.AnimationItemAttribute
import app.ime.skin.script.AnimationListener
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import j.a.a.a_2

/**
 * 动画视图回调类，保存播放所需的对象
 */
class AnimationViewTask(
    val holder: GifAnimation,
    val callback: AnimationListener,
    val attribute: AnimationItemAttribute,
    val view: JoviAnimationView) : a_2 {


}
