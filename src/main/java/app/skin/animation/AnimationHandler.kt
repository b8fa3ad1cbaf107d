/*
 * Declares the start and stop pair that GifAnimation and LottieAnimation implement.
 */
package app.skin.animation

interface AnimationHandler {
    /**
     * 开始播放动画
     * */
    fun start()

    /**
     * 停止播放动画
     * */
    fun stop()
}
