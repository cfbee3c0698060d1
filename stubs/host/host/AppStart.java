// Stand-in for a device start of the app: the README's start command runs this in Robolectric.
package host;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@Test
	public void start() {
		// The tab bar opens on its current tab, the home screen.
		Activity home = Host.tab(Host.tabs(true));
		Host.settle(3000);
		Host.print(home);
	}
}
