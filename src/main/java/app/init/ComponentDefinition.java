package app.init;

import android.content.Context;

import java.util.List;

/**
 * A component ComponentRegistry builds: the classes it needs created first, and how to create it.
 */
public interface ComponentDefinition {
  Object create(Context context);

  List<Class> dependencies();
}
