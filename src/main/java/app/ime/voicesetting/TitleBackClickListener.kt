/*
 * Handles the title bar's back button: the click goes to PluginAgent, then the add-and-edit screen
 * closes without saving anything here.
 */
package app.ime.voicesetting

import android.view.View
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity
import com.vivo.ai.ime.vcodeless.PluginAgent

class TitleBackClickListener(val activity: AddAndEditPhrasesActivity) : View.OnClickListener {
	override fun onClick(v: View) {
		PluginAgent.onClick(v)
		activity.finish()
	}
}
