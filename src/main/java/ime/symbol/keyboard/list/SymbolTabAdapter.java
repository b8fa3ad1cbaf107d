package ime.symbol.keyboard.list;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The names of the symbol lists (R.array.symbol_tab), one row each; the selected row is shown
 * selected, and a tap hands its position to the tab listener.
 */
public class SymbolTabAdapter extends RecyclerView.Adapter<SymbolTabAdapter.TabHolder> {

    /** A tap on a list name. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final Context context;
    private final List<String> tabs;
    private int selectedIndex = RecyclerView.NO_POSITION;
    private OnTabClickListener listener;

    public SymbolTabAdapter(Context context, List<String> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        // The names sit side by side in the panel's top strip.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        holder.textView.setText(tabs.get(position));
        holder.textView.setSelected(position == selectedIndex);
        holder.textView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onTabClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TabHolder(TextView view) {
            super(view);
            textView = view;
        }
    }
}
