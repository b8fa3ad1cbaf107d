package app.skin.animation

import android.animation.AnimatorListenerAdapter

/**
 * The listener ViewAnimationModel puts on its animator set; the model reports start and pause to
 * its own callback, so the set's events need no handling here.
 */
class AnimationStateListener : AnimatorListenerAdapter()
