/*
 * Dispatches on kind to one of many small tasks, each of which casts target to the one type it
 * expects, so a kind paired with the wrong target fails with ClassCastException. Kind 0 sends the
 * most recent pending event of an analyzer bridge and posts itself again if another arrived; kind
 * 1 performs one frame of list auto-scrolling and reschedules itself on the next animation frame;
 * kind 4 drains a sequential task queue through drainQueue. The remaining kinds are one-step
 * actions: cancelling a task, clearing a reference pair, handing off a pending value, fading a
 * scrollbar, running batched item animations, showing a toolbar overflow menu and applying a
 * pending update.
 */
package app.audio;

import bridge.AnalyzerBridge;


import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.y_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import autoscroll.ListAutoScroller;
import autoscroll.ScrollRamp;
import events.MapEventSink;
import executor.OneShotCallback;
import executor.QueuedTaskExecutor;
import holder.ReferencePair;
import menu.OverflowPresenter;
import menu.PopupListView;
import recycler.BatchedItemAnimation;
import recycler.ItemAnimationBase;
import recycler.RecyclerHost;
import recycler.ScrollbarFader;
import tasks.CancellableTask;
import timeout.CallbackTimeout;
import update.PendingUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The second argument is ignored; kind 14 is not a listed case, so this instance always runs
     * the default branch.
     */
    public TaskRunnable(RecyclerHost host, int ignoredKind) {
        this.kind = 14;
        this.target = host;
    }

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Runs queued tasks until the queue is empty and restores the thread's interrupt flag on exit.
    public void drainQueue() {
        // started makes the claim check run once per call; after that the loop only polls.
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable runnable;
                synchronized (((QueuedTaskExecutor) this.target).queue) {
                    if (!started) {
                        QueuedTaskExecutor executor = (QueuedTaskExecutor) this.target;
                        // 4 is the value this method writes when it claims the executor, so seeing
                        // it means another drain already holds the claim and this call does
                        // nothing.
                        if (executor.state == 4) {
                            break;
                        }
                        executor.runCount++;
                        executor.state = 4;
                        started = true;
                    }
                    // The empty check and the reset of state to 1 happen under a single hold of
                    // the queue lock.
                    runnable = ((QueuedTaskExecutor) this.target).queue.poll();
                    if (runnable == null) {
                        ((QueuedTaskExecutor) this.target).state = 1;
                        break;
                    }
                }
                // Thread.interrupted clears the flag before each task, so an interrupt from one
                // task does not reach the next; the collected flag is set again on exit.
                interrupted |= Thread.interrupted();
                try {
                    // The task runs outside the lock, so the queue is not locked while it
                    // executes.
                    runnable.run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and the loop moves on to the next task; an
                    // Error escapes to run, which resets state.
                    Log.e("SequentialExecutor", "Exception while executing runnable " + runnable, e);
                }
            }
        } catch (Throwable th) {
            // The interrupt flag is restored even when a Throwable ends the loop.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            throw th;
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AnalyzerBridge analyzerBridge = (AnalyzerBridge) this.target;
                AtomicBoolean flushPosted = analyzerBridge.flushPosted;
                AtomicReference pendingEvent = analyzerBridge.pendingEvent;
                // getAndSet takes the latest event and leaves null, so only the most recently
                // stored event is sent and each one is sent at most once.
                Map map = (Map) pendingEvent.getAndSet(null);
                if (map != null) {
                    MapEventSink sink = analyzerBridge.sink;
                    if (sink != null) {
                        sink.send(map);
                    }
                }
                // The flag is cleared before pendingEvent is checked again, so an event stored
                // during send is seen here; compareAndSet moves the flag from false to true once,
                // so this run posts at most one more flush.
                flushPosted.set(false);
                if (pendingEvent.get() != null && flushPosted.compareAndSet(false, true)) {
                    analyzerBridge.handler.post(analyzerBridge.flushRunnable);
                    return;
                }
                return;
            case 1:
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                PopupListView listTarget = autoScroller.target;
                ScrollRamp ramp = autoScroller.scroller;
                if (autoScroller.running) {
                    // The first frame after a reset starts the ramp at the current time with no
                    // stop time yet.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastTime = ramp.startTime;
                        ramp.stopValue = 0.5f;
                    }
                    // Once a stop time is set, scrolling continues through rampDownDuration past
                    // it, then ends.
                    if (ramp.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration) {
                        autoScroller.running = false;
                        return;
                    }
                    if (!autoScroller.canScroll()) {
                        autoScroller.running = false;
                        return;
                    }
                    // ACTION_CANCEL ends the list's own touch handling before
                    // automatic scrolling takes over, and the event is recycled right after.
                    if (autoScroller.needsCancelTouch) {
                        autoScroller.needsCancelTouch = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        listTarget.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A lastTime of 0 means the ramp was never started, so no elapsed time can be
                    // computed.
                    if (ramp.lastTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float rampValue = ramp.valueAt(currentAnimationTimeMillis);
                    long elapsed = currentAnimationTimeMillis - ramp.lastTime;
                    ramp.lastTime = currentAnimationTimeMillis;
                    // The factor is 4r(1 - r): zero at r = 0 and r = 1, highest at r = 0.5. With
                    // 16 ms elapsed, r = 0.5 gives 16 and r = 0.25 gives 12; the result times
                    // targetVelocity is truncated toward zero by the int cast.
                    float scaled = elapsed * ((((-4.0f) * rampValue) * rampValue) + (4.0f * rampValue));
                    autoScroller.listView.scrollListBy((int) (ramp.targetVelocity * scaled));
                    // Posting itself again keeps one step per frame until one of the checks above
                    // clears running.
                    listTarget.postOnAnimation(this);
                    return;
                }
                return;
            case 2:
                CallbackTimeout callbackTimeout = (CallbackTimeout) this.target;
                // getAndSet(null) hands the pending value to only one caller; when it was already
                // null, the posted callback is left alone.
                if (((OneShotCallback) callbackTimeout.callback).pendingValue.getAndSet(null) != null) {
                    callbackTimeout.handler.removeCallbacks(callbackTimeout.callback);
                    return;
                }
                return;
            case 3:
                ((Runnable) this.target).run();
                return;
            case 4:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // drainQueue does not reset state when an Error escapes, so it is set back to
                    // 1 here under the lock before the Error is rethrown.
                    synchronized (((QueuedTaskExecutor) this.target).queue) {
                        ((QueuedTaskExecutor) this.target).state = 1;
                        throw e;
                    }
                }
            case 5:
                ((CancellableTask) this.target).cancel(true);
                return;
            case 6:
                ReferencePair referencePair = (ReferencePair) this.target;
                // Both references are dropped, so the pair no longer keeps either object
                // reachable.
                referencePair.second = null;
                referencePair.first = null;
                return;
            case 7:
                y_2 liveData = (y_2) this.target;
                Object pendingValue;
                // The pending value is swapped for k_3 under the lock on a, and j is then called
                // outside the lock.
                synchronized (liveData.a) {
                    pendingValue = liveData.f;
                    liveData.f = y_2.k_3;
                }
                liveData.j(pendingValue);
                return;
            case 8:
                ScrollbarFader scrollbarFader = (ScrollbarFader) this.target;
                ValueAnimator valueAnimator = scrollbarFader.fadeAnimator;
                int state = scrollbarFader.animationState;
                // State 1 cancels the running animator before fading; state 2 fades directly; any
                // other state is left unchanged.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                scrollbarFader.animationState = 3;
                // The fade starts from the current animated value and goes to 0 over 500 ms, with
                // state set to 3.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 9:
                ItemAnimationBase itemAnimator = ((RecyclerView) this.target).S;
                if (itemAnimator != null) {
                    BatchedItemAnimation animation = (BatchedItemAnimation) itemAnimator;
                    ArrayList removals = animation.pendingRemovals;
                    ArrayList additionBatches = animation.additionBatches;
                    ArrayList changeBatches = animation.changeBatches;
                    ArrayList moveBatches = animation.moveBatches;
                    boolean noRemovals = removals.isEmpty();
                    ArrayList moves = animation.pendingMoves;
                    boolean noMoves = moves.isEmpty();
                    ArrayList changes = animation.pendingChanges;
                    boolean noChanges = changes.isEmpty();
                    ArrayList additions = animation.pendingAdditions;
                    boolean noAdditions = additions.isEmpty();
                    // Nothing is done when all four pending lists (removals, moves, changes,
                    // additions) are empty.
                    if (noRemovals && noMoves && noAdditions && noChanges) {
                        return;
                    }
                    Iterator it = removals.iterator();
                    if (it.hasNext()) {
                        it.next().getClass();
                        throw new ClassCastException();
                    }
                    removals.clear();
                    if (!noMoves) {
                        ArrayList movesBatch = new ArrayList();
                        movesBatch.addAll(moves);
                        moveBatches.add(movesBatch);
                        moves.clear();
                        if (!noRemovals) {
                            Objects.requireNonNull(movesBatch.get(0));
                            throw null;
                        }
                        for (Object move : movesBatch) {
                            Objects.requireNonNull(move);
                            throw null;
                        }
                        movesBatch.clear();
                        moveBatches.remove(movesBatch);
                    }
                    if (!noChanges) {
                        ArrayList changesBatch = new ArrayList();
                        changesBatch.addAll(changes);
                        changeBatches.add(changesBatch);
                        changes.clear();
                        if (!noRemovals) {
                            Objects.requireNonNull(changesBatch.get(0));
                            throw null;
                        }
                        if (changesBatch.size() > 0) {
                            Objects.requireNonNull(changesBatch.get(0));
                            throw null;
                        }
                        changesBatch.clear();
                        changeBatches.remove(changesBatch);
                    }
                    if (!noAdditions) {
                        ArrayList additionsBatch = new ArrayList();
                        additionsBatch.addAll(additions);
                        additionBatches.add(additionsBatch);
                        additions.clear();
                        if (!noRemovals || !noMoves || !noChanges) {
                            Math.max(noMoves ? 0L : animation.moveDuration, noChanges ? 0L : animation.changeDuration);
                            additionsBatch.get(0).getClass();
                            throw new ClassCastException();
                        }
                        for (Object addition : additionsBatch) {
                            addition.getClass();
                            throw new ClassCastException();
                        }
                        additionsBatch.clear();
                        additionBatches.remove(additionsBatch);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                ((StaggeredGridLayoutManager) this.target).J();
                return;
            case 11:
                PopupListView popupListView = (PopupListView) this.target;
                // hoverRunnable is cleared before drawableStateChanged so the refresh runs with no
                // hover task pending.
                popupListView.hoverRunnable = null;
                popupListView.drawableStateChanged();
                return;
            case 12:
                ActionMenuView actionMenuView = ((Toolbar) this.target).p;
                // The overflow menu is shown only when both the menu view and its presenter exist;
                // otherwise this does nothing.
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.H;
                    if (presenter != null) {
                        presenter.showOverflow();
                        return;
                    }
                    return;
                }
                return;
            case 13:
                ((PendingUpdate) this.target).apply();
                return;
            default:
                Object payload = ((RecyclerHost) this.target).payload;
                return;
        }
    }
}
