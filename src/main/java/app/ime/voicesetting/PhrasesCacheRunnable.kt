/*
 * Asks the word service's processor to reload with the editing activity, run on an executor once a
 * save has written the phrases.
 */
package app.ime.voicesetting

import app.cloud.service.DateWordService
import module.api.ClientWordModule
import java.lang.ref.WeakReference

class PhrasesCacheRunnable(val owner: SavePhrasesClickListener) : Runnable {
    override fun run() {
        (ClientWordModule.provider as DateWordService).processor.reload(WeakReference(owner.activity).get())
    }
}
