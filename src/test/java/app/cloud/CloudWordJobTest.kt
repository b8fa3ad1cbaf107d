package app.cloud

import android.Manifest
import android.os.Looper
import app.calendar.lunar.ImeUtils
import app.composing.ComposingController
import app.ime.permission.PermissionManager
import cloudword.CloudWordServer
import host.Keyboard
import host.StartRunner
import ime.net.http.WebSocketConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Cloud candidates while typing pinyin on the keyboard. */
@RunWith(StartRunner::class)
class CloudWordJobTest {
    private val portal = CloudHost.portal()
    private val cloud = CloudWordServer("拟好 你好 泥")

    @After
    fun stop() {
        cloud.stop()
        portal.stop()
    }

    /** Cloud input on (the default), network and location granted, the keyboard on a field. */
    private fun keyboard(): Keyboard {
        WebSocketConfig.serverUrl = cloud.url()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(arrayListOf(0, 4))
        return Keyboard.open()
    }

    /** Runs the 220 ms debounce and the engine thread until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = CloudHost.waitFor(ImeUtils.getEngineHandler().looper) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        condition()
    }

    private fun cloudWord() = ComposingController.panel!!.cloudView.wordInfo?.word

    @Test
    fun typingPinyinAsksTheCloudAndShowsItsWordBesideTheComposing() {
        val keyboard = keyboard()
        for (key in intArrayOf(13, 11, 11, 9, 13)) keyboard.press(key) // m-n-o g-h-i g-h-i a-b-c m-n-o: "nihao"
        assertTrue(waitFor { cloudWord() != null })
        assertEquals(listOf("64426"), cloud.queries)
        assertEquals("拟好", cloudWord())
        assertEquals("拟好", ComposingController.panel!!.cloudView.cloudEditText.text.toString())
    }
}
