/*
 * Checks that MenuItemClickHandler calls the public method named by a string on its owner with the
 * clicked item and returns that method's boolean.
 */
package app.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuItemClickHandlerTest {
  public static class Owner {
    public MenuItem clicked;

    public boolean onPick(MenuItem item) {
      clicked = item;
      // Returning false makes the assertion prove that the handler passes the method's result on
      // instead of answering true by itself.
      return false;
    }
  }

  @Test
  public void callsNamedMethodAndPassesItsBoolean() {
    Owner owner = new Owner();
    MenuItem item = new RoboMenuItem(RuntimeEnvironment.getApplication());

    boolean handled = new MenuItemClickHandler(owner, "onPick").onMenuItemClick(item);

    assertSame(item, owner.clicked);
    assertFalse(handled);
  }
}
