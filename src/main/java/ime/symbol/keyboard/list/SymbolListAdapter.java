package ime.symbol.keyboard.list;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The symbols of the selected list, one cell each; a cell spans the columns its model's spanCount
 * gives (SymbolSpanSizeLookup). A tap hands the model to the item listener.
 */
public class SymbolListAdapter extends RecyclerView.Adapter<SymbolListAdapter.SymbolHolder> {

    /** A tap on a symbol. */
    public interface OnItemClickListener {
        void onItemClick(int position, SymbolModel symbol);
    }

    private final Context context;
    private final List<SymbolModel> symbols = new ArrayList<>();
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnItemClickListener listener;

    public SymbolListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    /** Shows list [index] of SymbolDataManager (the index is the selected tab's). */
    public void setSymbolList(List<SymbolModel> list, int index) {
        symbols.clear();
        symbols.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return new SymbolHolder(view);
    }

    @Override
    public void onBindViewHolder(SymbolHolder holder, int position) {
        SymbolModel model = symbols.get(position);
        holder.textView.setText(model.getSymbol());
        holder.textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        holder.textView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(at, symbols.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return symbols.size();
    }

    static class SymbolHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        SymbolHolder(TextView view) {
            super(view);
            textView = view;
        }
    }
}
