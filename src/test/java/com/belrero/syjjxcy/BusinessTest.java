package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.Host;

/** J47-J49 annual inspection appointments, J50-J51 driving-licence business. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@Before
	public void fresh() throws Exception {
		GxyxyApplication.userinfo = null;
		Host.backend().table("appointments").asList().clear();
	}

	// ---- helpers ----

	static void until(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
			Host.settle(100);
		}
	}

	static Activity open(Class<? extends Activity> c) {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		long t0 = System.currentTimeMillis();
		Activity n = Host.next(a, 3000);
		System.out.println("TIME click " + a.getClass().getSimpleName() + " " + (System.currentTimeMillis() - t0));
		return n;
	}

	/** the toast a click on this control shows */
	static String press(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** opens a picker field and takes the line with this text */
	static void choose(Activity a, int field, String item) {
		a.findViewById(field).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lvselect);
		assertTrue(lv.isShown());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				assertFalse(lv.isShown());
				return;
			}
		}
		throw new AssertionError(item);
	}

	/** ticks the radio of a list row */
	static void tick(Activity a, int listId, int row, int radioId) {
		ListView lv = (ListView) a.findViewById(listId);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row, 3000);
		lv.getAdapter().getView(row, null, lv).findViewById(radioId).performClick();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static JsonObject only(String table) throws Exception {
		JsonArray t = Host.backend().table(table);
		assertEquals(1, t.size());
		return t.get(0).getAsJsonObject();
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	// ---- J47 ----

	/** fills the vehicle form for 辽A50005 (its identification code ends 0505) */
	static Activity vehicleForm(Activity hub, String plate, String phone) {
		Activity go = click(hub, R.id.llJidongcheGoYuyue);
		assertEquals(JiaoguanJidongcheGoYuyueActivity.class, go.getClass());
		choose(go, R.id.tv_yuyue_carcolor, "蓝牌");
		choose(go, R.id.tv_yuyue_cartype, "小型汽车");
		type(go, R.id.et_yuyue_carnum, plate);
		type(go, R.id.et_yuyue_identifynum, "LNBSC1WK7PR000505");
		type(go, R.id.et_yuyue_phone, phone);
		return go;
	}

	@Test
	public void bookInspection() throws Exception {
		long T0 = System.currentTimeMillis();
		Activity yewu = open(JiaoguanJidongcheYewuActivity.class);
		System.out.println("TIME open " + (System.currentTimeMillis() - T0));
		Activity hub = click(yewu, R.id.llJidongcheYewu);
		Activity go = vehicleForm(hub, "a50005", "13900000005");
		assertEquals("A50005", text(go, R.id.et_yuyue_carnum));
		Activity when = click(go, R.id.btn_next);
		assertEquals(SeletYuyueTimeAndJiancezhanActivity.class, when.getClass());
		// the first open day is taken and its stations listed
		ListView stations = (ListView) when.findViewById(R.id.stationListview);
		until(() -> stations.getAdapter() != null, 3000);
		assertEquals(3, stations.getAdapter().getCount());
		String day = text(when, R.id.tv_select_date);
		tick(when, R.id.stationListview, 2, R.id.radioBtn);
		Activity slot = click(when, R.id.btn_next);
		ListView periods = (ListView) slot.findViewById(R.id.lv_select_time);
		until(() -> periods.getAdapter() != null, 3000);
		assertEquals(2, periods.getAdapter().getCount());
		tick(slot, R.id.lv_select_time, 1, R.id.radio_btn);
		Activity submit = click(slot, R.id.btn_next);
		assertEquals("14:00-16:00", text(submit, R.id.tv_period));
		assertEquals(day, text(submit, R.id.tv_yysj));

		submit.findViewById(R.id.btn_commit).performClick();
		long t0 = System.currentTimeMillis();
		until(() -> dialogText() != null, 3000);
		System.out.println("TIME dialog " + (System.currentTimeMillis() - t0));
		JsonObject a = only("appointments");
		assertEquals("A50005", s(a, "hphm"));
		assertEquals("302", s(a, "periodid"));
		assertEquals(day, s(a, "yysj"));
		assertEquals("预约成功，您的预约流水号为 " + s(a, "yylsh") + " ,预约密码为 " + s(a, "yymm"), dialogText());

		// confirming closes the booking screens and opens the hub anew
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity back = Host.next(submit, 3000);
		assertEquals(JiaoguanJidongcheYuyueActivity.class, back.getClass());
		for (Activity done : new Activity[] { hub, go, when, slot, submit }) {
			assertTrue(done.isFinishing());
		}
		System.out.println("TIME all " + (System.currentTimeMillis() - T0));
	}
}
