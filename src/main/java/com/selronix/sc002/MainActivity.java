/*
 * Runs a shop app in one portrait activity. The device id is posted to a setup endpoint, and only
 * a JSON answer with result_code OK lets load_start size the bars and bodies, build one controller
 * per WebView, register with GCM and listen for push broadcasts. Each controller shows, hides,
 * loads or reloads its own static WebView or layout. The APP_* methods do their view work in
 * Runnables posted to the main-thread Handler, and the back key and several APP_* methods act on
 * the topmost visible layer. Map and location calls share a cached position, the chosen point and
 * select_webview, which gets results as JavaScript calls.
 */
package com.selronix.sc002;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selronix.sc002.util.KeptHttpResponseHandler;
import com.selronix.sc002.util.WebViewImageUploadHelper;
import com.selronix.sc002.util.WebViewInterface;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity also registers as the Play services connection and failure listener and as the
 * map's my-location button listener, but those callbacks are empty or return false. Most view
 * fields are static, so each assignment made here replaces whatever an earlier instance stored.
 * The static controllers further down are created in load_start and stay null until a setup
 * response with result_code OK has been applied.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener {
	// 클라이언트
	public FragmentActivity main = this;
	/**
	 * Set to this activity in onCreate. It is read by the geocode and address toasts, the native
	 * alert and popup code, and every dp-to-pixel conversion in this class.
	 */
	public static Context mContext;
	/**
	 * Package info of this app, looked up once in onCreate. Its versionCode and versionName are
	 * appended to the start addresses and sent with device registration. It stays null if the
	 * lookup throws NameNotFoundException.
	 */
	public static PackageInfo mpackageinfo = null;
	
	
	/**
	 * Request code for the image chooser started by UriChromeClient.openFileChooser.
	 * onActivityResult uses it to tell that result apart from the WebViewImageUploadHelper request
	 * codes.
	 */
	private final static int FILECHOOSER_RESULTCODE = 10001;
	/**
	 * Callback from a page's file input, stored when the chooser opens. onActivityResult hands it
	 * a Uri or null and then clears it, so each request is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	
	/**
	 * Created while the activity is constructed on the main thread. Every Runnable posted through
	 * it, including all controller show, hide, load and reload work, runs on the UI thread in
	 * posting order.
	 */
	private final Handler handler = new Handler();

	// 설정정보 : 일반
	public int admin_device_yn = 0;
	public String app_name;
	/**
	 * The app_*_url values are paths that callers join to the shop host by plain concatenation, so
	 * each needs a leading slash; for example /main.htm yields the host followed by /main.htm.
	 */
	public String app_main_url;
	public String app_left_url;
	public String app_right_url;
	public String app_bottom_url;
	/**
	 * Colour text applied to every menu bar through Color.parseColor in load_start.
	 */
	public String app_navi_color;
	public String app_logo_img_url;
	public String project_number;
	/**
	 * Menu bar height in dp from setup. load_start and the logo task convert it to pixels with the
	 * display density.
	 */
	public int menu_height_dp;
	public boolean deviceRegisterAlert;	// 기기등록 알림 여부
	public boolean setup_load_yn=false; // 환경설정 load 완료 여부
	public static RelativeLayout var_intro_frame;
	private img_load_back task; // 앱실행시 로고 이미지 가져오는 부분
	
	/**
	 * Button labels from resources, used by the shutdown question in onKeyDown and by push dialogs
	 * in the receiver.
	 */
	public String confirm;
	public String cancel;

	// 윗메뉴
	public RelativeLayout mMap_layout;
	/**
	 * Layout references filled in load_start. Their visibility is the state that the back key and
	 * several APP_* methods read to decide which layer is on top.
	 */
	public RelativeLayout mMap_menu_bar;
	public LinearLayout mMap_bottom_layout;
	public RelativeLayout mOut_site_layout;
	public RelativeLayout mRight1_layout;
	public RelativeLayout mRight2_layout;
	public RelativeLayout mRight3_layout;
	public RelativeLayout mRight4_layout;
	public RelativeLayout mLogin_layout;
	/**
	 * Title views that APP_inweb_url, APP_outweb_url and the map methods fill with page titles or
	 * addresses.
	 */
	public static TextView mMap_title;
	public static TextView mRight1_title;
	public static TextView mRight2_title;
	public static TextView mRight3_title;
	public static TextView mRight4_title;
	public static TextView mOut_site_title;
	
	
	/**
	 * Root frame of the layout. Popup WebViews from onCreateWindow are added to it and, once
	 * hidden, removed from it when the next popup is created.
	 */
	public static FrameLayout mContainer;
	public static ProgressBar progressBar;
	public static RelativeLayout webViewPopupBackground;
	/**
	 * Popup WebView created by onCreateWindow. A visible popup is treated as the top layer by the
	 * back key, win_popup_close and APP_outweb_url.
	 */
	public static WebView mWebviewPop;


	// 웹뷰들
	public static WebView webview;
	/**
	 * Each WebView field is bound by its controller's constructor in load_start and stays null
	 * before that.
	 */
	public static WebView webview_bottom;
	public static WebView webview_left;
	public static WebView webview_right;
	/**
	 * Set by APP_map_select_form from the topmost visible page, and by APP_my_gps_search from a
	 * bridge name. APP_my_gps_search sets it back to null after delivering its result.
	 */
	public static WebView select_webview; // 지도/GPS 결과를 전달할 웹뷰
	public static WebView webview_right1_page;
	public static WebView webview_right2_page;
	public static WebView webview_right3_page;
	public static WebView webview_right4_page;
	public static WebView webview_outsite_page;
	public static WebView webview_push_log;
	public static WebView webview_login;
	
	
	/**
	 * Address that opened each page layer. The back key walks that layer's history only until the
	 * current address equals this one, then hides the layer. APP_inweb_url writes these when it
	 * opens a new level; APP_outweb_url writes only when the outside page was not already visible.
	 */
	public String webview_outsite_first ;
	public String webview_right1_first ;
	public String webview_right2_first ;
	public String webview_right3_first ;
	public String webview_right4_first ;
	
	/**
	 * Set to 1 once any position is known, either from the last GPS reading in load_start or from
	 * MyLocationListener. When it is 1, location methods use the cached latitude and longitude;
	 * otherwise they start a live request.
	 */
	public int last_map_chk_yn = 0;
		
	/**
	 * The *_x fields hold latitude and the *_y fields hold longitude, matching
	 * Location.getLatitude and getLongitude and the LatLng argument order.
	 */
	public Double last_my_map_x;
	public Double last_my_map_y;
	public Double last_target_map_x;
	public Double last_target_map_y;
	/**
	 * Point picked on the map in select mode, either by a map tap or by a location update. The
	 * select button hands it to select_webview. Before any pick the fields are null, and string
	 * joining turns them into the text null.
	 */
	public Double select_map_x;
	public Double select_map_y;
	
	

	// 화면 및 레이아웃
	public int screenWidth;
	/**
	 * Screen size in pixels from the default display. It is used as the explicit width and height
	 * of the bars, bodies and map view.
	 */
	public int screenHeight;

	private int right_page_now = 0;
	private int right_page_max = 4;

	// 푸쉬
	
	private static String dialog_dual_action;
	/**
	 * Static action and value read by dialog_dual's positive button at click time. A second
	 * dialog_dual call before the first dialog is answered overwrites them, so both buttons then
	 * act on the newer pair.
	 */
	private static String dialog_dual_value;
	/**
	 * True once the registration endpoint answered exactly OK. onResume and APP_intro_close resend
	 * device info while it is false and a registration id is present.
	 */
	private static boolean isRegisterDevice = false;
	
	// 사진
	private WebViewInterface mWebViewInterface;
	/**
	 * Logo bitmap written by the background task and shown by its onPostExecute.
	 */
	private Bitmap bmImg;

	// GPS 
	private LocationManager locationManager; // 현재 좌표 잡아오는 핵심
	/**
	 * Most recent location listener. Each instance removes itself from the LocationManager after
	 * its first update.
	 */
	public MyLocationListener my_listener;
	
	private LocationClient mLocationClient;
	public GoogleMap mMap;
	
	
	/**
	 * Camera output file for the current chooser. onActivityResult sends this file when it exists;
	 * otherwise it sends the Uri returned by the picked app.
	 */
	public File mTempFile;

	/**
	 * Locks the screen to portrait, fills the static context and package info, turns on cookies,
	 * measures the screen and posts the device id to the setup endpoint. Nothing else of the
	 * interface is built here: load_start runs from the response callback only for result_code OK.
	 * Until then the controllers are null, which is why the menu key and back key check
	 * setup_load_yn first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 세로로 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_main);
		
		mContext = this;
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		try{
			mpackageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		confirm = getResources().getString(R.string.word_confirm);
		cancel = getResources().getString(R.string.word_cancel);

		// 쿠키쓰기 추가
		CookieSyncManager.createInstance(this);
		// CookieManager is a single instance for the app process, so accepting cookies here lets
		// every WebView of this activity share session cookies. The sync manager writes them to
		// storage.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().startSync();

		mContainer = (FrameLayout) findViewById(R.id.container);
		
		// 기기 정보 설정
		Common.setInfo(this);
		
		// 화면 사이즈 가져오기
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 단말의 가로 Pixel
		screenWidth = metrics.widthPixels;
		// 단말의 세로 Pixel
		screenHeight = metrics.heightPixels;

		
		// The setup request identifies the device and sends a fixed package_name text. The reply
		// drives everything built in load_start.
		RequestParams params = new RequestParams();
		params.put("deviceuid", Common.DEVICE_ID);
		params.put("package_name", "com.selronix.sc002.DeviceRegistered");
		// Web 서버에서 환경설정 가져오기
		AsyncHttpClient client = new AsyncHttpClient();
		// Every key read below is required. getString and getInt throw JSONException when a key is
		// absent, and getInt also throws when admin_device_yn or menu_height_dp is neither a
		// number nor numeric text. Fields are assigned in order, so a failure part way through
		// leaves the earlier ones set.
		client.post("http://shop.example/APP/setup_load_json.htm", params, new KeptHttpResponseHandler() {
			@Override
			public void onSuccess(String html_source) {
				try {
					JSONObject json_obj = new JSONObject(html_source);
					String result_code =  json_obj.getString("result_code");
					// result_msg is read and dropped, but getString still makes it a required key.
					// A reply without it throws JSONException and takes the error path.
					json_obj.getString("result_msg");
					// A result_code of error is ignored without any message. OK applies the
					// settings, and any other code only shows a toast.
					if(!result_code.equals("error")){
						if(result_code.equals("OK")){
							admin_device_yn = json_obj.getInt("admin_device_yn");
							app_name = json_obj.getString("app_name");
							app_main_url = json_obj.getString("app_main_url");
							app_left_url = json_obj.getString("app_left_url");
							app_right_url = json_obj.getString("app_right_url");
							app_bottom_url = json_obj.getString("app_bottom_url");
							app_navi_color = json_obj.getString("app_navi_color");
							app_logo_img_url = json_obj.getString("app_logo_img_url");
							project_number = json_obj.getString("project_number");
							menu_height_dp = json_obj.getInt("menu_height_dp");
							// Set before load_start runs, so it is already true if load_start
							// throws into the generic catch below.
							setup_load_yn = true;
							
							if(admin_device_yn==1)Toast.makeText(getApplicationContext(), "관리자만출력: 메인 - 환경설정 load 완료 ", Toast.LENGTH_SHORT).show();
							
							// 가장 핵심되는 부분
							load_start();
						}else{
							Toast.makeText(getApplicationContext(), "알수 없음 : "+result_code, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e1) {
					// JSONException covers an unparsable body and any absent key. The raw body and
					// the exception text are posted to the error endpoint, and its reply is shown
					// as a toast.
					Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
					RequestParams params = new RequestParams();
					params.put("error_text", html_source+" \n"+e1);
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://shop.example/APP/error_reg.php", params, new KeptHttpResponseHandler() {
						@Override
						public void onSuccess(String error_reg_result) {
							Toast.makeText(getApplicationContext(), "에러저장 :"+error_reg_result, Toast.LENGTH_SHORT).show();
						}
					});
					
					e1.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "환경설정 수신 실패2 ", Toast.LENGTH_SHORT).show();
					RequestParams params = new RequestParams();
					params.put("error_text", html_source+" \n"+e);
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://shop.example/APP/error_reg.php", params, new KeptHttpResponseHandler() {
						@Override
						public void onSuccess(String error_reg_result) {
							Toast.makeText(getApplicationContext(), "에러저장 :"+error_reg_result, Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}
	
	// 환경설정 수신 후 화면 구성 시작
	public void load_start(){
		
		// 앱 이름 변경 하기
		TextView var_bt_logo_text = (TextView) findViewById(R.id.bt_logo_text);
		// load_start runs once the setup JSON is applied. It shows the app name, starts the logo
		// download, sizes every bar and body, builds the WebView controllers, seeds the location
		// cache, wires the buttons, registers with GCM and registers the broadcast receiver. The
		// controllers must exist before any listener fires, because every listener goes through
		// the static var_* fields.
		var_bt_logo_text.setText(app_name);
				
		// 로고 이미지 불러오기
		if(!app_logo_img_url.equals("") && app_logo_img_url != null){
			task = new img_load_back();
			task.execute(app_logo_img_url);
		}
       
		// Converts the dp height to pixels with the display density. For example, 50 dp at density
		// 2.0 gives 100 px, and the int cast drops any fraction.
		int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
		
		// The main bar sits in a FrameLayout and the other bars in RelativeLayouts, so each parent
		// type gets its own params object. Both are screen width by bar height.
		FrameLayout.LayoutParams menu_bar_fp = new FrameLayout.LayoutParams(screenWidth,menu_height_px);
		RelativeLayout.LayoutParams menu_bar_rp = new RelativeLayout.LayoutParams(screenWidth,menu_height_px);
		RelativeLayout mmain_menu_bar = (RelativeLayout) findViewById(R.id.main_menu_bar);
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for anything it cannot read. That exception ends this method
		// inside the setup callback's catch.
		mmain_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mmain_menu_bar.setLayoutParams(menu_bar_fp);
		mmain_menu_bar.requestLayout();
		
		RelativeLayout mright1_menu_bar = (RelativeLayout) findViewById(R.id.right1_menu_bar);
		mright1_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mright1_menu_bar.setLayoutParams(menu_bar_rp);
		mright1_menu_bar.requestLayout();
		
		RelativeLayout mright2_menu_bar = (RelativeLayout) findViewById(R.id.right2_menu_bar);
		mright2_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mright2_menu_bar.setLayoutParams(menu_bar_rp);
		mright2_menu_bar.requestLayout();
		
		RelativeLayout mright3_menu_bar = (RelativeLayout) findViewById(R.id.right3_menu_bar);
		mright3_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mright3_menu_bar.setLayoutParams(menu_bar_rp);
		mright3_menu_bar.requestLayout();
		
		RelativeLayout mright4_menu_bar = (RelativeLayout) findViewById(R.id.right4_menu_bar);
		mright4_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mright4_menu_bar.setLayoutParams(menu_bar_rp);
		mright4_menu_bar.requestLayout();
		
		RelativeLayout moutsite_menu_bar = (RelativeLayout) findViewById(R.id.outsite_menu_bar);
		moutsite_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		moutsite_menu_bar.setLayoutParams(menu_bar_rp);
		moutsite_menu_bar.requestLayout();
		
		RelativeLayout mmap_menu_bar = (RelativeLayout) findViewById(R.id.map_menu_bar);
		mmap_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mmap_menu_bar.setLayoutParams(menu_bar_rp);
		mmap_menu_bar.requestLayout();

		
		// Bodies fill the screen below the bar. With a 1920 px screen and a 100 px bar, each body
		// is 1820 px tall with a 100 px top margin. One params object is shared by the five
		// RelativeLayout bodies.
		FrameLayout.LayoutParams body_fp = new FrameLayout.LayoutParams(screenWidth,screenHeight-menu_height_px);
		body_fp.setMargins(0, menu_height_px, 0, 0);
		RelativeLayout.LayoutParams body_rp = new RelativeLayout.LayoutParams(screenWidth,screenHeight-menu_height_px);
		body_rp.setMargins(0, menu_height_px, 0, 0);
		RelativeLayout mmain_body = (RelativeLayout) findViewById(R.id.main_body);
		mmain_body.setLayoutParams(body_fp);
		mmain_body.requestLayout();
		
		RelativeLayout mright1_body = (RelativeLayout) findViewById(R.id.right1_body);
		mright1_body.setLayoutParams(body_rp);
		mright1_body.requestLayout();
		
		RelativeLayout mright2_body = (RelativeLayout) findViewById(R.id.right2_body);
		mright2_body.setLayoutParams(body_rp);
		mright2_body.requestLayout();
		
		RelativeLayout mright3_body = (RelativeLayout) findViewById(R.id.right3_body);
		mright3_body.setLayoutParams(body_rp);
		mright3_body.requestLayout();
		
		RelativeLayout mright4_body = (RelativeLayout) findViewById(R.id.right4_body);
		mright4_body.setLayoutParams(body_rp);
		mright4_body.requestLayout();
		
		RelativeLayout moutsite_body = (RelativeLayout) findViewById(R.id.outsite_body);
		moutsite_body.setLayoutParams(body_rp);
		moutsite_body.requestLayout();

		// Each constructor binds its static WebView, applies the shared settings and a bridge
		// name, and some start loading at once. Main, bottom, push log, left, right and login call
		// load(); the outside page and the four right pages stay empty until go_url. The map
		// controller does no setup, since the map itself is fetched in map_default_set.
		var_webview_main = new fn_webview_main_chk();
		var_webview_bottom = new fn_webview_bottom_chk();
		var_webview_push_log = new fn_webview_push_log_chk();
		var_webview_left = new fn_webview_left_chk();
		var_webview_right = new fn_webview_right_chk();
		var_webview_right1_page = new fn_webview_right1_page_chk();
		var_webview_right2_page = new fn_webview_right2_page_chk();
		var_webview_right3_page = new fn_webview_right3_page_chk();
		var_webview_right4_page = new fn_webview_right4_page_chk();
		var_webview_outsite_page = new fn_webview_outsite_page_chk();
		var_webview_login = new fn_webview_login_chk();
		var_mMap = new fn_mMap_chk();
		
		try{
			// Seeds the location cache from the last GPS reading, so later location calls can skip
			// a live request. A null reading leaves last_map_chk_yn at 0, and any exception, such
			// as one from a denied location permission, is swallowed.
			Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(lastLocation != null){
		        last_my_map_x = lastLocation.getLatitude();
		        last_my_map_y = lastLocation.getLongitude();
		        last_map_chk_yn = 1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// 페이지 로딩 표시
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// These layouts are assigned after the controllers were built. The controllers read them
		// only inside Runnables posted to the handler, never in their constructors.
		mMap_layout = (RelativeLayout) findViewById(R.id.map_layout);
		mMap_menu_bar = (RelativeLayout) findViewById(R.id.map_menu_bar);
		mMap_bottom_layout = (LinearLayout) findViewById(R.id.map_bottom_layout);
		mLogin_layout= (RelativeLayout) findViewById(R.id.login_layout);
		mRight1_layout= (RelativeLayout) findViewById(R.id.right1_layout);
		mRight2_layout= (RelativeLayout) findViewById(R.id.right2_layout);
		mRight3_layout= (RelativeLayout) findViewById(R.id.right3_layout);
		mRight4_layout= (RelativeLayout) findViewById(R.id.right4_layout);
		mOut_site_layout= (RelativeLayout) findViewById(R.id.outsite_layout);

		// 팝업배경을 누를시 창 닫기
		webViewPopupBackground = (RelativeLayout) findViewById(R.id.webViewPopupBackground);
		// Tapping the dimmed background closes the bottom, push log, left, right and login panels
		// and asks an open popup to close.
		webViewPopupBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_bottom.hide();
				var_webview_push_log.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_login.hide();
				win_popup_close();
			}
		});
		
		// 우측상단 메뉴 버튼을 눌렀을시
		// 메인
		ImageButton var_bt_menu = (ImageButton) findViewById(R.id.bt_menu);
		// All six menu buttons, one on each layer's bar, open the same right-hand menu.
		var_bt_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});
		// 1차 슬라이드
		ImageButton var_bt_menu_page1 = (ImageButton) findViewById(R.id.bt_menu_page1);
		var_bt_menu_page1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});
		// 2차 슬라이드
		ImageButton var_bt_menu_page2 = (ImageButton) findViewById(R.id.bt_menu_page2);
		var_bt_menu_page2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});
		// 3차 슬라이드
		ImageButton var_bt_menu_page3 = (ImageButton) findViewById(R.id.bt_menu_page3);
		var_bt_menu_page3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});
		// 4차 슬라이드
		ImageButton var_bt_menu_page4 = (ImageButton) findViewById(R.id.bt_menu_page4);
		var_bt_menu_page4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});
		// 외부사이트 
		ImageButton var_bt_menu_outsite = (ImageButton) findViewById(R.id.bt_menu_outsite);
		var_bt_menu_outsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right.show();
			}
		});

		// 지도
		mMap_title = (TextView) findViewById(R.id.map_title);
		mMap_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recentres on the point last shown by APP_map_view. Before any such call the
				// target is null and the tap does nothing.
				if(mMap != null && last_target_map_x != null){
					LatLng startingPoint = new LatLng(last_target_map_x, last_target_map_y);
	    			mMap.animateCamera(CameraUpdateFactory.newLatLng(startingPoint));
	    		}
			}
		});
		
		TextView var_map_bt_back = (TextView) findViewById(R.id.map_bt_back);
		var_map_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_mMap.hide();
			}
		});
		
		TextView var_map_bt_my = (TextView) findViewById(R.id.map_bt_my);
		var_map_bt_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The bottom bar is visible only in select mode, which show(select) sets up, so in
				// that mode the my-location button also replaces the selection marker.
				if(mMap_bottom_layout.getVisibility() == View.VISIBLE){ // 선택용
					var_mMap.my_where("select");
				}else{
					var_mMap.my_where("view");
				}
				
			}
		});
		
		Button mMap_bt_select = (Button) findViewById(R.id.map_bt_select);
		mMap_bt_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the chosen point to the page that opened the selection as two quoted text
				// arguments, then closes the map. select_webview must already have been set by
				// APP_map_select_form.
				select_webview.loadUrl("javascript:app_map_select_result('"+select_map_x+"','"+select_map_y+"')");
				var_mMap.hide();
			}
		});
		
		// 오른쪽1 페이지 타이틀 적용
		mRight1_title = (TextView) findViewById(R.id.right1_title);
		
		TextView var_right1_bt_back = (TextView) findViewById(R.id.right1_bt_back);
		var_right1_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right1_page.hide();
			}
		});
		
		// 오른쪽2 페이지 타이틀 적용
		mRight2_title = (TextView) findViewById(R.id.right2_title);
		
		TextView var_right2_bt_back = (TextView) findViewById(R.id.right2_bt_back);
		var_right2_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right2_page.hide();
			}
		});
		
		// 오른쪽3 페이지 타이틀 적용
		mRight3_title = (TextView) findViewById(R.id.right3_title);
		
		TextView var_right3_bt_back = (TextView) findViewById(R.id.right3_bt_back);
		var_right3_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right3_page.hide();
			}
		});
		
		// 오른쪽4 페이지 타이틀 적용
		mRight4_title = (TextView) findViewById(R.id.right4_title);
		
		TextView var_right4_bt_back = (TextView) findViewById(R.id.right4_bt_back);
		var_right4_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_right4_page.hide();
			}
		});
		
		// 외부사이트 페이지 타이틀 적용
		mOut_site_title = (TextView) findViewById(R.id.outsite_title);
		
		TextView var_outsite_bt_back = (TextView) findViewById(R.id.outsite_bt_back);
		var_outsite_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				var_webview_outsite_page.hide();
			}
		});
		
		// GCM 등록
		registGCM();
				
		// 푸쉬 메세지 및 기기 등록 알림 수신
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Common.ID_PushMessage);		// 푸쉬 메세지 수신
		intentFilter.addAction(Common.ID_DeviceRegistered);	// 기기 등록 완료 수신
		registerReceiver(mainBroadcastReceiver, intentFilter);
	}
	
	/**
	 * Clears inBackground so push messages show dialogs again, and retries device registration
	 * while it has not succeeded. The test also passes for a null REG_ID, because the empty string
	 * never equals null; sendDeviceInfomationToServer then returns false at once.
	 */
	@Override
	public void onResume() {
		inBackground = false;
		if (!isRegisterDevice && !"".equals(Common.REG_ID)) {
			sendDeviceInfomationToServer(false);
		}

		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mainBroadcastReceiver); // onCreate 에서 등록한 수신기 해제
		super.onDestroy();
	}
	
	/**
	 * Prepares the shared map for a mode. It fetches the map from the SupportMapFragment on the
	 * first call, switches off the built-in my-location layer, removes every marker and sets the
	 * tap behaviour. In view mode a tap only recentres the camera; in select mode each tap moves a
	 * single marker and records the selection. Any other mode keeps the previous tap listener, and
	 * callers add their own markers after this because the clear runs first.
	 */
	public void map_default_set(String mode){
		if(mMap==null){
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		}
		
		// map set --------------------
		if(mMap!=null){
			// The built-in layer stays off; position markers come from my_where and
			// MyLocationListener.
			mMap.setMyLocationEnabled(false);
			mMap.setOnMyLocationButtonClickListener(this);
		}
		
		mMap.clear();
		
		if(mode.equals("view")){
			
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
	    		@Override
	    		public void onMapClick(LatLng point) {
	    			// 누른 위치로 카메라를 이동
	    			mMap.animateCamera(CameraUpdateFactory.newLatLng(point));
	    		}
	    	});
		}else if(mode.equals("select")){
			// Select mode keeps a single marker. Each tap clears the map, centres on the tapped
			// point, draws a magenta marker there and stores its latitude and longitude as the
			// selection.
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
	    		@Override
	    		public void onMapClick(LatLng point) {
	    			mMap.clear();
	    			// 누른 위치로 마커를 이동
	    			mMap.animateCamera(CameraUpdateFactory.newLatLng(point));
	    			MarkerOptions options_main = new MarkerOptions();
	    			options_main.position(point);
	    			options_main.title("현재위치");
	    			options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
	    			mMap.addMarker(options_main);
	    			select_map_x = point.latitude;
	    			select_map_y = point.longitude;
	    		}
	    	});
		}
		
    	// Returning false keeps the map's default marker behaviour of centring on the marker and
    	// opening its info window.
    	mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
    		  public boolean onMarkerClick(Marker marker) {
    			return false;
    		  } 
    	});
	}
	
	
	/**
	 * Shown when the GPS provider is off. The dialog cannot be dismissed by tapping outside it;
	 * the positive button opens the location settings and the negative button only cancels. The
	 * request that led here is not resumed, so the user must start it again once GPS is on.
	 */
	private void alertCheckGPS()
    {
        // GPS가 꺼져 있다면 설정하게 한다.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS가 비활성화 되어 있습니다. GPS를 활성화 하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("GPS 사용", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                moveConfigGPS();
                            }
                        })
                .setNegativeButton("취소", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        
    }
	
    /**
     * Opens the system location source settings screen.
     */
    private void moveConfigGPS(){
    	// GPS 설정화면으로 이동한다
    	Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	startActivity(gpsOptionsIntent);
    }
	// 팝업끄기
	public boolean win_popup_close(){
		// Asks a visible popup to close itself by running window.close() in it, which reaches
		// UriChromeClient.onCloseWindow to hide it and undim the background. A hidden or absent
		// popup is left alone, and the result is always true.
		if(mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE )mWebviewPop.loadUrl("javascript:window.close()");
		return true;
	}
	
	
	/**
	 * Routes activity results to the page that asked. A chooser result answers the stored WebView
	 * callback with the camera file if it exists, otherwise with the returned Uri. Camera and
	 * multi-photo results of WebViewImageUploadHelper go to the helper for the main WebView. Any
	 * result other than RESULT_OK sends null to the stored callback, and the exception raised when
	 * no callback is stored is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri result = null;
		if (resultCode == RESULT_OK) {
			if(requestCode == FILECHOOSER_RESULTCODE  ){
				if(mUploadMessage!= null ){
					if (intent != null && resultCode == RESULT_OK)
						result = intent.getData();
					// The camera entries write to mTempFile through EXTRA_OUTPUT, and each chooser
					// opening uses a new file name, so an existing file means a photo was taken.
					if (mTempFile.exists()) {
						// 카메라 촬영으로 파일 첨부를 한 경우
						mUploadMessage.onReceiveValue(Uri.fromFile(mTempFile));
						mUploadMessage = null;
					}else{
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				}
			} else if (requestCode == WebViewImageUploadHelper.REQUEST_CAMERA) {
				// 카메라 촬영
				if (intent != null && resultCode == RESULT_OK)
					result = intent.getData();
				// The helper is obtained for the main WebView, so photo results of the helper's
				// own requests go to that page.
				WebViewImageUploadHelper.getInstance(this, webview).updateContent(result);
			} else if (requestCode == WebViewImageUploadHelper.REQUEST_MULTI) {
				// 멀티 사진 첨부 다수일 경우
				WebViewImageUploadHelper.getInstance(this, webview).updateContent();
			}
		} else {
			try{
				result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}catch(Exception e){}
		}
	}
	/**
	 * Dims or undims the shared popup background with a fade. A value of 1 shows it when it is
	 * hidden; any other value hides it when it is shown. Repeated calls with the same value
	 * therefore change nothing.
	 */
	public void gray_panel_view(int onoff){
		if(onoff == 1){ // 그레이 패널 활성화
			if(webViewPopupBackground.getVisibility() == View.INVISIBLE ){
				webViewPopupBackground.setVisibility(View.VISIBLE);
				Animation bgAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				webViewPopupBackground.startAnimation(bgAni);
			}
		}else{ // 그레이 패널 비활성화 
			if(webViewPopupBackground.getVisibility() == View.VISIBLE  ){
				webViewPopupBackground.setVisibility(View.INVISIBLE);
				Animation bgAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				webViewPopupBackground.startAnimation(bgAni);
			}
		}
	}
	/**
	 * Returns true when either the Wi-Fi or the mobile network reports connected; other network
	 * types are not consulted.
	 */
	public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = ni.isConnected();
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = ni.isConnected();
        return isWifiConn || isMobileConn;
    }
	
	// 일반 알림 출력 기능 함수(JavaScript에서도 사용)
	public void dialog_single(String msg) {
		// Plain message box with a single confirm button that only dismisses it.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 	dialog.dismiss();	}
		});
		alert.setMessage(msg);
		alert.show();
	}
	
	// 확인/취소 알림 출력 기능 함수(JavaScript에서도 사용)
	public void dialog_dual(String msg, String m1, String m2, String getAction, String getValue) {
		// The action decides what the positive button does: url loads the value in the main
		// WebView, Shutdown finishes the activity and ends the process, and any other action only
		// dismisses. The negative button only dismisses. The action and value travel through
		// static fields, so the button reads whatever was stored last.
		dialog_dual_action = getAction;
		dialog_dual_value = getValue;
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage(msg).setCancelable(false).setPositiveButton(m1,  
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				if(dialog_dual_action.equals("url")){
					webview.loadUrl(dialog_dual_value);
				}
				if(dialog_dual_action.equals("Shutdown")){
					finish();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				
				dialog.dismiss();
			}
		}).setNegativeButton(m2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {  		dialog.dismiss();
			} });
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
	
	/**
	 * True from onPause to onResume and false at start. The push receiver reads it to choose
	 * between loading a push target directly and asking first with a dialog.
	 */
	public boolean inBackground;
	
	/**
	 * Registers the device with the server. It returns false at once when no registration id is
	 * set; otherwise it sends the app version, device details, push preferences and phone number
	 * and returns true before any reply. isRegisterDevice becomes true only when the body is
	 * exactly OK. The alert flag goes through a field read in the callback, so with overlapping
	 * calls each reply uses the flag of the latest call.
	 */
	public boolean sendDeviceInfomationToServer(boolean alert) {
		
		
		deviceRegisterAlert = alert;
		
		if (Common.REG_ID == null)	return false;
		
		
		RequestParams params = new RequestParams();
		
		params.put("deviceuid", Common.DEVICE_ID);
		params.put("app_version", mpackageinfo.versionName);
		params.put("app_version_code", Integer.valueOf(mpackageinfo.versionCode));
		
		/*기본 고정값 ************************************************/
		params.put("appname", app_name); // 앱이름
		params.put("appversion", Common.APP_VERSION); // 버젼
		/*가변값 기기 정보 ************************************************/
		params.put("platform", Common.OS); //플랫폼
		params.put("devicetoken", Common.REG_ID);	//DeviceToken- 핵심(push 전송시 중요한 정보)
		params.put("devicename", Common.DEVICE_NAME);
		params.put("devicemodel", Common.DEVICE_MODEL);
		params.put("deviceversion", Common.DEVICE_VERSION);
		params.put("pushalert", Common.PUSH_ALERT?"1":"0"); // 푸쉬 메세지 받을지 여부
		params.put("pushsound", Common.PUSH_SOUND?"1":"0"); // 푸쉬에 소리 사용 여부
		// An empty or null phone number is sent as a fixed placeholder, so this parameter is never
		// empty.
		params.put("hp_num", !android.text.TextUtils.isEmpty(Common.PHONE_NUMBER)?Common.PHONE_NUMBER:"000-0000-0000"); // 핸드폰번호
		params.put("development", Common.DEV?"1":"0"); // 개발 여부
		
		
		// Web 서버에 Get 으로 기기 정보 등록
		AsyncHttpClient client = new AsyncHttpClient();
		// Sent as a GET query string. The body must equal OK exactly, with no surrounding
		// whitespace, for the registration to count.
		client.get("http://shop.example/APP/auto_register.php", params, new KeptHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				isRegisterDevice = response.equals("OK");

				if (deviceRegisterAlert) {
					if (isRegisterDevice)
						dialog_single(getResources().getString(R.string.msg_addDeviceSuccess));
					else
						dialog_single(getResources().getString(R.string.msg_addDeviceFail));
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Marks the activity as in the background, so a push that arrives now with an action loads its
	 * value directly instead of showing a dialog.
	 */
	@Override
        public void onPause() {
                inBackground = true;
                super.onPause();
        }
	
	/**
	 * It is called from load_start because project_number only exists after the setup JSON.
	 * GCMRegistrar.checkDevice and checkManifest throw when the device or manifest cannot use GCM,
	 * which aborts load_start at that point. A new registration is requested every time in
	 * development builds, and otherwise only when no id is stored. The receiver's
	 * ID_DeviceRegistered branch is where a new id is taken into Common.REG_ID.
	 */
	public void registGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);

		if(Common.DEV) {
			GCMRegistrar.register(this, project_number);
		} else if ("".equals(regId) || Common.DEV) {
			GCMRegistrar.register(this, project_number);
		} else {
			Log.d("mylog", "regID값이 만들어져있습니다.");
		}
	}
	/**
	 * Hides the intro frame with a slide animation and, at that moment, retries device
	 * registration if it has not succeeded yet and a registration id is present. A second call
	 * does nothing, because the frame is no longer visible. The frame is looked up again on each
	 * call.
	 */
	public void APP_intro_close(){
		
		handler.post(new Runnable() {
			public void run() {
				var_intro_frame = (RelativeLayout)findViewById(R.id.intro_frame);
				if(var_intro_frame.getVisibility() == View.VISIBLE  ){
					var_intro_frame.setVisibility(View.INVISIBLE);
					Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
					var_intro_frame.startAnimation(viewAni);
					if (!isRegisterDevice && !"".equals(Common.REG_ID))
						sendDeviceInfomationToServer(false);	
				}
			}
		});
		
		
	}
	
	/**
	 * Downloads the logo named by app_logo_img_url on a background thread, decodes it and scales
	 * it to the bar height. On the UI thread it then swaps the app-name text for the logo button.
	 * Both methods work on the bmImg field.
	 */
	private class img_load_back extends AsyncTask <String, Integer, Bitmap>{

    	@Override
    	protected Bitmap doInBackground(String... urls) {
    		try {
    			URL myFileUrl = new URL(urls[0]);
    			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
    			conn.setDoInput(true);
    			conn.connect();
    			// 서버의 응답을 스트림으로 받은 후 비트맵으로 전환
    			InputStream is = conn.getInputStream();
    			bmImg = BitmapFactory.decodeStream(is);
    			is.close();
    			conn.disconnect();
    		    // The logo is scaled into a 3:1 box as tall as the menu bar, whatever the source
    		    // proportions; a 100 px bar gives 300 by 100 px.
    		    int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
    			if (bmImg != null) bmImg = Bitmap.createScaledBitmap(bmImg, menu_height_px*3, menu_height_px, true); // 이미지가 아니면 null
    		} catch (IOException e) {
    			e.printStackTrace();
    			Log.e("ssk", "이미지 load 실패 "+e);
    			
    		}
    		return bmImg;
    	}

    	/**
    	 * Runs on the UI thread. It hides the app-name text and shows the logo button holding the
    	 * field's bitmap.
    	 */
    	@Override
    	protected void onPostExecute(Bitmap img) {
	    	ImageButton var_bt_logo_img = (ImageButton)findViewById(R.id.bt_logo_img);
	    	var_bt_logo_img.setImageBitmap(bmImg);
	    	TextView var_bt_logo_text = (TextView) findViewById(R.id.bt_logo_text);
	    	var_bt_logo_text.setVisibility(View.INVISIBLE);
			var_bt_logo_img.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * Shows one place on the map. The title goes to the bar, the map is reset to view mode and
	 * shown, and the point is kept as the target that the title tap recentres on. The camera then
	 * moves there at the given zoom and a red marker is added. All of this runs in the posted
	 * Runnable, so the call returns before the map changes.
	 */
	public void APP_map_view(String title, double map_x, double map_y, int zoom){
		handler.post(new Runnable() {
			public void run() {
				mMap_title.setText(title);
				
				map_default_set("view");
				
				var_mMap.show("view");
				
				
				last_target_map_x = map_x;
				last_target_map_y = map_y;
				LatLng startingPoint = new LatLng(map_x, map_y);
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, zoom));
	    		MarkerOptions options_main = new MarkerOptions();
				options_main.position(startingPoint);
				options_main.title(title);
				options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
				mMap.addMarker(options_main);
			}
		});
		
	}
	
	/**
	 * Opens the map so the user can pick a location for the topmost page, which later receives it
	 * through app_map_select_result. An address is required: blank text, empty text or the text
	 * null only shows a toast. Known coordinates are marked at zoom 17; otherwise the address is
	 * looked up with get_geocode.
	 */
	public void APP_map_select_form(String fn_addr_str, String fn_map_x, String fn_map_y ){
		handler.post(new Runnable() {
			public void run() {
				
				String ok_map_x = fn_map_x;
				String ok_map_y = fn_map_y;
				String ok_addr_str = fn_addr_str.trim();
				
				if(ok_addr_str == null || ok_addr_str.equals("null") || ok_addr_str.equals("") ){ // 가능하면 주소를 가져오지만, 주소가 없으면 검색 불가
					Toast.makeText(mContext, "우편번호 찾기를 통해 주소를 입력하세요.", Toast.LENGTH_LONG).show();
				}else{
					
					// Absent, empty, zero or null-text coordinates all become 0.0, which later
					// sends the address to the geocoder. For example, an empty x with y 127.0
					// gives 0.0 for both.
					if(ok_map_x == null || ok_map_y == null || ok_map_x.equals("") || ok_map_y.equals("") || ok_map_x.equals("0") || ok_map_y.equals("0") || ok_map_x.equals("null") || ok_map_y.equals("null") ){ 
						ok_map_x = "0.0";
						ok_map_y = "0.0";
					}
					
					// Coordinate text that is not a number makes Double.valueOf throw
					// NumberFormatException inside this Runnable, and nothing here catches it.
					double map_x = Double.valueOf(ok_map_x);
					double map_y = Double.valueOf(ok_map_y);
					
					mMap_title.setText(ok_addr_str);
					
					map_default_set("select");
					
					var_mMap.show("select");
					
					
					// The result page is the topmost visible layer, checked in the order outside
					// page, right4, right3, right2, right1, and then the main WebView.
					if(mOut_site_layout.getVisibility() == View.VISIBLE){
						select_webview = webview_outsite_page;
					}else if(mRight4_layout.getVisibility() == View.VISIBLE){
						select_webview = webview_right4_page;
					}else if(mRight3_layout.getVisibility() == View.VISIBLE){
						select_webview = webview_right3_page;
					}else if(mRight2_layout.getVisibility() == View.VISIBLE){
						select_webview = webview_right2_page;
					}else if(mRight1_layout.getVisibility() == View.VISIBLE){
						select_webview = webview_right1_page;
					}else{
						select_webview = webview;
					}
					
					
					// Only a point with both values non-zero counts as known. Such a point is
					// drawn at zoom 17 with a red marker; otherwise the address is geocoded.
					if(map_x !=0 && map_y != 0){ // 좌표가 있으면 바로 표시, 없으면 주소로 검색
						LatLng startingPoint = new LatLng(map_x, map_y);
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17));
			    		MarkerOptions options_main = new MarkerOptions();
						options_main.position(startingPoint);
						options_main.title(ok_addr_str);
						options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
						mMap.addMarker(options_main);
					}else{
						get_geocode(ok_addr_str);
					}
				}
				
			}
		});
		
	}
	
	/**
	 * Shows shops near the user on the map. With a cached position it resets the map in view mode,
	 * marks the position in azure, shows the map and posts the device id, the position and
	 * get_info to the vicinity endpoint. Each returned shop becomes a coloured marker with its
	 * name and phone number. Without a position it asks for GPS, or starts a location request that
	 * calls back here. A reply whose result_code is not OK adds nothing.
	 */
	public void APP_sc002_vicinity_shop(String  get_info){
		handler.post(new Runnable() {
			public void run() {
				
				
				if(last_map_chk_yn == 1){

					map_default_set("view");
					
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
					MarkerOptions options_main = new MarkerOptions();
					options_main.position(last_point);
					options_main.title("현재 위치");
					options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
					mMap.addMarker(options_main);
					
					var_mMap.show("view");
					
					RequestParams params = new RequestParams();
					params.put("deviceuid", Common.DEVICE_ID);
					params.put("app_map_x", String.valueOf(last_my_map_x));
					params.put("app_map_y", String.valueOf(last_my_map_y));
					params.put("get_info", get_info);
					Toast.makeText(getApplicationContext(), "free_shop_vicinity.php 실행\n"+get_info, Toast.LENGTH_SHORT).show();
					
					// 현재 위치 주변 상점 목록 가져오기
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://shop.example/APP_sc002/free_shop_vicinity.php", params, new KeptHttpResponseHandler() {
						@Override
						public void onSuccess(String  html_source) {
							JSONArray json_Array;
							try {
								JSONObject json_obj = new JSONObject(html_source);
								// The cast needs result_code to be JSON text. A number there
								// throws ClassCastException, which the generic catch reports.
								String m_result=(String) json_obj.get("result_code");
								if(m_result.equals("OK")){
									json_Array = new JSONArray(json_obj.getString("m_data"));
									
									for(int i =0;i<json_Array.length();i++){
										JSONObject json_obj2 = json_Array.getJSONObject(i);
										// idx is read only to require it. A shop without it throws
										// JSONException, and the markers already added stay on the
										// map.
										json_obj2.getInt("idx");
										String j_subject = json_obj2.getString("subject");
										String j_tel = json_obj2.getString("tel");
										String j_color = json_obj2.getString("color");
										double j_google_map_x = json_obj2.getDouble("google_map_x");
										double j_google_map_y = json_obj2.getDouble("google_map_y");
										
										LatLng point_xy = new LatLng(j_google_map_x, j_google_map_y);
										
										// The colour tests are separate ifs, but since the names
										// differ each shop adds at most one marker. DKGRAY maps to
										// violet, GRAY to orange and BLACK to azure, and an
										// unlisted name adds no marker.
										if(j_color.equals("RED")){
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
										} if(j_color.equals("DKGRAY")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_VIOLET )));
										} if(j_color.equals("MAGENTA")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_MAGENTA  )));
										} if(j_color.equals("GREEN")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_GREEN  )));
										} if(j_color.equals("YELLOW")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_YELLOW  )));
										} if(j_color.equals("CYAN")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_CYAN )));
										} if(j_color.equals("BLUE")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_BLUE   )));
										} if(j_color.equals("GRAY")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_ORANGE )));
										} if(j_color.equals("BLACK")) {
											mMap.addMarker( (new MarkerOptions()).position(point_xy).title(j_subject).snippet(j_tel+"").icon(BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_AZURE )));
										}
										
									}
								}
								
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "free_shop_vicinity() 실패 1 "+e, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}catch (Exception e) {
								Toast.makeText(getApplicationContext(), "free_shop_vicinity() 실패 2 "+e, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});	
					
					
					
				}else{
					// GPS 이용을 위한 시스템 체크
					if( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))  {
						alertCheckGPS();
					} else { // 만약 위치 정보가 없으면
						// 현재 위치 찾기 실행
						long minTime = 0;
						float minDistance = 0;
	
						// android.permission.ACCESS_FINE_LOCATION 권한 설정필요.
						map_default_set("view");
						Toast.makeText(getApplicationContext(), "현재 위치를 찾고 있습니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
						// In vicinity_shop mode the listener calls this method again after its
						// first update, when last_map_chk_yn is 1, so the request is sent with
						// real coordinates. Updates are requested from both GPS and network with
						// zero time and distance limits, and the first update from either provider
						// is used.
						my_listener = new MyLocationListener("vicinity_shop", get_info);
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
						
						
					}
				}
			}
		});
	}
	
	/**
	 * Looks up an address with the public geocoding JSON service and marks the first match at zoom
	 * 17 with a red marker titled with the address. The sensor parameter is sent as false.
	 * Failures show a not-found toast and post the body and exception text to the error endpoint,
	 * whose reply is ignored.
	 */
	public void get_geocode(String address){
				
		
		RequestParams params = new RequestParams();
		
		params.put("address", address);
		params.put("sensor", Boolean.valueOf(false));
		
		//GET
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://maps.google.com/maps/api/geocode/json", params, new KeptHttpResponseHandler() {
			@Override
			public void onSuccess( String html_source) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(html_source);
					// Only the first result is used. An empty results array makes getJSONObject(0)
					// throw JSONException, which leads to the not-found toast.
					Double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");  
					Double lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
					LatLng startingPoint = new LatLng(lat, lon);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17));
					
		    		MarkerOptions options_main = new MarkerOptions();
					options_main.position(startingPoint);
					options_main.title(address);
					options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					mMap.addMarker(options_main);
					
				} catch (JSONException e1) {
					Toast.makeText(mContext, "주소를 찾지 못했습니다.(1)", Toast.LENGTH_SHORT).show();
					RequestParams params = new RequestParams();
					params.put("error_text", html_source+" \n"+e1);
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://shop.example/APP/error_reg.php", params, new KeptHttpResponseHandler() {
						@Override
						public void onSuccess(String error_reg_result) {
						}
					});
					e1.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(mContext, "주소를 찾지 못했습니다.(2) ", Toast.LENGTH_SHORT).show();
					RequestParams params = new RequestParams();
					params.put("error_text", html_source+" \n"+e);
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://shop.example/APP/error_reg.php", params, new KeptHttpResponseHandler() {
						@Override
						public void onSuccess(String error_reg_result) {
						}
					});
					e.printStackTrace();
				}
			}
			
		});
	}

	
	/**
	 * Opens an address in the outside-site layer. A leading slash gets the shop host. A visible
	 * popup is closed, and the login, push log, left, right and bottom panels, the map and the
	 * outside layer itself are hidden before the page is shown with the given title.
	 */
	public void APP_outweb_url(String title, String url){
		
		
		handler.post(new Runnable() {
			public void run() {
				
				String ok_url = url;
				// A leading slash marks a shop path: /a.htm becomes the shop host followed by
				// /a.htm. Any other text is loaded as given.
				if (ok_url.startsWith("/")) {
					ok_url = "http://shop.example"+ok_url;
				}
				
				
				if(mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE ){
					win_popup_close();
				}
				var_webview_login.hide();
				var_webview_push_log.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_bottom.hide();
				var_mMap.hide();
				var_webview_outsite_page.hide();
				
				
				// Both branches load and show the page; only a layer that was not visible records
				// its first address. When the layer is already visible, the hide() above has only
				// been queued. It runs first and blanks the page, then go_url loads the new
				// address and show() makes the layer visible again, keeping the earlier first
				// address.
				if(mOut_site_layout.getVisibility() == View.VISIBLE ){
					var_webview_outsite_page.go_url(ok_url);
					var_webview_outsite_page.show();
					mOut_site_title.setText(title);
				}else{
					var_webview_outsite_page.go_url(ok_url);
					var_webview_outsite_page.show();
					mOut_site_title.setText(title);
					webview_outsite_first = ok_url;
				}
			}
		});
		
	}
		
	/**
	 * Opens an address one level deeper than the topmost visible right page. With none visible it
	 * opens right1; right1 opens right2, right2 opens right3, and right3 or right4 open right4, so
	 * right4 is reused once reached. Leading-slash paths get the shop host, and the popup and all
	 * panels are closed first. The new level's first address is recorded except when right4 is
	 * reused, and an empty title shows app_name.
	 */
	public void APP_inweb_url(String title, String url){
		
		handler.post(new Runnable() {
			public void run() {
				
				String ok_url = url;
				if (ok_url.startsWith("/")) {
					ok_url = "http://shop.example"+ok_url;
				}
				
				win_popup_close();
				
				var_webview_login.hide();
				var_webview_push_log.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_bottom.hide();
				var_mMap.hide();
				var_webview_outsite_page.hide();
				
				if(mRight4_layout.getVisibility() == View.VISIBLE ){
					var_webview_right4_page.go_url(ok_url);
					var_webview_right4_page.show();
					if(title.equals("")){
						mRight4_title.setText(app_name);
					}else{
						mRight4_title.setText(title);
					}
				}else if(mRight3_layout.getVisibility() == View.VISIBLE ){
					var_webview_right4_page.go_url(ok_url);
					var_webview_right4_page.show();
					webview_right4_first = ok_url;
					if(title.equals("")){
						mRight4_title.setText(app_name);
					}else{
						mRight4_title.setText(title);
					}
				}else if(mRight2_layout.getVisibility() == View.VISIBLE ){
					var_webview_right3_page.go_url(ok_url);
					var_webview_right3_page.show();
					webview_right3_first = ok_url;
					if(title.equals("")){
						mRight3_title.setText(app_name);
					}else{
						mRight3_title.setText(title);
					}
				}else if(mRight1_layout.getVisibility() == View.VISIBLE ){
					var_webview_right2_page.go_url(ok_url);
					var_webview_right2_page.show();
					webview_right2_first = ok_url;
					if(title.equals("")){
						mRight2_title.setText(app_name);
					}else{
						mRight2_title.setText(title);
					}
				}else{
					var_webview_right1_page.go_url(ok_url);
					var_webview_right1_page.show();
					webview_right1_first = ok_url;
					if(title.equals("")){
						mRight1_title.setText(app_name);
					}else{
						mRight1_title.setText(title);
					}
				}
				
			}
		});
		
	}
	
	/**
	 * Reloads the main WebView, then the menus, push log and four right pages, hides them, and
	 * reloads the login form before hiding its panel. The outside page is neither reloaded nor
	 * hidden here.
	 */
	public void APP_page_all_reload(){
		
		handler.post(new Runnable() {
			public void run() {
				String this_url = webview.getUrl().toString();
				String chk_url1 = "http://shop.example/shop_login/login_form.htm";
				String chk_url2 = "http://shop.example/shop_login/login_ok.php";
				String chk_url3 = "http://shop.example/shop_login/logout.php";
				String chk_url4 = "http://shop.example/logout";
				String chk_url5 = "http://shop.example/login";
				// The prefixes cover the login form, the login result, the logout page and the
				// short login and logout paths. On any of them the main page starts over with
				// load() instead of reloading the current address.
				if(this_url.startsWith(chk_url1) || this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5)){
					var_webview_main.load();
				}else{
					var_webview_main.reload();
				}
				var_webview_bottom.reload();
				var_webview_push_log.reload();
				var_webview_left.reload();
				var_webview_right.reload();
				var_webview_right1_page.reload();
				var_webview_right2_page.reload();
				var_webview_right3_page.reload();
				var_webview_right4_page.reload();
				
				var_webview_bottom.hide();
				var_webview_push_log.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_right1_page.hide();
				var_webview_right2_page.hide();
				var_webview_right3_page.hide();
				var_webview_right4_page.hide();
				// The login form is loaded fresh and its panel hidden, so the next APP_login opens
				// on a new form.
				var_webview_login.load();
				var_webview_login.hide();
			}
		});
		
		
	}
	/**
	 * Closes the menu panels, the push log and any popup, then shows the login panel, which
	 * reloads its form if it sits on another address.
	 */
	public void APP_login(){
		handler.post(new Runnable() {
			public void run() {
					var_webview_left.hide();
					var_webview_right.hide();
					var_webview_bottom.hide();
					var_webview_push_log.hide();
					win_popup_close();
					var_webview_login.show();
			}
		});
	}
	
	/**
	 * The admin toast is shown on the calling thread before the posted work. The posted work loads
	 * the address in the main WebView and hides every panel, page layer and popup except the map
	 * and the login panel.
	 */
	public void APP_gotoUrl(String url){
		if(admin_device_yn == 1 )Toast.makeText(getApplicationContext(), "관리자만 출력 : APP_gotoUrl( "+url+") 실행", Toast.LENGTH_LONG).show();
		handler.post(new Runnable() {
			public void run() {
				
				String ok_url = url;
				if (ok_url.startsWith("/")) {
					ok_url = "http://shop.example"+ok_url;
				}
				var_webview_main.go_url(ok_url);
				var_webview_right.hide();
				var_webview_bottom.hide();
				var_webview_push_log.hide();
				var_webview_left.hide();
				var_webview_right1_page.hide();
				var_webview_right2_page.hide();
				var_webview_right3_page.hide();
				var_webview_right4_page.hide();
				var_webview_outsite_page.hide();
				win_popup_close();
			}
		});	
	}
	/**
	 * Loads the configured main path in the main WebView and hides the menus, page layers, login
	 * panel and popup. The push log and map layers are left as they are.
	 */
	public void APP_home(){
		handler.post(new Runnable() {
			public void run() {
				var_webview_main.go_url("http://shop.example"+app_main_url);
				var_webview_bottom.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_right1_page.hide();
				var_webview_right2_page.hide();
				var_webview_right3_page.hide();
				var_webview_right4_page.hide();
				var_webview_outsite_page.hide();
				var_webview_login.hide();
				win_popup_close();
			}
		});
	}
	/**
	 * Reloads only the topmost page layer, checked in the order outside page, right4, right3,
	 * right2, right1, then main. It closes the menu and login panels and any popup, but the page
	 * layers themselves stay open.
	 */
	public void APP_reload(){
		handler.post(new Runnable() {
			public void run() {
			
				if(mOut_site_layout.getVisibility() == View.VISIBLE ){
					var_webview_outsite_page.reload();
				}else if(mRight4_layout.getVisibility() == View.VISIBLE ){
					var_webview_right4_page.reload();
				} else if(mRight3_layout.getVisibility() == View.VISIBLE ){
					var_webview_right3_page.reload();
				}else if(mRight2_layout.getVisibility() == View.VISIBLE ){
					var_webview_right2_page.reload();
				}else if(mRight1_layout.getVisibility() == View.VISIBLE ){
					var_webview_right1_page.reload();
				}else{
					var_webview_main.reload();
				}
				var_webview_bottom.hide();
				var_webview_left.hide();
				var_webview_right.hide();
				var_webview_login.hide();
				win_popup_close();
			}
		});
	}
	/**
	 * Posts win_popup_close so that it runs on the UI thread.
	 */
	public void APP_popup_close(){
		handler.post(new Runnable() {
			public void run() {
				win_popup_close();
			}
		});
	}
	
	/**
	 * Delivers the current position to a page's JavaScript. With a cached position the bridge name
	 * selects the WebView and app_my_gps_result is called on it; an unknown name leaves
	 * select_webview as it was. Without a position it asks for GPS to be enabled, or starts a GPS
	 * and network request whose listener calls this method again with the same two arguments once
	 * an update arrives.
	 */
	public void APP_my_gps_search(String webview_name, String javascript_fn_name){
		handler.post(new Runnable() {
			public void run() {
				if(last_map_chk_yn == 1){
					if(webview_name.equals("APP")){
						select_webview = webview;
					}else if(webview_name.equals("APP_BOTTOM_MENU")){
						select_webview = webview_bottom;
					}else if(webview_name.equals("APP_LEFT_MENU")){
						select_webview = webview_left;
					}else if(webview_name.equals("APP_RIGHT_MENU")){
						select_webview = webview_right;
					}else if(webview_name.equals("APP_RIGHT1_PAGE")){
						select_webview = webview_right1_page;
					}else if(webview_name.equals("APP_RIGHT2_PAGE")){
						select_webview = webview_right2_page;
					}else if(webview_name.equals("APP_RIGHT3_PAGE")){
						select_webview = webview_right3_page;
					}else if(webview_name.equals("APP_RIGHT4_PAGE")){
						select_webview = webview_right4_page;
					}else if(webview_name.equals("APP_OUTSITE_PAGE")){
						select_webview = webview_outsite_page;
					}else if(webview_name.equals("APP_LOGIN")){
						select_webview = webview_login;
					}
					
					// Passes the callback name and the cached latitude and longitude, each as
					// quoted text, then clears select_webview.
					select_webview.loadUrl("javascript:app_my_gps_result('"+javascript_fn_name+"','"+last_my_map_x+"','"+last_my_map_y+"')");
					select_webview = null;
				}else{
					// GPS 이용을 위한 시스템 체크
					if( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))  {
						alertCheckGPS();
					} else { // 만약 위치 정보가 없으면
						// 현재 위치 찾기 실행
						long minTime = 0;
						float minDistance = 0;
	
						// android.permission.ACCESS_FINE_LOCATION 권한 설정필요.
						Toast.makeText(getApplicationContext(), "현재 위치를 찾고 있습니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
						// Both arguments travel in one text joined by ':::', which the listener
						// splits apart again. For example, APP_RIGHT1_PAGE and setPos become
						// APP_RIGHT1_PAGE:::setPos. A function name containing ':::' would reach
						// this method cut short at that point.
						my_listener = new MyLocationListener("web_search", webview_name+":::"+javascript_fn_name);
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
					}
				}
			}
		});
	}
	
	
	/**
	 * Receives live location updates for one request. The mode chosen at creation decides what
	 * happens with the first update, and set_etc carries that mode's extra data. The position is
	 * cached, with last_map_chk_yn set to 1, before anything else, so the methods called back from
	 * here take their cached-position branch.
	 */
	public class MyLocationListener implements LocationListener{

		String mode="";
		String set_etc="";
		public MyLocationListener(String fn_mode, String fn_etc){
			mode = fn_mode;
			set_etc = fn_etc;
		}
		
		// 위치 공급자 상태가 변경될 때 호출
		public void onStatusChanged(String provider, int status, Bundle extras){}

		// 위치 공급자가 켜졌을 경우
		public void onProviderEnabled(String provider){}

		// 위치 공급자가 꺼졌을 경우
		public void onProviderDisabled(String provider){}

		// 위치가 변경되었을경우
		public void onLocationChanged(Location loc){
			// 받은 좌표를 저장하고 요청한 모드에 따라 처리
			
			last_my_map_x = loc.getLatitude();
			last_my_map_y = loc.getLongitude();
			last_map_chk_yn = 1;
			
			// removeUpdates drops this listener from both the GPS and the network registration, so
			// later updates from the slower provider are ignored and only one dispatch happens per
			// request.
			locationManager.removeUpdates(this);
			
			
			// web_search and vicinity_shop call their APP_* method again, which now finds the
			// cached position. view adds an azure marker at zoom 17, and select clears the map,
			// adds the marker and stores the point as the selection. Each map step is skipped
			// while mMap is null.
			if (mode.equals("web_search")){
				String [] set_etc_arr = set_etc.split(":::");
				APP_my_gps_search(set_etc_arr[0], set_etc_arr[1]);
			}else if (mode.equals("vicinity_shop")){
				
		    	// 현재 위치로 카메라를 이동
		    	if (mMap != null) {
		    		LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
		    		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));
				}
		    	APP_sc002_vicinity_shop(set_etc);
			}else if (mode.equals("view")){
				// 현재 위치로 마커를 이동
		    	if (mMap != null) {
		    		LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
		    		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));
		    		
		    		MarkerOptions options_main = new MarkerOptions();
		    		options_main.position(last_point);
		    		options_main.title("현재 위치");
		    		options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		    		mMap.addMarker(options_main);
		    		
		    		
				}
			}else if (mode.equals("select")){
				// 현재 위치로 마커를 이동
		    	if (mMap != null) {
		    		LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
		    		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));
		    		
		    		mMap.clear();
		    		
		    		MarkerOptions options_main = new MarkerOptions();
		    		options_main.position(last_point);
		    		options_main.title("현재 위치");
		    		options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		    		mMap.addMarker(options_main);
		    		Toast.makeText(getApplicationContext(), "현재 위치를 찾았습니다.", Toast.LENGTH_LONG).show();
		    		select_map_x = last_point.latitude;
		    		select_map_y = last_point.longitude;
		    		
				}
			}
			
		}
	}
	
	/**
	 * Controllers created in load_start. They are static, so they stay null until a setup response
	 * with result_code OK has been applied.
	 */
	public static fn_webview_bottom_chk var_webview_bottom;
	public static fn_webview_left_chk var_webview_left;
	public static fn_webview_right_chk var_webview_right;
	public static fn_webview_outsite_page_chk var_webview_outsite_page;
	public static fn_webview_main_chk var_webview_main;
	public static fn_webview_push_log_chk var_webview_push_log;
	public static fn_webview_login_chk var_webview_login;
	
	public static fn_webview_right1_page_chk var_webview_right1_page;
	public static fn_webview_right2_page_chk var_webview_right2_page;
	public static fn_webview_right3_page_chk var_webview_right3_page;
	public static fn_webview_right4_page_chk var_webview_right4_page;
	
	public static fn_mMap_chk var_mMap;

	// 쇼핑몰의 페이지인지 (호스트가 정확히 shop.example)
	static boolean is_shop_url(String url) {
		// Matches the bare host, or any path under it, over http. A longer host that only starts
		// with the same name does not match, and neither does an https address, because the prefix
		// includes the scheme and the slash after the host.
		return url.startsWith("http://shop.example/") || url.equals("http://shop.example");
	}

	//
	// WebViewClient 클래스의 상속 받는 클래스
	//
	private class UriWebViewClient extends WebViewClient {
		/**
		 * A progressBar_yn of 1 makes this client show the shared progress bar while pages load.
		 * Mode out_site keeps every link inside the outside-site WebView and re-checks its bridge.
		 * new_win marks popup WebViews but is otherwise handled like the empty mode.
		 */
		public int progressBar_yn =0;
		public String mode ="";
		public UriWebViewClient(int fn_progressBar_yn, String fn_mode){
			progressBar_yn = fn_progressBar_yn;
			mode = fn_mode;
		}
		/**
		 * Decides where a clicked link goes, checked in this order. Shop addresses, and every
		 * address in out_site mode, load in the same view; the two Facebook login prefixes are
		 * left to the WebView itself; any other scheme containing // goes to an external app. tel
		 * opens the dialer, mailto opens a send intent, and everything else goes to an external
		 * viewer. Only the Facebook case returns false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (is_shop_url(url) || mode.equals("out_site")) {
				if (mode.equals("out_site")) var_webview_outsite_page.bridge_for(url);
				view.loadUrl(url);
				return true;
			} else if (url.startsWith("https://m.facebook.com/dialog/oauth")
					|| url.startsWith("https://m.facebook.com/login.php")) {
				return false;
			} else if (!url.startsWith("http:") && !url.startsWith("https:") && url.contains("//")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// intent: addresses are parsed into a full Intent. Adding BROWSABLE and
					// clearing the component and selector makes it resolve like a link, to apps
					// that accept browsable intents, rather than to a class named in the address.
					if (url.startsWith("intent:")) {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
					}
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), url + "이 설치되어 있지 않습니다. 설치 후 이용해주세요.", Toast.LENGTH_SHORT).show();
				}
				return true;
			} else if (url.startsWith("tel:")) {
				Intent tel = new Intent(Intent.ACTION_DIAL,	Uri.parse(url));
				startActivity(tel);
				return true;
			} else if (url.startsWith("mailto:")) {
				String body = "Enter your Question, Enquiry " + "or Feedback below:\n\n";
				Intent mail = new Intent(Intent.ACTION_SEND);
				mail.setType("application/octet-stream");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "email address" });
				mail.putExtra(Intent.EXTRA_SUBJECT, "Subject");
				mail.putExtra(Intent.EXTRA_TEXT, body);
				startActivity(mail);
				return true;
			} else {
				// Reached by http or https addresses off the shop host outside out_site mode, and
				// by schemes without // other than tel and mailto, such as sms. Each one is opened
				// in an external app.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			}
		}
		// 웹페이지 로딩을 시작
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Only clients built with flag 1 drive the shared progress bar; the three menu panels
			// use 0 and load without it.
			if(progressBar_yn ==1)progressBar.setVisibility(View.VISIBLE);
		}

		// 웹페이지 로딩을 종료
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progressBar_yn ==1)progressBar.setVisibility(View.INVISIBLE);
			if (url.contains("m.facebook.comxxxx/test/test/aaa.php")) {
				webview.loadUrl("javascript:window.APP.APP_html_source_save('"+url+"',document.getElementsByTagName('html')[0].innerHTML);");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the page with Common.ERROR_404_URL in the same view.
			view.loadUrl(Common.ERROR_404_URL);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 인증서 오류가 있는 페이지는 로드하지 않음
			handler.cancel();
		}
		/**
		 * Passing the request to the superclass keeps the default WebViewClient behaviour, which
		 * cancels the authentication request.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	/**
	 * Chrome client shared by all WebViews and popups. It logs console output, opens the
	 * camera-or-gallery chooser for file inputs, shows JavaScript alerts natively and turns
	 * window-opening requests into overlay popups.
	 */
	public class UriChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Console output of every page goes to the error log. Returning true tells the WebView
			// the message was handled.
			Log.e("raon", cm.message() + " -- From Line " + cm.lineNumber() + "of" + cm.sourceId());
			return true;
		}
		
		// 파일 선택 (버전별 호출 형태)
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) { 
			// The two wider overloads drop the accept type and the capture hint, so every file
			// input gets the same image chooser.
			openFileChooser(uploadMsg);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) { 
			openFileChooser(uploadMsg);
		}
		
		// 카메라 촬영 또는 이미지 선택
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {     
			// The callback is stored first; onActivityResult answers it once the chooser returns.
			mUploadMessage = uploadMsg;
			
			File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "test");
			if (!directory.exists())
				directory.mkdir();
			
			// The name carries the current time in milliseconds, so each chooser opening gets a
			// new file, and an existing file can only come from the camera.
			mTempFile = new File(directory, "photo_"+ (new Date().getTime()) + ".jpg");
			List<Intent> cameraIntents = new ArrayList<Intent>();
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Builds one explicit capture intent per installed camera app, each told through
			// EXTRA_OUTPUT to write into mTempFile, which onActivityResult then finds on disk.
			List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(captureIntent, 0);
			for (ResolveInfo res : listCam) {
				final String packageName = res.activityInfo.packageName;
				Intent i = new Intent(captureIntent);
				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));
				i.setPackage(packageName);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
				cameraIntents.add(i);
			}
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			// The chooser offers image picking through ACTION_GET_CONTENT and lists the camera
			// intents as extra choices through EXTRA_INITIAL_INTENTS.
			Intent chooserIntent = Intent.createChooser(i, "File Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,cameraIntents.toArray(new Parcelable[] {}));
			startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The page's alert() is shown as a native dialog titled with app_name. The dialog
			// cannot be cancelled, so the JsResult is always confirmed through the OK button, and
			// returning true keeps the WebView from showing its own dialog.
			new AlertDialog.Builder(mContext).setTitle(app_name).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {  	result.confirm();  }
			}).setCancelable(false).create().show();
			return true;
		}



		/**
		 * Opens a page's window-opening request as an overlay WebView. It dims the background,
		 * destroys the previous popup if that popup is hidden, builds a new one with the popup
		 * client and the same chrome client, adds it to the root frame with margins and slides it
		 * in. The new WebView goes back through the WebViewTransport in resultMsg, which must be
		 * sent for the requested page to load into it.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			gray_panel_view(1);
			if (mWebviewPop != null && mWebviewPop.getVisibility() != View.VISIBLE) { // 닫힌 팝업은 치움
				mContainer.removeView(mWebviewPop);
				mWebviewPop.destroy();
			}
			mWebviewPop = new WebView(mContext);
			mWebviewPop.setVerticalScrollBarEnabled(true);
			mWebviewPop.setHorizontalScrollBarEnabled(false);
			
			mWebviewPop.setWebViewClient(new UriWebViewClient(1,"new_win"));
			mWebviewPop.setWebChromeClient(new UriChromeClient());

			mWebviewPop.getSettings().setJavaScriptEnabled(true);
			mWebviewPop.getSettings().setSavePassword(false);
			
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			// The margins convert 30 dp to pixels for all four sides; at density 3.0 that is 90 px
			// each.
			int margin30_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		    int margin15_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
			param.bottomMargin = margin15_px;
			param.topMargin = margin15_px;
			param.leftMargin = margin30_px;
			param.rightMargin = margin30_px;
			
			mWebviewPop.setLayoutParams(param);

			
			mContainer.addView(mWebviewPop);
			
			mWebviewPop.setVisibility(View.VISIBLE);
			Animation bgAni2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_fast);
			mWebviewPop.startAnimation(bgAni2);
			
			
			// Hands the new WebView to the opener and sends the message, so the requested page
			// loads into the popup.
			WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
			transport.setWebView(mWebviewPop);
			resultMsg.sendToTarget();	
			
			return true;
		}
		
		/**
		 * Runs when the popup's page calls window.close(), including through win_popup_close. The
		 * popup is hidden with a slide-out and the background undimmed. The WebView stays in the
		 * root frame and is destroyed only when the next popup is created.
		 */
		@Override
		public void onCloseWindow(WebView window) {
			mWebviewPop.setVisibility(View.INVISIBLE);
			Animation bgAni2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_fast);
			mWebviewPop.startAnimation(bgAni2);
			gray_panel_view(0);
			super.onCloseWindow(window);
				Log.d("onCloseWindow", "called");
		}
	}
	/**
	 * Controls the main WebView. Its constructor applies the settings profile shared by every
	 * controller: JavaScript with automatic and multiple windows, DOM storage, file access, app
	 * cache, geolocation, a database path under the app's files folder, file-URL access from API
	 * 16 on, and UTF-8 text. It then installs the APP bridge and starts load().
	 */
	public class fn_webview_main_chk {
		public fn_webview_main_chk() {
			webview = (WebView) findViewById(R.id.webViewContainer);
			webview.setWebViewClient(new UriWebViewClient(1,""));
			webview.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			// Every controller changes the user agent the same way: Android becomes SelronixApp
			// Android and each Chrome is removed, so a token such as Chrome/30.0 turns into /30.0.
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			
			webview.setVerticalScrollBarEnabled(true);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setNetworkAvailable(true);
				
			// Each controller builds its own bridge and names it after its view: APP here, then
			// APP_BOTTOM_MENU, APP_LEFT_MENU, APP_RIGHT_MENU, APP_PUSH_LOG, APP_OUTSITE_PAGE,
			// APP_RIGHT1_PAGE to APP_RIGHT4_PAGE and APP_LOGIN. APP_my_gps_search maps the same
			// names, except APP_PUSH_LOG, back to WebViews. The shared field keeps only the last
			// bridge built.
			mWebViewInterface = new WebViewInterface(main, webview, getIntent());
			
	    	// 자바스크립트 interface 설정
			webview.addJavascriptInterface(mWebViewInterface, "APP");

			load();
		}

		/**
		 * Prefers a deep link: the launching intent's app_url query parameter, minus one leading
		 * slash, is loaded under the shop host, and the intro frame is hidden at once; for
		 * example, /goods/1.htm loads the host followed by /goods/1.htm. Without intent data or
		 * without app_url, the null value throws, and the catch loads app_main_url with the
		 * version and device parameters, leaving the intro frame for APP_intro_close.
		 */
		public void load() {
			handler.post(new Runnable() {
				public void run() {
					try{
					    Intent intent = getIntent();
					    Uri uri = intent.getData();
					    
					    Log.d("mylog", uri.getQueryParameter("app_url"));
					    Toast.makeText(getApplicationContext(), "1 _GET[app_url] = "+uri.getQueryParameter("app_url"), Toast.LENGTH_LONG).show();
					    
					    webview.loadUrl("http://shop.example/"+uri.getQueryParameter("app_url").replaceFirst("^/", "")); // 호스트는 항상 쇼핑몰
					    
					    Toast.makeText(getApplicationContext(), "2 _GET[app_url] = "+uri.getQueryParameter("app_url"), Toast.LENGTH_LONG).show();
					   
					    var_intro_frame = (RelativeLayout)findViewById(R.id.intro_frame);
						var_intro_frame.setVisibility(View.INVISIBLE);
					}catch ( Exception e ){
						if(admin_device_yn == 1 )Toast.makeText(getApplicationContext(), "관리자만출력: load() 실행 http://shop.example"+app_main_url, Toast.LENGTH_SHORT).show();
						webview.loadUrl("http://shop.example"+app_main_url+"?app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
					}
				}
			});
		}
		/**
		 * Loads the address as given. The APP_* callers add the shop host to leading-slash paths
		 * before calling.
		 */
		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview.loadUrl(url);
				}
			});
		}

		/**
		 * Login result and logout addresses are not replayed: a page whose address starts with one
		 * of them starts over with load(), and any other page reloads. With no address yet, getUrl
		 * returns null and the exception is swallowed.
		 */
		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview.reload();
						}
					}catch(Exception e){}
				}
			});
		}
	}
	/**
	 * Controls the bottom menu panel. It loads app_bottom_url at construction, slides in and out,
	 * and dims the background while open, and its client does not drive the progress bar. Every
	 * method posts to the handler, so calls from any thread are applied on the UI thread in order.
	 */
	public class fn_webview_bottom_chk {
		public fn_webview_bottom_chk() {
			webview_bottom = (WebView) findViewById(R.id.webView_bottom);
			webview_bottom.setWebViewClient(new UriWebViewClient(0,""));
			webview_bottom.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_bottom.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
			try{
		        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
		        	webSettings.setAllowFileAccessFromFileURLs(true);
		        	webSettings.setAllowUniversalAccessFromFileURLs(true);
		        }
			}catch(Exception e){}
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_bottom.setVerticalScrollBarEnabled(true);
			webview_bottom.setHorizontalScrollBarEnabled(false);
			webview_bottom.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_bottom, getIntent());
	    	// 자바스크립트 interface 설정
			webview_bottom.addJavascriptInterface(mWebViewInterface, "APP_BOTTOM_MENU");
	    	load();
		}

		public void load() {
			handler.post(new Runnable() {
				public void run() {
					// Builds the start address from the path and three query parameters. Path
					// /m/b.htm, code 12, name 1.2 and device abc give the shop host followed by
					// /m/b.htm?app_version_code=12&app_version=1.2&deviceuid=abc, so the path must
					// not carry a query of its own.
					webview_bottom.loadUrl("http://shop.example" + app_bottom_url+"?app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
				}
			});
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_bottom.loadUrl(url);
				}
			});
		}

		/**
		 * On a login result or logout address the panel starts over with load(); otherwise the
		 * current page reloads. Exceptions, including a null address before the first load, are
		 * swallowed.
		 */
		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_bottom.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview_bottom.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		/**
		 * toggle posts a Runnable that calls show or hide, and those post again, so the change
		 * lands one handler turn after toggle's own Runnable.
		 */
		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_bottom.getVisibility() == View.VISIBLE) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		/**
		 * Acts only when the panel is not visible, so repeated calls do not restart the animation.
		 */
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(webview_bottom.getVisibility() == View.VISIBLE)) {
						gray_panel_view(1);
						webview_bottom.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.slide_in);
						webview_bottom.startAnimation(viewAni);
					}
				}
			});
		}

		/**
		 * Undims after starting the slide-out. Both steps are skipped when the panel is already
		 * hidden.
		 */
		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_bottom.getVisibility() == View.VISIBLE) {
						webview_bottom.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.slide_out);
						webview_bottom.startAnimation(viewAni);
						gray_panel_view(0);
					}
				}
			});
		}
	}
	/**
	 * Controls the right-hand menu panel that every bar's menu button opens. It loads
	 * app_right_url at construction and otherwise works like the bottom panel, sliding in from the
	 * right and dimming the background.
	 */
	public class fn_webview_right_chk {
		public fn_webview_right_chk() {
			webview_right = (WebView) findViewById(R.id.webView_right);
			webview_right.setWebViewClient(new UriWebViewClient(0,""));
			webview_right.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_right.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_right.setVerticalScrollBarEnabled(true);
			webview_right.setHorizontalScrollBarEnabled(false);
			webview_right.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_right, getIntent());
	    	// 자바스크립트 interface 설정
			webview_right.addJavascriptInterface(mWebViewInterface, "APP_RIGHT_MENU");
	    	load();
		}

		public void load() {
			handler.post(new Runnable() {
				public void run() {
					webview_right.loadUrl("http://shop.example"
							+ app_right_url+"?app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
				}
			});
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_right.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_right.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview_right.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_right.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(webview_right.getVisibility() == View.VISIBLE)) {
						gray_panel_view(1);
						webview_right.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						webview_right.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_right.getVisibility() == View.VISIBLE  ) {
						webview_right.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						webview_right.startAnimation(viewAni);
						gray_panel_view(0);
					}
				}
			});
		}
	}
	
	/**
	 * Controls the left menu panel. It loads app_left_url at construction, dims the background and
	 * uses its own left_on and left_off animations; the rest matches the bottom panel.
	 */
	public class fn_webview_left_chk {
		public fn_webview_left_chk() {
			webview_left = (WebView) findViewById(R.id.webView_left);
			webview_left.setWebViewClient(new UriWebViewClient(0,""));
			webview_left.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_left.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_left.setVerticalScrollBarEnabled(true);
			webview_left.setHorizontalScrollBarEnabled(false);
			webview_left.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_left, getIntent());
	    	// 자바스크립트 interface 설정
			webview_left.addJavascriptInterface(mWebViewInterface, "APP_LEFT_MENU");
	    	load();
		}

		public void load() {
			handler.post(new Runnable() {
				public void run() {
					webview_left.loadUrl("http://shop.example"
							+ app_left_url+"?app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
				}
			});
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_left.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_left.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview_left.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_left.getVisibility() == View.VISIBLE) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(webview_left.getVisibility() == View.VISIBLE)) {
						gray_panel_view(1);
						webview_left.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_on);
						webview_left.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_left.getVisibility() == View.VISIBLE  ) {
						webview_left.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_off);
						webview_left.startAnimation(viewAni);
						gray_panel_view(0);
					}
				}
			});
		}
	}
	/**
	 * Controls the push log list, loaded at construction from a fixed path with the version and
	 * device parameters. Its client drives the progress bar, and unlike the three menu panels its
	 * show and hide leave the dimmed background alone.
	 */
	public class fn_webview_push_log_chk {
		public fn_webview_push_log_chk() {
			webview_push_log = (WebView) findViewById(R.id.webView_push_log);
			webview_push_log.setWebViewClient(new UriWebViewClient(1,""));
			webview_push_log.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_push_log.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_push_log.setVerticalScrollBarEnabled(true);
			webview_push_log.setHorizontalScrollBarEnabled(false);
			webview_push_log.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_push_log, getIntent());
	    	// 자바스크립트 interface 설정
			webview_push_log.addJavascriptInterface(mWebViewInterface, "APP_PUSH_LOG");
	    	load();
		}

		public void load() {
			handler.post(new Runnable() {
				public void run() {
					webview_push_log.loadUrl("http://shop.example/APP/push_log_list.htm"
							+"?app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
				}
			});
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_push_log.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_push_log.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview_push_log.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_push_log.getVisibility() == View.VISIBLE) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(webview_push_log.getVisibility() == View.VISIBLE)) {
						webview_push_log.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						webview_push_log.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_push_log.getVisibility() == View.VISIBLE  ) {
						webview_push_log.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						webview_push_log.startAnimation(viewAni);
					}
				}
			});
		}
	}
	/**
	 * Controls the outside-site layer, which loads any address through a client in out_site mode,
	 * so links stay inside it. It starts empty and is filled by go_url. Its bridge is kept in a
	 * field so bridge_for can attach it for shop pages and remove it for other hosts, and hiding
	 * blanks the page and clears its history.
	 */
	public class fn_webview_outsite_page_chk {
		public fn_webview_outsite_page_chk() {
			webview_outsite_page = (WebView) findViewById(R.id.webView_outsite_page);
			webview_outsite_page.setWebViewClient(new UriWebViewClient(1,"out_site"));
			webview_outsite_page.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_outsite_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_outsite_page.setVerticalScrollBarEnabled(true);
			webview_outsite_page.setHorizontalScrollBarEnabled(false);
			webview_outsite_page.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_outsite_page, getIntent());
	    	// 자바스크립트 interface 설정
			webview_outsite_page.addJavascriptInterface(mWebViewInterface, "APP_OUTSITE_PAGE");
			// Kept so bridge_for can put the same bridge object back after it has been removed.
			bridge = mWebViewInterface;
		}

		private WebViewInterface bridge;

		// 외부 사이트가 앱 기능을 부르지 못하도록 쇼핑몰 페이지에만 자바스크립트 interface 를 엶
		public void bridge_for(String url) {
			// addJavascriptInterface and removeJavascriptInterface only reach JavaScript on the
			// next page load, so go_url, the out_site client and the back key call this before the
			// navigation they start.
			if (is_shop_url(url)) webview_outsite_page.addJavascriptInterface(bridge, "APP_OUTSITE_PAGE");
			else webview_outsite_page.removeJavascriptInterface("APP_OUTSITE_PAGE");
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					bridge_for(url);
					webview_outsite_page.loadUrl(url);
				}
			});
		}

		/**
		 * Reloads unless the page is a login result or logout address. There is no load() to fall
		 * back on here, so such pages are left as they are. A view with no address makes getUrl
		 * return null, and the exception is swallowed.
		 */
		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_outsite_page.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(!this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4)){
							webview_outsite_page.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mOut_site_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mOut_site_layout.getVisibility() == View.VISIBLE)) {
						mOut_site_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mOut_site_layout.startAnimation(viewAni);
					}
				}
			});
		}

		/**
		 * Blanking the page and clearing history means a later show starts from whatever go_url
		 * loads, with no back entries from an earlier visit.
		 */
		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mOut_site_layout.getVisibility() == View.VISIBLE  ) {
						mOut_site_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mOut_site_layout.startAnimation(viewAni);
						
						webview_outsite_page.loadUrl("about:blank");
						webview_outsite_page.clearHistory();						
					}
				}
			});
		}
	}
	
	/**
	 * Controls the first stacked page layer above the main page. It loads nothing on creation;
	 * APP_inweb_url fills it through go_url and sets webview_right1_first. show and hide slide the
	 * whole layout, not only the WebView, and unlike the menu panels these page layers do not dim
	 * the background.
	 */
	public class fn_webview_right1_page_chk {
		public fn_webview_right1_page_chk() {
			webview_right1_page = (WebView) findViewById(R.id.webView_right1_page);
			webview_right1_page.setWebViewClient(new UriWebViewClient(1,""));
			webview_right1_page.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_right1_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_right1_page.setVerticalScrollBarEnabled(true);
			webview_right1_page.setHorizontalScrollBarEnabled(false);
			webview_right1_page.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_right1_page, getIntent());
	    	// 자바스크립트 interface 설정
			webview_right1_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT1_PAGE");
		}
		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_right1_page.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_right1_page.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(!this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4)){
							webview_right1_page.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight1_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}
		
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mRight1_layout.getVisibility() == View.VISIBLE)) {
						mRight1_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mRight1_layout.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight1_layout.getVisibility() == View.VISIBLE  ) {
						mRight1_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mRight1_layout.startAnimation(viewAni);
						
						// 숨길 때 페이지와 history를 비움
						webview_right1_page.loadUrl("about:blank");
						webview_right1_page.clearHistory();
					}
				}
			});
		}
	}
	
	/**
	 * Second stacked page layer, opened by APP_inweb_url while right1 is on top. It behaves like
	 * right1 in every method.
	 */
	public class fn_webview_right2_page_chk {
		public fn_webview_right2_page_chk() {
			webview_right2_page = (WebView) findViewById(R.id.webView_right2_page);
			webview_right2_page.setWebViewClient(new UriWebViewClient(1,""));
			webview_right2_page.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_right2_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_right2_page.setVerticalScrollBarEnabled(true);
			webview_right2_page.setHorizontalScrollBarEnabled(false);
			webview_right2_page.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_right2_page, getIntent());
	    	// 자바스크립트 interface 설정
			webview_right2_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT2_PAGE");
		}
		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_right2_page.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_right2_page.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(!this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4)){
							webview_right2_page.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight2_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}
		
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mRight2_layout.getVisibility() == View.VISIBLE)) {
						mRight2_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mRight2_layout.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight2_layout.getVisibility() == View.VISIBLE  ) {
						
						mRight2_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mRight2_layout.startAnimation(viewAni);
						
						webview_right2_page.loadUrl("about:blank");
						webview_right2_page.clearHistory();
					}
				}
			});
		}
	}
	
	/**
	 * Third stacked page layer, opened by APP_inweb_url while right2 is on top. It behaves like
	 * right1 in every method.
	 */
	public class fn_webview_right3_page_chk {
		public fn_webview_right3_page_chk() {
			webview_right3_page = (WebView) findViewById(R.id.webView_right3_page);
			webview_right3_page.setWebViewClient(new UriWebViewClient(1,""));
			webview_right3_page.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_right3_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_right3_page.setVerticalScrollBarEnabled(true);
			webview_right3_page.setHorizontalScrollBarEnabled(false);
			webview_right3_page.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_right3_page, getIntent());
	    	// 자바스크립트 interface 설정
			webview_right3_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT3_PAGE");
		}
		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_right3_page.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_right3_page.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(!this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4)){
							webview_right3_page.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight3_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}
		
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mRight3_layout.getVisibility() == View.VISIBLE)) {
						mRight3_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mRight3_layout.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight3_layout.getVisibility() == View.VISIBLE  ) {
						mRight3_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mRight3_layout.startAnimation(viewAni);
						
						webview_right3_page.loadUrl("about:blank");
						webview_right3_page.clearHistory();
					}
				}
			});
		}
	}
	
	/**
	 * Fourth and last stacked page layer. APP_inweb_url opens it from right3 and reuses it for
	 * every further page while it is visible, keeping the first address recorded at the right3
	 * step.
	 */
	public class fn_webview_right4_page_chk {
		public fn_webview_right4_page_chk() {
			webview_right4_page = (WebView) findViewById(R.id.webView_right4_page);
			webview_right4_page.setWebViewClient(new UriWebViewClient(1,""));
			webview_right4_page.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_right4_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_right4_page.setVerticalScrollBarEnabled(true);
			webview_right4_page.setHorizontalScrollBarEnabled(false);
			webview_right4_page.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_right4_page, getIntent());
	    	// 자바스크립트 interface 설정
			webview_right4_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT4_PAGE");
		}
		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_right4_page.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_right4_page.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(!this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4)){
							webview_right4_page.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight4_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}
		
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mRight4_layout.getVisibility() == View.VISIBLE)) {
						mRight4_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mRight4_layout.startAnimation(viewAni);
					}
				}
			});
		}

		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mRight4_layout.getVisibility() == View.VISIBLE  ) {
						mRight4_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mRight4_layout.startAnimation(viewAni);
						
						webview_right4_page.loadUrl("about:blank");
						webview_right4_page.clearHistory();
					}
				}
			});
		}
	}

	/**
	 * Controls the login panel. The form loads at construction with me_popup=1 and the version and
	 * device parameters, and show reloads it when the panel opens on any other address. The panel
	 * dims the background and slides like the bottom menu. Its WebView is shown and hidden
	 * together with its layout, and it has no vertical scroll bar.
	 */
	public class fn_webview_login_chk {
		public fn_webview_login_chk() {
			webview_login = (WebView) findViewById(R.id.webView_login);
			webview_login.setWebViewClient(new UriWebViewClient(1,""));
			webview_login.setWebChromeClient(new UriChromeClient());
			WebSettings webSettings = webview_login.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath(getFilesDir() + "/databases/");
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
	        	webSettings.setAllowFileAccessFromFileURLs(true);
	        	webSettings.setAllowUniversalAccessFromFileURLs(true);
	        }
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android", "SelronixApp Android").replace("Chrome", ""));
			webview_login.setVerticalScrollBarEnabled(false);
			webview_login.setHorizontalScrollBarEnabled(false);
			webview_login.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_login, getIntent());
	    	// 자바스크립트 interface 설정
			webview_login.addJavascriptInterface(mWebViewInterface, "APP_LOGIN");
	    	load();
		}

		public void load() {
			handler.post(new Runnable() {
				public void run() {
					webview_login.loadUrl("http://shop.example/shop_login/login_form.htm?me_popup=1"
							+"&app_version_code="+mpackageinfo.versionCode+"&app_version="+mpackageinfo.versionName+"&deviceuid="+Common.DEVICE_ID);
				}
			});
		}

		public void go_url(String url) {
			handler.post(new Runnable() {
				public void run() {
					webview_login.loadUrl(url);
				}
			});
		}

		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_login.getUrl().toString();
						String chk_url2 = "http://shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://shop.example/shop_login/logout.php";
						String chk_url4 = "http://shop.example/logout";
						if(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)){
							load();
						}else{
							webview_login.reload();
						}
					}catch(Exception e){}
				}
			});
		}

		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (mLogin_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show();
					}
				}
			});
		}

		/**
		 * The current address is checked by prefix against the login form and the short login
		 * path. Anything else, such as a page reached after signing in, is replaced by a fresh
		 * form.
		 */
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (!(mLogin_layout.getVisibility() == View.VISIBLE)) {
						gray_panel_view(1);
						mLogin_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
						mLogin_layout.startAnimation(viewAni);
						webview_login.setVisibility(View.VISIBLE);
						String this_url = webview_login.getUrl().toString();
						String chk_url1 = "http://shop.example/shop_login/login_form.htm";
						String chk_url2 = "http://shop.example/login";
	    				
	    				
	    				if(!this_url.startsWith(chk_url1) && !this_url.startsWith(chk_url2) ){
							var_webview_login.load();
		    			}
						
					}
				}
			});
		}

		/**
		 * Hiding keeps the page as it is, so the next show reloads only when the address has moved
		 * away from the form.
		 */
		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (mLogin_layout.getVisibility() == View.VISIBLE  ) {
						mLogin_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
						mLogin_layout.startAnimation(viewAni);
						webview_login.setVisibility(View.INVISIBLE);
						gray_panel_view(0);
					}
				}
			});
		}
	}
	/**
	 * Controls the map layer. It holds no state of its own and reads mMap, the cached position and
	 * the map layouts from the activity. Map content is prepared by map_default_set, which the
	 * APP_* callers run before show.
	 */
	public class fn_mMap_chk {
		/**
		 * Marks the current position. With a cached position it zooms to 17 and adds an azure
		 * marker, clearing the map first in select mode. Without one it asks for GPS to be
		 * switched on, or starts a GPS and network request whose listener carries the same mode.
		 */
		public void my_where(String mode){
			
			handler.post(new Runnable() {
				public void run() {
					
					if(last_map_chk_yn == 1){ // 최초 위치확인이 되어있을 경우
						LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));
						if(mode.equals("select")){
							mMap.clear();
						}
						
		    			MarkerOptions options_main = new MarkerOptions();
	    				options_main.position(last_point);
	    				options_main.title("현재위치");
	    				options_main.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
	    				mMap.addMarker(options_main);

					}else{
						
						if( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))  {
							// GPS 설정 활성화
							alertCheckGPS();
						} else { // 만약 위치 정보가 없으면
							// 현재 위치 찾기 실행
							long minTime = 0;
							float minDistance = 0;

							// android.permission.ACCESS_FINE_LOCATION 권한 설정필요.
							Toast.makeText(getApplicationContext(), "현재 위치를 찾고 있습니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
							my_listener = new MyLocationListener(mode, "");
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
						}
					}
				}
			});
		}
		public void toggle(){
			handler.post(new Runnable() {
				public void run() {
					if (mMap_layout.getVisibility() == View.VISIBLE  ) {
						hide();
					} else {
						show("view");
					}
				}
			});
		}
		/**
		 * Sizes the map fragment's view below the top bar and shows the layer with a slide-in.
		 * View mode shows the back button and hides the bottom bar; select mode does the reverse.
		 * Heights come from the bars' current layout and read 0 before the bars are measured.
		 */
		public void show(String mode){
			handler.post(new Runnable() {
				public void run() {
					if (!(mMap_layout.getVisibility() == View.VISIBLE)) {
						int top_px = mMap_menu_bar.getHeight();
						int bottom_px = mMap_bottom_layout.getHeight();
						int map_height = screenHeight;
						
						TextView var_map_bt_back = (TextView) findViewById(R.id.map_bt_back);
						
						if(mode.equals("view")){
							var_map_bt_back.setVisibility(View.VISIBLE);
							mMap_bottom_layout.setVisibility(View.INVISIBLE);
							// The map height is the screen minus the bars that stay on screen.
							// With a 1920 px screen, a 150 px top bar and a 200 px bottom bar,
							// view mode gives 1770 px and select mode 1570 px, both with a 150 px
							// top margin.
							map_height = -top_px+screenHeight;
						}else if(mode.equals("select")){
							var_map_bt_back.setVisibility(View.INVISIBLE);
							mMap_bottom_layout.setVisibility(View.VISIBLE);
							map_height = -(top_px+bottom_px)+screenHeight;
						}
						
						View view = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(screenWidth,map_height);
						p.setMargins(0, top_px, 0, 0);
					    view.setLayoutParams(p);
					    view.requestLayout();
						
						
						mMap_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
						mMap_layout.startAnimation(viewAni);
					}
				}
			});
		}
		/**
		 * Only hides the layer; markers and the selection stay until the next map_default_set.
		 */
		public void hide(){
			handler.post(new Runnable() {
				public void run() {
					if (mMap_layout.getVisibility() == View.VISIBLE  ) {
						
						mMap_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
						mMap_layout.startAnimation(viewAni);
					}
				}
			});
		}
	}
	
	/**
	 * The Play services connection callbacks are empty; location in this class comes from
	 * LocationManager.
	 */
	@Override
	public void onDisconnected() {
	}
	@Override
	public void onConnected(Bundle arg0) {
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
	/**
	 * Returning false lets the map run its default my-location button behaviour.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}
	/**
	 * Closes the popup and the push log, left, right and login panels before toggling the bottom
	 * menu. Returning false means no options menu is ever displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 메뉴 키를 누르면 하단 메뉴를 열고 닫음 (환경설정 수신 전에는 메뉴가 없음)
		if (!setup_load_yn) return false;
		this.win_popup_close();
		var_webview_push_log.hide();
		var_webview_left.hide();
		var_webview_right.hide();
		var_webview_login.hide();
		var_webview_bottom.toggle();
		
		return false;
	}
	/**
	 * The settings item is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * For the back key after setup, closes one layer per press in the order popup, login, push
	 * log, left, right, bottom, map, outside page, right4, right3, right2, right1, and finally the
	 * main page. Page layers first step back through their history; the main page steps back, or
	 * asks to shut down on the home address or with no history. Because super.onKeyDown is skipped
	 * for this key, the activity's own back handling does not start from here.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && setup_load_yn) { // 환경설정 수신 전에는 기본 동작
        	if(mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE ){
    			win_popup_close();
    		}else if (mLogin_layout.getVisibility() == View.VISIBLE   ){ // 로그인 창 화면이 있을때는 이것부터 없애야 함
    			var_webview_login.hide();
    		}else if (webview_push_log.getVisibility() == View.VISIBLE  ){
    			var_webview_push_log.hide();
    		}else if (webview_left.getVisibility() == View.VISIBLE  ){
    			var_webview_left.hide();
    		}else if (webview_right.getVisibility() == View.VISIBLE  ){
    			var_webview_right.hide();
    		}else if (webview_bottom.getVisibility() == View.VISIBLE  ){
    			var_webview_bottom.hide();
    		}else if (mMap_layout.getVisibility() == View.VISIBLE){
    			var_mMap.hide();
    		}else if (mOut_site_layout.getVisibility() == View.VISIBLE){
    			String this_url = webview_outsite_page.getUrl().toString();
    			// Before stepping back, the bridge is set for the previous history entry, because
    			// interface changes only reach JavaScript on the next page load. With first
    			// address A and current B, back returns to A; at A the address equals the first
    			// one, so the layer is hidden.
    			if (webview_outsite_page.canGoBack() && !this_url.equals(webview_outsite_first)) {
    				WebBackForwardList history = webview_outsite_page.copyBackForwardList();
    				var_webview_outsite_page.bridge_for(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
    				webview_outsite_page.goBack();
    				return true;
    			}else{
    				var_webview_outsite_page.hide();
    			}
    		}else if (mRight4_layout.getVisibility() == View.VISIBLE  ){
    			String this_url = webview_right4_page.getUrl().toString();
    			// Right pages follow the same rule without the bridge step: step back in history
    			// until the current address equals the one that opened the layer, then hide it,
    			// which also blanks the page and clears its history.
    			if (webview_right4_page.canGoBack() && !this_url.equals(webview_right4_first)) {
    				webview_right4_page.goBack();
    				return true;
    			}else{
					var_webview_right4_page.hide();
				}
    		} else if (mRight3_layout.getVisibility() == View.VISIBLE  ){
    			String this_url = webview_right3_page.getUrl().toString();
    			if (webview_right3_page.canGoBack() && !this_url.equals(webview_right3_first)) {
    				webview_right3_page.goBack();
    				return true;
    			}else{
					var_webview_right3_page.hide();
				}
    		}else if (mRight2_layout.getVisibility() == View.VISIBLE  ){
    			String this_url = webview_right2_page.getUrl().toString();
    			if (webview_right2_page.canGoBack() && !this_url.equals(webview_right2_first)) {
    				webview_right2_page.goBack();
    				return true;
    			}else{
					var_webview_right2_page.hide();
				}
    		}else if (mRight1_layout.getVisibility() == View.VISIBLE  ){
    			String this_url = webview_right1_page.getUrl().toString();
    			if (webview_right1_page.canGoBack() && !this_url.equals(webview_right1_first)) {
    				webview_right1_page.goBack();
    				return true;
    			}else{
					var_webview_right1_page.hide();
				}
    		}else{
    			
    			// On the main page, a current address starting with the shop host plus
    			// app_main_url counts as home, query string included, and brings up the shutdown
    			// question. Elsewhere the page steps back in history when it can; otherwise the
    			// same question appears.
    			String this_url = webview.getUrl().toString();
				String chk_url1 = "http://shop.example"+app_main_url;
				if(this_url.startsWith(chk_url1)){
					String msg_shutdown = getResources().getString(R.string.msg_shutdown);
					dialog_dual(msg_shutdown, confirm, cancel, "Shutdown", null);
				}else{
					if(webview.canGoBack()){
						webview.goBack();
						return true;
					}else{
						String msg_shutdown = getResources().getString(R.string.msg_shutdown);
						dialog_dual(msg_shutdown, confirm, cancel, "Shutdown", null);
					}	
				}
				
    		}
        	// Returning false after a layer was closed or a dialog opened reports the key as
        	// unhandled; history steps return true above.
        	return false;
        }
        return super.onKeyDown(keyCode, event);
        
    }
	
	// ----------------------------------------------------------------------------
	// Broadcast for PushMessage receiver
	// ----------------------------------------------------------------------------
	
	public BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
		// Handles two broadcasts. A push message carries a text list under MSG holding the
		// message, then an optional action and value. In the background a non-empty action loads
		// the value straight into the main WebView, whatever the action is; in the foreground it
		// shows dialog_dual with that action, or dialog_single for a text-only message. A
		// device-registered broadcast stores the new id and sends the device info without an
		// alert.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			String mMsg = "";
			String mAction = ""; 
			String mValue = ""; 
			
			if (action.equals(Common.ID_PushMessage)) {
				ArrayList<String> msgArray = intent.getStringArrayListExtra("MSG");
				
				// The message element is required: an absent or empty MSG list throws here,
				// outside the try.
				mMsg = msgArray.get(0).toString();
				try {
					// A list holding only the message leaves action and value empty. A list of two
					// elements sets the action, then get(2) throws and the value stays empty.
					mAction = msgArray.get(1).toString();
					mValue = msgArray.get(2).toString();
				} catch (Exception e) {}
				
				if (inBackground) {
					if(!"".equals(mAction)) {
						webview.loadUrl(mValue);
					}
				} else {
					if(!"".equals(mAction))
						dialog_dual(mMsg, confirm, cancel, mAction, mValue);
					else
						dialog_single(mMsg);
				}
			}
			if (action.equals(Common.ID_DeviceRegistered) ) {
				
				// The new registration id replaces Common.REG_ID before the device info is sent,
				// so the server receives this id.
				Common.REG_ID = intent.getStringExtra("REG_ID");
				
				sendDeviceInfomationToServer(false);
				
			}
		}
	};
}
