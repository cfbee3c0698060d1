package com.belrero.syjjxcy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccidentTest.DeviceCamera.class)
public class AccidentTest {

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
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@org.junit.Before
	public void device() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	static Activity home() {
		Host.device();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (!(a instanceof TabActivity)) {
			Activity n = Host.next(a, 10000);
			if (n == null) {
				throw new AssertionError("start stopped at " + a);
			}
			a = n;
			if (a.findViewById(R.id.btn_agree) != null) {
				a.findViewById(R.id.btn_agree).performClick();
			}
		}
		return Host.tab((TabActivity) a);
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps a photo slot, shoots in the camera screen and hands the result back. */
	static void shoot(Activity screen, int slot) {
		screen.findViewById(slot).performClick();
		ShadowActivity.IntentForResult r;
		do {
			r = shadowOf(screen).getNextStartedActivityForResult();
		} while (!r.intent.getComponent().getClassName().equals(CameraActivity.class.getName()));
		while (shadowOf(screen).getNextStartedActivity() != null) {
		}
		Activity cam = Host.open(r.intent);
		Host.print(cam);
		SurfaceView sv = (SurfaceView) ((ViewGroup) cam.findViewById(R.id.cameraView)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sv)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 640, 480);
		}
		cam.findViewById(R.id.btn_take_pic).performClick();
		shadowOf(screen).receiveResult(r.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
	}

	static void place(double lat, double lng) {
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void explore() throws Exception {
		Activity home = home();
		touch(home.findViewById(R.id.ll_kuaichu));
		Activity login = Host.next(home, 2000);
		type(login, R.id.et_username, "13800000000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity main = Host.next(login, 5000);
		Host.print(main);
		main.findViewById(R.id.btn_next).performClick();
		Activity cond = Host.next(main, 1000);
		Host.print(cond);
		cond.findViewById(R.id.ll_check).performClick();
		cond.findViewById(R.id.btn_next).performClick();
		Activity photo = Host.next(cond, 1000);
		Host.print(photo);
		place(41.80, 123.43);
		Host.settle(500);
		Host.print(photo);
		int[] slots = { R.id.ll_photo_1_1_bak, R.id.ll_photo_1_2_bak, R.id.ll_photo_2_1_bak, R.id.ll_photo_2_2_bak,
				R.id.ll_photo_3_1_bak, R.id.ll_photo_3_2_bak };
		for (int s : slots) {
			shoot(photo, s);
		}
		Host.print(photo);
		photo.findViewById(R.id.iv_edit_address).performClick();
		type(photo, R.id.et_edit_address, "中山路与人民路交叉口");
		((EditText) photo.findViewById(R.id.et_edit_address)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		Host.settle(500);
		Host.print(photo);
		photo.findViewById(R.id.btn_next).performClick();
		Activity phone = Host.next(photo, 5000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		Host.print(phone);
		type(phone, R.id.et_phone_by_me, "13800000000");
		type(phone, R.id.et_phone_by_other, "13900000002");
		phone.findViewById(R.id.btn_submit).performClick();
		Activity move = Host.next(phone, 3000);
		Host.print(move);
		move.findViewById(R.id.btn_moved).performClick();
		Activity ev = Host.next(move, 3000);
		Host.print(ev);
		((KuaichuEventTypeActivity) ev).getClass();
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) ev.findViewById(R.id.vp_type);
		System.out.println("pager children " + vp.getChildCount());
		View page = vp.getChildAt(0);
		page.findViewById(R.id.iv_luduan_1).performClick();
		ev.findViewById(R.id.btn_next).performClick();
		Activity detail = Host.next(ev, 3000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		Host.print(detail);
		type(detail, R.id.et_name_by_me, "张三");
		type(detail, R.id.et_driving_licence_by_me, "210100198001010011");
		type(detail, R.id.et_car_num_by_me, "A10001");
		type(detail, R.id.et_name_by_other, "李四");
		type(detail, R.id.et_driving_licence_by_other, "210100198202020022");
		type(detail, R.id.et_car_num_by_other, "B20002");
		detail.findViewById(R.id.iv_full).performClick();
		detail.findViewById(R.id.btn_next).performClick();
		Activity confirm = Host.next(detail, 3000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		Host.print(confirm);
		confirm.findViewById(R.id.btn_ver_code).performClick();
		Host.settle(1000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		com.google.gson.JsonArray codes = Host.backend().table("smsCodes");
		String code = codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString();
		type(confirm, R.id.et_ver_code, code);
		confirm.findViewById(R.id.btn_submit).performClick();
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity result = Host.next(confirm, 3000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		Host.print(result);
		result.findViewById(R.id.btn_agreement).performClick();
		Activity web = Host.next(result, 3000);
		Host.print(web);
		System.out.println(Host.backend().table("qpCases"));
	}
}
