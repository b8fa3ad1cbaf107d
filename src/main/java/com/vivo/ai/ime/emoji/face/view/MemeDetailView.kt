/*
 * Shows one meme: Glide loads the image at url into iconView, with a placeholder while loading and
 * disk caching of both the source and the decoded image. The source label is hidden for urls that
 * do not start with "http". The send button gets a listener holding this view and the callback,
 * and the whole view gets its own click listener.
 */
package com.vivo.ai.ime.emoji.face.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.emoji.face.listener.MemeClickListener
import app.emoji.face.listener.MemeViewClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout

class MemeDetailView(context: Context, url: String, callback: MemeDetailCallback) : SkinLinearLayout(context) {

    private val iconView: ImageView
    private val fromView: TextView
    private val sendButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.face_meme_detail, this)
        iconView = findViewById<ImageView>(R.id.icon_view)!!
        fromView = findViewById<TextView>(R.id.tv_from)!!
        sendButton = findViewById<TextView>(R.id.btn_send)!!
        // startsWith is case sensitive, so "HTTP" urls hide the label, while "https" urls keep it
        // shown.
        if (!url.startsWith("http")) {
            fromView.visibility = View.GONE
        }
        Glide.with(context).asDrawable()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.meme_placeholder)
                .into(iconView)
        sendButton.setOnClickListener(MemeClickListener(this, callback))
        setOnClickListener(MemeViewClickListener(this))
    }

    interface MemeDetailCallback {
    }
}
