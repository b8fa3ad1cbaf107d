package app.devicestate;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.vivo.ai.ime.main.IMEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.calendar.lunar.ImeUtils;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nightly self-kill. The program's own System.exit is taken by a Robolectric
 * interceptor that records the status (the process "ends" without ending the test JVM);
 * Process.killProcess is Robolectric's process shadow.
 */
@RunWith(KillMyselfJobTest.Runner.class)
public class KillMyselfJobTest {

    @Test
    public void hourlyAlarmKillsAnIdleImeAtNightOnlyOnceIn21Hours() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(IMEService.class).create();
        ShadowLooper.idleMainLooper(); // ImeStartupTask: KillMyselfManager.init sets the hourly alarm
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowSystemClock.advanceBy(Duration.ofHours(22)); // no kill before: the interval holds

        localTime(2, 30);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        fireAlarm(alarms); // screen on: not idle
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        fireAlarm(alarms); // idle for less than an hour
        localTime(12, 0);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        fireAlarm(alarms); // idle, but noon
        assertEquals(List.of(), Exit.statuses);

        localTime(2, 30);
        fireAlarm(alarms);
        assertEquals(List.of(0), Exit.statuses);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowSystemClock.advanceBy(Duration.ofHours(20));
        fireAlarm(alarms); // killed 20 hours ago
        assertEquals(List.of(0), Exit.statuses);
    }

    private static void fireAlarm(AlarmManager alarms) {
        // The hourly one (DeviceStateManager has a daily alarm too); fails when init set none.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().stream()
                .filter(alarm -> alarm.getIntervalMs() == 3600000L).findFirst().get());
        ShadowLooper.idleMainLooper();
        shadowOf(ImeUtils.getOperationHandler().getLooper()).idle();
    }

    /** Sets the default zone so that the machine's clock (java.util.Date) reads hour:minute. */
    private static void localTime(int hour, int minute) {
        long day = 86400000L;
        long offset = ((hour * 60L + minute) * 60000L - new Date().getTime() % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "kill"));
    }

    /** Where System.exit goes in the test: the statuses the program exited with. */
    public static class Exit extends Interceptor {
        public static final List<Integer> statuses = new ArrayList<>();

        public Exit() {
            super(new MethodRef("java.lang.System", "exit"));
        }

        public static void exit(int status) {
            statuses.add(status);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(Exit.class, "exit", type);
        }
    }

    public static class Runner extends StartRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected java.util.Collection<Interceptor> findInterceptors() {
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new Exit());
            return all;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Exit.class.getName()).addInstrumentedPackage("app.devicestate").build();
        }
    }
}
