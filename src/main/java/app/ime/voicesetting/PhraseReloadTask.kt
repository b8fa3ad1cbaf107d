/*
 * Runs after a phrase is saved: it asks the word service's processor to reload, passing the save
 * listener's activity as context.
 */
package app.ime.voicesetting

import app.cloud.service.DateWordService
import module.api.ClientWordModule
import java.lang.ref.WeakReference

class PhraseReloadTask internal constructor(val task: SavePhraseClickListener) : Runnable {
    override fun run() {
        val service = ClientWordModule.provider as DateWordService
        val context = WeakReference(task.activity).get()
        service.processor.reload(context)
    }

}
