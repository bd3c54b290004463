// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (outside library code): the owner's counters
// of started (a) and resumed (b) activities, whether pause (c) and stop (d) were sent, and its registry (f).
package androidx.lifecycle;

public class w_2 {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final r f = new r();
}
