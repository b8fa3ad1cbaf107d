package com.vivo.ai.ime.module.api.skin.animation

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The layer skin animations play in: each player adds its view here with RelativeLayout
 * parameters and removes it again when it stops.
 */
class JoviAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
