/*
 * Tests the logged-in screens for binding cars and a driving licence, and holds the static helpers
 * that VehicleLookupTest imports. The helpers follow one pattern: an action such as a click, then
 * until, which settles Host's clock in 100 ms steps against a real-time limit, then a read of the
 * next started activity, the latest toast or the latest dialog. Server data is read directly
 * through row, which scans the backend's tables. It is changed through admin, which posts forms to
 * back-office paths to put, delete or review rows. The Before method logs out and deletes all of
 * the user's car and licence bindings, so each test begins with none.
 */
package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import host.Host;

/** My vehicles and my driving licence (MyCardBakActivity and on). */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
	/**
	 * The account every test logs in with. fresh and the binding asserts find rows by it.
	 */
	static final String USER = "13900000014";

	@BeforeClass
	public static void server() throws Exception {
		approvedUser();
	}

	/** a user whose identity staff have approved (password 123456) */
	static void approvedUser() throws Exception {
		// Called before the table read so that a backend is in place.
		Host.backend();
		// The user is added only when missing, so running both test classes in one process never
		// inserts it twice.
		if (row("users", "userAccount", USER) == null) {
			// identityStatus '1' marks the account as approved by staff.
			admin("admin/put", "table=users&row=" + URLEncoder.encode("{userid:'914',userAccount:'" + USER
					+ "',userPasswordMD5:'e14fcd72fc01736928c70c08a0328de5',nickName:'车主',identityStatus:'1'}", "UTF-8"));
		}
	}

	@Before
	public void fresh() throws Exception {
		GxyxyApplication.userinfo = null;
		// Deleting by userAccount removes every binding of the user, so each test can assert on
		// the single row it adds.
		admin("admin/del", "table=carBindings&key=userAccount&value=" + USER);
		admin("admin/del", "table=licenceBindings&key=userAccount&value=" + USER);
	}

	// ---- helpers ----

	/** runs the clock until done, or ms of real time have passed */
	static void until(BooleanSupplier done, long ms) {
		// The deadline is wall-clock time while Host.settle moves the app's clock. The loop
		// returns at once if the condition already holds, and when the time runs out it just stops
		// without failing, so callers assert afterwards.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Host.settle(100);
		}
	}

	/** the screen from starts next, as Host.next but waiting in real time */
	static Activity next(Activity from, long ms) {
		// A one-element array lets the lambda keep the intent it polled; each poll takes the next
		// queued start from the shadow.
		Intent[] i = new Intent[1];
		until(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
		// Null when nothing started within ms; otherwise the intent is opened through Host.open.
		return i[0] == null ? null : Host.open(i[0]);
	}

	/**
	 * Returns null if no toast appears in time.
	 */
	static String toastAfter(long ms) {
		until(() -> ShadowToast.getTextOfLatestToast() != null, ms);
		return ShadowToast.getTextOfLatestToast();
	}

	/** the toast a click on this control shows */
	static String press(Activity a, int id) {
		// Resetting first keeps an older toast from being taken for the one this click shows.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return toastAfter(5000);
	}

	static Activity home() {
		Activity tabs = Host.open(new Intent(RuntimeEnvironment.getApplication(), TabHostBak1Activity.class));
		return Host.tab((TabActivity) tabs);
	}

	/** presses and releases the home button with this tag */
	static Activity candy(Activity home, String tag) {
		// The button is found by its tag anywhere in the window's view tree.
		View v = home.getWindow().getDecorView().findViewWithTag(tag);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and at point (1,1) are sent rather than performClick,
		// as a finger tap would deliver them.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		return next(home, 5000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * This form scopes the lookup to one row or sub-layout, so an id repeated across rows resolves
	 * inside it; the Activity form below searches the whole window.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Null when the field carries no error.
	 */
	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a, 5000);
	}

	static Activity clickRow(Activity a, int listId, int row) {
		ListView lv = (ListView) a.findViewById(listId);
		// Waits until the adapter holds at least row+1 items, then passes a real row view from
		// getView, so a listener that reads the clicked view gets one.
		until(() -> lv.getAdapter().getCount() > row, 5000);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return next(a, 5000);
	}

	static String texts(Activity a) {
		return String.join(" | ", Host.texts(a));
	}

	static void resume(Activity a) {
		// Pausing and then resuming runs the screen's resume logic again, as coming back to it
		// from a child screen would.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	static void confirm() {
		ShadowToast.reset();
		// Toasts are cleared before the positive button of the latest alert dialog is pressed, so
		// the next toastAfter reads the toast the confirmation causes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** the home "播报" button asks a logged-out user to log in first */
	static Activity loggedInHome() {
		// For a logged-out user, candy opens the login screen. After the success toast the same
		// home activity is returned, now with a user set.
		Activity home = home();
		Activity login = candy(home, "播报");
		type(login, R.id.et_username, USER);
		type(login, R.id.et_password, "123456");
		assertEquals("登录成功", press(login, R.id.btn_login));
		return home;
	}

	static void login() {
		Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.et_username, USER);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Unlike loggedInHome, waits for the app-wide user object rather than a toast, for up to
		// 15 seconds.
		until(() -> GxyxyApplication.userinfo != null, 15000);
	}

	static JsonObject row(String table, String key, String value) throws Exception {
		// Rows lacking the key are skipped and values are compared as strings; null means no row
		// matched.
		for (JsonElement e : Host.backend().table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void myVehicles() throws Exception {
		Activity home = loggedInHome();
		// Once logged in, the same home button opens the cards screen rather than the login
		// screen.
		Activity cards = candy(home, "播报");
		assertEquals(MyCardBakActivity.class, cards.getClass());
		Activity add = click(cards, R.id.tv_add_car);
		type(add, R.id.etcarnum, "A10001");
		assertEquals("添加车辆成功!", press(add, R.id.btnbind));
		assertTrue(add.isFinishing());
		// The local plate is stored in state 0, bound at once. The non-local plate in
		// addCarChecksAndReview is stored in state 1 and shows as under review.
		assertEquals("0", row("carBindings", "userAccount", USER).get("state").getAsString());

		resume(cards);
		ViewGroup cars = (ViewGroup) cards.findViewById(R.id.ll_my_car);
		// The car list is rebuilt asynchronously after the resume, so the test waits for its one
		// child.
		until(() -> cars.getChildCount() == 1, 5000);
		View car = cars.getChildAt(0);
		assertEquals("辽A10001", text(car, R.id.tv_name));
		// The count field holds the number and the status on two lines.
		assertEquals("2\n未处理", text(car, R.id.tv_num));
		assertEquals("6", text(car, R.id.tv_fen));
		assertEquals("400", text(car, R.id.tv_fakuan));

		car.performClick();
		Activity info = next(cards, 5000);
		until(() -> info.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 5000);
		assertEquals("小型轿车", text(info, R.id.tv_cllx));
		assertEquals("2宗", text(info, R.id.tv_weifa));
		Activity list = click(info, R.id.llweifa);
		assertEquals(2, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
		Activity detail = clickRow(list, R.id.listview, 1);
		assertEquals("中山路与人民路交叉口", text(detail, R.id.tv_address));
		assertEquals("6分", text(detail, R.id.tv_fen));
		// the history holds the handled one too
		Activity his = click(info, R.id.ll_history);
		assertEquals(3, ((ListView) his.findViewById(R.id.listview)).getAdapter().getCount());

		// A long press asks for confirmation. Afterwards the car is gone both from the list and
		// from the table.
		car.performLongClick();
		confirm();
		assertEquals("删除车辆成功!", toastAfter(5000));
		assertEquals(0, cars.getChildCount());
		assertEquals(null, row("carBindings", "userAccount", USER));
	}

	@Test
	public void addCarChecksAndReview() throws Exception {
		login();
		Activity add = Host.open(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
		add.findViewById(R.id.btnbind).performClick();
		// An empty plate, then a five-character one, are rejected on the field itself, without a
		// request.
		assertEquals("请输入车牌号！", error(add, R.id.etcarnum));
		type(add, R.id.etcarnum, "A1000");
		add.findViewById(R.id.btnbind).performClick();
		assertEquals("请输入正确的车牌号！", error(add, R.id.etcarnum));
		// a local plate binds without more fields, but only when the registry knows it
		type(add, R.id.etcarnum, "A99999");
		assertEquals(View.GONE, add.findViewById(R.id.tr_frame).getVisibility());
		assertEquals("车辆信息不匹配，请核对后重试", press(add, R.id.btnbind));
		// any other plate needs frame, engine and a photo of the licence
		type(add, R.id.etcarnum, "B77777");
		assertEquals(View.VISIBLE, add.findViewById(R.id.tr_frame).getVisibility());
		add.findViewById(R.id.btnbind).performClick();
		assertEquals("请输入车架号后6位！", error(add, R.id.etcarframe));
		type(add, R.id.etcarframe, "000707");
		add.findViewById(R.id.btnbind).performClick();
		assertEquals("请输入发动机号后4位！", error(add, R.id.etengine));
		type(add, R.id.etengine, "0707");
		assertEquals("请上传驾驶证正副页照片！", press(add, R.id.btnbind));
		pickPhoto(add);
		assertEquals("添加车辆成功!", press(add, R.id.btnbind));
		JsonObject c = row("carBindings", "userAccount", USER);
		// State 1 with a stored .jpg picUrl is a binding that is waiting for staff review.
		assertEquals("1", c.get("state").getAsString());
		assertTrue(c.get("picUrl").getAsString().endsWith(".jpg"));

		Activity cards = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCardBakActivity.class));
		ViewGroup cars = (ViewGroup) cards.findViewById(R.id.ll_my_car);
		until(() -> cars.getChildCount() == 1, 5000);
		assertEquals("（审核中）", text(cars.getChildAt(0), R.id.tv_status));
		// staff reject it: the car offers binding again
		admin("admin/review", "kind=carBinding&result=0&errMsg=" + URLEncoder.encode("照片不清晰", "UTF-8")
				+ "&id=" + c.get("id").getAsString());
		// A second cards screen is opened to read the car's status after the review.
		Activity cards2 = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCardBakActivity.class));
		ViewGroup cars2 = (ViewGroup) cards2.findViewById(R.id.ll_my_car);
		until(() -> cars2.getChildCount() == 1, 5000);
		assertEquals("（审核不通过）", text(cars2.getChildAt(0), R.id.tv_status));
		cars2.getChildAt(0).performClick();
		// Tapping the rejected car shows the reason in a dialog; its positive button starts
		// AddCarActivity to bind again.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("审核绑定不通过：\n照片不清晰", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(AddCarActivity.class, next(cards2, 5000).getClass());
	}

	/** picks the item with this text from the list dialog on screen */
	static void choose(String item) {
		// Searches the latest dialog's view tree for the first ListView and matches items by
		// toString, so any adapter item type works.
		ListView lv = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(lv.getAdapter().getItem(i).toString())) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// Fails naming the item when no row matches.
		throw new AssertionError(item);
	}

	/**
	 * Depth-first over the tree, returning the first ListView found, or null.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** the user picks a licence photo from the gallery */
	static void pickPhoto(Activity add) throws Exception {
		// Writes a real 40 by 30 JPEG to a temp file, so the app gets a decodable image at the
		// returned Uri.
		File jpg = File.createTempFile("licence", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		add.findViewById(R.id.iv_driving_license).performClick();
		choose("从相册中选择");
		// The gallery choice must start an ACTION_GET_CONTENT intent. receiveResult then hands
		// RESULT_OK and the file Uri back to the activity, as a gallery would.
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
	}

	/** a back-office call, as staff would make it */
	static String admin(String code, String form) throws Exception {
		// Posts the form to the backend's base URL followed by /index.php?/ and the code, and
		// returns the reply text. Writing to the output stream after setDoOutput makes the request
		// a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl() + "/index.php?/" + code)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void myLicence() throws Exception {
		Activity home = loggedInHome();
		Activity cards = candy(home, "播报");
		// With no licence bound, the cards screen shows tv_has_card, which leads to the binding
		// screen.
		until(() -> cards.findViewById(R.id.tv_has_card).isShown(), 5000);
		assertTrue(texts(cards).contains("暂无驾驶证信息"));
		Activity bind = click(cards, R.id.tv_has_card);
		bind.findViewById(R.id.btn_bind).performClick();
		assertEquals("请输入驾驶证号！", error(bind, R.id.et_num));
		type(bind, R.id.et_num, "000000199901010099");
		// An unknown licence number gets a not-found toast. The known one then binds and closes
		// the screen.
		assertEquals("未查询到驾驶证信息", press(bind, R.id.btn_bind));
		type(bind, R.id.et_num, "000000198507070033");
		assertEquals("绑定成功！", press(bind, R.id.btn_bind));
		assertTrue(bind.isFinishing());
		assertEquals("000000198507070033", row("licenceBindings", "userAccount", USER).get("sfzmhm").getAsString());

		// back on 牌证绑定 the licence shows at once
		resume(cards);
		until(() -> cards.findViewById(R.id.ll_card_info).isShown(), 5000);
		assertEquals("车主丙", text(cards, R.id.tv_name));
		assertEquals("B2", text(cards, R.id.tv_card_type));
		Activity info = click(cards, R.id.ll_card_info);
		// The violation count arrives asynchronously, so the test waits on its text.
		until(() -> "1宗".equals(text(info, R.id.tv_weifa)), 5000);
		assertEquals("6", text(info, R.id.tv_ljjf));
		Activity list = click(info, R.id.llweifa);
		View totals = list.findViewById(R.id.ll_data);
		assertEquals("累计积分：3分", text(totals, R.id.tv_fen));
		assertEquals("需缴罚款：100元", text(totals, R.id.tv_money));
		Activity detail = clickRow(list, R.id.listview, 0);
		assertEquals("中山路北段", text(detail, R.id.tv_wfdz));
		assertEquals("未缴款", text(detail, R.id.tv_jkbj));
		Activity his = click(info, R.id.llhistory);
		ListView hl = (ListView) his.findViewById(R.id.listview);
		// The history list fills later, so the test waits for its count before the assert.
		until(() -> hl.getAdapter().getCount() == 2, 5000);
		assertEquals(2, hl.getAdapter().getCount());

		// a long press offers to unbind the licence
		cards.findViewById(R.id.ll_card_info).performLongClick();
		confirm();
		// After the confirmation the no-licence prompt shows again, and the binding row is gone
		// from the table.
		until(() -> cards.findViewById(R.id.tv_has_card).isShown(), 5000);
		assertTrue(cards.findViewById(R.id.tv_has_card).isShown());
		assertEquals(null, row("licenceBindings", "userAccount", USER));
	}
}
