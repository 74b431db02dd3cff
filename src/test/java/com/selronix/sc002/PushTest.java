package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shop.ShopServer;

/** Registration with the push service and the shop, deviceRegister from the page, push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	final Application app = RuntimeEnvironment.getApplication();

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A push message as the push service delivers it (null: the key is left out); GCMIntentService handles it on its own thread. */
	static void push(String msg, String action, String value) {
		ShadowAlertDialog.reset();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
		if (action != null) intent.putExtra("action", action).putExtra("value", value);
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void registrationIdReachesTheShopWithTheDevicesFields() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010-1234-5678");
		ShopServer.devices.clear();
		launch(null);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.selronix.sc002.GCMIntentService", registration.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> Common.REG_ID != null && ShopServer.devices.containsKey(Common.DEVICE_ID)));
		assertEquals(Common.REG_ID, GCMRegistrar.getRegistrationId(app));
		Map<String, String> device = ShopServer.devices.get(Common.DEVICE_ID);
		assertEquals(Common.REG_ID, device.get("devicetoken"));
		assertEquals("010-1234-5678", device.get("hp_num"));
		assertEquals("셀로닉스 쇼핑", device.get("appname"));
		assertEquals("android", device.get("platform"));
	}

	@Test
	public void deviceRegisterFromThePageTellsTheOutcome() throws Exception {
		MainActivity activity = launch(null);
		Common.REG_ID = "APA91b-page";
		bridge(MainActivity.webview, "APP").deviceRegister("true");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(activity.getString(R.string.msg_addDeviceSuccess), dialogMessage());

		Common.REG_ID = "";
		ShadowAlertDialog.reset();
		bridge(MainActivity.webview, "APP").deviceRegister("true");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(activity.getString(R.string.msg_addDeviceFail), dialogMessage());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, false));
		}
		bridge(MainActivity.webview, "APP").deviceRegister("true");
		assertEquals(activity.getString(R.string.error_networkDisconnect), dialogMessage());
	}

	@Test
	public void pushInFrontAsksBeforeOpeningItsPage() throws Exception {
		launch(null);
		push("새 상품이 들어왔습니다", "url", "http://shop.example/APP/goods_view.htm?idx=9");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새 상품이 들어왔습니다", dialogMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://shop.example/APP/goods_view.htm?idx=9", url(MainActivity.webview));

		push("공지사항", "", "");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("공지사항", dialogMessage());
		assertFalse(visible(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)));

		push("새 상품이 들어왔습니다", "url", "http://shop.example/APP/goods_view.htm?idx=9");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		push("배송 안내", null, null);
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("배송 안내", dialogMessage());
		assertFalse(visible(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)));
	}

	@Test
	public void pushInTheBackgroundOpensItsPageAtOnce() throws Exception {
		launch(null);
		controller.pause();
		push("주문이 발송되었습니다", "url", "http://shop.example/APP/order.htm");
		assertTrue(idleUntil(() -> "http://shop.example/APP/order.htm".equals(url(MainActivity.webview))));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
