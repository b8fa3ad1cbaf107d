/*
 * Enumerates panel actions from the candidate bar, key presses and toolbar buttons, each tagged
 * with an int code. The enum is Parcelable so these values can be written into a Parcel. Writing
 * stores only that code, and the creator maps it back by scanning values().
 */
package com.vivo.ai.ime.module.api.panel

import android.os.Parcel
import android.os.Parcelable

enum class ActionInfoType(val type:Int) : Parcelable {
    /**
     * 取消联想
     */
    CANDIDATE_BAR_CANCE_ASSOCIATE(0x00),

    /**
     * 关闭tab
     */
    CANDIDATE_BAR_CLOSE(0x01),

    /**
     * 返回上级
     */
    CANDIDATE_BAR_BACK(0x02),

    /**
     * 隐藏候选栏
     */
    CANDIDATE_BAR_HIDE_TOP_BAR(0x03),

    /**
     * 展示候选栏
     */
    CANDIDATE_BAR_SHOW_TOP_BAR(0x04),

    /**
     * 点击删除
     */
    KEYCODE_DEL(0x12C),

    /**
     * 点击返回
     */
    KEYCODE_BACK(0x12D),

    /**
     * 点击中英标点切换
     */
    PINYIN_LIST_SYMBOL_EDITCLICK(0x12E),


    /**
     * 点击键盘按钮
     */
    TOOL_BAR_KEYBORD(0x3E8),

    /**
     * 点击表情按钮
     */
    TOOL_BAR_FACE(0x3E9),

    /**
     * 点击设置按钮
     */
    TOOL_BAR_SETTING(0x3EA),

    /**
     * 点击语音
     */
    TOOL_BAR_VOICE(0x3EB),

    /**
     *  点击移动光标
     */
    TOOL_BAR_MOVE_CURSOR(0x3EC),

    /**
     * 点击小游戏
     */
    TOOL_BAR_MINI_GAME(0x3ED),

    /**
     *  点击快捷
     */
    TOOL_BAR_QUICK_PHRASES(0X3EE);




    override fun describeContents() = 0

    /**
     * Only the int code is written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
    }

    class ActionInfoTypeCreator:Parcelable.Creator<ActionInfoType>{
        override fun createFromParcel(parcel: Parcel): ActionInfoType {
            val type = parcel.readInt()
            // Does a linear search over all constants and returns the first one whose code
            // matches, so codes must stay unique across the enum.
            for(item in values()){
                if(item.type == type){
                    return item
                }
            }
            // An unknown code ends unparcelling with an exception instead of returning null.
            throw NullPointerException("unsupport ActionInfoType : $type")
        }

        override fun newArray(size: Int): Array<ActionInfoType?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * name.
         */
        @JvmField
        val CREATOR = ActionInfoTypeCreator()
    }
}
