/*
 * Clears the activity's list of loaded phrases, which a save would delete, and then closes the
 * editing screen.
 */
package app.ime.voicesetting

import android.view.View
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity
import com.vivo.ai.ime.vcodeless.PluginAgent

class ClearAllClickListener(val activity: EditPhrasesListActivity) : View.OnClickListener {
	override fun onClick(v: View) {
		PluginAgent.onClick(v)
		activity.originalList.clear()
		activity.finish()
	}
}
