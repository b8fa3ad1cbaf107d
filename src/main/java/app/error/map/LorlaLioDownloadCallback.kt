/*
 * On a finished picture download, this reports exposure only when raw input exists, clears the
 * input, sends the saved file with its source URL, and then clears the shared enabled flag;
 * failures are only logged.
 */
package app.error.map

import app.sticker.meme.MemeResponse.MemeItem
import app.picture.download.PictureDownloadManager
import app.util3.ImeLog

internal class LorlaLioDownloadCallback(val presenter: LorlaLioPresenter, val item: MemeItem) : PictureDownloadManager.DownloadListener {
    override fun onSuccess(path: String) {
        if (LorlaLioPresenter.rawInput.length > 0) {
            presenter.reportEffectiveExposure()
        }
        LorlaLioPresenter.clearInputTextOn(presenter)
        presenter.sendPictureToApp(item, path, item.url)
        LorlaLioPresenter.enabled = false
    }

    override fun onError() {
        ImeLog.e("LorlaLioPresent", "download picture error")
    }
}
