/*
 * Commits a chosen InputState word, first removing its hint from before the cursor when the
 * presenter allows it. Spacing depends on whether an editing session is open, whether the state is
 * visible, and withSpace.
 */
package app.ime.service2

import android.text.TextUtils
import app.data.callback.Callback
import ime.pinyin.data.InputState
import app.input.mapping.CommonUtils
import app.util.TextUtil

class WordInsertCallback(private val service: ExternalPresent, private val withSpace: Boolean) :
    Callback<InputState> {
    override fun onResult(info: InputState) {
        val ic =service.inputConnection
        // The batch groups the deletion and the commit into one change, closed after every branch.
        ic?.beginBatchEdit()
        val hint = info.hint


        if (!TextUtils.isEmpty(hint) && ExternalPresent.shouldDeleteComposing(service)) { // 防止删除掉非组合文字
            ic?.deleteSurroundingText(hint!!.length, 0)
        }
        val editClosed = !ExternalPresent.hasEditingSessionOf(service)
        if (!editClosed) {
            service.commitText(info.text)
        } else if (info.isVisible) {
            // 可见状态插入候选词

            if (withSpace) {
                service.commitText(info.text + " ")
            } else {
                // Without withSpace, a leading space is added unless the character before the
                // cursor is punctuation. For example, after "a" the word "hello" becomes " hello",
                // but after "," it stays "hello".
                val current = ic?.getTextBeforeCursor(1,0)
                if (current?.isNotEmpty() == true) {
                    if (CommonUtils.isPunctuation(current[0])) {
                        service.commitText(info.text)
                    } else {
                        service.commitText(TextUtil.newBuilder(" ").append(info.text).toString())
                    }
                } else {
                    // An empty field or cursor start also gets the leading space.
                    service.commitText(TextUtil.newBuilder(" ").append(info.text).toString())
                }
            }
        } else if (withSpace) {
            service.commitText(info.text + " ")
        } else {
            service.commitText(info.text)
        }
        ic?.endBatchEdit()
    }
}
