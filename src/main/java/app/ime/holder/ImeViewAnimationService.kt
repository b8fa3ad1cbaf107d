/*
 * Declares view animations keyed by a string type: init prepares with a Context, show uses an
 * AnimationItemAttribute, and height refresh and removal follow. The implementation is fetched
 * from ServiceManager once, on first imeViewAnimation access.
 */
package app.ime.holder

import app.component.attribute.AnimationItemAttribute
import android.content.Context
import com.xiaojinzi.component.impl.service.ServiceManager

interface ImeViewAnimationService {
    fun init(context: Context)
    fun showAnimation(type: String, attribute: AnimationItemAttribute)
    fun refreshAnimationHeight(height: Int)
    fun removeAnimation(type: String?)


    companion object ImeViewAnimationHolder {
        var animationName = "ImeViewAnimationManager"

        val imeViewAnimation: ImeViewAnimationService
        get() {
            return ImeViewAnimationServiceHolder.service
        }

        private object ImeViewAnimationServiceHolder {
            /**
             * A null lookup throws NullPointerException here because of !!.
             */
            val service: ImeViewAnimationService = ServiceManager.get(ImeViewAnimationService::class.java)!!
        }
    }
}
