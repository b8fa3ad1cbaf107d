package app.cloud

import android.app.job.JobScheduler
import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionManager
import app.ime.settings.PermissionSettingImpl
import app.service.permission.PermissionSettingService
import com.vivo.ai.ime.operation.commonutil.jobschedule.QueryJobScheduleService
import host.StartRunner
import module.api.MemeModule
import app.report.callback.ReportListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The operation module's start, its update queries and background jobs. */
@RunWith(StartRunner::class)
class OperationJobTest {
    private val portal = CloudHost.portal()
    private val operation = ImeUtils.getOperationHandler().looper
    private val engine = ImeUtils.getEngineHandler().looper

    @After
    fun stop() = portal.stop()

    private fun paths() = portal.requests.map { it[0] }

    private fun grantNetwork() {
        CloudHost.deviceReady()
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(arrayListOf(0))
        shadowOf(operation).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun operationStartQueriesContentUpdateTimeOnceNetworkIsGranted() {
        portal.put("extra/contentUpdateTime", JSONObject())
        shadowOf(operation).idleFor(Duration.ofSeconds(6))
        Thread.sleep(300)
        assertEquals(emptyList<String>(), paths())

        grantNetwork()
        assertTrue(CloudHost.waitFor(engine) { "extra/contentUpdateTime" in paths() })
    }

    @Test
    fun newerFeatureAndBadgeTimesFetchTheirConfigsAndMemeTagsComeByTab() {
        portal.put("extra/contentUpdateTime", JSONObject().put("clientFunc", 5).put("operationConfig", 5))
        portal.put("clientFunc/getConfig", JSONObject())
        portal.put("operationConfig/getList", JSONArray())
        grantNetwork()
        assertTrue(CloudHost.waitFor(engine) { paths().containsAll(listOf("clientFunc/getConfig", "operationConfig/getList")) })

        portal.meme("7", JSONObject().put("name", "cat"))
        val answers = mutableListOf<String>()
        MemeModule.provider.requestTagWords(7, 0, 10, object : ReportListener {
            override fun onSuccess(type: Int, message: String) { answers += message }
            override fun onFailure(type: Int, message: String) { answers += "failed $type" }
        })
        assertTrue(CloudHost.waitFor { answers.isNotEmpty() })
        assertTrue(answers[0], answers[0].contains("cat"))
    }

    @Test
    fun backgroundJobsAreScheduledAndTheJobServiceRunsThem() {
        val scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)
        shadowOf(operation).idleFor(Duration.ofMinutes(25))
        CloudHost.waitFor(operation) { scheduler.allPendingJobs.size == 6 }
        assertEquals(setOf(11100770, 11100780, 11100781, 11100800, 11100900, 11100901),
            scheduler.allPendingJobs.map { it.id }.toSet())

        // Network granted earlier (no start query now); the system starts the job service for the
        // summary job: the content update time is asked.
        CloudHost.deviceReady()
        (PermissionSettingService.holder.get() as PermissionSettingImpl).setNetworkPermissionGranted(true)
        portal.put("extra/contentUpdateTime", JSONObject())
        val service = Robolectric.buildService(QueryJobScheduleService::class.java).create().get()
        service.onStartJob(CloudHost.jobParameters(11100770))
        shadowOf(engine).idleFor(Duration.ofSeconds(4))
        assertTrue(CloudHost.waitFor(engine) { "extra/contentUpdateTime" in paths() })
    }

    @Test
    fun chargingGatedJobOffTheChargerIsCancelled() {
        val scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)
        shadowOf(operation).idleFor(Duration.ofMinutes(25))
        CloudHost.waitFor(operation) { scheduler.allPendingJobs.size == 6 }
        val service = Robolectric.buildService(QueryJobScheduleService::class.java).create().get()
        service.onStartJob(CloudHost.jobParameters(11100780))
        shadowOf(engine).idleFor(Duration.ofSeconds(4))
        assertTrue(CloudHost.waitFor(engine) { scheduler.getPendingJob(11100780) == null })
        assertTrue(scheduler.getPendingJob(11100781) != null)
    }
}
