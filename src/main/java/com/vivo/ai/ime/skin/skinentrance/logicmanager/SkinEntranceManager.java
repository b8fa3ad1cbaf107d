/*
 * Builds the list of entries for the skin picker and stores which preset skin is chosen under one
 * MMKV key. loadSkinEntrance fills the shared list once and marks the preset whose id equals the
 * stored index. The view holders later edit the entries' flags in place and call saveSkinIndex.
 */
package com.vivo.ai.ime.skin.skinentrance.logicmanager;

import app.net.provider.BaseContentProvider;
import app.storage.KeyValueStore;

import com.vivo.ai.ime.skin.skinentrance.model.SkinCommonEntranceModel;
import com.vivo.ai.ime.skin.skinentrance.model.SkinCustomEntranceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理皮肤入口的加载以及当前皮肤序号的保存
 * 使用MMKV来保存当前选中的皮肤序号，默认为1
 */
public class SkinEntranceManager extends BaseContentProvider implements ISkinEntranceManager {
/**
 * Key for the chosen preset id; it is read with a default of 1.
 */
public static final String SKIN_CURRENT_ITEM  = "SKIN_SAVE_SELECTED_ITEM";

    /**
     * Built on the first loadSkinEntrance call, then changed in place by SkinCommonEntranceView
     * taps.
     */
    public ArrayList<Object> objectArrayList = new ArrayList<>();

    public static void saveSkinIndex(int index){
        KeyValueStore.instance.mmkv.encode(SKIN_CURRENT_ITEM,index);
    }
    public List<Object> loadSkinEntrance(){
       // With no stored value this is 1. A stored 2 sets both flags only on the dark entry, and a
       // value outside 1..3 marks no entry.
       int skinIndex = KeyValueStore.instance.mmkv.decodeInt(SKIN_CURRENT_ITEM,1);
        //之前没用建立过，这里是第一次
       if(objectArrayList.size() == 0){
           SkinCommonEntranceModel defaultModel = new SkinCommonEntranceModel();
           defaultModel.mTitle = "默认";
           defaultModel.id = 1;
           defaultModel.mUrl = "file:///android_asset/skin/default/theme_preview.png";
           defaultModel.mIsSelected = skinIndex == 1;
           defaultModel.mHasMusic = skinIndex==1;
           objectArrayList.add(defaultModel);

           SkinCommonEntranceModel nightModel = new SkinCommonEntranceModel();
           nightModel.id = 2;
           nightModel.mTitle = "深色";
            nightModel.mUrl = "file:///android_asset/skin/dark/theme_preview.png";
           nightModel.mIsSelected = skinIndex==2;
           nightModel.mHasMusic = skinIndex==2;
           objectArrayList.add(nightModel);

           SkinCommonEntranceModel sportModel = new SkinCommonEntranceModel();
           sportModel.id = 3;
           sportModel.mTitle = "游戏";
           sportModel.mUrl = "file:///android_asset/skin/game/theme_preview.png";
           sportModel.mIsSelected = skinIndex ==3;
           sportModel.mHasMusic = skinIndex==3;
           objectArrayList.add(sportModel);

           // The custom entry is added last with no id or flags, and the flag loop skips it.
           SkinCustomEntranceModel customEntranceModel = new SkinCustomEntranceModel();
           objectArrayList.add(customEntranceModel);
       }
                    // Later calls return the list as it stands, without reapplying the stored
                    // index.
                    return objectArrayList;
    }


}
