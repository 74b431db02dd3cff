/*
 * Collects photos for an upload form that a page drives, then posts them in one multipart request.
 * A page opens the form with a photo limit and an auth value. The user then picks a single camera
 * shot or a chain of shots, each copied into a cache folder and counted back to the page as a
 * javascript: URL. send turns a JSON object from the page into form fields, adds every collected
 * file and reports the server's answer the same way. The singleton keeps the file list, the limit
 * and the pending camera Uri between these calls, so open must run before photos are added or
 * sent.
 */
package com.selronix.sc002.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * WebViewImageUploadHelper
 * SC002 사진 업로드 임시 폼
 * img_upload_form 으로 폼을 만들고, 카메라(10002) / 멀티 사진 첨부(10003) 결과를 모아
 * img_upload_send 로 페이지가 준 주소에 한 번에 올린다.
 */
public class WebViewImageUploadHelper {
    /**
     * Passed to startActivityForResult. REQUEST_CAMERA expects the photo Uri in the result, while
     * REQUEST_MULTI writes to the Uri handed out beforehand.
     */
    public static final int REQUEST_CAMERA = 10002;
    public static final int REQUEST_MULTI = 10003;

    /**
     * One shared instance keeps the photo list alive across bridge calls, and getInstance rebinds
     * it to the latest activity and WebView on each call.
     */
    private static WebViewImageUploadHelper mInstance;

    private Activity mContext;
    private WebView mAppView;
    private final ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * Stays 0 until open runs, so addPhoto keeps nothing before that.
     */
    private int mMaxAuto;
    private String mMaxAuth = "";
    /**
     * Set by takeNext and consumed by updateContent().
     */
    private Uri mTempUri;

    public static synchronized WebViewImageUploadHelper getInstance(Activity c, WebView view) {
        if (mInstance == null) {
            mInstance = new WebViewImageUploadHelper();
        }
        mInstance.mContext = c;
        mInstance.mAppView = view;
        return mInstance;
    }

    public void open(String max_auto, String max_auth) {
        // 새 임시 폼: 이전 사진은 비움
        for (File file : mFiles) {
            // Old copies are deleted before the list is cleared so the cache folder does not keep
            // unlisted files.
            file.delete();
        }
        mFiles.clear();
        // A non-numeric max_auto throws NumberFormatException here, before the dialog is shown.
        mMaxAuto = Integer.parseInt(max_auto);
        mMaxAuth = max_auth;
        // JavaScript bridge calls arrive off the UI thread, so the dialog is built on it.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mContext).setItems(new String[] { "카메라 촬영", "멀티 사진 첨부" }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 starts a plain capture whose result carries a Uri, and item 1
                        // starts the multi chain.
                        if (which == 0) {
                            mContext.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            takeNext();
                        }
                    }
                }).show();
            }
        });
    }

    // 멀티 사진 첨부: 카메라가 사진을 저장할 자리(MediaStore)를 만들어 두고 촬영을 시작
    private void takeNext() {
        // A new empty MediaStore row gives the camera a place to write the image, and the Uri is
        // kept so updateContent() can read it back.
        mTempUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
        mContext.startActivityForResult(intent, REQUEST_MULTI);
    }

    // 카메라 촬영: 카메라가 돌려준 Uri 의 사진을 폼에 넣음
    public void updateContent(Uri uri) {
        addPhoto(uri);
        // The page always hears the current count, even when addPhoto skipped the photo.
        callPage("app_img_upload_result('" + mFiles.size() + "')");
    }

    // 멀티 사진 첨부: 카메라에 준 자리의 사진을 폼에 넣고, 자리가 남으면 다음 촬영
    public void updateContent() {
        addPhoto(mTempUri);
        // Cleared so the same shot cannot be added twice.
        mTempUri = null;
        callPage("app_img_upload_result('" + mFiles.size() + "')");
        // With max_auto 3 the chain stops after the third shot, because size 3 is not below 3 and
        // no fourth camera starts.
        if (mFiles.size() < mMaxAuto) {
            takeNext();
        }
    }

    // 사진을 임시 폼 폴더에 복사 (max_auto 장까지)
    private void addPhoto(Uri uri) {
        // A null Uri, or a photo beyond the limit, is dropped without notice.
        if (uri == null || mFiles.size() >= mMaxAuto) {
            return;
        }
        File directory = new File(mContext.getCacheDir(), "img_upload");
        directory.mkdirs();
        // The list index keeps names apart when two copies fall in the same millisecond.
        File file = new File(directory, "photo_" + (new Date().getTime()) + "_" + mFiles.size() + ".jpg");
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns end of stream.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            // The file is listed only after a full copy, so after an IOException it is neither
            // counted nor uploaded.
            mFiles.add(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON such as {"url":"/APP/img_upload.php","goods_idx":"7"}, which posts goods_idx=7,
     * then max_auth, then img_upload_0 onward.
     */
    public void send(final String jsonField) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                RequestParams params = new RequestParams();
                String url;
                try {
                    JSONObject json = new JSONObject(jsonField);
                    url = json.getString("url");
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!key.equals("url")) params.put(key, json.getString(key));
                    }
                    // This check comes after the url lookup, so JSON without url reports the
                    // JSONException text even when no photo is held.
                    if (mFiles.isEmpty()) {
                        callPage("app_img_upload_send_result('error'," + JSONObject.quote("사진이 없습니다.") + ")");
                        return;
                    }
                    params.put("max_auth", mMaxAuth);
                    // Files go in as img_upload_0, img_upload_1 and so on, in the order they were
                    // added.
                    for (int i = 0; i < mFiles.size(); i++) {
                        // 스트림으로 넣음: 1.4.4 는 File 파트 뒤의 CRLF 를 길이에 넣지 않아 본문 끝이 잘림
                        params.put("img_upload_" + i, new FileInputStream(mFiles.get(i)), mFiles.get(i).getName());
                    }
                } catch (Exception e) {
                    // A parse or file-open failure ends the send before any request is made.
                    callPage("app_img_upload_send_result('error'," + JSONObject.quote("" + e) + ")");
                    return;
                }
                // A path that starts with / is made absolute against the fixed shop host, and any
                // other value is used as given.
                if (url.startsWith("/")) {
                    url = "http://shop.example" + url;
                }
                AsyncHttpClient client = new AsyncHttpClient();
                // KeptHttpResponseHandler holds this handler in a static set until onFinish, so
                // the callbacks still run after send returns.
                client.post(url, params, new KeptHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // JSONObject.quote escapes the response so that quotes or newlines cannot
                        // break the generated script.
                        callPage("app_img_upload_send_result('OK'," + JSONObject.quote(response) + ")");
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        callPage("app_img_upload_send_result('error'," + JSONObject.quote("" + error) + ")");
                    }
                });
            }
        });
    }

    /**
     * The script is run as a javascript: URL on the UI thread, where WebView must be used.
     */
    private void callPage(final String script) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mAppView.loadUrl("javascript:" + script);
            }
        });
    }
}
