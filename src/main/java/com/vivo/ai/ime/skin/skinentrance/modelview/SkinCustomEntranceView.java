/*
 * Handles taps on the custom-skin entry by applying a preset asset theme chosen from the system
 * night mode. Night mode gives the dark theme and any other state gives the default theme, and the
 * matching index is stored.
 */
package com.vivo.ai.ime.skin.skinentrance.modelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.skin.bootstrap.SkinModuleImpl;
import app.util3.NightModeUtils;

import com.vivo.ai.ime.skin.ModuleApp;
import com.vivo.ai.ime.skin.R;
import com.vivo.ai.ime.skin.skinentrance.logicmanager.SkinEntranceManager;
import com.vivo.ai.ime.skin.skinentrance.model.SkinCustomEntranceModel;
import com.vivo.ai.ime.ui.base.BaseViewHolder;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * 自定义皮肤入口，点击后按夜间模式切换为深色或默认皮肤
 */
public class SkinCustomEntranceView extends BaseViewHolder implements View.OnClickListener {

    public SkinCustomEntranceView(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.skin_switch_custom_item, parent, false));
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        ModuleApp.Companion.getApp();
        // Night mode stores index 2 and any other state stores 1. This handler changes only the
        // theme and the stored index, not the shared list's selection flags.
        if (NightModeUtils.isNightMode()) {
            ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).clearTheme();
            ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).changeTheme(SkinPaths.darkThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
            SkinEntranceManager.saveSkinIndex(2);

        } else {
            ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).clearTheme();
            ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).changeTheme(SkinPaths.defaultThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
            SkinEntranceManager.saveSkinIndex(1);

        }
    }

    @Override
    public void resetView(Object object) {
        SkinCustomEntranceModel model = (SkinCustomEntranceModel) object;
    }

}
