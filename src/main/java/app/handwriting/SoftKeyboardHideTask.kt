/*
 * When run, sets the keyboard present to upper-case mode 1 if its keyboard view reports caps lock.
 */
package app.handwriting

class SoftKeyboardHideTask constructor(private val basicPresent: BasicKeyboardPresent) :
    Runnable {
    override fun run() {
        if (basicPresent.keyboardView?.isCapsLock() == true) {
            basicPresent.setUpperCaseMode(1)
        }
    }
}
