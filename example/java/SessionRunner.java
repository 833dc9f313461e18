// The example: starts MainActivity under Robolectric and plays the Dart side, the user and the system from a session
// file (system property "session"), printing every reply, every event and what the app hands the system.

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.tallarel.video_recorder_analyzer.MainActivity;

import device.AndroidSystem;
import device.DartSide;
import device.KnownMedia;
import device.PassThroughEncoders;
import device.Reply;
import device.ScreenConsent;
import device.WavMicrophone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Robolectric runs run() as the one test. Each session line becomes one step() followed by one
 * report(), so everything printed under a "> line" echo came from that step.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRunner {
    /** The duration the media player is told for a file opened with "player". */
    private static final int PLAYER_MS = 10_000;

    private MainActivity activity;
    private DartSide dart;
    private AndroidSystem system;
    /**
     * Calls whose replies are not printed yet, in call order. report() prints each one and drops
     * it once its Reply is answered, even when the answer arrives after a later line.
     */
    private final Map<Reply, String> pending = new LinkedHashMap<>();
    /**
     * How many of dart.events have been printed already; report() prints only the entries past
     * this index.
     */
    private int eventsShown;
    /**
     * The last permission request printed, kept so the same request object is not printed again.
     */
    private ShadowActivity.PermissionsRequest permissionShown;
    /**
     * Snapshots from the previous report. Each report compares against them to print only what was
     * added or removed, then replaces them whole.
     */
    private Map<String, String> alarmsShown = new HashMap<>();
    /**
     * Keyed by notification id and compared by identity, so a new Notification object posted under
     * the same id prints again.
     */
    private Map<Integer, Notification> notificationsShown = new HashMap<>();
    /**
     * Maps absolute path to length; a changed length prints as a new write.
     */
    private Map<String, Long> filesShown = new HashMap<>();

    @Test
    public void run() throws Exception {
        String session = System.getProperty("session");
        if (session == null || session.isBlank() || session.startsWith("$")) {
            throw new IllegalArgumentException("give the session file with -Dsession=<path>");
        }
        List<String> lines = Files.readAllLines(Paths.get(session));
        // Runs before the activity is built, so whatever it installs is in place during setup().
        PassThroughEncoders.install();
        // setup() takes the activity through creation and resume before DartSide and AndroidSystem
        // wrap it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
        // The anonymous subclass only adds printing of started services.
        system = new AndroidSystem(activity) {
            @Override
            protected void serviceStarted(Intent intent) {
                System.out.println("  service started: " + describe(intent));
            }
        };
        System.out.println("MainActivity started; session " + session);
        // The first settle and report show what the activity did on its own, before any session
        // line runs.
        system.settle();
        report();
        // n counts from 1 so an error names the session file's own line. Blank and # lines are
        // skipped but still counted.
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1).strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A failing step is printed and the session goes on. report() still runs, so the
            // partial effects of the failed step are shown.
            try {
                step(line);
            } catch (Exception e) {
                System.out.println("  ! line " + n + ": " + e);
            }
            report();
        }
        WavMicrophone.off();
    }

    private void step(String line) throws Exception {
        // Splits only at the first run of whitespace, so the argument keeps its inner spaces. For
        // example, start {"a": 1} gives the word start and the argument {"a": 1}. Words the switch
        // does not know become method calls to the app.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1].strip() : "";
        switch (words[0]) {
            case "grant" -> system.grant(permission(arg));
            case "deny" -> system.deny(permission(arg));
            case "answer-permission" -> system.answerPermissions();
            case "consent" -> {
                if (!arg.equals("give") && !arg.equals("refuse")) {
                    throw new IllegalArgumentException("consent give|refuse");
                }
                system.consent(arg.equals("give"));
            }
            case "microphone" -> WavMicrophone.use(new File(arg));
            case "player" -> {
                File video = new File(arg);
                if (!video.isFile()) {
                    throw new IllegalArgumentException("no such file: " + arg);
                }
                // Registers the absolute path with PLAYER_MS as its duration before openPlayer
                // receives the same path string.
                KnownMedia.add(video.getAbsolutePath(), PLAYER_MS);
                // Prints the class of the view that was returned, then settles so the player's
                // asynchronous preparation can report.
                System.out.println("  player view: " + dart.openPlayer(video.getAbsolutePath()).getClass().getSimpleName());
                system.settle();
            }
            case "fire-alarms" -> system.fireDueAlarms();
            case "notification-stop" -> system.pressNotificationStop();
            case "projection-stop" -> {
                ScreenConsent.stopBySystem();
                system.settle();
            }
            // Long.parseLong throws on a missing or non-numeric argument, and run() prints that as
            // the line's error.
            case "wait" -> system.waitMs(Long.parseLong(arg));
            default -> {
                // An empty argument sends null; any other argument must be one JSON object. The
                // reply is stored in pending before settling, so an answer during or after settle
                // is still printed by report().
                Reply reply = dart.call(words[0], arg.isEmpty() ? null : toJava(new JSONObject(arg)));
                pending.put(reply, words[0]);
                system.settle();
                // An unanswered reply is printed at once to show the call is waiting; report()
                // prints it again once it is answered.
                if (!reply.answered) {
                    System.out.println("  < " + words[0] + ": " + reply);
                }
            }
        }
    }

    private static String permission(String name) {
        // A name that contains a dot is kept as it is; any other name gets the prefix, so
        // RECORD_AUDIO becomes android.permission.RECORD_AUDIO.
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** JSON to the values the Dart side's codec delivers: maps, lists, Integer, Double, Boolean, String, null. */
    private static Object toJava(Object json) {
        // Recurses through objects and arrays; the LinkedHashMap keeps keys in the order
        // JSONObject iterates them.
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; numbers, booleans and strings pass through as
        // JSONObject parsed them.
        return json == JSONObject.NULL ? null : json;
    }

    /** Prints what arrived or changed since the last step. */
    private void report() {
        for (Iterator<Map.Entry<Reply, String>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Reply, String> call = it.next();
            if (call.getKey().answered) {
                System.out.println("  < " + call.getValue() + ": " + call.getKey());
                it.remove();
            }
        }
        List<Map> events;
        // Reads dart.events under its own lock and copies only the unseen tail. Events added while
        // they are being printed wait for the next report.
        synchronized (dart.events) {
            events = new ArrayList<>(dart.events.subList(eventsShown, dart.events.size()));
            eventsShown = dart.events.size();
        }
        for (Map event : events) {
            System.out.println("  event " + format(event));
        }
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity hands out the most recent intent first, so the list is reversed
        // to print in start order.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        Collections.reverse(started);
        for (Intent intent : started) {
            // Robolectric records requestPermissions as this activity; the request is printed below.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("  activity started: " + describe(intent));
            }
        }
        // Compared by identity: a new request prints even with the same permissions, and the same
        // request does not print twice.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionShown) {
            permissionShown = request;
            System.out.println("  permissions requested: " + String.join(", ", request.requestedPermissions)
                    + " (request " + request.requestCode + ")");
        }
        reportAlarms();
        reportNotifications();
        reportFiles();
    }

    private void reportAlarms() {
        Map<String, String> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The key joins the type, the trigger time and the identity of the PendingIntent.
            // Moving the same operation to a new time therefore prints as one alarm set and one
            // gone.
            String key = alarm.getType() + "@" + alarm.getTriggerAtMs() + "@" + System.identityHashCode(alarm.operation);
            String type = switch (alarm.getType()) {
                case AlarmManager.RTC_WAKEUP -> "RTC_WAKEUP";
                case AlarmManager.RTC -> "RTC";
                case AlarmManager.ELAPSED_REALTIME_WAKEUP -> "ELAPSED_REALTIME_WAKEUP";
                // Any other type code, including ELAPSED_REALTIME itself, prints as
                // ELAPSED_REALTIME.
                default -> "ELAPSED_REALTIME";
            };
            // A zero window length prints as exact, and any other length as inexact.
            alarms.put(key, type + " at " + alarm.getTriggerAtMs()
                    + (alarm.getWindowLengthMs() == 0 ? ", exact" : ", inexact")
                    + (alarm.operation == null ? "" : ", " + describe(shadowOf(alarm.operation).getSavedIntent())));
            if (!alarmsShown.containsKey(key)) {
                System.out.println("  alarm set: " + alarms.get(key));
            }
        }
        // Alarms in the old snapshot but not the new one print as gone; the new snapshot then
        // becomes the baseline.
        alarmsShown.forEach((key, text) -> {
            if (!alarms.containsKey(key)) {
                System.out.println("  alarm gone: " + text);
            }
        });
        alarmsShown = alarms;
    }

    private void reportNotifications() {
        Map<Integer, Notification> posted = new HashMap<>();
        for (StatusBarNotification n : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            posted.put(n.getId(), n.getNotification());
            if (notificationsShown.get(n.getId()) != n.getNotification()) {
                Notification notification = n.getNotification();
                StringBuilder actions = new StringBuilder();
                // Action titles follow ", actions: " and are separated by " | "; a notification
                // with no actions prints without that part.
                for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    actions.append(actions.length() == 0 ? ", actions: " : " | ").append(action.title);
                }
                System.out.println("  notification posted: id " + n.getId()
                        + ", title " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ", text " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + actions);
            }
        }
        for (Integer id : notificationsShown.keySet()) {
            if (!posted.containsKey(id)) {
                System.out.println("  notification removed: id " + id);
            }
        }
        notificationsShown = posted;
    }

    private void reportFiles() {
        Map<String, Long> files = new HashMap<>();
        // Walks the whole files tree on every report.
        collect(activity.getFilesDir(), files);
        // TreeSet prints paths in sorted order. A new file or a changed length prints as written;
        // a rewrite of the same length does not.
        for (String path : new TreeSet<>(files.keySet())) {
            if (!files.get(path).equals(filesShown.get(path))) {
                System.out.println("  file written: " + path + " (" + files.get(path) + " bytes)");
            }
        }
        for (String path : filesShown.keySet()) {
            if (!files.containsKey(path)) {
                System.out.println("  file deleted: " + path);
            }
        }
        filesShown = files;
    }

    private static void collect(File dir, Map<String, Long> files) {
        // listFiles returns null when the path is not a directory or cannot be listed, and that
        // case is treated as empty.
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.put(child.getAbsolutePath(), child.length());
            }
        }
    }

    private static String describe(Intent intent) {
        // Prints only the parts that are set. Extras are sorted by key, and a nested Intent is
        // described recursively, e.g. [ action A component pkg/.Cls extras {k=v} ].
        StringBuilder b = new StringBuilder("[");
        if (intent.getAction() != null) {
            b.append(" action ").append(intent.getAction());
        }
        if (intent.getComponent() != null) {
            b.append(" component ").append(intent.getComponent().flattenToShortString());
        }
        if (intent.getType() != null) {
            b.append(" type ").append(intent.getType());
        }
        if (intent.getData() != null) {
            b.append(" data ").append(intent.getData());
        }
        if (intent.getFlags() != 0) {
            b.append(" flags 0x").append(Integer.toHexString(intent.getFlags()));
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            b.append(" extras {");
            String sep = "";
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                b.append(sep).append(key).append('=').append(value instanceof Intent inner ? describe(inner) : value);
                sep = ", ";
            }
            b.append('}');
        }
        return b.append(" ]").toString();
    }

    /** An event as the Dart side sees it, with doubles to two places. */
    private static String format(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder b = new StringBuilder("{");
            // The separator test uses the buffer's length: anything past the opening brace means
            // an entry is already written.
            map.forEach((k, v) -> b.append(b.length() > 1 ? ", " : "").append(k).append(": ").append(format(v)));
            return b.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder b = new StringBuilder("[");
            for (Object v : list) {
                b.append(b.length() > 1 ? ", " : "").append(format(v));
            }
            return b.append(']').toString();
        }
        // A Double prints with two decimals in the ROOT locale, so 0.456 prints as 0.46; any other
        // value prints through String.valueOf.
        return value instanceof Double d ? String.format(Locale.ROOT, "%.2f", d) : String.valueOf(value);
    }
}
