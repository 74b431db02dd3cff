/*
 * Covers the bridge calls that steer pages and layers: loading and reloading pages, stacking up to
 * four right pages, the outside-site layer, popup layers, closing the app, device details and
 * links opened by intent. Each test launches the app, calls the main WebView's APP bridge and
 * idles so posted UI work runs. It then checks last loaded URLs, visibility, reload counts,
 * dialogs, toasts or started intents.
 */
package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.selronix.sc002.util.WebViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** What the page's bridge asks of the app's pages and layers, dialogs, toasts and intents. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	MainActivity activity;
	WebViewInterface page;

	/**
	 * Each test starts from a fresh launch with the settings loaded.
	 */
	void launchApp() throws Exception {
		activity = launch(null);
		page = bridge(MainActivity.webview, "APP");
	}

	@Test
	public void gotoUrlLoadsTheMainPageAndHidesEveryLayer() throws Exception {
		launchApp();
		page.APP_inweb_url("상품", "/APP/goods.htm");
		// A bottom menu is shown next to a right page, so gotoUrl has several layers to hide.
		MainActivity.var_webview_bottom.show();
		idle();
		page.APP_gotoUrl("/APP/event.htm");
		idle();
		assertEquals("http://shop.example/APP/event.htm", url(MainActivity.webview));
		// The relative path resolves against the shop host, and every layer, including the popup
		// background, is hidden.
		assertFalse(visible(activity.mRight1_layout) || visible(MainActivity.webview_bottom) || visible(MainActivity.webViewPopupBackground));
	}

	@Test
	public void homeAndResurrectionGoBackToTheMainPage() throws Exception {
		launchApp();
		page.APP_gotoUrl("/APP/event.htm");
		idle();
		page.APP_home();
		idle();
		assertEquals("http://shop.example/APP/main.htm", url(MainActivity.webview));

		String bottom = url(MainActivity.webview_bottom);
		// After this move, resurrection is expected to put the bottom menu back at the URL noted
		// above.
		MainActivity.var_webview_bottom.go_url("http://shop.example/APP/cart.htm");
		// Emptying the server's device table makes the re-registration below visible.
		ShopServer.devices.clear();
		// A push token is set so resurrection has one to send.
		Common.REG_ID = "APA91b-resurrection";
		page.resurrection();
		// Registration is a network call, so the looper runs until the server lists this device.
		assertTrue(idleUntil(() -> ShopServer.devices.containsKey(Common.DEVICE_ID)));
		// Resurrection reloads the main page from the mall host.
		assertEquals("http://mall.example/APP/main.htm", url(MainActivity.webview));
		assertEquals(bottom, url(MainActivity.webview_bottom));
		assertEquals("APA91b-resurrection", ShopServer.devices.get(Common.DEVICE_ID).get("devicetoken"));
	}

	@Test
	public void inwebUrlStacksRightPagesWithTheirTitles() throws Exception {
		launchApp();
		WebView[] pages = { MainActivity.webview_right1_page, MainActivity.webview_right2_page, MainActivity.webview_right3_page, MainActivity.webview_right4_page };
		for (int i = 0; i < 4; i++) {
			// The second page gets an empty title to test the fallback.
			page.APP_inweb_url(i == 1 ? "" : "페이지" + (i + 1), "/APP/page" + (i + 1) + ".htm");
			idle();
			assertEquals("http://shop.example/APP/page" + (i + 1) + ".htm", url(pages[i]));
		}
		assertTrue(visible(activity.mRight4_layout));
		assertEquals("페이지1", MainActivity.mRight1_title.getText().toString());
		// An empty title falls back to the app's default title.
		assertEquals("셀로닉스 쇼핑", MainActivity.mRight2_title.getText().toString());
		assertEquals("페이지4", MainActivity.mRight4_title.getText().toString());

		// Only four right layers exist, so a fifth page, given as an absolute URL, replaces the
		// fourth.
		page.APP_inweb_url("페이지5", "http://shop.example/APP/page5.htm");
		idle();
		assertEquals("http://shop.example/APP/page5.htm", url(MainActivity.webview_right4_page));
		assertEquals("페이지5", MainActivity.mRight4_title.getText().toString());
		// An absolute URL on the shop host still opens as a right page, and the outside-site title
		// stays untouched.
		assertEquals("", MainActivity.mOut_site_title.getText().toString());
	}

	@Test
	public void outwebUrlKeepsLinksOfAnyHostInside() throws Exception {
		launchApp();
		page.APP_outweb_url("택배 조회", "http://delivery.example/track?no=1");
		idle();
		assertTrue(visible(activity.mOut_site_layout));
		assertEquals("택배 조회", MainActivity.mOut_site_title.getText().toString());
		assertEquals("http://delivery.example/track?no=1", url(MainActivity.webview_outsite_page));
		WebView outsite = MainActivity.webview_outsite_page;
		// The outside page has no bridge while it shows a foreign host.
		assertNull(bridge(outsite, "APP_OUTSITE_PAGE"));
		// Navigating to the shop host is handled by the app and adds the bridge.
		assertTrue(shadowOf(outsite).getWebViewClient().shouldOverrideUrlLoading(outsite, "http://shop.example/APP/goods.htm"));
		assertNotNull(bridge(outsite, "APP_OUTSITE_PAGE"));
		// A different host loads in the same WebView, and the bridge is removed again.
		assertTrue(shadowOf(outsite).getWebViewClient().shouldOverrideUrlLoading(outsite, "http://other.example/map"));
		assertEquals("http://other.example/map", url(outsite));
		assertNull(bridge(outsite, "APP_OUTSITE_PAGE"));
		// No intent was started, so every link stayed inside the app.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void reloadsReachTheVisiblePageAllPagesOrTheBottomMenu() throws Exception {
		launchApp();
		page.APP_inweb_url("상품", "/APP/goods.htm");
		idle();
		// Reload reaches only the top page: the right page reloads and the main page does not.
		page.APP_reload();
		idle();
		assertEquals(1, shadowOf(MainActivity.webview_right1_page).getReloadInvocations());
		assertEquals(0, shadowOf(MainActivity.webview).getReloadInvocations());

		// All-page reload reloads each of the five fixed WebViews once and closes the right layer.
		page.APP_page_all_reload();
		idle();
		for (WebView webView : new WebView[] { MainActivity.webview, MainActivity.webview_bottom, MainActivity.webview_left, MainActivity.webview_right, MainActivity.webview_push_log }) {
			assertEquals(1, shadowOf(webView).getReloadInvocations());
		}
		assertFalse(visible(activity.mRight1_layout));

		// navigationRefresh reloads the bottom menu a second time.
		page.navigationRefresh();
		idle();
		assertEquals(2, shadowOf(MainActivity.webview_bottom).getReloadInvocations());
	}

	@Test
	public void layersShowAndHideOnRequest() throws Exception {
		launchApp();
		page.APP_login();
		idle();
		// The login layer opens together with the popup background.
		assertTrue(visible(activity.mLogin_layout) && visible(MainActivity.webViewPopupBackground));
		// APP_LOGIN names the layer to hide, and the background goes with it.
		page.APP_submenu_hide("APP_LOGIN");
		idle();
		assertFalse(visible(activity.mLogin_layout) || visible(MainActivity.webViewPopupBackground));
		page.push_log();
		idle();
		assertTrue(visible(MainActivity.webview_push_log));
		// Closing the intro hides its frame.
		page.APP_intro_close();
		idle();
		assertFalse(visible(activity.findViewById(R.id.intro_frame)));
	}

	@Test
	public void backFinishAndAppClose() throws Exception {
		launchApp();
		page.app_close();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_shutdown), shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the shutdown dialog and keeps the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		// back finishes the activity at once, without a dialog.
		page.back();
		assertTrue(activity.isFinishing());
		// A new launch gives a fresh activity for finish to end.
		launchApp();
		page.finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toastPhoneNumberAndEmail() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The phone number and accounts are set in the shadows before launch so the bridge can
		// read them.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010-9876-5432");
		for (String name : new String[] { "kim@naver.com", "kim@hanmail.net", "kim.sc002@gmail.com" }) {
			// Of these three accounts, getEmail is expected to return the third.
			shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.example"));
		}
		launchApp();
		page.APP_toast(0, "장바구니에 담았습니다");
		assertEquals("장바구니에 담았습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("010-9876-5432", page.getPhoneNumber());
		assertEquals("kim.sc002@gmail.com", page.getEmail());
	}

	/**
	 * Takes the next started intent and checks that it is a VIEW of the given URL.
	 */
	void assertOpened(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void paymentBrowserAndAdminOpenTheirUrls() throws Exception {
		launchApp();
		// Payment approval opens the step-two page on the mall host, with the solution type and
		// order index as query parameters.
		page.approval_exec("card", "77");
		assertOpened("http://mall.example/credite_card/APP_approval_step2.php?solution_type=card&tmp_jumun_idx=77");
		page.APP_default_browser("/APP/notice.htm");
		assertOpened("http://mall.example/APP/notice.htm");
		page.APP_minishop_admin();
		// The admin link carries the auto-login flag and this device's id.
		assertOpened("http://mall.example/admin_om/?app_auto_login_yn=1&deviceuid=" + Common.DEVICE_ID);
	}
}
