/*
 * Preset skin entry: id 1 is default, 2 dark and 3 game, as SkinEntranceManager assigns them.
 */
package com.vivo.ai.ime.skin.skinentrance.model;

import com.vivo.ai.ime.ui.base.BaseViewModel;

/**
 * 普通皮肤数据实体类
 * 当前皮肤 id： 1：默认皮肤，2：深色，3：游戏
 */
public class SkinCommonEntranceModel extends BaseViewModel {
    public int id;
    public String mTitle;
    public String mUrl;
    public boolean mIsSelected;
    public boolean mHasMusic;

}
