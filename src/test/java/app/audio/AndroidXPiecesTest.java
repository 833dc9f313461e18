/*
 * Drives TaskRunnable over views, scrollers, animators and a toolbar, and sends profile installer
 * result codes to a ProfileInstallReceiver through MultiplexCallback. Each test builds a target,
 * runs it once or more through a new or reused TaskRunnable, then checks the fields it changed or
 * the shared events list that the overridden views and presenters append to. The profile test also
 * reads back Robolectric's log shadow for the ProfileInstaller tag.
 */
package app.audio;

import static org.junit.Assert.*;

import android.animation.*;
import android.content.BroadcastReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import androidx.appcompat.widget.*;
import androidx.lifecycle.y_2;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.*;
import app.proxy.MultiplexCallback;
import autoscroll.*;
import java.util.*;
import menu.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import recycler.*;

/** AndroidX pieces: TaskRunnable kinds 1 and 7-13, profile installer codes. */
@RunWith(RobolectricTestRunner.class)
public class AndroidXPiecesTest {
    /**
     * Side effects in the order they happen, appended by Popup, the ListView override and the
     * anonymous presenters. JUnit makes a new instance for each test, so every test starts from an
     * empty list.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * Read by the ListView override in the auto-scroll test; setting it false makes canScrollList
     * report no room.
     */
    boolean canScroll = true;

    /**
     * Records a touch as "touch" plus its action code, records posted runnables instead of running
     * them, and records drawable-state changes, so a test sees exactly what a task did to the
     * popup.
     */
    class Popup extends PopupListView {
        Popup() { super(RuntimeEnvironment.getApplication()); }
        public boolean onTouchEvent(MotionEvent e) { return events.add("touch" + e.getAction()); }
        public void postOnAnimation(Runnable r) { events.add(r); }
        public void drawableStateChanged() { events.add("drawable"); }
    }

    /**
     * Builds a single-use TaskRunnable of the given kind and runs it on the calling thread.
     */
    static void run(Object target, int kind) { new TaskRunnable(target, kind).run(); }

    @Test
    public void autoScrollResetsScrollsRepostsUntilStopped() {
        ScrollRamp ramp = new ScrollRamp();
        ramp.targetVelocity = 2;
        ramp.rampDownDuration = 100;
        ListAutoScroller a = new ListAutoScroller(new Popup(), ramp, new ListView(RuntimeEnvironment.getApplication()) {
            public boolean canScrollList(int d) { return canScroll && d == 1; }
            public void scrollListBy(int y) { events.add(y); }
        });
        // With all three flags set, the first run sends a cancel touch (action 3) before it
        // scrolls.
        a.running = a.needsReset = a.needsCancelTouch = true;
        TaskRunnable r = new TaskRunnable(a, 1);
        r.run();
        // Robolectric's clock advances by the sleep, so the second run sees 16 ms elapsed.
        SystemClock.sleep(16);
        r.run();
        // Expected order: the cancel touch, a first scroll of 0, a repost of the same runnable,
        // then 32 (16 ms at targetVelocity 2) and another repost.
        assertEquals(List.of("touch3", 0, r, 32, r), events);
        ramp.stopTime = SystemClock.uptimeMillis();
        // 101 ms past stopTime exceeds the rampDownDuration of 100, so this run clears running and
        // does not repost.
        SystemClock.sleep(101);
        r.run();
        assertFalse(a.running);
        a.running = true;
        // With stopTime back at -1 the ramp keeps going, so only the canScrollList check can stop
        // this run.
        ramp.stopTime = -1;
        canScroll = false;
        r.run();
        assertFalse(a.running);
        // Once running is false a run adds nothing, so the count stays at five.
        r.run();
        assertEquals(5, events.size());
    }

    @Test
    public void simpleKinds() {
        y_2 live = new y_2();
        live.f = "v";
        // Kind 7 is expected to put "v" into value and leave y_2.k_3 in f.
        run(live, 7);
        assertSame(y_2.k_3, live.f);
        assertEquals("v", live.value);
        RecyclerView view = new RecyclerView();
        BatchedItemAnimation anim = new BatchedItemAnimation();
        view.S = anim;
        // With no pending moves, kind 9 records no batch.
        run(view, 9);
        assertTrue(anim.moveBatches.isEmpty());
        anim.pendingMoves.add("m");
        // With one pending move the run is expected to throw, but the move has already been
        // grouped into a batch, as the next assertion shows.
        assertThrows(NullPointerException.class, () -> run(view, 9));
        assertEquals(List.of(List.of("m")), anim.moveBatches);
        run(new StaggeredGridLayoutManager() { public boolean J() { return events.add("gaps"); } }, 10);
        Popup popup = new Popup();
        popup.hoverRunnable = () -> {};
        // Kind 11 clears hoverRunnable and triggers drawableStateChanged, the "drawable" entry
        // below.
        run(popup, 11);
        assertNull(popup.hoverRunnable);
        Toolbar bar = new Toolbar();
        bar.p = new ActionMenuView();
        bar.p.H = new OverflowPresenter() { public boolean showOverflow() { return events.add("overflow"); } };
        // Kind 12 reaches the presenter through the toolbar's menu view and calls showOverflow.
        run(bar, 12);
        run((update.PendingUpdate) () -> events.add("applied"), 13);
        assertEquals(List.of("gaps", "drawable", "overflow", "applied"), events);
    }

    @Test
    public void scrollbarFadesFromCurrentValueInStatesOneAndTwo() {
        ScrollbarFader s = new ScrollbarFader();
        ValueAnimator v = s.fadeAnimator;
        v.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator a) { events.add("cancel"); }
        });
        // In state 0, kind 8 leaves the animator unstarted and the state unchanged.
        run(s, 8);
        assertFalse(v.isStarted());
        assertEquals(0, s.animationState);
        // Starting at 0.7 gives the fade a mid-animation value to resume from.
        v.setFloatValues(0.7f, 1);
        v.start();
        for (int state = 1; state <= 2; state++) {
            s.animationState = state;
            run(s, 8);
            assertTrue(v.isStarted());
            // Each run moves the state to 3, sets a 500 ms duration and starts from the current
            // 0.7; the cancel listener fires on the first run.
            assertEquals(List.of(3, 500L, 0.7f, "cancel"), List.of(s.animationState, v.getDuration(), v.getAnimatedValue(), events.get(0)));
        }
        // Only one cancel is recorded across both states.
        assertEquals(1, events.size());
    }

    @Test
    public void profileInstallerCodesLoggedAndSet() {
        ProfileInstallReceiver rec = new ProfileInstallReceiver();
        // setResultCode needs a pending result, so one is attached before any code is sent.
        rec.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0));
        MultiplexCallback m = new MultiplexCallback(rec, 0);
        Exception e = new Exception();
        for (int code = 1; code <= 12; code++) {
            m.r(code, code >= 6 && code <= 8 ? e : null);
            // Every code is stored as the receiver's result code, including those that log no
            // text.
            assertEquals(code, rec.getResultCode());
        }
        // q adds one diagnostic line after the result codes.
        m.q();
        StringBuilder s = new StringBuilder();
        // Each entry becomes its level (3 debug, 6 error), its message, and "!" when it carries
        // the test's exception.
        ShadowLog.getLogsForTag("ProfileInstaller").forEach(l -> s.append(l.type).append(l.msg).append(l.throwable == e ? "!;" : ";"));
        // Codes 9 and 12 log an empty message, and only codes 6 to 8 log at error level with the
        // exception.
        assertEquals("3RESULT_INSTALL_SUCCESS;3RESULT_ALREADY_INSTALLED;3RESULT_UNSUPPORTED_ART_VERSION;3RESULT_NOT_WRITABLE;"
                + "3RESULT_DESIRED_FORMAT_UNSUPPORTED;6RESULT_BASELINE_PROFILE_NOT_FOUND!;6RESULT_IO_EXCEPTION!;"
                + "6RESULT_PARSE_EXCEPTION!;3;3RESULT_INSTALL_SKIP_FILE_SUCCESS;3RESULT_DELETE_SKIP_FILE_SUCCESS;3;"
                + "3DIAGNOSTIC_PROFILE_IS_COMPRESSED;", s.toString());
    }
}
