/*
 * Exposes native actions to script running in a WebView: each @JavascriptInterface method is
 * callable from the page. Most methods cast the static MainActivity.mContext to MainActivity and
 * forward to it, or show and hide the static web view layers MainActivity holds. A few methods use
 * the Activity passed to the constructor instead, to show toasts, read resources, start browser
 * intents, or query the telephony and account services. The constructor must run before any call,
 * because mContext and mTelephonyManager are set only there.
 */
package com.selronix.sc002.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.selronix.sc002.Common;
import com.selronix.sc002.MainActivity;
import com.selronix.sc002.R;

import java.io.File;

/**
 * WebViewInterface
 * SC002 자바스크립트 핸들러
 *
 */
public class WebViewInterface {
    /**
     * The Activity given to the constructor, used here for toasts, resources, startActivity and
     * system services. Forwarding methods use the static MainActivity.mContext instead, so the two
     * can refer to different objects.
     */
    private Activity mContext;
    private WebView mAppView;
    /**
     * Looked up once in each constructor; getPhoneNumber reads from it.
     */
    private TelephonyManager mTelephonyManager;

    /**
     * Set only by the three-argument constructor; the two-argument constructor leaves it null.
     */
    private Intent mIntent;
    private String mSttTargetId;
    private int mSelectedIndex;

    public static final int GOOGLE_STT = 1001;
    public static final int REQUEST_SETTING = 2001;

    /** Instantiate the interface and set the context. */
    public WebViewInterface(Activity c, WebView view) {
        mAppView = view;
        mContext = c;
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Same setup as the two-argument constructor, plus storing the given intent.
     */
    public WebViewInterface(Activity c, WebView view, Intent intent) {
        mAppView = view;
        mContext = c;
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mIntent = intent;
    }

    @JavascriptInterface
    public void back() {
        // 액티비티 onBackPressed 실행
        mContext.onBackPressed();
    }

    @JavascriptInterface
    public void finish() {
        mContext.finish();
    }

    @JavascriptInterface
    public String getPhoneNumber() {
        // getLine1Number can return null, so null is replaced by an empty string and the page
        // always receives a string.
        String telephone = mTelephonyManager.getLine1Number();
        if (telephone==null) {telephone = "";}
        return telephone;
    }

    @JavascriptInterface
    public void APP_toast(int show_flag, String msg) {
        // Only a flag of exactly 0 gives a long toast; any other value, such as 1 or -1, gives a
        // short one.
        if(show_flag == 0) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public String getSttTargetId() {
        return mSttTargetId;
    }

    @JavascriptInterface
    public String getEmail() {
        //핸드폰 사용자 이메일
        String regExp = "([_0-9a-zA-Z-]+[_a-z0-9-.]{1,})@([a-z0-9-]{2,}.[a-z0-9]{1,}.[a-z0-9]{1,})*";   // 이메일 정규 포맷
        // The regular expression above is applied only in the last fallback, to the first account.
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccounts();

        String ei_gmail = null;
        String ei_daum = null;
        String ei_hanmail = null;
        String ei_naver = null;
        String email = "";
        // For each provider substring, only the first account whose name contains it is kept;
        // later matches are skipped by the null checks.
        for(Account account : accounts) {
            if(account.name.contains("gmail")) {
                if(ei_gmail == null) {
                    ei_gmail = account.name;
                }
            }
            if(account.name.contains("daum")) {
                if(ei_daum == null) {
                    ei_daum = account.name;
                }
            }
            if(account.name.contains("hanmail")) {
                if(ei_hanmail == null) {
                    ei_hanmail = account.name;
                }
            }
            if(account.name.contains("naver")) {
                if(ei_naver == null) {
                    ei_naver = account.name;
                }
            }
        }
        // Picks by fixed priority gmail, then daum, then hanmail, then naver, regardless of
        // account order. If a naver account is listed before a gmail account, the gmail one is
        // returned.
        if(ei_gmail != null) {
            email = ei_gmail;
        } else if(ei_daum != null) {
            email = ei_daum;
        } else if(ei_hanmail != null) {
            email = ei_hanmail;
        } else if(ei_naver != null) {
            email = ei_naver;
        } else if(accounts.length > 0) {
            if(accounts[0].name.matches(regExp)) {
                email = accounts[0].name;
            }
        }

        return email;
    }

    @JavascriptInterface
    public Uri img_upload_form(String max_auto, String max_auth) {
        //임시 폼 생성
        WebViewImageUploadHelper imageUpload = WebViewImageUploadHelper.getInstance(mContext,mAppView);
        imageUpload.open(max_auto, max_auth);
        return null;
    }

    @JavascriptInterface
    public File img_upload_send(String jsonField) {
        //임시 폼에 정보전달
        WebViewImageUploadHelper imageUpload = WebViewImageUploadHelper.getInstance(mContext,mAppView);
        imageUpload.send(jsonField);
        return null;
    }

    /**
     * gotoUrl and APP_gotoUrl forward identically. Both require MainActivity.mContext to hold a
     * MainActivity, or the cast throws ClassCastException.
     */
    @JavascriptInterface
    public void gotoUrl(String url) {
        ((MainActivity) MainActivity.mContext).APP_gotoUrl(url);
    }
    @JavascriptInterface
    public void APP_gotoUrl(String url) {
        ((MainActivity) MainActivity.mContext).APP_gotoUrl(url);
    }

    @JavascriptInterface
    public void push_log() {
        // Shows the push-log layer and hides the bottom, left and right layers around it.
        MainActivity.var_webview_bottom.hide();
        MainActivity.var_webview_push_log.show();
        MainActivity.var_webview_left.hide();
        MainActivity.var_webview_right.hide();
        Log.d("mylog", "푸시로그 레이어 show()");
    }

    @JavascriptInterface
    public void APP_page_all_reload() {
        ((MainActivity) MainActivity.mContext).APP_page_all_reload();
    }

    @JavascriptInterface
    public void APP_login() {
        ((MainActivity) MainActivity.mContext).APP_login();
    }

    @JavascriptInterface
    public void APP_inweb_url(String app_url, String etc_url) {
        ((MainActivity) MainActivity.mContext).APP_inweb_url(app_url, etc_url);
    }

    @JavascriptInterface
    public void APP_outweb_url(String app_url, String etc_url) {
        ((MainActivity) MainActivity.mContext).APP_outweb_url(app_url, etc_url);
    }

    @JavascriptInterface
    public void APP_map_view(String map_name, String s_map_x, String s_map_y, String s_zoom) {
        // All three strings are parsed before MainActivity is called. A non-numeric value throws
        // NumberFormatException, and the map is not opened.
        double map_x = Double.parseDouble(s_map_x);
        double map_y = Double.parseDouble(s_map_y);
        int zoom = Integer.parseInt(s_zoom);
        ((MainActivity) MainActivity.mContext).APP_map_view(map_name,map_x,map_y,zoom);
    }

    @JavascriptInterface
    public void APP_map_select_form(String fn_addr_str, String fn_map_x, String fn_map_y) {
        ((MainActivity) MainActivity.mContext).APP_map_select_form(fn_addr_str,fn_map_x,fn_map_y);
    }

    @JavascriptInterface
    public void APP_sc002_vicinity_shop(String get_info) {
        ((MainActivity) MainActivity.mContext).APP_sc002_vicinity_shop(get_info);
    }

    @JavascriptInterface
    public void approval_exec(String solution_type, String tmp_jumun_idx) {
        // The two parameters are concatenated into the query string as given, then the URL is
        // opened with an ACTION_VIEW intent from this Activity.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mall.example/credite_card/APP_approval_step2.php?solution_type="+solution_type+"&tmp_jumun_idx=" + tmp_jumun_idx));
        mContext.startActivity(myIntent);
    }

    @JavascriptInterface
    public void APP_map_address() {
        MainActivity.var_mMap.show("view");
    }

    @JavascriptInterface
    public void gotoHome() {
        // The main layer loads the fixed site host joined with MainActivity's app_main_url, then
        // the bottom menu is hidden.
        MainActivity.var_webview_main.go_url("http://mall.example" + ((MainActivity) MainActivity.mContext).app_main_url);
        MainActivity.var_webview_bottom.hide();
    }

    @JavascriptInterface
    public void APP_home() {
        ((MainActivity) MainActivity.mContext).APP_home();
    }

    @JavascriptInterface
    public void APP_submenu_hide(String webview_name) {
        // Each known layer name hides one static layer. An unknown name does nothing, and a null
        // name throws NullPointerException at equals.
        if(webview_name.equals("APP_BOTTOM_MENU")) {
            MainActivity.var_webview_bottom.hide();
        } else if(webview_name.equals("APP_LEFT_MENU")) {
            MainActivity.var_webview_left.hide();
        } else if(webview_name.equals("APP_RIGHT_MENU")) {
            MainActivity.var_webview_right.hide();
        } else if(webview_name.equals("APP_RIGHT1_PAGE")) {
            MainActivity.var_webview_right1_page.hide();
        } else if(webview_name.equals("APP_RIGHT2_PAGE")) {
            MainActivity.var_webview_right2_page.hide();
        } else if(webview_name.equals("APP_RIGHT3_PAGE")) {
            MainActivity.var_webview_right3_page.hide();
        } else if(webview_name.equals("APP_RIGHT4_PAGE")) {
            MainActivity.var_webview_right4_page.hide();
        } else if(webview_name.equals("APP_OUTSITE_PAGE")) {
            MainActivity.var_webview_outsite_page.hide();
        } else if(webview_name.equals("APP_LOGIN")) {
            MainActivity.var_webview_login.hide();
        }
    }

    @JavascriptInterface
    public void APP_my_gps_search(String url, String callback) {
        ((MainActivity) MainActivity.mContext).APP_my_gps_search(url,callback);
    }

    @JavascriptInterface
    public void APP_reload() {
        ((MainActivity) MainActivity.mContext).APP_reload();
    }

    @JavascriptInterface
    public void refresh() {
        // Alias kept so pages calling refresh get the same behaviour as APP_reload.
        APP_reload();
    }

    @JavascriptInterface
    public void app_close() {
        // Dialog texts come from this Activity's resources. The "Shutdown" string is passed to
        // dialog_dual along with them.
        String msg = mContext.getResources().getString(R.string.msg_shutdown);
        String word_ok = mContext.getResources().getString(R.string.word_confirm);
        String word_no = mContext.getResources().getString(R.string.word_cancel);
        ((MainActivity) MainActivity.mContext).dialog_dual(msg, word_ok, word_no, "Shutdown", null);
    }

    @JavascriptInterface
    public void APP_default_browser(String fn_url) {
        String ok_url = "";
        // A path starting with "/" is made absolute with the site host, so "/event" becomes that
        // host plus "/event". Any other value is opened as given, and null throws
        // NullPointerException.
        if(fn_url.startsWith("/")) {
            ok_url = "http://mall.example" + fn_url;
        } else {
            ok_url = fn_url;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ok_url));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void APP_minishop_admin() {
        // Appends Common.DEVICE_ID to the admin URL and opens it in an external viewer.
        String ok_url = "http://mall.example/admin_om/?app_auto_login_yn=1&deviceuid=" + Common.DEVICE_ID;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ok_url));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void APP_popup_close() {
        ((MainActivity) MainActivity.mContext).APP_popup_close();
    }

    @JavascriptInterface
    public void APP_intro_close() {
        ((MainActivity) MainActivity.mContext).APP_intro_close();
    }

    /**
     * resurrection 메인 페이지를 다시 열고 하단 메뉴를 불러온 뒤 기기 정보를 서버로 전송
     */
    @JavascriptInterface
    public void resurrection() {
        // Order matters here: the main page is reloaded first, then the bottom menu is loaded,
        // then device information is sent with false.
        MainActivity.var_webview_main.go_url("http://mall.example" + ((MainActivity) MainActivity.mContext).app_main_url);
        MainActivity.var_webview_bottom.load();
        ((MainActivity) MainActivity.mContext).sendDeviceInfomationToServer(false);
    }

    @JavascriptInterface
    public void navigationRefresh() {
        // Reloads the bottom menu's current page, whereas resurrection calls load on it.
        MainActivity.var_webview_bottom.reload();
    }

    @JavascriptInterface
    public void deviceRegister(String getSw) {
        boolean sw = false;
        // Only the exact string "true" sets the flag. "TRUE", "1" or null all leave it false.
        if("true".equals(getSw)) {
            sw = true;
        }
        // Device information is sent only when checkNetwork reports a connection. Otherwise a
        // disconnect message from resources is shown and nothing is sent.
        if (((MainActivity) MainActivity.mContext).checkNetwork()) {
            ((MainActivity) MainActivity.mContext).sendDeviceInfomationToServer(sw);
        } else {
            ((MainActivity) MainActivity.mContext).dialog_single(mContext.getResources().getString(R.string.error_networkDisconnect));
        }
    }

}
