/*
 * Adapter for the symbol list that shows each KeyInfo's trimmed display text in a styled
 * SymbolTextView. setItems gives every item one shared text size, the smallest size computed for
 * any item, and stores it in each item's weight field. getView applies that size in pixels and
 * uses the item's state as the row's minimum height. Sizes come from the symbol-list style when
 * its background is a nine-patch image, and otherwise from the saved theme name.
 */
package app.ime.ui.panel.symbol.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ime.core.api.model.KeyInfo;
import app.ime.layout.ImeLayoutUtils;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.StyleHandle;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.constants.ListKeyNames;
import app.component.attribute.CombinationStyle;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.style.StyleRequest;
import app.storage.KeyValueStore;
import app.util3.DisplayUtils;
import app.util3.ImeLog;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.symbol.listview.SymbolTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymbolListAdapter extends BaseAdapter {
    public List<KeyInfo> items = new ArrayList<>();
    public final Context context;

    public SymbolListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<KeyInfo> mDatasUI) {
        // A null or empty input empties the currently held list in place, which may be a list a
        // caller passed earlier. A non-empty input is held by reference, so later changes to it
        // show up here.
        if (mDatasUI == null ||mDatasUI.size() == 0) {
            items.clear();
            ImeLog.debug("SymbolListAdapter","mDataList is clear");
        } else {
            // 保持和mDataUI中同引用
            this.items = mDatasUI;
        }
        if (!items.isEmpty()) {
            CombinationStyle kzStyle = ((SkinModuleImpl) SkinModuleLocator.get()).loadAllStyle("KEY_py9_symbollist");
            // Starts from the first item's size and keeps the smallest. For example, sizes 40, 32
            // and 36 give 32 for every item.
            float textSize = computeTextSize(kzStyle, items.get(0).getDisplayText());
            for (int i = 1; i < items.size(); ++i) {
                String text = items.get(i).getDisplayText();
                float currSize = computeTextSize(kzStyle, text);
                if (currSize < textSize)
                    textSize = currSize;
            }
            // weight carries the text size in pixels that getView reads.
            for (KeyInfo info : items) {
                info.weight = textSize;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public KeyInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Each row is inflated once and then reuses its ViewHolder through the view tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.common_symbol_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.symbol_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SymbolTextView textView = viewHolder.textView;
        KeyInfo info = items.get(position);
        // The item's state value serves as the row's minimum height.
        convertView.setMinimumHeight(info.state);
        String oriStr = info.getDisplayText().trim();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.weight);
        textView.setPadding(6, 6, 6, 6);
        textView.setText(oriStr, TextView.BufferType.SPANNABLE);

        // The list-item style is applied to the text view on every bind, recycled rows included.
        StyleHandle styleHandle = ViewStyleFactory.getFactory().createStyleForView(convertView);
        StyleLoader styleLoader = styleHandle.createLoader(ListKeyNames.SYMBOL_LIST_ITEM_KEY);
        ((StyleRequest) styleLoader).applyStyle(viewHolder.textView);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds an int size and returns it widened to float, with scaleMaxWidth applied on every
     * path.
     */
    public final float computeTextSize(CombinationStyle kzStyle, String barText) {
        int textSize;
        // .9图片背景时按样式中的文字大小计算
        if (kzStyle != null && kzStyle.getmStyleAttribute() != null && kzStyle.getmStyleAttribute().getBackgroundImagePath().endsWith(".9.png")){
            //从styleattribute中取textSize
            int styleTextSize = kzStyle.getmStyleAttribute().getTextSize();
            // Text longer than three characters with a positive style size uses twice that size
            // minus 2, so 20 gives 38 before scaling. Other text uses 16 dp.
            if (!TextUtils.isEmpty(barText) && barText.length() > 3 && styleTextSize > 0){
                textSize = ImeLayoutUtils.scaleMaxWidth(styleTextSize*2 - 2);
            }else{
                //默认按16设置
                int px = DisplayUtils.dpToPx(context, 16.0F);
                textSize = ImeLayoutUtils.scaleMaxWidth(px);
            }
        }else{
            // A saved theme name listed in the themeSize array gives a raw 24 before scaling. An
            // empty or unlisted name gives 16 dp.
            String skinName = KeyValueStore.defaultStore.store.getString("CP_THEME_INFO", "");
            String[] skinInfo = context.getResources().getStringArray(R.array.themeSize);
            if (!TextUtils.isEmpty(skinName) && Arrays.asList(skinInfo).contains(skinName)){
                textSize = ImeLayoutUtils.scaleMaxWidth(24);
            }else{
                //默认按16设置
                int px = DisplayUtils.dpToPx(context, 16.0F);
                textSize = ImeLayoutUtils.scaleMaxWidth(px);
            }
        }
        return textSize;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    private class ViewHolder {
        public SymbolTextView textView;
    }
}
