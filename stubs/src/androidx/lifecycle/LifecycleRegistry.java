// Stand-in for androidx.lifecycle's LifecycleRegistry (outside library code): hands each event it is
// told of to its observers, in the order they were added.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry {
    public interface Observer {
        void onEvent(Lifecycle.Event event);
    }

    public final ArrayList<Observer> observers = new ArrayList<>();

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void handleLifecycleEvent(Lifecycle.Event event) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}
