package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;

import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.syjjxcy.common.Constants;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import host.Host;

/** The start, the home dashboard and the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Backend backend;

	@BeforeClass
	public static void server() throws Exception {
		backend = Host.backend();
	}

	private static Activity launch() {
		Host.device();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static JsonObject setting(String key) {
		for (int i = 0; i < backend.table("settings").size(); i++) {
			JsonObject o = backend.table("settings").get(i).getAsJsonObject();
			if (o.get("key").getAsString().equals(key)) {
				return o;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void startAcceptsTermsOpensHomeTabAndLaterSkipsTerms() {
		Activity terms = Host.next(launch(), 10000);
		assertTrue(terms instanceof ServiceClauseActivity);
		assertEquals(41.8, Constants.SHENYANG_LAT, 1e-6);
		terms.findViewById(R.id.btn_agree).performClick();
		Activity tabs = Host.next(terms, 1000);
		assertTrue(tabs instanceof TabHostBak1Activity);
		assertEquals(2, ((TabActivity) tabs).getTabHost().getCurrentTab());
		assertTrue(Host.tab((TabActivity) tabs) instanceof MainBak1Activity);

		// The guide pictures are cached by now, so the guide shows before the terms, which are skipped.
		Activity guide = Host.next(launch(), 10000);
		assertTrue(guide instanceof WelcomePageActivity);
		guide.findViewById(R.id.tv_jump).performClick();
		Activity again = Host.next(guide, 1000);
		assertTrue(again.isFinishing());
		assertTrue(Host.next(again, 1000) instanceof TabHostBak1Activity);
	}

	@Test
	public void cancellingTheTermsClosesAndKeepsThemForNextTime() {
		Activity terms = Host.next(launch(), 10000);
		terms.findViewById(R.id.btn_cancel).performClick();
		assertTrue(terms.isFinishing());
		assertFalse(terms.getSharedPreferences("isfirst", Context.MODE_PRIVATE).getBoolean("isfirst", true));
	}

	@Test
	public void homeShowsWeatherNoticeAnnouncementAndLoginReminder() {
		setting("announcement").addProperty("value", "明日起中山路施工");
		try {
			Activity home = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainBak1Activity.class));
			Host.settle(3000);
			String shown = String.join("|", Host.texts(home));
			assertTrue(shown, shown.contains("多云") && shown.contains("18℃"));
			boolean notice = false;
			for (int i = 0; i < backend.table("notices").size(); i++) {
				String body = backend.table("notices").get(i).getAsJsonObject().get("messagebody").getAsString();
				notice |= shown.contains(body.substring(body.indexOf('】') + 1));
			}
			assertTrue(shown, notice);
			// Read aloud, the board moves on to the next notice once one has been spoken.
			android.widget.ViewFlipper board = (android.widget.ViewFlipper) home.findViewById(R.id.flipper);
			int first = board.getDisplayedChild();
			home.findViewById(R.id.voice_play_layout).performClick();
			Host.settle(8000);
			assertTrue(board.getDisplayedChild() != first);
			AlertDialog announcement = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(announcement);
			assertEquals("明日起中山路施工", Shadows.shadowOf(announcement).getMessage().toString());
			boolean reminder = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				reminder |= d.findViewById(R.id.tv_agree) != null;
			}
			assertTrue("login reminder", reminder);
			assertNotNull(new AppConfigDAL(home).select("DeviceUID"));
		} finally {
			setting("announcement").addProperty("value", "");
		}
	}

	@Test
	public void otherHomesLabelACongestedNotice() {
		for (Class<?> home : new Class<?>[] { MainActivity.class, Main_BakActivity.class }) {
			Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), home));
			Host.settle(1500);
			// the test gives the board's 8 s ticks itself
			((java.util.Timer) ReflectionHelpers.getField(a, "timer")).cancel();
			java.util.List<com.belrero.syjjxcy.model.NoticeMDL> notices = ReflectionHelpers.getField(a, "noticeList");
			for (int i = 0; i < notices.size() && !"拥堵".equals(notices.get((Integer) ReflectionHelpers.getField(a, "index")).getRemark()); i++) {
				((android.os.Handler) ReflectionHelpers.getField(a, "handler")).sendEmptyMessage(1);
				Host.settle(700);
			}
			assertEquals(home.getSimpleName(), "拥堵", ((android.widget.TextView) a.findViewById(R.id.tv_voice_type)).getText().toString());
		}
	}

	@Test
	public void updateCheckOffersNewerVersionAndSaysWhenCurrent() {
		Activity about = Host.open(new Intent(RuntimeEnvironment.getApplication(), AboutBakActivity.class));
		about.findViewById(R.id.ll_my_update).performClick();
		Host.settle(1500);
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());

		JsonObject version = setting("appVersion").getAsJsonObject("value");
		version.addProperty("version", "99");
		version.addProperty("remark", "修复若干问题");
		try {
			about.findViewById(R.id.ll_my_update).performClick();
			Host.settle(1500);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修复若干问题", Shadows.shadowOf(offer).getMessage().toString());
		} finally {
			version.addProperty("version", "1");
		}
	}

	@Test
	public void coordinatesComingAfterTheFallbackOpenNothingMore() throws Exception {
		java.util.Map<String, backend.Handler> handlers = ReflectionHelpers.getField(backend, "handlers");
		final backend.Handler answer = handlers.get("sys/getAndroidPhoneLngLat");
		final java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
		backend.on("sys/getAndroidPhoneLngLat", r -> {
			late.await();
			return answer.call(r);
		});
		try {
			Activity splash = launch();
			assertTrue(Host.next(splash, 9000) instanceof ServiceClauseActivity);
			late.countDown();
			Host.settle(1000);
			assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
		} finally {
			late.countDown();
			backend.on("sys/getAndroidPhoneLngLat", answer);
		}
	}

	@Test
	public void withTheServerDownTheSplashWaitsForItsFallbackAndTheUpdateCheckSaysSo() throws Exception {
		int port = backend.port();
		backend.stop();
		try {
			Activity splash = launch();
			assertEquals(null, Host.next(splash, 5000));
			assertTrue(Host.next(splash, 4000) instanceof ServiceClauseActivity);

			Activity about = Host.open(new Intent(RuntimeEnvironment.getApplication(), AboutBakActivity.class));
			about.findViewById(R.id.ll_my_update).performClick();
			Host.settle(1500);
			assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
		} finally {
			backend = Backend.start(port);
			ReflectionHelpers.setStaticField(Host.class, "backend", backend);
		}
	}
}
