/*
 * Drives the photo upload form through the page's APP bridge against the test shop server, and
 * checks both what the page is told and what lands in the server's upload folder. One test takes
 * chained multi-photo shots up to the limit and uploads them with the page's fields. The other
 * adds one camera photo, then checks that a send without url and a send from an emptied form both
 * end in errors and upload nothing.
 */
package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.selronix.sc002.util.WebViewInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photo upload form (util/WebViewImageUploadHelper) from the page's bridge to the shop. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
	MainActivity activity;
	WebViewInterface page;

	/**
	 * Launches the app, opens a form with the given limit, and picks dialog item choice: 0 for the
	 * single camera, 1 for the multi chain.
	 */
	void openForm(String maxAuto, int choice) throws Exception {
		activity = launch(null);
		page = bridge(MainActivity.webview, "APP");
		page.img_upload_form(maxAuto, "auth-7");
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	/** The camera that the form started, for the result it expects. */
	IntentForResult camera(int requestCode) {
		// Each call consumes one pending camera start.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		return started;
	}

	static Set<String> uploads() {
		String[] names = new File("target/shop/uploads").list();
		// list() returns null while the folder is missing, which counts here as no uploads.
		return new HashSet<>(names == null ? Arrays.asList() : Arrays.asList(names));
	}

	@Test
	public void multiPhotosAreTakenUpToTheLimitAndUploadedWithTheFields() throws Exception {
		openForm("3", 1);
		for (int shot = 1; shot <= 3; shot++) {
			IntentForResult started = camera(10003);
			Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Simulates the camera by registering bytes at the output Uri the form handed out,
			// with distinct content per shot so the uploads can be told apart.
			shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(("jpeg-" + shot).getBytes(StandardCharsets.UTF_8)));
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
			assertEquals("javascript:app_img_upload_result('" + shot + "')", url(MainActivity.webview));
		}
		// The third shot reaches the limit of 3, so no fourth camera starts.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		Set<String> before = uploads();
		page.img_upload_send("{\"url\":\"/APP/img_upload.php\",\"goods_idx\":\"7\"}");
		// The upload goes over the network, so the main looper is idled until the OK script loads.
		assertTrue(idleUntil(() -> url(MainActivity.webview).startsWith("javascript:app_img_upload_send_result('OK',")));
		Set<String> stored = uploads();
		stored.removeAll(before);
		// Subtracting the earlier listing keeps files from previous runs out of the count.
		assertEquals(3, stored.size());
		Set<String> contents = new HashSet<>();
		for (String name : stored) {
			contents.add(Files.readString(new File("target/shop/uploads", name).toPath()));
			assertTrue(url(MainActivity.webview).contains(name));
		}
		assertEquals(new HashSet<>(Arrays.asList("jpeg-1", "jpeg-2", "jpeg-3")), contents);
		// The server's answer contains the sent fields, which show up here with escaped quotes
		// because the response is quoted into the script.
		assertTrue(url(MainActivity.webview).contains("\\\"goods_idx\\\":\\\"7\\\""));
		assertTrue(url(MainActivity.webview).contains("\\\"max_auth\\\":\\\"auth-7\\\""));
	}

	@Test
	public void cameraPhotoJoinsTheFormAndBadOrEmptyFormsSendNothing() throws Exception {
		openForm("1", 0);
		File photo = File.createTempFile("camera", ".jpg");
		Files.write(photo.toPath(), "jpeg-camera".getBytes(StandardCharsets.UTF_8));
		shadowOf(activity).receiveResult(camera(10002).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("javascript:app_img_upload_result('1')", url(MainActivity.webview));

		Set<String> before = uploads();
		// Without a url member the send fails while parsing, even though one photo is held.
		page.img_upload_send("{\"goods_idx\":\"7\"}");
		assertTrue(url(MainActivity.webview).startsWith("javascript:app_img_upload_send_result('error',"));
		// Reopening the form clears the photo list, and the dialog it shows is left unanswered.
		page.img_upload_form("1", "auth-7");
		idle();
		// Blanking the WebView first proves that the error script after it was newly loaded.
		MainActivity.webview.loadUrl("about:blank");
		page.img_upload_send("{\"url\":\"/APP/img_upload.php\"}");
		// No idle is needed: called on the main thread, runOnUiThread runs at once.
		assertEquals("javascript:app_img_upload_send_result('error',\"사진이 없습니다.\")", url(MainActivity.webview));
		idle();
		// Neither failed send reached the server.
		assertEquals(before, uploads());
	}
}
