/*
 * Runs one of four deferred actions, chosen by kind, and casts target to the type that action
 * needs. Kind 0 refreshes a progress drawable. Kind 1 runs one frame of auto-scrolling and reposts
 * itself until a stop condition holds. Kind 2 sends pause and stop events to a process lifecycle
 * registry based on its counters. Any other kind stops a service whose started flag is still set.
 */
package app.task;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.sec.mhs.dravonex.WifiApGroupService;

import dravonex.group.DebugLog;

import view.ViewCompat;

import scroll.AutoScroller;
import scroll.ScrollerState;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch in run(). If target is not the type that branch casts to, run() throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean matched = true;
        switch (this.kind) {
            case 0:
                ProgressDrawable progressDrawable = (ProgressDrawable) this.target;
                progressDrawable.setUseIntrinsicPadding(true);
                progressDrawable.invalidateSelf();
                return;
            case 1:
                AutoScroller autoScroller = (AutoScroller) this.target;
                ScrollerState scrollerState = autoScroller.state;
                if (autoScroller.running) {
                    // The first frame after a start sets the timing state once. stopTime of -1
                    // means no stop has been requested yet.
                    if (autoScroller.needsInit) {
                        autoScroller.needsInit = false;
                        scrollerState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollerState.stopTime = -1L;
                        scrollerState.lastTime = scrollerState.startTime;
                        scrollerState.currentVelocity = 0.5f;
                    }
                    // matched stays true only when a stop was requested and its finish delay has
                    // passed. For example, with stopTime 1000, finishDelay 500 and a current time
                    // of 1600, the scroller stops.
                    if (scrollerState.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollerState.stopTime + scrollerState.finishDelay) {
                        matched = false;
                    }
                    if (matched || !autoScroller.isScrollable()) {
                        autoScroller.running = false;
                        return;
                    }
                    View view = autoScroller.view;
                    // A single ACTION_CANCEL at (0,0) goes to the view before scrolling, so the
                    // view drops any touch gesture in progress.
                    if (autoScroller.needsCancel) {
                        autoScroller.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        view.onTouchEvent(event);
                        event.recycle();
                    }
                    // lastTime is set by the init step above, so zero here means the timing state
                    // was never started.
                    if (scrollerState.lastTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float interpolate = scrollerState.interpolate(currentAnimationTimeMillis);
                    long elapsed = currentAnimationTimeMillis - scrollerState.lastTime;
                    scrollerState.lastTime = currentAnimationTimeMillis;
                    // The speed factor 4i−4i² is 0 at i=0 and i=1 and peaks at 1.0 when i=0.5. For
                    // example, 16 ms elapsed at i=0.5 with scale 2 scrolls 32 px, and the int cast
                    // truncates.
                    autoScroller.listView.scrollListBy((int) (elapsed * ((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * scrollerState.scale));
                    // Reposting this same runnable repeats the step on the next animation frame.
                    // The loop ends only through the early returns above.
                    ViewCompat.postOnAnimation(view, this);
                    return;
                }
                return;
            case 2:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                int count = owner.resumedCounter;
                LifecycleRegistry registry = owner.registry;
                // With no resumed components, ON_PAUSE is sent and recorded, so the stop check
                // below can pass in the same run.
                if (count == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP is sent only when nothing is started and a pause has been sent, either
                // now or earlier, which keeps pause ahead of stop.
                if (owner.startedCounter != 0 || !owner.pauseSent) {
                    matched = false;
                }
                if (matched) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            default:
                WifiApGroupService wifiApGroupService = (WifiApGroupService) this.target;
                // If the service already cleared its started flag before this runs, nothing
                // happens.
                if (wifiApGroupService.mServiceStarted) {
                    DebugLog.logError("DravoNex_WifiApGroupService", "Service taken more that 20 sec, therefore stopping forcefully");
                    wifiApGroupService.stopSelf();
                    return;
                }
                return;
        }
    }
}
