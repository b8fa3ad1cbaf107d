package app.symbol.recent

import com.google.gson.reflect.TypeToken

/**
 * sp存储需要转成json，用于解析最近使用的表情、颜文字和梗列表
 */
internal class StringListToken : TypeToken<List<String>>()
