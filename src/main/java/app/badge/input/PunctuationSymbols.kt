/*
 * Maps punctuation strings, in both full-width and ASCII forms, to string resource ids, and
 * exposes a lookup that returns the id for a given symbol string.
 */
package app.badge.input

import com.vivo.ai.ime.ui.R

/**
 * The map is built once when the object initialises. mapOf keeps the last pair for a repeated key,
 * so for a key listed twice, such as "#", the later entry decides the id. Iteration follows the
 * order in which keys were first inserted.
 */
object PunctuationSymbols {
    // 符号到对应字符串资源id的映射
    val symbolMap = mapOf(
        "，" to R.string.sym_comma,
        "。" to R.string.sym_full,
        "？" to R.string.sysm_qus,
        "！" to R.string.sym_exclam,
        "~" to R.string.sym_wave,
        "、" to R.string.sym_dot,
        "：" to R.string.sym_colon,
        "#" to R.string.sym_jin,
        "；" to R.string.sysm_semicolon,
        "％" to R.string.sym_percent,
        "*" to R.string.sym_star,
        "——" to R.string.sym_dash,
        "……" to R.string.sym_ellipsis,
        "&" to R.string.sym_and,
        "·" to R.string.sym_dian,
        "$" to R.string.sym_dollar,
        "（" to R.string.sym_kuohao,
        "）" to R.string.sym_youkuohao,
        "‘" to R.string.sym_danyinhao,
        "’" to R.string.sym_youdanyinhao,
        "“" to R.string.sym_dulyinhao,
        "”" to R.string.sym_youdulyinhao,
        "［" to R.string.sym_fangkuohao,
        "］" to R.string.sym_youfangkuohao,
        "『" to R.string.sym_zhijiaoshuangyinhao,
        "』" to R.string.sym_youzhijiaoshuangyinhao,
        "〔" to R.string.sym_liujiaokuohao,
        "〕" to R.string.sym_youliujiaokuohao,
        "【" to R.string.sym_fangtoukuohao,
        "】" to R.string.sym_youfangtoukuohao,
        "￡" to R.string.sym_yingbang,
        "♀" to R.string.sym_cixing,
        "||" to R.string.sym_pingxing,
        "〖" to R.string.sym_kongxinfangtoukuohao,
        "〗" to R.string.sym_youkongxinfangtoukuohao,
        "《" to R.string.sym_shuminghao,
        "》" to R.string.sym_youshuminghao,
        "「" to R.string.sym_zhijiaodanyinhao,
        "」" to R.string.sym_youzhijiaodanyinhao,
        "." to R.string.sym_en_dian,
        "@" to R.string.sym_en_aite,
        "~" to R.string.sym_en_bolanghao,
        "-" to R.string.sym_en_jianhao,
        "," to R.string.sym_en_douhao,
        ":" to R.string.sym_en_maohao,
        "*" to R.string.sym_en_xinghao,
        "?" to R.string.sym_en_wenhao,
        "!" to R.string.sym_en_gantan,
        "_" to R.string.sym_en_xiahuaxian,
        "#" to R.string.sym_jin,
        "/" to R.string.sym_en_zxiegang,
        "=" to R.string.sym_en_denghao,
        "+" to R.string.sym_en_jiahao,
        "\ufe49" to R.string.sym_en_xvxiansahnghuaxian,
        "&" to R.string.sym_en_hefuhao,
        "^" to R.string.sym_en_tuozi,
        ";" to R.string.sym_en_fenhao,
        "%" to R.string.sym_en_baifenhao,
        "…" to R.string.sym_en_sandianshenglue,
        "$" to R.string.sym_en_meiyuan,
        "(" to R.string.sym_en_yuankuohao,
        ")" to R.string.sym_en_youyuankuohao,
        "\\" to R.string.sym_en_fanxiegang,
        "..." to R.string.sym_en_sandian,
        "<" to R.string.sym_en_jiankuohao,
        ">" to R.string.sym_en_youjiankuohao,
        "|" to R.string.sym_en_shu,
        "·" to R.string.sym_en_jiangehao,
        "¥" to R.string.sym_en_rmb,
        "[" to R.string.sym_en_fangkuohao,
        "]" to R.string.sym_en_youfangkuohao,
        "\"" to R.string.sym_en_shuangyinhao,
        "'" to R.string.sym_en_danyinhao,
        "{" to R.string.sym_en_dakuohao,
        "}" to R.string.sym_en_youdakuohao,
        "–" to R.string.sym_en_lianjiehao,
        "€" to R.string.sym_en_ouyuan,
        "－" to R.string.sym_en_jianhao,
    )

    /**
     * Lookup matches the whole string exactly, so "…", "……" and "..." are separate keys, as are
     * "|" and "||". A symbol not in the map gives null rather than a default id.
     */
    fun getSymbolResource(symbol: String): Int? {
        return symbolMap[symbol]
    }
}
