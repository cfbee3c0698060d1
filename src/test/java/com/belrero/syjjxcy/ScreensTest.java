package com.belrero.syjjxcy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Every activity the manifest declares opens from its intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyDeclaredActivityOpens() throws Exception {
		Host.device();
		ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.belrero.syjjxcy", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : declared) {
			Intent i = new Intent().setComponent(new ComponentName("com.belrero.syjjxcy", info.name));
			try {
				Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), i).setup();
				Host.settle(200);
			} catch (Throwable t) {
				Throwable c = t;
				while (c.getCause() != null) c = c.getCause();
				failed.add(info.name + ": " + c);
			}
		}
		assertTrue(declared.length + " declared; failed:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
