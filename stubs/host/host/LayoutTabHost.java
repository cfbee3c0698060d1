// Stand-in for the device's TabActivity: hands out the layout's own TabHost, as a device does.
package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Robolectric's TabActivity hands out a detached TabHost; a device gives the layout's own, which
 * BianMinActivity and BaoLiaoTabActivity set up again by hand. Registered in robolectric.properties.
 */
@Implements(TabActivity.class)
public class LayoutTabHost extends ShadowTabActivity {
	@RealObject
	TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		TabHost h = (TabHost) real.findViewById(android.R.id.tabhost);
		return h != null ? h : super.getTabHost();
	}
}
