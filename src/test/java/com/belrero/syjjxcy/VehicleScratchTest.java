package com.belrero.syjjxcy;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class VehicleScratchTest {
	@BeforeClass public static void s() throws Exception { Host.backend(); }
	@Test public void old() throws Exception {
		VehicleTest.login();
		VehicleTest.admin("admin/put", "table=carBindings&row=" + java.net.URLEncoder.encode(
				"{id:'91',userAccount:'" + VehicleTest.USER + "',hphm:'辽A20002',hpzl:'02',state:'0'}", "UTF-8"));
		Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCarActivity.class));
		Host.settle(1500);
		System.out.println(VehicleTest.texts(a));
		Activity info = VehicleTest.clickRow(a, R.id.lvMycar, 0);
		Host.settle(1000);
		System.out.println(VehicleTest.texts(info));
		Activity c = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class));
		Host.settle(1000);
		System.out.println(VehicleTest.texts(c));
		VehicleTest.type(c, R.id.etNum, "000000199203150022");
		c.findViewById(R.id.btnSubmit).performClick();
		Host.settle(1000);
		System.out.println(VehicleTest.texts(c));
		Activity ci = VehicleTest.click(c, R.id.llshow);
		Host.settle(1000);
		System.out.println(VehicleTest.texts(ci));
		System.out.println(VehicleTest.press(c, R.id.btnSubmit));
		System.out.println(VehicleTest.texts(c));
	}
}
