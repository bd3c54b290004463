/*
 * Builds components on demand from definition classes. It creates each definition's dependencies
 * first, then caches the object it returns under its definition class, so later requests return
 * that same object. One static lock covers all creation. A set of classes still being built is
 * passed through the recursive calls to catch dependency cycles.
 */
package app.init;

import android.content.Context;
import android.os.Trace;
import android.support.v4.media.AppHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ComponentRegistry {
    public static volatile ComponentRegistry instance;
    /**
     * Shared by every registry instance; Java monitors are reentrant, so the recursive dependency
     * calls made while holding it do not block.
     */
    public static final Object lock;

    public final Context context;
    public final HashSet pending;
    public final HashMap components;

    static {
        lock = new Object();
    }

    public ComponentRegistry(Context context) {
        super();
        this.context = context.getApplicationContext();
        this.pending = new HashSet();
        this.components = new HashMap();
    }

    /**
     * The definition class needs a no-argument constructor and must be a ComponentDefinition;
     * failures while building, including a cycle found inside a dependency, come out wrapped in
     * InitializationException.
     */
    public final Object createComponent(Class component, HashSet initializing) {
        synchronized (ComponentRegistry.lock) {
            boolean isTraceLog = AppHelpers.isTraceEnabled();
            try {
                if (isTraceLog) {
                    Trace.beginSection(component.getSimpleName());
                }
                // Example: A depends on B and B on A; building A adds A, building B adds B, then B
                // asks for A again while A is still in the set.
                if (initializing.contains(component)) {
                    throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", component.getName()));
                }
                if (!components.containsKey(component)) {
                    initializing.add(component);
                    try {
                        ComponentDefinition compDefinition = (ComponentDefinition) component.getDeclaredConstructor().newInstance();
                        List<Class> deps = compDefinition.dependencies();
                        if (!deps.isEmpty()) {
                            for (Class dep: deps) {
                                if (!components.containsKey(dep)) {
                                    this.createComponent(dep, initializing);
                                }
                            }
                        }
                        Object created = compDefinition.create(this.context);
                        initializing.remove(component);
                        components.put(component, created);
                        return created;
                    } catch (Throwable ex) {
                        throw new InitializationException(ex);
                    }
                }
                return components.get(component);
            } finally {
                Trace.endSection();
            }
        }
    }
}
