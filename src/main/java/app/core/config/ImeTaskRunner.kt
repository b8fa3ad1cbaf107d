/*
 * Calls the client word module's handleCommitText for the owner's service, with empty text and
 * null as the last argument.
 */
package app.core.config

import app.cloud.service.DateWordService
import module.api.ClientWordModule

internal class ImeTaskRunner(val owner: ImeInitTask) : Runnable {
    override fun run() {
        val wordService = ClientWordModule.provider
        (wordService as DateWordService).handleCommitText(owner.imeService, "", null)
    }
}
