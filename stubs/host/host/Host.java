// Stand-in for the Android device: drives the app's screens inside Robolectric against the backend stand-in.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.SplashActivity;
import com.belrero.syjjxcy.service.UploadLocationService;

public final class Host {
	private static Backend backend;
	private static Application deviceApp;
	private static final ThreadPoolExecutor BACKGROUND = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

	private Host() {
	}

	/** Starts the backend stand-in on a free loopback port once and points the app at it. */
	public static synchronized Backend backend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("syjjxcy.server", "127.0.0.1:" + backend.port());
		}
		return backend;
	}

	/**
	 * Robolectric binds no service on its own: the host creates the app's bound service, as the system
	 * would on BIND_AUTO_CREATE, and hands its binder to the callers.
	 */
	public static void device() {
		Application app = RuntimeEnvironment.getApplication();
		if (app == deviceApp) {
			return;
		}
		deviceApp = app;
		// A device has its own id.
		if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			// A fixed ANDROID_ID is written when none is set, so every run looks like the same
			// device, while real devices each have their own id.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e07b1d24f68");
		}
		Intent i = new Intent(app, UploadLocationService.class);
		// The service is created once per application before any bind, and its binder answers
		// every bindService call for it, while a device creates the service on the first bind.
		IBinder binder = Robolectric.buildService(UploadLocationService.class, i).create().get().onBind(i);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, UploadLocationService.class), binder);
	}

	/** Lets the main looper's clock run for ms, giving background tasks real time to answer. */
	public static void settle(long ms) {
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		for (long t = 0; t < ms; t += 100) {
			main.idleFor(java.time.Duration.ofMillis(100));
			try {
				// Background tasks run on real threads: give running ones real time to answer.
				long end = System.currentTimeMillis() + 200;
				do {
					Thread.sleep(15);
				} while (BACKGROUND.getActiveCount() > 0 && System.currentTimeMillis() < end);
			} catch (InterruptedException e) {
				return;
			}
			main.idle();
		}
	}

	/** Runs the clock until from starts another screen (or ms pass); returns that screen, created and resumed. */
	public static Activity next(Activity from, long ms) {
		for (long t = 0; t < ms; t += 100) {
			Intent i = Shadows.shadowOf(from).getNextStartedActivity();
			if (i != null) {
				return open(i);
			}
			settle(100);
		}
		return null;
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent i) {
		try {
			device();
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			// The intent's flags and launch mode are ignored: every call builds a new activity
			// instance, while the system may reuse or clear activities it already holds.
			Activity a = Robolectric.buildActivity(cls, i).setup().get();
			settle(300);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A first start: from the launcher to the tab bar, agreeing to the terms on the way; with print,
	 * each screen's texts are printed as it opens.
	 */
	public static TabActivity tabs(boolean print) {
		device();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		if (print) {
			print(a);
		}
		while (!(a instanceof TabActivity)) {
			a = next(a, 10000);
			if (a == null) {
				throw new AssertionError("the start stopped before the tab bar");
			}
			if (print) {
				print(a);
			}
			if (a.findViewById(R.id.btn_agree) != null) {
				// The user accepts the terms.
				a.findViewById(R.id.btn_agree).performClick();
			}
		}
		return (TabActivity) a;
	}

	/** Runs r while the server cannot be reached: every connection goes to a closed port. */
	public static void offline(Runnable r) {
		ProxySelector old = ProxySelector.getDefault();
		// Offline is imitated by an HTTP proxy on loopback port 1, so only connections that
		// consult ProxySelector fail, unlike a device that has no network at all.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			r.run();
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	/** Robolectric's TabHost keeps a tab's intent without starting it: the host starts the current tab's screen. */
	public static Activity tab(TabActivity a) {
		return open(Shadows.shadowOf(Shadows.shadowOf(a.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The texts a user sees on the screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.toString().trim().length() > 0) {
				out.add(s.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts(a)));
	}
}
