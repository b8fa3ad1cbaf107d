/*
 * Sets a text view's gravity to centered each time it runs.
 */
package app.ime.candidatebar.action

import android.view.Gravity
import android.widget.TextView

class CenterGravityRunnable(
    private val textView: TextView
) : Runnable {
    override fun run() {
        textView.setGravity(Gravity.CENTER)
    }
}
