// Stand-in for a device start of the app: the README's start command runs this in Robolectric.
package host;

import android.app.Activity;
import android.app.TabActivity;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@Test
	public void start() {
		Host.device();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Host.print(a);
		while (a != null) {
			Activity n = Host.next(a, 10000);
			if (n == null) {
				break;
			}
			a = n;
			Host.print(a);
			if (a.findViewById(R.id.btn_agree) != null) {
				// The user accepts the terms.
				a.findViewById(R.id.btn_agree).performClick();
			}
		}
		if (a instanceof TabActivity) {
			// The tab bar opens on its current tab, the home screen.
			Activity home = Host.tab((TabActivity) a);
			Host.settle(3000);
			Host.print(home);
		}
	}
}
