/*
 * RecyclerView adapter that shows a list of strings in candidate_pinyin_item rows. On each bind it
 * attaches three objects to the row: a click listener, a long-click listener and an accessibility
 * delegate. Each holds this adapter and the bound position. The view holder sets its text size,
 * font and skin style once, when it is created.
 */
package app.ime.candidatebar.action;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;

import java.util.ArrayList;
import java.util.List;

import app.ime.layout.ImeLayoutUtils;
import app.skin.bootstrap.SkinModuleImpl;
import app.ime.skin.SkinModuleLocator;
import app.component.attribute.StyleAttribute;
import style.common.CommonStyleUtil;
import media.cache.DefaultFont;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;

public class CandidateAdapter extends RecyclerView.Adapter {
    public List<String> items = new ArrayList<>();
    /**
     * Read by CandidateLongClickListener; while it is null, long presses are left unhandled.
     */
    public CandidateActionListener listener;
    public Context context;

    public CandidateAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        if (items != null) {
            // A null list is ignored and the previous list stays. Otherwise the caller's list
            // itself is kept, so later changes to it show up here.
            this.items = items;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CandidateViewHolder viewHolder = (CandidateViewHolder) holder;
        if (items != null) {
            // Positions past the end of the list show empty text instead of throwing.
            if (position >= items.size()) {
                viewHolder.textView.setText("");
            } else {
                String candidate = items.get(position);
                viewHolder.textView.setText(candidate);
            }
            // New listeners are built on every bind, so a recycled row always carries its current
            // position.
            viewHolder.itemView.setOnClickListener(new CandidatePageClickListener(this, position));

            ViewCompat.setAccessibilityDelegate(viewHolder.itemView, new ItemAccessibilityDelegate(this, position, viewHolder));
            viewHolder.itemView.setOnLongClickListener(new CandidateLongClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // The field is public and could be set to null directly; in that case the count is 0.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.candidate_pinyin_item, parent, false);
        // The adapter's context, not the parent's, supplies the holder's resources and style
        // factory.
        return new CandidateViewHolder(view, context);
    }

    public static class CandidateViewHolder extends RecyclerView.ViewHolder {
        public final SkinTextView textView;

        public CandidateViewHolder(View itemView, Context context) {
            super(itemView);
            textView = itemView.findViewById(R.id.candidate_text);
            ImageView markImage = itemView.findViewById(R.id.image_mark);
            int size = context.getResources().getDimensionPixelSize(R.dimen.candidate_full_view_top_text_size);
            // The pixel dimension is scaled by scaleComposeBar and set in PX units, so no density
            // scaling is applied on top.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImeLayoutUtils.scaleComposeBar(size));

            StyleAttribute mPinyinStyle = ((SkinModuleImpl) SkinModuleLocator.INSTANCE.requireInstance()).loadStyle("CandidateFull_TopItemLayout");
            // Uses the font path from the skin style when it loads; otherwise falls back to the
            // default typeface.
            if (mPinyinStyle != null) {
                CommonStyleUtil.applyFontPath(textView, mPinyinStyle.getFontFamilyPath(),true);
            } else {
                textView.setTypeface(DefaultFont.getTypeface());
            }
            ComponentFactory mComponentFactory = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context);
            // The same style name is then applied through a style loader, after the font has been
            // set.
            StyleLoader styleFullScren =mComponentFactory.createLoader("CandidateFull_TopItemLayout");
            ((StyleRequest)styleFullScren).applyStyle(textView);
        }
    }

    /**
     * Declares no methods; CandidateLongClickListener casts the stored listener to
     * CandidateViewOwner.
     */
    public interface CandidateActionListener {
    }
}
