/*
 * Binds one preset skin entry in the picker and handles taps on it. resetView shows the title, the
 * preview and the selected and music markers. A tap applies the matching asset theme and saves its
 * id. It then rewrites the selection flags across the manager's shared list and refreshes the
 * adapter. A long press puts the holder into delete mode, and the next tap then opens a
 * confirmation dialog instead of switching skins.
 */
package com.vivo.ai.ime.skin.skinentrance.modelview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.ime.skin.ViewStyleFactory;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.ToastUtils;
import app.http.service.ServiceLocators;

import com.vivo.ai.ime.skin.R;
import com.vivo.ai.ime.skin.skinentrance.logicmanager.SkinEntranceManager;
import com.vivo.ai.ime.skin.skinentrance.model.SkinCommonEntranceModel;
import com.vivo.ai.ime.ui.base.BaseViewHolder;
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * descripe:普通皮肤View展示
 */
public class SkinCommonEntranceView extends BaseViewHolder<SkinCommonEntranceModel> implements View.OnClickListener, View.OnLongClickListener {
    public Context mContext;
    public RelativeLayout mDeleteView;
    public TextView mSkinName;
    public ImageView mPreViewImage;
    public TextView mSlectedIcon;
    public ImageView mMusicIcon;
    /**
     * Set true by a long press and cleared by resetView or the dialog's negative button. While it
     * is true, a tap opens the dialog.
     */
    public boolean isDelete;
    /**
     * Model from the last resetView. While it is null, onClick returns at once.
     */
    public SkinCommonEntranceModel mSkinModel;

    public SkinCommonEntranceView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent adds the row itself.
        super(LayoutInflater.from(context).inflate(R.layout.skin_switch_item, parent, false));
        mContext = context;
        mDeleteView = itemView.findViewById(R.id.skin_show_preview_delete);
        mSkinName = itemView.findViewById(R.id.skin_name);
        mPreViewImage = itemView.findViewById(R.id.skin_show_preview_image);
        mSlectedIcon = itemView.findViewById(R.id.skin_selected_cion);
        mMusicIcon = itemView.findViewById(R.id.skin_music_icon);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        if (mSkinModel == null) {
            return;
        }

        if (isDelete) {
            // The dialog layout is inflated with the application context and no parent. It is then
            // styled through the skin style factory, as are the title and message below.
            SkinRelativeLayout customDialogLayout = (SkinRelativeLayout) LayoutInflater
                    .from(mContext.getApplicationContext()).inflate(R.layout.dialog_custom, null);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(mContext)).createLoader("Skin_Setting_DialogLayout")).applyStyle(customDialogLayout);

            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            final AlertDialog dialog = builder.create();
            // A transparent background (color 0) lets only the custom layout's own background
            // show.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(0));
            // The window type must be set before show(), because Android fixes a window's type
            // when the window is added.
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.setView(customDialogLayout);
            dialog.setCancelable(true);
            dialog.show();
            SkinTextView titleTV = customDialogLayout.findViewById(R.id.dialog_title);
            SkinTextView subTV = customDialogLayout.findViewById(R.id.dialog_msg);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(mContext)).createLoader("Skin_Setting_Dialog_Title")).applyStyle(titleTV);
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(mContext)).createLoader("Skin_Setting_Dialog_MiddleText")).applyStyle(subTV);
            Button leftButton = customDialogLayout.findViewById(R.id.positiveButton);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PluginAgent.onClick(view);
                    // The positive button shows a toast only for the default skin (id 1). For any
                    // id it then closes the dialog, and isDelete and the delete overlay stay as
                    // they were.
                    if (mSkinModel.id == 1) {
                        ToastUtils.showTextToast(mContext, "默认皮肤不能删除", Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                }
            });
            Button rightButton = customDialogLayout.findViewById(R.id.negativeButton);
            rightButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PluginAgent.onClick(view);
                            // The negative button leaves delete mode. resetView hides the overlay
                            // and redraws the row from the current model.
                            isDelete = false;
                            resetView(mSkinModel);
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            // Each preset id clears the current theme, applies its asset theme and stores its id.
            // An id outside 1..3 changes no theme but still runs the flag update below.
            switch (mSkinModel.id) {
                case 1: {
                    //默认皮肤加载
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).clearTheme();
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).changeTheme(SkinPaths.defaultThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
                    SkinEntranceManager.saveSkinIndex(1);
                    mSkinModel.id = 1;
                    ToastUtils.showTextToast(mContext, "切换成默认皮肤", Toast.LENGTH_SHORT);
                }
                break;
                case 2: {
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).clearTheme();
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).changeTheme(SkinPaths.darkThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
                    SkinEntranceManager.saveSkinIndex(2);
                    mSkinModel.id = 2;
                    ToastUtils.showTextToast(mContext, "切换成深色皮肤", Toast.LENGTH_SHORT);
                }
                break;
                case 3: {
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).clearTheme();
                    ((SkinModuleImpl)SkinModuleLocator.holder.getInstance()).changeTheme(SkinPaths.gameThemeInfoPath, SkinModuleLocator.SkinSource.ASSETS);
                    SkinEntranceManager.saveSkinIndex(3);
                    mSkinModel.id = 3;
                    ToastUtils.showTextToast(mContext, "切换成游戏皮肤", Toast.LENGTH_SHORT);
                }
                break;
                default:
                    break;
            }
            /**
             * 重置数据源，更新UI
             */
            SkinEntranceManager entranceManager= ServiceLocators.SingletonHolder.INSTANCE.getService(SkinEntranceManager.class);
            // Example: tapping the game entry gives id 3, so entries 1 and 2 get both flags false
            // and entry 3 gets both true. The custom entry fails the instanceof check and is left
            // alone.
            int id = mSkinModel.id;
            for (int i = 0; i < entranceManager.objectArrayList.size(); i++) {
                if (entranceManager.objectArrayList.get(i) instanceof SkinCommonEntranceModel) {
                    if (((SkinCommonEntranceModel) entranceManager.objectArrayList.get(i)).id == id) {
                        ((SkinCommonEntranceModel) entranceManager.objectArrayList.get(i)).mIsSelected = true;
                        ((SkinCommonEntranceModel) entranceManager.objectArrayList.get(i)).mHasMusic = true;
                    } else {
                        ((SkinCommonEntranceModel) entranceManager.objectArrayList.get(i)).mIsSelected = false;
                        ((SkinCommonEntranceModel) entranceManager.objectArrayList.get(i)).mHasMusic = false;
                    }
                }
            }
            // Stored again after the loop, so even an id outside 1..3 is written.
            SkinEntranceManager.saveSkinIndex(id);
            // Redraws the rows so the other holders drop their selected and music markers.
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so it is not also delivered as a click. The next
        // tap then takes the dialog branch.
        mDeleteView.setVisibility(View.VISIBLE);
        isDelete = true;
        return true;
    }

    @Override
    public void resetView(SkinCommonEntranceModel model) {
        if (model == null) {
            return;
        }
        mSkinModel = model;
        mDeleteView.setVisibility(View.GONE);
        isDelete = false;
        if (model.mIsSelected) {
            mSlectedIcon.setVisibility(View.VISIBLE);
        } else {
            mSlectedIcon.setVisibility(View.GONE);
        }
        if(model.mHasMusic){
            mMusicIcon.setVisibility(View.VISIBLE);
        }else{
            mMusicIcon.setVisibility(View.GONE);
        }
        // An empty title or URL leaves the earlier text or image in place on a reused view.
        if (!TextUtils.isEmpty(model.mTitle)) {
            mSkinName.setText(model.mTitle);
        }

        if (!TextUtils.isEmpty(model.mUrl)) {
            // SIZE_ORIGINAL makes Glide decode the preview at its own pixel size rather than the
            // view's size.
            Glide.with(mContext).load(model.mUrl)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(mPreViewImage);
        }

    }


}
