package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.i_2;
import androidx.lifecycle.w_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskRunnableTest {
  @Test
  public void kind2DispatchesPauseThenStopWhenNothingRuns() {
    w_2 owner = new w_2();
    owner.c = false;
    owner.d = false;
    final List<i_2> events = new ArrayList<>();
    owner.f.a(events::add);

    new TaskRunnable(2, owner).run();

    assertEquals(Arrays.asList(i_2.ON_PAUSE, i_2.ON_STOP), events);
    assertTrue(owner.c && owner.d);

    events.clear();
    owner.a = 1;
    owner.d = false;
    new TaskRunnable(2, owner).run();
    assertEquals(Arrays.asList(i_2.ON_PAUSE), events);
  }
}
