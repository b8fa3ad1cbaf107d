/*
 * Builds the handwriting ink-color grid. onCreateView inflates its own layout and picks 9 columns
 * in landscape or 7 in portrait. It reads the night or default color array into ColorItems and
 * attaches a ColorAdapter. It marks the index stored under "handwritingColor" as selected and
 * gives tap handling to a ColorsPickerListener. dispatchColorChange exposes callChangeListener so
 * code outside the class can fire this preference's change listener with a new value.
 */
package com.vivo.ai.ime.setting.preference;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.lunar.ImeUtils;
import app.ime.settings.SettingsManager;
import app.settings.quicksetting.items.ColorItem;
import app.settings.quicksetting.items.ColorAdapter;
import app.util3.NightModeUtils;
import app.ime.preference.listeners.ColorsPickerListener;

import com.vivo.ai.ime.setting.R;

import java.util.ArrayList;

/**
 * 颜色选择器
 */
public class ColorsPickerPreference extends Preference{
    /**
     * Set in onCreateView and replaced each time the view is rebuilt.
     */
    public RecyclerView colorRecyclerView;
    public ArrayList<ColorItem> colorItems;
    public ColorAdapter colorAdapter;

    public ColorsPickerPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ColorsPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorsPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorsPickerPreference(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The superclass view is discarded; the inflated custom layout is what gets returned.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = layoutInflater.inflate(R.layout.layout_color_picker_preference, parent, false);
        colorRecyclerView = dialog.findViewById(R.id.color_rv);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(colorRecyclerView, View.VISIBLE);
        }
        {
            GridLayoutManager gridLayoutManager;
            // The column count only sets how the colors wrap. For example, 14 colors make two rows
            // in portrait (7 + 7) and two in landscape (9 + 5).
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager = new GridLayoutManager(getContext(), 9);
            } else {
                gridLayoutManager = new GridLayoutManager(getContext(), 7);
            }
            colorRecyclerView.setLayoutManager(gridLayoutManager);
            getContext();
            TypedArray ta;
            if (NightModeUtils.isNightMode()) {
                ta = getContext().getResources()
                        .obtainTypedArray(R.array.night_mode_colors);
            } else {
                ta = getContext().getResources().obtainTypedArray(R.array.default_colors);
            }
            // The stored value is a position in the color array, not a color value.
            // HandwritingPreviewPreference reads the same key as an index into the same two
            // arrays.
            int selectedIndex = SettingsManager.getInt("handwritingColor");
            colorItems = new ArrayList<>();
            // Each entry becomes an unselected item. getColor falls back to 0 for an entry that
            // isn't a color. The selection is applied afterwards through the adapter.
            for (int i = 0; i < ta.length(); i++) {
                colorItems.add(new ColorItem(ta.getColor(i, 0), false));
            }
            // The TypedArray can be recycled here because colorItems keep only the plain int
            // colors.
            ta.recycle();
            colorAdapter = new ColorAdapter(colorItems);
            colorRecyclerView.setAdapter(colorAdapter);
            // Applied after setAdapter so the adapter already owns colorItems when the stored
            // index is marked.
            colorAdapter.setSelectedColor(selectedIndex);
            colorAdapter.backgroundRes = R.drawable.bg_color_picker;
            // 8dp is converted to pixels for the current density, for example 24px at density 3.
            colorAdapter.paddingLeft = ImeUtils.dpToPx(8, getContext());
            colorAdapter.paddingTop = ImeUtils.dpToPx(8, getContext());
            colorAdapter.paddingRight = ImeUtils.dpToPx(8, getContext());
            colorAdapter.paddingBottom = ImeUtils.dpToPx(8, getContext());
            // Taps go to a ColorsPickerListener that holds this preference, which lets it reach
            // dispatchColorChange.
            colorAdapter.listener = new ColorsPickerListener(this);
        }
        return dialog;
    }

    /**
     * Returns callChangeListener's result, which is false when the change listener rejects the
     * value.
     */
    public static boolean dispatchColorChange(ColorsPickerPreference preference, Object newValue) {
        return preference.callChangeListener(newValue);
    }
}
