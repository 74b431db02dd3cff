/*
 * Tests the map layer that the bridge opens: a single named marker, an address select form that
 * answers the page that asked, address lookup when coordinates are missing, current-position
 * search and nearby shops. Location permissions are granted before each test. The shadow
 * LocationManager supplies fixes, either as a last known location before launch or simulated
 * later. Markers are checked by title, position and hue, with red for the target, azure for the
 * current position and other hues for shops.
 */
package com.selronix.sc002;

import static com.selronix.sc002.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The map layer, the address select form, GPS search and nearby shops. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	ShadowLocationManager gps;

	/**
	 * Grants both location permissions before each test and keeps the shadow LocationManager so
	 * the test can feed it fixes.
	 */
	@Before
	public void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Stamped with the current time, like a live fix.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The app started with a GPS fix already known. */
	MainActivity launchWithFix() throws Exception {
		// Set before launch so the fix is known from the start.
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.4981, 127.0276));
		return launch(null);
	}

	static void assertMarker(Marker marker, String title, double lat, double lng, float hue) {
		assertEquals(title, marker.getTitle());
		assertEquals(lat, marker.getPosition().latitude, 1e-9);
		assertEquals(lng, marker.getPosition().longitude, 1e-9);
		// Hue is compared exactly because the expected values are BitmapDescriptorFactory
		// constants.
		assertEquals(hue, marker.getIcon().getHue(), 0);
	}

	@Test
	public void mapViewShowsARedMarkerTitledWithTheName() throws Exception {
		MainActivity activity = launch(null);
		bridge(MainActivity.webview, "APP").APP_map_view("강남 꽃집", "37.4981", "127.0276", "15");
		idle();
		assertTrue(visible(activity.mMap_layout));
		// A plain map view shows no selection bar.
		assertFalse(visible(activity.mMap_bottom_layout));
		assertEquals("강남 꽃집", MainActivity.mMap_title.getText().toString());
		assertEquals(1, activity.mMap.getMarkers().size());
		assertMarker(activity.mMap.getMarkers().get(0), "강남 꽃집", 37.4981, 127.0276, BitmapDescriptorFactory.HUE_RED);
		assertEquals(15, activity.mMap.getCameraZoom(), 0);
	}

	@Test
	public void selectFormMarksTheCoordinatesAndAnswersThePageThatAsked() throws Exception {
		MainActivity activity = launchWithFix();
		bridge(MainActivity.webview, "APP").APP_inweb_url("주소", "/APP/address.htm");
		idle();
		// The select form is requested through the first right page's bridge, so its answer must
		// reach that page and not the main one.
		bridge(MainActivity.webview_right1_page, "APP_RIGHT1_PAGE").APP_map_select_form("서울특별시 강남구 테헤란로 152", "37.5", "127.03");
		idle();
		GoogleMap map = activity.mMap;
		assertTrue(visible(activity.mMap_bottom_layout));
		assertMarker(map.getMarkers().get(0), "서울특별시 강남구 테헤란로 152", 37.5, 127.03, BitmapDescriptorFactory.HUE_RED);

		// A tap moves the single marker instead of adding a new one.
		map.getOnMapClickListener().onMapClick(new LatLng(37.51, 127.04));
		assertEquals(1, map.getMarkers().size());
		assertEquals(37.51, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		activity.findViewById(R.id.map_bt_select).performClick();
		idle();
		// The select button answers with the tapped coordinates, not the original ones, and then
		// closes the map.
		assertEquals("javascript:app_map_select_result('37.51','127.04')", url(MainActivity.webview_right1_page));
		assertFalse(visible(activity.mMap_layout));

		// Reopened from the main page to test the my-location button.
		bridge(MainActivity.webview, "APP").APP_map_select_form("서울특별시 강남구 테헤란로 152", "37.5", "127.03");
		idle();
		activity.findViewById(R.id.map_bt_my).performClick();
		idle();
		assertEquals(1, map.getMarkers().size());
		// My location replaces the address marker with an azure one at the last known fix.
		assertMarker(map.getMarkers().get(0), "현재위치", 37.4981, 127.0276, BitmapDescriptorFactory.HUE_AZURE);
	}

	@Test
	public void selectFormWithoutCoordinatesGeocodesTheAddress() throws Exception {
		MainActivity activity = launch(null);
		bridge(MainActivity.webview, "APP").APP_map_select_form("서울특별시 중구 세종대로 110", "", "");
		// Empty coordinates make the app look the address up, and the answer comes on the main
		// looper, so the test waits for the marker.
		assertTrue(idleUntil(() -> activity.mMap.getMarkers().size() == 1));
		assertMarker(activity.mMap.getMarkers().get(0), "서울특별시 중구 세종대로 110", 37.5663, 126.9779, BitmapDescriptorFactory.HUE_RED);
		MainActivity.mMap_title.performClick(); // no place to go back to yet: the map stays where it is
		assertEquals(1, activity.mMap.getMarkers().size());

		bridge(MainActivity.webview, "APP").APP_map_select_form("없는 주소 1", "0", "0");
		// Coordinates of 0 also force a lookup, and an unknown address shows a toast and leaves
		// the map empty.
		assertTrue(idleUntil(() -> ShadowToast.showedToast("주소를 찾지 못했습니다.(1)")));
		assertTrue(activity.mMap.getMarkers().isEmpty());

		// A blank address is refused with a toast before any lookup.
		bridge(MainActivity.webview, "APP").APP_map_select_form(" ", "37.5", "127.0");
		idle();
		assertEquals("우편번호 찾기를 통해 주소를 입력하세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsSearchAnswersThePageWithTheFix() throws Exception {
		launchWithFix();
		bridge(MainActivity.webview_right, "APP_RIGHT_MENU").APP_my_gps_search("APP_RIGHT_MENU", "near");
		idle();
		assertEquals("javascript:app_my_gps_result('near','37.4981','127.0276')", url(MainActivity.webview_right));
	}

	@Test
	public void gpsSearchWithoutAFixAnswersWhenTheFixComes() throws Exception {
		// GPS is on but no fix is known, so the search has to wait for one.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		launch(null);
		bridge(MainActivity.webview, "APP").APP_my_gps_search("APP", "near");
		// Asks twice while waiting, and no listener may be left registered once the fix has
		// answered.
		bridge(MainActivity.webview, "APP").APP_my_gps_search("APP", "near");
		idle();
		// While waiting, the user sees a toast.
		assertEquals("현재 위치를 찾고 있습니다. 잠시만 기다려주세요.", ShadowToast.getTextOfLatestToast());
		// The simulated fix is delivered to the registered listener.
		gps.simulateLocation(fix(37.5, 127.0));
		idle();
		assertEquals("javascript:app_my_gps_result('near','37.5','127.0')", url(MainActivity.webview));
		// The listener is removed once the page has been answered.
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gpsSearchWithGpsOffOffersTheSettings() throws Exception {
		// With GPS off, the search offers a dialog instead of waiting.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity activity = launch(null);
		bridge(MainActivity.webview, "APP").APP_my_gps_search("APP", "near");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS 사용", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog's positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void nearbyShopsAreMarkedInTheirColours() throws Exception {
		MainActivity activity = launchWithFix();
		bridge(MainActivity.webview, "APP").APP_sc002_vicinity_shop("all");
		// Five markers are expected: the current position and four shops fetched over the network.
		assertTrue(idleUntil(() -> activity.mMap.getMarkers().size() == 5));
		assertTrue(visible(activity.mMap_layout));
		// The azure current-position marker comes first, and each shop follows in its own hue.
		assertMarker(activity.mMap.getMarkers().get(0), "현재 위치", 37.4981, 127.0276, BitmapDescriptorFactory.HUE_AZURE);
		assertMarker(activity.mMap.getMarkers().get(1), "강남 꽃집", 37.4981, 127.0276, BitmapDescriptorFactory.HUE_RED);
		// The shop's phone number is shown as the marker snippet.
		assertEquals("02-555-0101", activity.mMap.getMarkers().get(1).getSnippet());
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, activity.mMap.getMarkers().get(2).getIcon().getHue(), 0);
		assertEquals(BitmapDescriptorFactory.HUE_BLUE, activity.mMap.getMarkers().get(3).getIcon().getHue(), 0);
		assertEquals("신사 카페", activity.mMap.getMarkers().get(4).getTitle());
		assertEquals(BitmapDescriptorFactory.HUE_YELLOW, activity.mMap.getMarkers().get(4).getIcon().getHue(), 0);
	}
}
