/*
 * Checks that TaskRunnable kind 2 sends ON_PAUSE and then ON_STOP to the process lifecycle when
 * startedCounter is 0, but only ON_PAUSE while startedCounter is 1.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskRunnableTest {
  @Test
  public void kind2DispatchesPauseThenStopWhenNothingRuns() {
    ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
    // Clearing both flags first lets the run send each event; the observer records them in the
    // order they are dispatched.
    owner.pauseSent = false;
    owner.stopSent = false;
    final List<Lifecycle.Event> events = new ArrayList<>();
    owner.registry.addObserver(events::add);

    new TaskRunnable(2, owner).run();

    assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events);
    assertTrue(owner.pauseSent && owner.stopSent);

    events.clear();
    owner.startedCounter = 1;
    owner.stopSent = false;
    new TaskRunnable(2, owner).run();
    assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE), events);
  }
}
