package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Link routing and load errors, popup windows, JavaScript alerts, the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void linksAreRoutedByScheme() throws Exception {
		MainActivity activity = launch(null);
		WebView main = MainActivity.webview;
		WebViewClient client = shadowOf(main).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(main, "http://shop.example/APP/goods.htm"));
		assertEquals("http://shop.example/APP/goods.htm", url(main));
		String[][] routes = { { "tel:0212345678", Intent.ACTION_DIAL, "tel:0212345678" }, { "mailto:help@shop.example", Intent.ACTION_SEND, null },
				{ "intent://pay?id=3#Intent;scheme=shoppay;package=com.pay.app;end", Intent.ACTION_VIEW, "shoppay://pay?id=3" },
				{ "shoppay://pay?id=3", Intent.ACTION_VIEW, "shoppay://pay?id=3" }, { "http://other.example/", Intent.ACTION_VIEW, "http://other.example/" },
				{ "http://shop.example.net/", Intent.ACTION_VIEW, "http://shop.example.net/" } };
		for (String[] route : routes) {
			assertTrue(client.shouldOverrideUrlLoading(main, route[0]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(route[0], route[1], intent.getAction());
			assertEquals(route[0], route[2], intent.getDataString());
		}
		assertEquals("http://shop.example/APP/goods.htm", url(main));

		client.onReceivedError(main, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://shop.example/APP/x.htm");
		assertEquals("file:///android_asset/www/error.html", url(main));
		boolean[] cancelled = { false };
		client.onReceivedSslError(main, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}

	@Test
	public void popupWindowOpensOverAGrayPanelAndCloses() throws Exception {
		launch(null);
		WebView main = MainActivity.webview;
		AtomicReference<WebView> opened = new AtomicReference<>();
		WebView.WebViewTransport transport = main.new WebViewTransport();
		Message message = Message.obtain(new Handler(Looper.getMainLooper()), () -> opened.set(transport.getWebView()));
		message.obj = transport;
		assertTrue(shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, message));
		idle();
		WebView popup = MainActivity.mWebviewPop;
		assertSame(popup, opened.get());
		assertSame(MainActivity.mContainer, popup.getParent());
		assertTrue(visible(popup) && visible(MainActivity.webViewPopupBackground));

		MainActivity.webViewPopupBackground.performClick();
		idle();
		assertEquals("javascript:window.close()", url(popup));
		shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
		assertFalse(visible(popup) || visible(MainActivity.webViewPopupBackground));
	}

	@Test
	public void javascriptAlertIsADialogTitledWithTheAppName() throws Exception {
		launch(null);
		boolean[] confirmed = { false };
		JsResult result = new JsResult(r -> confirmed[0] = true);
		assertTrue(shadowOf(MainActivity.webview).getWebChromeClient().onJsAlert(MainActivity.webview, "http://shop.example/", "품절된 상품입니다", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("셀로닉스 쇼핑", shadowOf(dialog).getTitle().toString());
		assertEquals("품절된 상품입니다", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void fileChooserHandsThePickedFileToThePage() throws Exception {
		MainActivity activity = launch(null);
		AtomicReference<Uri> picked = new AtomicReference<>();
		((MainActivity.UriChromeClient) shadowOf(MainActivity.webview).getWebChromeClient()).openFileChooser(picked::set, "image/*", "");
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());
		Uri photo = Uri.parse("content://media/external/images/media/12");
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked.get());
	}
}
