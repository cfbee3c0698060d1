package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.DeviceGeocoder;
import host.Host;

/** The quick accident flow, past cases, the older claim flow, the intro video and insurers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AccidentTest.DeviceCamera.class, DeviceGeocoder.class })
public class AccidentTest {
	static final String PLACE = "中山路与人民路交叉口";

	/** The device's camera: focuses at once and hands over a real JPEG frame. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@RealObject
		Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback cb) {
			cb.onAutoFocus(true, real);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(frame(), real);
		}
	}

	static byte[] frame() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48,
					java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static Backend backend;

	@BeforeClass
	public static void server() throws Exception {
		backend = Host.backend();
		DeviceGeocoder.place = PLACE;
	}

	@Before
	public void device() {
		GxyxyApplication.userinfo = null;
		Constants.isCanJump = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void handleAccidentFromHome() throws Exception {
		String me = user("13800000331");
		Activity home = home();
		place();
		touch(home.findViewById(R.id.ll_kuaichu));
		Activity main = login(Host.next(home, 2000), me);
		main.findViewById(R.id.btn_next).performClick();
		Activity cond = Host.next(main, 1000);
		cond.findViewById(R.id.ll_check).performClick();
		cond.findViewById(R.id.btn_next).performClick();
		Activity photo = Host.next(cond, 1000);
		assertEquals(PLACE, text(photo, R.id.tv_address));
		photo.findViewById(R.id.tv_example).performClick();
		assertEquals(KuaichuCarExampleActivity.class, Host.next(photo, 500).getClass());
		shootAll(photo);
		photo.findViewById(R.id.btn_next).performClick();
		Activity move = phones(Host.next(photo, 5000), me);
		move.findViewById(R.id.btn_moved).performClick();
		Activity ev = Host.next(move, 1000);
		pickType(ev, 0, R.id.iv_luduan_1);
		ev.findViewById(R.id.btn_next).performClick();
		Activity detail = Host.next(ev, 3000);
		parties(detail);
		detail.findViewById(R.id.iv_full).performClick();
		detail.findViewById(R.id.btn_next).performClick();
		Activity confirm = Host.next(detail, 3000);
		assertTrue(Host.texts(confirm).containsAll(List.of("张三", "李四", "辽A10001", "辽B20002", "全责", "无责")));
		Activity result = submit(confirm, sms(confirm, me));

		JsonObject c = lastCase(me);
		assertEquals("1", s(c, "issueState"));
		assertEquals("路段事故", s(c, "issueType"));
		assertEquals("追尾的", s(c, "issueTypeDesc"));
		assertEquals("全责", s(c, "duty1"));
		assertEquals("辽B20002", s(c, "hphm2"));
		assertEquals(PLACE, s(c, "accidentAddress"));
		assertTrue(s(c, "picHit2").startsWith("http"));
		assertEquals(s(c, "reportNo"), text(result, R.id.tv_num));
		result.findViewById(R.id.btn_agreement).performClick();
		Intent web = shadowOf(result).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(s(c, "downloadDutyDocUrl"), web.getStringExtra("url"));
		assertTrue(new String(get(s(c, "downloadDutyDocUrl")), "UTF-8").contains("李四"));
	}

	/** Police judgement (set through admin/judge), the licence-photo step, leaving and resuming at the saved step, objection. */
	@Test
	public void policeJudgementAndResume() throws Exception {
		String me = user("13800000332");
		place();
		Activity main = kuaichu(me);
		Activity move = toMoveTheCar(main, me);
		// KuaichuCardActivity: nothing opens it, the host starts it within the flow
		Activity card = Host.open(new Intent(move, KuaichuCardActivity.class));
		card.findViewById(R.id.tv_example).performClick();
		assertEquals(KuaichuCardExampleActivity.class, Host.next(card, 500).getClass());
		card.findViewById(R.id.btn_next).performClick();
		assertEquals("驾驶证照片（本方）为必传照片！", ShadowToast.getTextOfLatestToast());
		for (int slot : new int[] { R.id.ll_photo_1_1_bak, R.id.ll_photo_1_2_bak, R.id.ll_photo_2_1_bak,
				R.id.ll_photo_2_2_bak }) {
			card.findViewById(slot).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
			shoot(card);
		}
		card.findViewById(R.id.btn_next).performClick();
		Activity ev = Host.next(card, 5000);
		assertEquals(KuaichuEventTypeActivity.class, ev.getClass());
		assertTrue(s(openCase(me), "picCarLicense2").startsWith("http"));

		ev.findViewById(R.id.ll_for_other).performClick();
		ev.findViewById(R.id.btn_help_for_jiaojin).performClick();
		Activity help = Host.next(ev, 1000);
		Host.settle(1000);
		assertEquals("正在等待交警审核...", text(help, R.id.tv_alert));
		admin("admin/judge", "userAccount", me, "duty1", "无责", "duty2", "全责", "issueTypeDesc", "变道的");
		// the screen asks every 5 s (real time)
		Activity result = null;
		for (long end = System.currentTimeMillis() + 7000; result == null && System.currentTimeMillis() < end;) {
			result = Host.next(help, 100);
		}
		assertEquals(KuaichuHelpForJiaojingResultActivity.class, result.getClass());
		assertEquals("无责", text(result, R.id.tv_duty_1));
		result.findViewById(R.id.btn_no_objection).performClick();
		Activity detail = Host.next(result, 1000);
		assertEquals(KuaichuInfoDetailActivity.class, detail.getClass());

		// the user leaves the flow; on coming back the case resumes at the police judgement
		detail.findViewById(R.id.btnBaseLeft).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!KuaichuMainActivity.isFlowIng);
		main = Host.open(new Intent(help, KuaichuMainActivity.class));
		Host.settle(500);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		Activity a = main;
		List<String> path = new ArrayList<String>();
		while (!(a instanceof KuaichuHelpForJiaojingResultActivity)) {
			a = Host.next(a, 5000);
			assertNotNull("resume stopped after " + path, a);
			path.add(a.getClass().getSimpleName().replace("Activity", "").replace("Kuaichu", ""));
			if (a instanceof KuaichuPhotoActivity) {
				// the saved pictures came back from the server
				assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_6).getVisibility());
			}
		}
		assertEquals("[Condition, Photo, Phone, MoveTheCar, EventType, HelpForJiaojing, HelpForJiaojingResult]",
				path.toString());
		assertEquals("无责", text(a, R.id.tv_duty_1));
		assertEquals("全责", text(a, R.id.tv_duty_2));
		// a licence photo taken again, left before 下一步 and come back to, is still sent
		String sent = s(openCase(me), "picDriveLicense1");
		Activity retake = Host.open(new Intent(a, KuaichuCardActivity.class));
		retake.findViewById(R.id.ll_photo_1_1_bak).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shoot(retake);
		retake.findViewById(R.id.btn_last).performClick();
		Host.open(new Intent(a, KuaichuCardActivity.class)).findViewById(R.id.btn_next).performClick();
		Host.settle(3000);
		assertFalse(sent.equals(s(openCase(me), "picDriveLicense1")));
		a.findViewById(R.id.btn_objection).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE);
		Host.settle(1000);
		// the "正在取消..." wait is over once the answer is in
		Object waiting = org.robolectric.util.ReflectionHelpers.getStaticField(com.belrero.util.DialogHelper.class, "iosProgressDialog");
		assertEquals(null, waiting);
		AlertDialog navi = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(navi).getMessage().toString().startsWith("是否导航到城区交警大队"));
		dialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		JsonObject c = lastCase(me);
		assertEquals("3", s(c, "issueState"));
		assertEquals("无责", s(c, "duty1"));
	}

	/** The checks on the way: missing photo, no fix, empty address, bad phone, no accident detail, bad plate, codes. */
	@Test
	public void accidentChecks() throws Exception {
		String me = user("13800000333");
		Activity main = kuaichu(me);
		main.findViewById(R.id.btn_next).performClick();
		Activity cond = Host.next(main, 1000);
		assertTrue(!cond.findViewById(R.id.btn_next).isEnabled());
		// the back key asks first, and 取消 keeps the screen
		cond.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		cond.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(cond.isFinishing());
		cond.findViewById(R.id.ll_check).performClick();
		cond.findViewById(R.id.btn_next).performClick();
		Activity photo = Host.next(cond, 1000);
		photo.findViewById(R.id.btn_next).performClick();
		assertEquals("全景照片为必传照片！", ShadowToast.getTextOfLatestToast());
		shootAll(photo);
		photo.findViewById(R.id.btn_next).performClick();
		assertEquals("未获取到地理位置！", ShadowToast.getTextOfLatestToast());
		place();
		photo.findViewById(R.id.iv_location).performClick();
		Host.settle(300);
		photo.findViewById(R.id.iv_edit_address).performClick();
		type(photo, R.id.et_edit_address, "");
		((EditText) photo.findViewById(R.id.et_edit_address)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.settle(500);
		photo.findViewById(R.id.btn_next).performClick();
		Host.settle(2000);
		assertEquals("请填写事故地点", ShadowToast.getTextOfLatestToast());
		assertEquals(null, openCase(me));
		photo.findViewById(R.id.iv_edit_address).performClick();
		type(photo, R.id.et_edit_address, "人民路东段");
		((EditText) photo.findViewById(R.id.et_edit_address)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.settle(500);
		photo.findViewById(R.id.btn_next).performClick();
		Activity phone = Host.next(photo, 5000);
		assertEquals("人民路东段", s(openCase(me), "accidentAddress"));
		type(phone, R.id.et_phone_by_other, "2390000000");
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码！", ((EditText) phone.findViewById(R.id.et_phone_by_other)).getError());
		Activity move = phones(phone, me);
		move.findViewById(R.id.btn_moved).performClick();
		Activity ev = Host.next(move, 1000);
		ev.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择事故详情！", ShadowToast.getTextOfLatestToast());
		// asking the police to judge, then calling it off before they answer
		ev.findViewById(R.id.ll_for_other).performClick();
		ev.findViewById(R.id.btn_help_for_jiaojin).performClick();
		Activity help = Host.next(ev, 1000);
		Host.settle(1000);
		assertEquals("1", s(openCase(me), "judgeHelpingState"));
		help.findViewById(R.id.btn_do).performClick();
		Host.settle(1500);
		assertTrue(help.isFinishing());
		assertEquals("0", s(openCase(me), "judgeHelpingState"));
		ev.findViewById(R.id.ll_lukou).performClick();
		pickType(ev, 2, R.id.iv_lukou_9);
		ev.findViewById(R.id.btn_next).performClick();
		Activity detail = Host.next(ev, 3000);
		assertEquals("没有信号灯的路口相对方向右转未让左转", s(openCase(me), "issueTypeDesc"));
		parties(detail);
		type(detail, R.id.et_car_num_by_other, "B2000");
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的车牌号码！", ((EditText) detail.findViewById(R.id.et_car_num_by_other)).getError());
		type(detail, R.id.et_car_num_by_other, "B20002");
		detail.findViewById(R.id.btn_next).performClick();
		Activity confirm = Host.next(detail, 3000);
		confirm.findViewById(R.id.btn_submit).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("请输入验证码！", ((EditText) confirm.findViewById(R.id.et_ver_code)).getError());
		String code = sms(confirm, me);
		type(confirm, R.id.et_ver_code, code.equals("000000") ? "000001" : "000000");
		confirm.findViewById(R.id.btn_submit).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		Host.settle(1500);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		JsonObject c = openCase(me);
		assertEquals("7", s(c, "userOperateStep"));
		// coming back later and starting anew discards the saved case
		confirm.findViewById(R.id.btnBaseLeft).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE);
		Host.open(new Intent(confirm, KuaichuMainActivity.class));
		Host.settle(500);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_new).performClick();
		Host.settle(1000);
		assertEquals(null, openCase(me));
		assertEquals("2", s(c, "issueState"));
	}

	@Test
	public void pastCases() throws Exception {
		String me = user("13800000341");
		JsonObject past = pastCase(me, "201905010007");
		Activity main = kuaichu(me);
		main.findViewById(R.id.btnBaseRight).performClick();
		Activity his = Host.next(main, 1000);
		Host.settle(1000);
		ListView lv = (ListView) his.findViewById(android.R.id.list);
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		lv.performItemClick(null, 1, 0);
		Activity detail = Host.next(his, 1000);
		assertTrue(Host.texts(detail).containsAll(List.of("201905010007", PLACE, "已提交", "王五", "辽C30003", "同等")));
		detail.findViewById(R.id.btn_html).performClick();
		Activity web = Host.next(detail, 500);
		assertEquals(s(past, "downloadDutyDocUrl"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		detail.findViewById(R.id.btn_photo).performClick();
		Activity photos = Host.next(detail, 1000);
		((android.widget.GridView) photos.findViewById(R.id.gv_photo1)).performItemClick(null, 1, 1);
		Activity one = Host.next(photos, 1000);
		assertEquals(PhotoDetailActivity.class, one.getClass());
		assertEquals("2 / 6", one.getTitle().toString());

		his.findViewById(R.id.btnBaseRight).performClick();
		Activity sel = Host.next(his, 2000);
		type(sel, R.id.et_num, "201905010007");
		type(sel, R.id.et_phone, "13900000009");
		type(sel, R.id.et_vercode, "zzzz");
		sel.findViewById(R.id.btn_select).performClick();
		Host.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(sel, R.id.et_vercode, captcha());
		sel.findViewById(R.id.btn_select).performClick();
		Host.settle(1000);
		assertEquals("未查询到案件信息，请核对案件编号和手机号码", ShadowToast.getTextOfLatestToast());
		sel.findViewById(R.id.iv_vercode).performClick();
		Host.settle(500);
		type(sel, R.id.et_phone, "13900000034");
		type(sel, R.id.et_vercode, captcha());
		sel.findViewById(R.id.btn_select).performClick();
		Activity found = Host.next(sel, 2000);
		assertTrue(Host.texts(found).contains("王五"));
	}

	@Test
	public void oldClaimFlow() throws Exception {
		String me = user("13800000451");
		place();
		Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login(login, me);
		Activity custom = Host.open(new Intent(login, MainBtnCustomizationActivity.class));
		((ListView) custom.findViewById(R.id.lv_uncheck)).performItemClick(null, 6, 6);
		custom.findViewById(R.id.btnBaseRight).performClick();
		Activity a = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		Activity mainAct = Host.next(a, 3000);
		ViewGroup strip = (ViewGroup) mainAct.findViewById(R.id.ll_btn);
		strip.getChildAt(0).performClick();
		Activity kp = Host.next(mainAct, 1000);
		assertEquals(KuaipeiActivity.class, kp.getClass());
		kp.findViewById(R.id.btn_agree).performClick();
		Activity sub = Host.next(kp, 1000);
		assertEquals(PLACE, text(sub, R.id.tv_location));
		sub.findViewById(R.id.tv_fingerpost).performClick();
		assertEquals(FingerpostActivity.class, Host.next(sub, 500).getClass());
		sub.findViewById(R.id.tv_kuaipei_poi).performClick();
		Activity guide = Host.next(sub, 500);
		ListView duties = (ListView) guide.findViewById(R.id.lv_duty);
		duties.performItemClick(null, 7, 7);
		assertEquals(18, duties.getAdapter().getCount());
		sub.findViewById(R.id.tv_example_photo).performClick();
		assertEquals(KuaichuCarExampleActivity.class, Host.next(sub, 500).getClass());
		sub.findViewById(R.id.btn_submit).performClick();
		assertEquals("事故前景照未上传！", ShadowToast.getTextOfLatestToast());
		for (int iv : new int[] { R.id.iv_photo_1_1_bak, R.id.iv_photo_1_2_bak, R.id.iv_photo_2_1_bak, R.id.iv_photo_2_2_bak }) {
			sub.findViewById(iv).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
			cameraApp(sub);
		}
		sub.findViewById(R.id.btn_submit).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
		Activity form = Host.next(sub, 1000);
		type(form, R.id.et_name_1, "赵六");
		type(form, R.id.et_num_1, "210100198001010011");
		type(form, R.id.et_phone_1, "13800000451");
		type(form, R.id.et_carnum_1, "辽a12345");
		type(form, R.id.et_name_2, "钱七");
		type(form, R.id.et_num_2, "210100198202020022");
		type(form, R.id.et_phone_2, "13900000452");
		type(form, R.id.et_carnum_2, "辽B567");
		form.findViewById(R.id.tv_duty1).performClick();
		assertEquals(DutyDetailActivity.class, Host.next(form, 500).getClass());
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择事故责任类型！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.ll_dutytype_1).performClick();
		((ListView) form.findViewById(R.id.lv_dutytype)).performItemClick(null, 1, 1);
		assertEquals("无责", text(form, R.id.tv_dutytype_2));
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入当事人二的正确车牌号", ((EditText) form.findViewById(R.id.et_carnum_2)).getError());
		type(form, R.id.et_carnum_2, "辽B56789");
		form.findViewById(R.id.btn_submit).performClick();
		Activity last = Host.next(form, 3000);
		JsonObject o = last(backend.table("kpOrders"), me);
		assertEquals("辽A12345", s(o, "hphmDes1"));
		assertEquals("全责", s(o, "dutyType1"));
		assertTrue(s(o, "picDriveUrl").startsWith("http"));
		assertEquals(s(o, "yylsh"), text(last, R.id.tv_slbh));
		Host.settle(1000);
		assertTrue(Host.texts(last).contains("城区事故快赔中心"));

		sub = Host.open(new Intent(last, KuaipeiSubmitActivity.class));
		sub.findViewById(R.id.btnBaseRight).performClick();
		Activity rec = Host.next(sub, 2000);
		Host.settle(500);
		ListView lv = (ListView) rec.findViewById(android.R.id.list);
		lv.performItemClick(null, 1, 0);
		Activity rd = Host.next(rec, 1000);
		assertTrue(Host.texts(rd).containsAll(List.of(s(o, "yylsh"), s(o, "yymm"), "已提交", "钱七", "辽B56789")));
		rd.findViewById(R.id.iv_show_4).performClick();
		assertEquals("4 / 4", Host.next(rd, 1000).getTitle().toString());
		// RecordDetailActivity: nothing opens it; started by the host it shows the bare detail page
		assertTrue(Host.texts(Host.open(new Intent(rd, RecordDetailActivity.class))).contains("受理编号"));
	}

	@Test
	public void introVideoAndInsurers() throws Exception {
		String me = user("13800000621");
		Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login(login, me);
		Activity video = Host.open(new Intent(login, KuaichuVideoActivity.class));
		android.widget.VideoView vv = (android.widget.VideoView) video.findViewById(R.id.vv_kuaichu);
		assertEquals("android.resource://com.belrero.syjjxcy/" + R.raw.kuaichu, shadowOf(vv).getVideoURIString());
		// The intro is an MP4 file: its first box is "ftyp".
		byte[] head = new byte[8];
		assertEquals(8, video.getResources().openRawResource(R.raw.kuaichu).read(head));
		assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
		shadowOf(vv).getOnCompletionListener().onCompletion(null);
		assertEquals(KuaichuMainActivity.class, Host.next(video, 1000).getClass());

		Intent i = new Intent(login, KuaichuBaoxianActivity.class);
		i.putExtra("slbh", "202001010001");
		Activity ins = Host.open(i);
		Host.settle(1000);
		ListView lv = (ListView) ins.findViewById(android.R.id.list);
		assertEquals(4, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		assertTrue(Host.texts(ins).contains("安顺财产保险公司"));
		lv.performItemClick(null, 1, 0);
		Intent dial = shadowOf(ins).getNextStartedActivity();
		assertEquals("tel:4000000001", dial.getData().toString());
		ins.findViewById(R.id.btnBaseRight).performClick();
		Activity last = Host.next(ins, 1000);
		assertEquals("202001010001", text(last, R.id.tv_slbh));
	}

	// ---- the app's start, login and the flow's first steps ----

	static Activity home() {
		return Host.tab(Host.tabs(false));
	}

	/** Fills the login screen; returns the screen it goes on to (or the login screen when it has none). */
	static Activity login(Activity login, String account) {
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity next = Host.next(login, 10000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		return next;
	}

	/** Home's "快处" when logged out: login, then the accident screen. */
	static Activity kuaichu(String account) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		i.putExtra("className", KuaichuMainActivity.class.getName());
		return login(Host.open(i), account);
	}

	static Activity toMoveTheCar(Activity main, String account) {
		main.findViewById(R.id.btn_next).performClick();
		Activity cond = Host.next(main, 1000);
		cond.findViewById(R.id.ll_check).performClick();
		cond.findViewById(R.id.btn_next).performClick();
		Activity photo = Host.next(cond, 1000);
		shootAll(photo);
		photo.findViewById(R.id.btn_next).performClick();
		return phones(Host.next(photo, 5000), account);
	}

	static Activity phones(Activity phone, String account) {
		type(phone, R.id.et_phone_by_me, account);
		type(phone, R.id.et_phone_by_other, "13900000034");
		phone.findViewById(R.id.btn_submit).performClick();
		return Host.next(phone, 3000);
	}

	static void parties(Activity detail) {
		type(detail, R.id.et_name_by_me, "张三");
		type(detail, R.id.et_driving_licence_by_me, "210100198001010011");
		type(detail, R.id.et_car_num_by_me, "A10001");
		type(detail, R.id.et_name_by_other, "李四");
		type(detail, R.id.et_driving_licence_by_other, "210100198202020022");
		type(detail, R.id.et_car_num_by_other, "B20002");
	}

	/** Sends the SMS code and reads it off the phone (the backend's outbox). */
	static String sms(Activity confirm, String phone) {
		confirm.findViewById(R.id.btn_ver_code).performClick();
		Host.settle(1000);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		return s(last(backend.table("smsCodes"), "phone", phone), "code");
	}

	static Activity submit(Activity confirm, String code) {
		type(confirm, R.id.et_ver_code, code);
		confirm.findViewById(R.id.btn_submit).performClick();
		dialog(DialogInterface.BUTTON_NEGATIVE);
		return Host.next(confirm, 3000);
	}

	/** Taps a button of the alert dialog on top. */
	static void dialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Host.settle(100);
	}

	/** Swipes the accident-type pager to a page and taps a picture on it. */
	static void pickType(Activity ev, int page, int id) {
		ViewPager vp = (ViewPager) ev.findViewById(R.id.vp_type);
		vp.setCurrentItem(page);
		Host.settle(100);
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).findViewById(id) != null) {
				vp.getChildAt(i).findViewById(id).performClick();
			}
		}
	}

	// ---- the device ----

	static void shootAll(Activity photo) {
		for (int slot : new int[] { R.id.ll_photo_1_1_bak, R.id.ll_photo_1_2_bak, R.id.ll_photo_2_1_bak,
				R.id.ll_photo_2_2_bak, R.id.ll_photo_3_1_bak, R.id.ll_photo_3_2_bak }) {
			photo.findViewById(slot).performClick();
			shoot(photo);
		}
	}

	/** The camera screen the app started: the surface appears, the user turns the torch off and shoots. */
	static void shoot(Activity screen) {
		ShadowActivity.IntentForResult r = startedForResult(screen);
		Activity cam = Host.open(r.intent);
		SurfaceView sv = (SurfaceView) ((ViewGroup) cam.findViewById(R.id.cameraView)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(sv)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 640, 480);
		}
		cam.findViewById(R.id.tb_light).performClick();
		cam.findViewById(R.id.btn_take_pic).performClick();
		assertTrue(cam.isFinishing());
		shadowOf(screen).receiveResult(r.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
	}

	/** The system camera app answering ACTION_IMAGE_CAPTURE: writes the picture where asked. */
	static void cameraApp(Activity screen) throws IOException {
		ShadowActivity.IntentForResult r = startedForResult(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		android.net.Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), frame());
		shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, null);
	}

	static ShadowActivity.IntentForResult startedForResult(Activity screen) {
		ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the same starts are also queued as plain starts
		}
		return r;
	}

	static void place() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(41.8010);
		l.setLongitude(123.4300);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- the backend's side ----

	/** An account of its own for each test (the backend keeps state across tests). */
	static String user(String account) {
		synchronized (backend) {
			JsonObject u = new JsonObject();
			u.addProperty("userid", account);
			u.addProperty("userAccount", account);
			u.addProperty("userPasswordMD5", "e10adc3949ba59abbe56e057f20f883e");
			u.addProperty("nickName", "用户" + account.substring(7));
			u.addProperty("phone", account);
			u.addProperty("identityStatus", "-1");
			u.addProperty("dataUsageActivityHasGet", "0");
			backend.table("users").add(u);
		}
		return account;
	}

	static JsonObject pastCase(String account, String reportNo) {
		JsonObject c = new JsonObject();
		String[][] kv = { { "id", reportNo }, { "reportNo", reportNo }, { "userAccount", account },
				{ "accidentAddress", PLACE }, { "created", "2019-05-01 09:00:00" }, { "createdDisplay", "2019-05-01 09:00" },
				{ "issueState", "1" }, { "issueStateDisplay", "已提交" }, { "name1", "王五" }, { "name2", "孙八" },
				{ "phone1", account }, { "phone2", "13900000034" }, { "hphm1", "辽C30003" }, { "hphm2", "辽D40004" },
				{ "duty1", "同等" }, { "duty2", "同等" }, { "picDataOther", "/files/a.jpg;/files/b.jpg" },
				{ "downloadDutyDocUrl", backend.baseUrl() + "/files/agreement/" + reportNo + ".html" } };
		for (String[] p : kv) {
			c.addProperty(p[0], p[1]);
		}
		synchronized (backend) {
			backend.table("qpCases").add(c);
			JsonObject older = c.deepCopy();
			older.addProperty("id", reportNo + "0");
			older.addProperty("reportNo", reportNo.substring(0, 8) + "0001");
			older.addProperty("created", "2018-01-01 09:00:00");
			backend.table("qpCases").add(older);
		}
		return c;
	}

	static String captcha() {
		synchronized (backend) {
			JsonArray t = backend.table("captchas");
			return s(t.get(t.size() - 1).getAsJsonObject(), "code");
		}
	}

	/** What staff would do on the server, through its loopback admin call. */
	static void admin(String code, String... kv) throws Exception {
		StringBuilder url = new StringBuilder(backend.baseUrl() + "/index.php?/" + code);
		for (int i = 0; i < kv.length; i += 2) {
			url.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String body = new String(get(url.toString()), "UTF-8");
		assertTrue(body, body.contains("\"ok\""));
	}

	static byte[] get(String url) throws IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static JsonObject openCase(String account) {
		synchronized (backend) {
			for (int i = backend.table("qpCases").size() - 1; i >= 0; i--) {
				JsonObject c = backend.table("qpCases").get(i).getAsJsonObject();
				if (account.equals(s(c, "userAccount")) && "0".equals(s(c, "issueState"))) {
					return c;
				}
			}
		}
		return null;
	}

	static JsonObject lastCase(String account) {
		return last(backend.table("qpCases"), account);
	}

	static JsonObject last(JsonArray t, String account) {
		return last(t, "userAccount", account);
	}

	static JsonObject last(JsonArray t, String key, String value) {
		synchronized (backend) {
			for (int i = t.size() - 1; i >= 0; i--) {
				if (value.equals(s(t.get(i).getAsJsonObject(), key))) {
					return t.get(i).getAsJsonObject();
				}
			}
		}
		return null;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}
}
