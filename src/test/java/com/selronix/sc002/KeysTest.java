/*
 * Checks how the activity handles back and menu key presses by sending key pairs to the window's
 * decor view. Back must close one layer per press in a fixed order, then step back through a right
 * page's history, and finally ask to shut down. Before the settings arrive, the keys must leave
 * the intro alone and back must finish the activity.
 */
package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.selronix.sc002.util.WebViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The back key closes the top layer first, then walks the history; the menu key toggles the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
	MainActivity activity;

	/**
	 * Sends a down and an up, as a real press does, then idles so the UI work the handlers post
	 * can run.
	 */
	void press(int keyCode) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Presses back and tells which one of the open views it closed. */
	View back(View... open) {
		// Visibility is recorded first, so only views that went from visible to hidden count as
		// closed.
		boolean[] before = new boolean[open.length];
		for (int i = 0; i < open.length; i++) before[i] = visible(open[i]);
		press(KeyEvent.KEYCODE_BACK);
		View closed = null;
		for (int i = 0; i < open.length; i++) {
			if (before[i] && !visible(open[i])) {
				// Fails if one press hid more than one layer.
				assertNull("closed at once: " + closed + " and " + open[i], closed);
				closed = open[i];
			}
		}
		return closed;
	}

	@Test
	public void backClosesTheTopLayerFirstThenWalksTheHistory() throws Exception {
		activity = launch(null);
		WebViewInterface page = bridge(MainActivity.webview, "APP");
		page.APP_inweb_url("상품", "/APP/goods.htm");
		idle();
		WebView right1 = MainActivity.webview_right1_page;
		// Robolectric's WebView keeps no history of its own: each visit is recorded as the engine would
		shadowOf(right1).pushEntryToHistory(url(right1));
		// Following a link inside the first right page gives it a second history entry to step
		// back from.
		shadowOf(right1).getWebViewClient().shouldOverrideUrlLoading(right1, "http://shop.example/APP/goods_view.htm?idx=1");
		shadowOf(right1).pushEntryToHistory(url(right1));
		page.APP_map_view("매장", "37.5", "127.0", "15");
		page.APP_login();
		idle();
		MainActivity.var_webview_bottom.show();
		MainActivity.var_webview_left.show();
		idle();
		View[] open = { activity.mLogin_layout, MainActivity.webview_left, MainActivity.webview_bottom, activity.mMap_layout, activity.mRight1_layout };
		// Expected closing order, top first: login, left menu, bottom menu, map.
		for (View expected : new View[] { activity.mLogin_layout, MainActivity.webview_left, MainActivity.webview_bottom, activity.mMap_layout }) {
			assertSame(expected, back(open));
		}
		// With only the right page left open, back steps back through its history instead of
		// hiding it.
		assertNull(back(open));
		assertEquals("http://shop.example/APP/goods.htm", right1.getUrl());
		// Once that history is used up, back closes the right layer.
		assertSame(activity.mRight1_layout, back(open));

		shadowOf(MainActivity.webview).pushEntryToHistory(url(MainActivity.webview));
		page.APP_gotoUrl("/APP/event.htm");
		idle();
		shadowOf(MainActivity.webview).pushEntryToHistory(url(MainActivity.webview));
		// Back steps the main page's history to the main page without a shutdown dialog.
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(MainActivity.webview.getUrl().startsWith("http://shop.example/APP/main.htm"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		press(KeyEvent.KEYCODE_BACK);
		// With no history left on the main page, back asks to shut down.
		assertEquals(activity.getString(R.string.msg_shutdown), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void keysBeforeTheSettingsLeaveTheIntroAlone() throws Exception {
		// Points shop.settings at a missing file, so the settings request fails, as the toast
		// awaited below shows.
		System.setProperty("shop.settings", "target/no-settings.properties");
		try {
			activity = start(null);
			assertTrue(idleUntil(() -> ShadowToast.showedToast("환경설정 수신 실패1 ")));
			// Cleared by hand because the static field can still hold a helper from an earlier
			// test in this JVM.
			MainActivity.var_webview_push_log = null; // a new process has no page helpers before its settings
			press(KeyEvent.KEYCODE_MENU);
			press(KeyEvent.KEYCODE_BACK);
			// Back before the settings arrive finishes the activity.
			assertTrue(activity.isFinishing());
		} finally {
			System.clearProperty("shop.settings");
		}
	}

	@Test
	public void menuKeyTogglesTheBottomMenu() throws Exception {
		activity = launch(null);
		bridge(MainActivity.webview, "APP").APP_login();
		idle();
		// The bottom menu opens over the login layer and hides it.
		press(KeyEvent.KEYCODE_MENU);
		assertTrue(visible(MainActivity.webview_bottom));
		assertFalse(visible(activity.mLogin_layout));
		press(KeyEvent.KEYCODE_MENU);
		assertFalse(visible(MainActivity.webview_bottom));
	}
}
