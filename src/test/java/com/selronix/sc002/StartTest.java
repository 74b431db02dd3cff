package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start builds the screen from the shop's settings; the deep link; the logo. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startBuildsTheScreenFromTheSettings() throws Exception {
		MainActivity activity = launch(null);
		assertEquals("셀로닉스 쇼핑", ((TextView) activity.findViewById(R.id.bt_logo_text)).getText().toString());
		for (int bar : new int[] { R.id.main_menu_bar, R.id.right1_menu_bar, R.id.right2_menu_bar, R.id.right3_menu_bar,
				R.id.right4_menu_bar, R.id.outsite_menu_bar, R.id.map_menu_bar }) {
			assertEquals(0xFF2E7D32, ((ColorDrawable) activity.findViewById(bar).getBackground()).getColor());
			assertEquals(50, activity.findViewById(bar).getLayoutParams().height);
		}
		assertEquals(activity.screenHeight - 50, activity.findViewById(R.id.right1_body).getLayoutParams().height);
		String version = "?app_version_code=1&app_version=1.0&deviceuid=" + Common.DEVICE_ID;
		assertEquals("http://shop.example/APP/main.htm" + version, url(MainActivity.webview));
		assertEquals("http://shop.example/APP/bottom_menu.htm" + version, url(MainActivity.webview_bottom));
		assertEquals("http://shop.example/APP/left_menu.htm" + version, url(MainActivity.webview_left));
		assertEquals("http://shop.example/APP/right_menu.htm" + version, url(MainActivity.webview_right));
		assertEquals("http://shop.example/APP/push_log_list.htm" + version, url(MainActivity.webview_push_log));
		assertTrue(url(MainActivity.webview_login).startsWith("http://shop.example/shop_login/login_form.htm?me_popup=1"));
		assertTrue(visible(activity.findViewById(R.id.intro_frame)));
		assertFalse(visible(activity.mRight1_layout) || visible(activity.mMap_layout) || visible(MainActivity.webview_bottom));
	}

	@Test
	public void settingsThatAreNotJsonGiveAToastAndAreReported() throws Exception {
		File broken = File.createTempFile("settings", ".properties");
		broken.delete();
		System.setProperty("shop.settings", broken.getPath());
		try {
			MainActivity activity = start(null);
			assertTrue(idleUntil(() -> ShadowToast.showedToast("에러저장 :OK")));
			assertTrue(ShadowToast.showedToast("환경설정 수신 실패1 "));
			assertFalse(activity.setup_load_yn);
			assertTrue(Files.readString(new File("target/shop/error_reg.log").toPath()).contains("<b>Warning</b>: setup file " + broken));
		} finally {
			System.clearProperty("shop.settings");
		}
	}

	@Test
	public void deepLinkOpensItsPageInsteadOfTheIntro() throws Exception {
		MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sc002://open?app_url=%2FAPP%2Fgoods_view.htm%3Fidx%3D3")));
		assertEquals("http://shop.example/APP/goods_view.htm?idx=3", url(MainActivity.webview));
		assertFalse(visible(activity.findViewById(R.id.intro_frame)));
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sc002://open?app_url=APP%2Fevent.htm")));
		assertEquals("http://shop.example/APP/event.htm", url(MainActivity.webview));
	}

	@Test
	public void logoImageReplacesTheAppName() throws Exception {
		MainActivity activity = launch(null);
		ImageButton logo = activity.findViewById(R.id.bt_logo_img);
		assertTrue(idleUntil(() -> visible(logo)));
		assertNotNull(logo.getDrawable());
		assertFalse(visible(activity.findViewById(R.id.bt_logo_text)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the bytes for real: data that is no image gives no bitmap
	public void logoThatIsNotAnImageDoesNotCrashTheApp() throws Exception {
		File settings = File.createTempFile("settings", ".properties");
		Files.writeString(settings.toPath(), Files.readString(new File("stubs/data/settings.properties").toPath())
				.replace("/APP/img/logo.png", "/APP/auto_register.php"));
		System.setProperty("shop.settings", settings.getPath());
		Throwable[] crash = { null };
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			MainActivity activity = launch(null);
			assertTrue(idleUntil(() -> crash[0] != null || visible(activity.findViewById(R.id.bt_logo_img))));
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			System.clearProperty("shop.settings");
		}
	}
}
