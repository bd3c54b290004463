// Stand-in for androidx.lifecycle's LifecycleRegistry (outside library code): hands each event it is
// told of to its observers, in the order they were added.
package androidx.lifecycle;

import java.util.ArrayList;

public class r {
    public interface Observer {
        void onEvent(i_2 event);
    }

    public final ArrayList<Observer> observers = new ArrayList<>();

    public void a(Observer observer) {
        observers.add(observer);
    }

    // handleLifecycleEvent
    public void e(i_2 event) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}
