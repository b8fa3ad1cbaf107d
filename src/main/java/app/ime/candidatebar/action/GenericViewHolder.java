/*
 * View holder that caches child views by id, so repeated setter calls avoid walking the view tree
 * again. Every setter returns this, so calls can be chained.
 */
package app.ime.candidatebar.action;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用适配器的视图载体
 */
public class GenericViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to child view; filled on first lookup by findView.
     */
    public SparseArray<View> views;

    public GenericViewHolder(Context context, View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }


    public RecyclerView.ViewHolder setText(int id, String text) {
        TextView view = findView(id);
        view.setText(text);
        return this;
    }

    public RecyclerView.ViewHolder setImageResource(int id, int resId) {
        ImageView view = findView(id);
        view.setImageResource(resId);
        return this;
    }

    public <T extends View> T findView(int id) {
        View v = views.get(id);
        // A missing id stores null, so later calls search the tree again.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        // The cast is unchecked; asking for the wrong view type throws ClassCastException in the
        // caller.
        return (T) v;
    }

    public RecyclerView.ViewHolder setImageDrawable(int id, Drawable drawable) {
        ImageView view = findView(id);
        view.setImageDrawable(drawable);
        return this;
    }

    public RecyclerView.ViewHolder setImageTint(int id, Integer color) {
        ImageView imageView = findView(id);
        // This is the only setter that tolerates a missing view or a null value; the other setters
        // throw when the id is not found.
        if (imageView != null && color != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return this;
    }
}
