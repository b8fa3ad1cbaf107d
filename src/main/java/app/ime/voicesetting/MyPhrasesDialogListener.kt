/*
 * Holds the phrases activity as an AddPhrasesDialog listener, overriding no methods.
 */
package app.ime.voicesetting

import app.quicksetting.items.AddPhrasesDialog
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class MyPhrasesDialogListener(val activity: MyPhrasesActivity?) : AddPhrasesDialog.DialogListener {


}
