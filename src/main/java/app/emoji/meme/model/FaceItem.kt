/*
 * A single entry in a meme tab's grid, with a type code, optional text and a column span that
 * defaults to one.
 */
package app.emoji.meme.model

import app.input.mapping.CommonUtils

class FaceItem(val type: Int, var text: String? = null, var spanSize: Int = 1) {
    var isFlagged = false
    var isMarked = false
    val typeCheck by CommonUtils.lazy { type == 1 || type == 2 || type == 3 || type == 16 || type == 17 }
}
