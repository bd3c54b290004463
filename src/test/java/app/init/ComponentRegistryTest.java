/*
 * Tests ComponentRegistry.createComponent on a three-level dependency chain and on a two-class
 * cycle. Base, Middle and Top append their names to the shared created list, so its order shows
 * which create ran, and when.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {
  /**
   * It is static so the component classes, which the test never instantiates itself, can reach it;
   * createsDependenciesFirstAndOnce clears it first.
   */
  static final List<String> created = new ArrayList<>();

  public static class Base implements ComponentDefinition {
    public Object create(Context context) {
      created.add("Base");
      return "base";
    }

    public List<Class> dependencies() {
      return Collections.emptyList();
    }
  }

  public static class Middle implements ComponentDefinition {
    public Object create(Context context) {
      created.add("Middle");
      return "middle";
    }

    public List<Class> dependencies() {
      return Arrays.asList(Base.class);
    }
  }

  public static class Top implements ComponentDefinition {
    public Object create(Context context) {
      created.add("Top");
      return "top";
    }

    public List<Class> dependencies() {
      // Top names Base both directly and through Middle, so Base appearing only once in created
      // shows that a finished component is not created again.
      return Arrays.asList(Base.class, Middle.class);
    }
  }

  public static class CycleA implements ComponentDefinition {
    public Object create(Context context) {
      return "a";
    }

    public List<Class> dependencies() {
      return Arrays.asList(CycleB.class);
    }
  }

  public static class CycleB implements ComponentDefinition {
    public Object create(Context context) {
      return "b";
    }

    public List<Class> dependencies() {
      return Arrays.asList(CycleA.class);
    }
  }

  @Test
  public void createsDependenciesFirstAndOnce() {
    created.clear();
    ComponentRegistry registry = new ComponentRegistry(RuntimeEnvironment.getApplication());

    assertEquals("top", registry.createComponent(Top.class, new HashSet()));
    // Asking again for Middle, already built for Top, returns its value without adding a second
    // Middle entry to created.
    assertEquals("middle", registry.createComponent(Middle.class, new HashSet()));
    assertEquals(Arrays.asList("Base", "Middle", "Top"), created);
  }

  @Test
  public void cycleFails() {
    ComponentRegistry registry = new ComponentRegistry(RuntimeEnvironment.getApplication());
    try {
      // CycleA needs CycleB, which needs CycleA; the registry is expected to throw
      // InitializationException instead of recursing.
      registry.createComponent(CycleA.class, new HashSet());
      fail("a cycle must not initialize");
    } catch (InitializationException expected) {
    }
  }
}
