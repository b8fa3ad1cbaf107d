/*
 * Loads symbol and character lists from string-array resources on the first containsCharacter call
 * and keeps them in this singleton ImeSymbolService. containsCharacter calls loadBySymbolParser,
 * which fills characterSet from one array and fills the number, phone, punctuation and English key
 * lists. After that first load, isLoaded makes later calls skip the work. The public key lists are
 * filled only by that load, so they stay empty until something calls it.
 */
package app.core.config

import app.ime.core.api.model.KeyInfo
import app.ime.holder.ImeSymbolService
import com.vivo.ai.ime.main.IMEModule
import com.vivo.ai.ime.ui.R
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * 符号列表缓存
 */
@ServiceAnno(value = [ImeSymbolService::class], singleTon = true)
public class ChineseCharacterCache : ImeSymbolService {
    
    val punctuationList: ArrayList<KeyInfo> = ArrayList<KeyInfo>()
    val englishList: ArrayList<KeyInfo> = ArrayList<KeyInfo>()
    val numberList: ArrayList<KeyInfo> = ArrayList<KeyInfo>()
    val phoneList: ArrayList<KeyInfo> = ArrayList<KeyInfo>()
    val characterSet: HashSet<String> = HashSet<String>()

    var isLoaded = false

    /**
     * Matches only whole entries: text must equal one resource string exactly, so a longer string
     * made of listed characters returns false.
     */
    override fun containsCharacter(text: String): Boolean {
        loadBySymbolParser()
        return characterSet.contains(text)
    }

    fun loadBySymbolParser() {
        if (isLoaded) {
            return
        }
        // The flag is set before any resource is read, so every later call returns at once, even
        // if this load stopped partway.
        isLoaded = true

        val app = IMEModule.requireApp()
        val chList: Array<String> = app.getResources().getStringArray(R.array.ChCharacter)
        val smbList: Array<String> = app.getResources().getStringArray(R.array.EnCharacter)
        val numList: Array<String> = app.getResources().getStringArray(R.array.num)
        val phoneArray: Array<String> = app.getResources().getStringArray(R.array.phone)

        for (item in chList) {
            characterSet.add(item)
        }

        for (item in numList) {
            numberList.add(KeyInfo(item))
        }

        for (item in phoneArray) {
            phoneList.add(KeyInfo(item))
        }

        punctuationList.add(KeyInfo("，"))
        punctuationList.add(KeyInfo("。"))
        punctuationList.add(KeyInfo("？"))
        punctuationList.add(KeyInfo("！"))
        punctuationList.add(KeyInfo("…"))
        punctuationList.add(KeyInfo("："))
        punctuationList.add(KeyInfo("；"))
        punctuationList.add(KeyInfo("~"))
        punctuationList.add(KeyInfo("."))
        punctuationList.add(KeyInfo("-"))
        punctuationList.add(KeyInfo("@"))

        // Six fixed positions are taken from the second array, so that array needs at least 16
        // entries or this throws.
        englishList.add(KeyInfo(smbList[0]))
        englishList.add(KeyInfo(smbList[1]))
        englishList.add(KeyInfo(smbList[2]))
        englishList.add(KeyInfo(smbList[3]))
        englishList.add(KeyInfo(smbList[5]))
        englishList.add(KeyInfo(smbList[15]))
    }
}
