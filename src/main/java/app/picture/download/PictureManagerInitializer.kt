/*
 * Builds the PictureDownloadManager that the lazy instance holds.
 */
package app.picture.download

internal object PictureManagerInitializer : () -> PictureDownloadManager {
    override fun invoke() = PictureDownloadManager()
}
