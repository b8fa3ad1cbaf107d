package app.settings.quicksetting.items;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ime.colors.picker.ColorsPicker;

import java.util.List;

/**
 * The picker grid: one cell a colour, the chosen cell framed by backgroundRes. A tap chooses the
 * cell and tells the listener its index.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ColorItem> items;
    public int backgroundRes;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public ColorsPicker.Listener listener;

    public ColorAdapter(List<ColorItem> items) {
        this.items = items;
    }

    public void setSelectedColor(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView cell = (ImageView) holder.itemView;
        ColorItem item = items.get(position);
        cell.setImageDrawable(new ColorDrawable(item.color));
        cell.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (item.selected) {
            cell.setBackgroundResource(backgroundRes);
        } else {
            cell.setBackground(null);
        }
        cell.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            setSelectedColor(index);
            if (listener != null) {
                listener.onColorSelected(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
