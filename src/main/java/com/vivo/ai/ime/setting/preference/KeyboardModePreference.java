/*
 * Lets the user choose between the stand and raise keyboard modes, stored as the boolean
 * "openBottomToolbar" (true means raise). onBindView picks the check boxes by ROM version, wires
 * both rows to onClick and pads the summary. updateCheckState mirrors the setting into the boxes
 * and shows stand whenever raise is marked unsupported. setRaiseNotSupported can be called before
 * binding; the flag is kept and applied when the views exist.
 */
package com.vivo.ai.ime.setting.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ime.settings.SettingsManager;
import app.util3.DisplayUtils;
import app.util3.NightModeUtils;
import app.util3.SystemUtils;
import app.util3.ToastUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * 键盘模式选择器
 */
public class KeyboardModePreference extends Preference implements View.OnClickListener {
    public Context context;

    public LinearLayout standLayout;
    public LinearLayout raiseLayout;
    public CompoundButton standCheckBox;
    public CompoundButton raiseCheckBox;
    /**
     * Boxed Boolean that is unboxed in onClick and updateCheckState. It must be non-null before a
     * click or before updateCheckState runs with bound views.
     */
    public Boolean raiseNotSupported;
    public ImageView raiseImage;
    public ImageView standImage;
    public TextView summaryView;

    public void setRaiseNotSupported(Boolean notSupported){
        this.raiseNotSupported=notSupported;
        updateCheckState();
    }

    public KeyboardModePreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public KeyboardModePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public KeyboardModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyboardModePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override public void onBindView(View view) {
        super.onBindView(view);
        // On ROM 12 and later the _R pair of boxes is used, otherwise the _Q pair. Only the chosen
        // pair is made visible here.
        if(SystemUtils.isRomVersionAtLeast12()){
            standCheckBox = view.findViewById(R.id.stand_check_box_R);
            raiseCheckBox = view.findViewById(R.id.raise_check_box_R);
        }else {
            standCheckBox = view.findViewById(R.id.stand_check_box_Q);
            raiseCheckBox = view.findViewById(R.id.raise_check_box_Q);
        }

        standCheckBox.setVisibility(View.VISIBLE);
        raiseCheckBox.setVisibility(View.VISIBLE);
        standLayout = view.findViewById(R.id.kb_mode_stand);
        raiseLayout = view.findViewById(R.id.kb_style_raise);
        raiseImage=view.findViewById(R.id.raise_image_view);
        standImage=view.findViewById(R.id.stand_image_view);

        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(raiseImage, View.VISIBLE);
            NightModeUtils.setViewNightMode(standImage, View.VISIBLE);
        }

        standLayout.setOnClickListener(this);
        raiseLayout.setOnClickListener(this);

        summaryView=view.findViewById(R.id.kb_setting_summy);
        // Example: if the dimension resolves to 48px and 6dp is 18px at density 3, a curved screen
        // gets 66px of left padding.
        int summaryPadding = (int) (DisplayUtils.isAtLeastQ() ? context.getResources().getDimension(R.dimen.keyboard_setting_summery_Q) :
                context.getResources().getDimension(R.dimen.keyboard_setting_summery_P));
        if (DisplayUtils.isCurvedScreen()) {
            summaryPadding += DisplayUtils.dpToPx(context, 6f);
        }
        summaryView.setPadding(summaryPadding,0,0,0);
        updateCheckState();
    }

    /**
     * Tapping stand while raise is unsupported does nothing, and tapping raise shows a toast
     * instead. Otherwise the mode of the tapped option is stored, so an accepted tap selects
     * that mode.
     */
    @Override public void onClick(View v) {
        // Runs before any early return, so it sees every tap, including ignored ones.
        PluginAgent.onClick(v);
        int i = v.getId();
        if (i == R.id.kb_mode_stand) {
            if (raiseNotSupported) {
                return;
            }
        } else if (i == R.id.kb_style_raise && raiseNotSupported) {
            ToastUtils.showResToast(context, R.string.raise_mode_not_supported, Toast.LENGTH_SHORT);
            return;
        }
        // Stores true only for the raise row, so an accepted tap on stand switches the setting
        // off.
        SettingsManager.setBoolean("openBottomToolbar", i == R.id.kb_style_raise);
        updateCheckState();
    }

    public final void updateCheckState() {
        // Before onBindView the boxes are null, so calls from setRaiseNotSupported at that point
        // only store the flag.
        if (null == standCheckBox || null == raiseCheckBox) return;
        // Example: if the setting is true but raise is unsupported, stand is shown checked while
        // the stored value stays true.
        if (SettingsManager.getBoolean("openBottomToolbar")&&!raiseNotSupported) {
            standCheckBox.setChecked(false);
            raiseCheckBox.setChecked(true);
        } else {
            standCheckBox.setChecked(true);
            raiseCheckBox.setChecked(false);
        }
    }
}
