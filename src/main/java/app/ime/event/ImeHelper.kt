/*
 * Gathers static helpers that the input method calls from both Java and Kotlin. They scan
 * candidate lists for recommended entries, classify soft keys by key code, and report the current
 * editor's package, layout mode, present type and composing length. The present type comes from
 * the navigation service's current present and passes through resolvePresentType, which swaps
 * getType9 for a value based on the face type; isKnownPresentType accepts each of those results.
 * Package names become short ids in two ways: getCurrentPackageName matches two names by
 * substring, while mapPackageId looks up appIdMap by exact key. Several helpers cast located
 * services to concrete classes, and those casts throw if a different implementation is registered.
 */
package app.ime.event

import android.util.ArrayMap
import app.ime.core.api.PinyinController
import app.ime.holder.ImeNavService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.keyboard.layout.SoftKey
import app.ime.setting.KeyboardSettingLocator
import app.core.loader.VivoCoreEngine
import app.handwrite.input.HandwriteBaseInput
import app.commit.BasicPresent
import app.keyboard.AbstractLetterKeyboard
import app.ime.settings.KeyboardModeSettingImpl
import app.util3.SettingUtils
import app.core.config.InputPresentManager
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.module.api.core.model.WordInfo

object ImeHelper {

    /**
     * Returns true at the first entry flagged by isFromRecommend and stops scanning there; a null
     * or empty list gives false.
     */
    @JvmStatic
    fun containsRecommend(recomList: ArrayList<WordInfo>?): Boolean {
        if (recomList == null) {
            return false
        }
        for (it in recomList) {
            if (it.isFromRecommend()) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike containsRecommend, a single entry must pass both isFromRecommend and isElvoVel, so a
     * list holding one entry of each kind gives false. A null list also gives false.
     */
    @JvmStatic
    fun containsCloudRecommend(recomList: ArrayList<WordInfo>?): Boolean {
        if (recomList == null) {
            return false
        }
        for (it in recomList) {
            if (it.isFromRecommend() && it.isElvoVel()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isLetterKey(key: SoftKey): Boolean {
        val code = key.keyCode
        // Both ranges are inclusive: 29, 54, 7 and 16 pass, while 17 through 28 and anything below
        // 7 or above 54 fail.
        return (29 <= code && code <= 54) || (7 <= code && code <= 16)
    }


    /**
     * Reads the package of the editor currently bound to the service, or a fixed placeholder when
     * the service or its editor info is missing. Matching is by substring, so any name that merely
     * contains one of the two checked names also maps to that id. Every other name is returned
     * unchanged, unlike mapPackageId, which covers all of appIdMap.
     */
    @JvmStatic
    fun getCurrentPackageName(): String {
        val service = IMEService.getInstance()
        val packageName = service?.currentInputEditorInfo?.packageName ?: "unkonw"
        return when {
            packageName.contains("com.tencent.mm") -> "1"
            packageName.contains("com.tencent.mobileqq") -> "2"
            else -> packageName
        }
    }


    /**
     * Gives the same result as getPanelPresentType, which it calls directly.
     */
    @JvmStatic
    fun getCurrentPresentType():Int{
        return getPanelPresentType()
    }


    @JvmStatic
    fun getLayoutMode():Int{
        // The registered view manager must be an ImeViewManager, or the cast throws. While
        // gameInFreeform is set, the configured mode is ignored and 3 is returned.
        var layoutMode=(ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.layoutMode;
        if (SettingUtils.gameInFreeform)
            layoutMode = 3
        return layoutMode
    }

    @JvmStatic
    fun getPanelPresentType(): Int {
        // The navigation holder must be an InputPresentManager, or the cast throws; its current
        // present is resolved by resolvePresentType.
        return resolvePresentType((ImeNavService.imeNav as InputPresentManager).currentPresent)
    }

    @JvmStatic
    fun resolvePresentType(present: InputPresent): Int {
        var presentType  = present.getPresentType()
        // Only getType9 is rewritten, based on the keyboard setting's face type: 1 gives
        // getType19, 2 gives getType27, and 0 or any other value keeps getType9. Every other
        // present type is returned unchanged.
        if (presentType == PresentType.getType9()) {
            when ((KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getFaceType()) {
                0 -> {
                }
                1 -> {
                    presentType = PresentType.getType19()
                }
                2 -> {
                    presentType = PresentType.getType27()
                }
            }
        }
        return presentType
    }


    /**
     * Letter keyboards report their own origin code length. BasicPresent, and any other present
     * whose type equals PresentType.onModeChanged(), fall through to the engine's origin code
     * length. Any remaining present gives 1 if it is handwriting input and 0 otherwise.
     */
    @JvmStatic
    fun getPresentSize(present: InputPresent): Int {
        if (present is AbstractLetterKeyboard) {
            return present.getOriginCodeLength()
        } else if (present is BasicPresent) {

        } else {
            val presentType = present.getPresentType()
            if (presentType == PresentType.onModeChanged()) {

            } else {
                return if (present is HandwriteBaseInput)
                    1
                else
                    0
            }
        }
        // A null action or a null origin code yields 0; a non-null action that is not a
        // VivoCoreEngine makes the cast throw.
        return (PinyinController.getInstance().action as VivoCoreEngine?)?.getOriginCode()?.length ?: 0
    }


    @JvmStatic
    fun isKnownPresentType(presentType: Int): Boolean {
        // True for the listed present types, which include getType9 and both values
        // resolvePresentType can swap it for, so a resolved type from a getType9 present always
        // passes.
        return presentType == PresentType.getType1() || presentType == PresentType.getType1() ||
                presentType == PresentType.getType2() || presentType == PresentType.getType3() ||
                presentType == PresentType.onModeChanged() || presentType == PresentType.getType5() ||
                presentType == PresentType.getType6() || presentType == PresentType.getType8() ||
                presentType == PresentType.getType10() || presentType == PresentType.getType11() ||
                presentType == PresentType.getType12() || presentType == PresentType.getType13() ||
                presentType == PresentType.getType14() || presentType == PresentType.getType16() ||
                presentType == PresentType.getType17() || presentType == PresentType.getType18() ||
                presentType == PresentType.getType9() || presentType == PresentType.getType19() ||
                presentType == PresentType.getType27()
    }

    // package name -> short numeric id, see mapPackageId
    @JvmField
    val appIdMap = ArrayMap<String, String>().also {
        // Values are distinct decimal strings, one per package. The field is a public, mutable
        // ArrayMap, so entries changed at run time also change what mapPackageId returns.
        it["com.tencent.mm"] = "1"
        it["com.tencent.mobileqq"] = "2"
        it["com.ss.android.ugc.aweme"] = "3"
        it["com.smile.gifmaker"] = "4"
        it["com.xunmeng.pinduoduo"] = "5"
        it["com.eg.android.AlipayGphone"] = "6"
        it["com.taobao.taobao"] = "7"
        it["com.baidu.searchbox"] = "8"
        it["com.kugou.android"] = "9"
        it["com.tencent.qqlive"] = "10"
        it["com.qiyi.video"] = "11"
        it["com.kuaishou.nebula"] = "12"
        it["com.tencent.tmgp.sgame"] = "13"
        it["com.tencent.mtt"] = "14"
        it["com.jifen.qukan"] = "15"
        it["com.tencent.karaoke"] = "16"
        it["com.snda.wifilocating"] = "17"
        it["com.ss.android.article.news"] = "18"
        it["com.tencent.qqmusic"] = "19"
        it["com.jm.video"] = "20"
        it["com.ss.android.ugc.live"] = "21"
        it["com.netease.cloudmusic"] = "22"
        it["com.ss.android.article.video"] = "23"
        it["com.tencent.tmgp.pubgmhd"] = "24"
        it["com.UCMobile"] = "25"
        it["com.happyelements.AndroidAnimal"] = "26"
        it["com.sina.weibo"] = "27"
        it["com.songwo.pig"] = "28"
        it["com.immomo.momo"] = "29"
        it["com.autonavi.minimap"] = "30"
        it["com.vivo.hybrid"] = "31"
        it["com.ss.android.article.lite"] = "32"
        it["com.youku.phone"] = "33"
        it["com.ximalaya.ting.android"] = "34"
        it["com.sankuai.meituan"] = "35"
        it["com.hunting.matrix_callershow"] = "36"
        it["com.alibaba.android.rimet"] = "37"
        it["com.android.phone"] = "38"
        it["com.jingdong.app.mall"] = "39"
        it["com.baidu.homework"] = "40"
        it["com.kmxs.reader"] = "41"
        it["tv.danmaku.bili"] = "42"
        it["com.hunting.matrix_showcaller"] = "43"
        it["com.tencent.weishi"] = "44"
        it["com.tencent.news"] = "45"
        it["cn.xuexi.android"] = "46"
        it["com.baidu.haokan"] = "47"
        it["org.xianliao"] = "48"
        it["com.vivo.game"] = "49"
        it["com.dragon.read"] = "50"
        it["com.sdu.didi.gsui"] = "51"
        it["com.baidu.BaiduMap"] = "52"
        it["com.vivo.simplelauncher"] = "53"
        it["com.p1.mobile.putong"] = "54"
        it["com.ss.android.ugc.aweme.lite"] = "55"
        it["com.meta.xyx"] = "56"
        it["com.qsmy.walkmonkey"] = "57"
        it["com.android.server.telecom"] = "58"
        it["com.minitech.miniworld.vivo"] = "59"
        it["com.le123.ysdq"] = "60"
        it["com.campmobile.snowcamera"] = "61"
        it["cn.wps.moffice_eng"] = "62"
        it["com.taobao.idlefish"] = "63"
        it["com.cashtoutiao"] = "64"
        it["com.duowan.kiwi"] = "65"
        it["com.yuncheapp.android.pearl"] = "66"
        it["cn.kuwo.player"] = "67"
        it["com.sankuai.meituan.dispatch.homebrew"] = "68"
        it["com.cootek.smartdialer"] = "69"
        it["tv.pps.mobile"] = "70"
        it["com.taobao.qianniu"] = "71"
        it["com.hunantv.imgo.activity"] = "72"
        it["com.wuba"] = "73"
        it["com.achievo.vipshop"] = "74"
        it["com.lechuan.mdwz"] = "75"
        it["com.vivo.abe"] = "76"
        it["com.qqgame.hlddz"] = "77"
        it["com.xingin.xhs"] = "78"
        it["com.shoujiduoduo.duoshow"] = "79"
        it["air.tv.douyu.android"] = "80"
        it["com.tencent.android.qqdownloader"] = "81"
        it["com.sankuai.meituan.dispatch.crowdsource"] = "82"
        it["cn.soulapp.android"] = "83"
        it["com.tencent.wework"] = "84"
        it["cn.youth.news"] = "85"
        it["com.tencent.tmgp.cf"] = "86"
        it["com.baidu.netdisk"] = "87"
        it["com.sdu.didi.psnger"] = "88"
        it["com.tencent.qqpimsecure"] = "89"
        it["com.tencent.tmgp.speedmobile"] = "90"
        it["com.qileyx.ddz.vivo"] = "91"
        it["me.ele"] = "92"
        it["com.mt.mtxx.mtxx"] = "93"
        it["com.vivo.space"] = "94"
        it["com.lechuan.midunovel"] = "95"
        it["com.zenmen.palmchat"] = "96"
        it["me.yidui"] = "97"
        it["com.ss.android.ugc.livelite"] = "98"
        it["cn.xiaochuankeji.tieba"] = "99"
        it["com.cootek.crazyreader"] = "100"
        it["com.moji.mjweather"] = "101"
        it["com.yundongquan.sya"] = "102"
        it["com.unionpay"] = "103"
        it["com.lemon.faceu"] = "104"
    }

    /**
     * Looks up the exact key: a listed package returns its id, and any unlisted name is returned
     * unchanged, so "a.b" gives "a.b".
     */
    @JvmStatic
    fun mapPackageId(packageName: String) = appIdMap[packageName] ?: packageName

}
