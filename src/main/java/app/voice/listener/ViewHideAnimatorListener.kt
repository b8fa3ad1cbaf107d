package app.voice.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager

class ViewHideAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    /**
     * After hiding the view, the phrase panel's width is given back and the config type is set to 2.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.setVisibility(View.GONE)
        (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.gamePhrase = false
        (ImeViewManagerLocator.getService() as ImeViewManager).setConfigType(2)
    }
}
