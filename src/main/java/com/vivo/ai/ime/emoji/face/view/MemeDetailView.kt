package com.vivo.ai.ime.emoji.face.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import c.d.a.c_2
import c.d.a.d.b.r
import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout

class MemeDetailView(context: Context, url: String, callback: MemeDetailCallback) : SkinLinearLayout(context) {

    private val iconView: ImageView
    private val fromView: TextView
    private val sendButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.face_meme_detail, this)
        iconView = findViewById(R.id.icon_view)
        fromView = findViewById(R.id.tv_from)
        sendButton = findViewById(R.id.btn_send)
        // This is a prefix check, so both http and https URLs keep the source line. Any other
        // scheme hides it.
        if (!url.startsWith("http")) {
            fromView.visibility = View.GONE
        }
        val requestBuilder = c_2.c(context).d()
        // load model and the flag marking it as set
        requestBuilder.F = url
        requestBuilder.L = true
        requestBuilder
                .a(r.a)
                .c(R.drawable.meme_placeholder)
                .a(iconView)
        // Send goes through the callback. A tap anywhere else on the view is handled by its own
        // listener.
        sendButton.setOnClickListener(MemeClickListener(this, callback))
        setOnClickListener(MemeViewClickListener(this))
    }

    interface MemeDetailCallback {
    }
}
