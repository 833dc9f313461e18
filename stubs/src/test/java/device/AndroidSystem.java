// Stand-in for the Android system's part that Robolectric leaves out: it runs started services, answers consent and
// permission requests, fires alarms and presses notification actions, for one activity.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.tallarel.video_recorder_analyzer.MainActivity;
import com.tallarel.video_recorder_analyzer.ScreenRecordingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class AndroidSystem {
    private final MainActivity activity;
    private final Application application;
    /** The running services by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    public AndroidSystem(MainActivity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
    }

    /** Told of each service start before the service gets it; a session runner can show it. */
    protected void serviceStarted(Intent intent) {
    }

    /** Runs what is due on the main thread and delivers service starts and stops until nothing changes. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                changed = true;
                serviceStarted(intent);
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    try {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> service = it.next();
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    it.remove();
                    service.destroy();
                    changed = true;
                }
            }
        }
    }

    /** Lets ms pass in 10 ms steps of real time (the app's threads run) and main looper time. */
    public void waitMs(long ms) {
        for (long t = 0; t < ms; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    public boolean waitFor(BooleanSupplier condition, long maxMs) {
        for (long t = 0; !condition.getAsBoolean() && t < maxMs; t += 10) {
            waitMs(10);
        }
        return condition.getAsBoolean();
    }

    /** Answers the open screen-capture request as the user would in the consent dialog. */
    public void consent(boolean give) {
        // Robolectric records permission requests as activities started for result too; they are not this one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        while (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (request == null) {
            throw new IllegalStateException("no screen-capture request is open");
        }
        shadowOf(activity).receiveResult(request.intent, give ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                give ? ScreenConsent.grant() : null);
        settle();
    }

    public void grant(String permission) {
        shadowOf(application).grantPermissions(permission);
    }

    public void deny(String permission) {
        shadowOf(application).denyPermissions(permission);
    }

    /** Answers the last permission request with the current grant of each permission. */
    public void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The system's dispatch ends the open request before the activity hears the answer.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * Fires the alarms that are due. RTC trigger times come from System.currentTimeMillis() in app code, which
     * Robolectric leaves real, so they are compared with wall time; elapsed ones with the looper clock.
     */
    public void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        settle();
    }

    /** Presses the first action (stop) of the recording service's foreground notification. */
    public void pressNotificationStop() {
        ScreenRecordingService service = service();
        if (service == null) {
            throw new IllegalStateException("no recording service is running");
        }
        try {
            shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    public ScreenRecordingService service() {
        ServiceController<? extends Service> service = services.get(ScreenRecordingService.class.getName());
        return service == null ? null : (ScreenRecordingService) service.get();
    }
}
