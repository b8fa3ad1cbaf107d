/*
 * Confirming closes whichever TipDialog is currently stored as the shared instance.
 */
package app.quicksetting.items

class DialogCloseListener : TipDialog.DismissListener {
    fun onConfirm() {
        TipDialog.dismissCurrent()
    }
}
