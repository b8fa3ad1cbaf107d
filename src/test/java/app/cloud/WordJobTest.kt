package app.cloud

import app.cloud.service.DateWordService
import app.wordfile.model.WordFileInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import host.StartRunner
import module.api.ClientWordModule
import module.api.DownloadModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.LocalDate

/** Part F jobs 2 and 7: date candidates at commit; word-list files downloaded to files/download. */
@RunWith(StartRunner::class)
class WordJobTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val portal = CloudHost.portal()

    @After
    fun stop() = portal.stop()

    @Test
    fun committingADayWordAddsItsDateAfterTheFirstCandidate() {
        val dates = ClientWordModule.provider as DateWordService
        val list = arrayListOf(WordInfo().apply { word = "后天" })
        assertTrue(dates.handleCommitText(ctx, "后天", list))
        assertEquals(2, list.size)
        assertTrue(list[1].word, list[1].word.contains(LocalDate.now().plusDays(2).dayOfMonth.toString()))
        // Nothing to put it after, or nothing committed: no candidate.
        assertFalse(dates.handleCommitText(ctx, "后天", ArrayList()))
        assertFalse(dates.handleCommitText(ctx, "", list))
    }

    @Test
    fun wordListFileIsDownloadedUnderFilesDownload() {
        portal.wordFile(3, 1, "hot.txt", "热词 1".toByteArray())
        val info = WordFileInfo().apply { url = portal.url("files/hot.txt") }
        val statuses = mutableListOf<Int>()
        DownloadModule.provider.startDownload(DownloadModule.DownloadCategory.WORD, "HOT", info, object : DownloadModule.DownloadListener2 {
            override fun onProgress(progress: Float) {}
            override fun onStatus(status: Int) { statuses += status }
            override fun onResult(code: Int, msg: String) {}
        })
        // The file is handed to the word manager for the engine once it has landed.
        val files = File(ctx.filesDir, "download")
        assertTrue(CloudHost.waitFor { files.walk().any { it.isFile } })
        assertEquals("热词 1", files.walk().first { it.isFile }.readText())
        assertEquals(emptyList<Int>(), statuses)
    }
}
