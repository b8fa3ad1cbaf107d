package com.vivo.ai.ime.skin.skinentrance.model;

import com.vivo.ai.ime.ui.base.BaseViewModel;

/**
 * 自定义皮肤，进入数据实体类
 */
public class SkinCustomEntranceModel extends BaseViewModel {

}
