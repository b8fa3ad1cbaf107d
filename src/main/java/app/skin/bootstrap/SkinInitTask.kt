/*
 * When run, initializes the vibrator service, then the animation service.
 */
package app.skin.bootstrap

import app.calendar.lunar.ImeUtils

/**
 * 初始化任务
 */
object SkinInitTask : Runnable {


    override fun run() {

        //皮肤初始化
        ImeUtils.getVibratorService().init()
        //表情初始化
        ImeUtils.getAnimationService().init()

    }

}
