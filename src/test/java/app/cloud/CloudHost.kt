package app.cloud

import android.Manifest
import android.app.job.JobParameters
import android.os.BatteryManager
import android.os.Looper
import ime.net.http.HttpConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import portal.PortalServer

/** The cloud tests' host: the portal stand-in behind the code's base URL, a device ready to download. */
object CloudHost {
    /** Lexicon files are encrypted with the key ImeUtils.fileDecrypt reads them with. */
    fun portal(): PortalServer = PortalServer("YOUR_16_BYTE_KEY".toByteArray()).also { HttpConfig.baseUrl = it.url("") }

    /** INTERNET is granted at install; the battery reads 80%. */
    fun deviceReady() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
    }

    /** Runs the main looper and the given loopers until the condition holds (at most 10 s). */
    fun waitFor(vararg loopers: Looper, condition: () -> Boolean): Boolean {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            loopers.forEach { shadowOf(it).idle() }
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** What the system hands a JobService: parameters carrying the job's id. */
    fun jobParameters(id: Int): JobParameters {
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        constructor.isAccessible = true
        val args = constructor.parameterTypes.map { t ->
            when (t) { Int::class.java -> 0; Boolean::class.java -> false; Long::class.java -> 0L; else -> null }
        }.toTypedArray()
        val params = constructor.newInstance(*args) as JobParameters
        ReflectionHelpers.setField(params, "jobId", id)
        return params
    }
}
