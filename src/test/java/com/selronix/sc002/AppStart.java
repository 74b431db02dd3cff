package com.selronix.sc002;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.selronix.sc002.util.WebViewInterface;

import shop.ShopServer;

/**
 * Starts SC002 in Robolectric as Android launches it (the launcher's MAIN intent, or with -Dapp_url=/x the
 * VIEW link sc002://open?app_url=/x), with the shop stand-in, and prints what the screen shows once the
 * settings have come. The normal test run skips it: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Each name must be a view id in the layout. getIdentifier gives 0 for an unknown name, and
	 * visible() then fails on the null view.
	 */
	static final String[] LAYERS = { "intro_frame", "webViewPopupBackground", "webView_bottom", "webView_left", "webView_right",
			"webView_push_log", "right1_layout", "right2_layout", "right3_layout", "right4_layout", "outsite_layout", "map_layout", "login_layout" };

	static ActivityController<MainActivity> controller;

	/** Starts the app from the intent (null: the launcher's) in a fresh process state, as Android does. */
	static MainActivity start(Intent intent) throws Exception {
		// The shop must answer before the activity starts, because the app asks for its settings
		// during setup.
		ShopServer.start();
		// REG_ID is static and outlives a test in the same JVM. Clearing it gives each start a new
		// process's empty state.
		Common.REG_ID = null;
		if (intent == null) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selronix.sc002");
		}
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	/** Starts the app and waits until it has built its screen from the shop's settings. */
	static MainActivity launch(Intent intent) throws Exception {
		MainActivity activity = start(intent);
		// setup_load_yn alone is not enough; the main WebView must also have loaded a page.
		idleUntil(() -> activity.setup_load_yn && url(MainActivity.webview) != null);
		return activity;
	}

	static String url(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The bridge object that a page's JavaScript calls. */
	static WebViewInterface bridge(WebView webView, String name) {
		return (WebViewInterface) shadowOf(webView).getJavascriptInterface(name);
	}

	static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (answers from the network come on it), ten seconds at most. */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with 20 ms sleeps come to about ten seconds. It returns false instead of
		// failing, so callers that need the condition assert the result.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void start() throws Exception {
		String appUrl = System.getProperty("app_url");
		// The path is encoded so its own ? and & stay inside the single app_url value.
		MainActivity activity = launch(appUrl == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("sc002://open?app_url=" + Uri.encode(appUrl))));
		// The result is ignored, so the report still prints if the logo never appears.
		idleUntil(() -> visible(activity.findViewById(R.id.bt_logo_img)));
		View bar = activity.findViewById(R.id.main_menu_bar);
		StringBuilder visible = new StringBuilder();
		for (String name : LAYERS) {
			if (visible(activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())))) {
				visible.append(' ').append(name);
			}
		}
		System.out.println("menu bar title : " + ((TextView) activity.findViewById(R.id.bt_logo_text)).getText()
				+ (visible(activity.findViewById(R.id.bt_logo_img)) ? " (logo image shown)" : ""));
		// The mask drops alpha: 0xFF336699 prints #336699. The bar's background must be a
		// ColorDrawable.
		System.out.println("menu bar colour: " + String.format("#%06X", ((ColorDrawable) bar.getBackground()).getColor() & 0xFFFFFF)
				+ ", height " + bar.getLayoutParams().height + "px");
		System.out.println("main page      : " + url(MainActivity.webview));
		System.out.println("visible layers :" + (visible.length() == 0 ? " none" : visible));
	}
}
