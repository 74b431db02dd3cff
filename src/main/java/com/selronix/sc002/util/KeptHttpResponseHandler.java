package com.selronix.sc002.util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * KeptHttpResponseHandler
 * android-async-http 1.4.4 는 응답 핸들러를 약한 참조(WeakReference)로만 메인 스레드에 넘기므로,
 * 응답이 전달되기 전에 GC 가 돌면 onSuccess 가 호출되지 않는다.
 * 요청이 끝날 때(onFinish)까지 핸들러를 붙잡아 둔다.
 */
public class KeptHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final Set<KeptHttpResponseHandler> mKept = Collections.synchronizedSet(new HashSet<KeptHttpResponseHandler>());

    public KeptHttpResponseHandler() {
        mKept.add(this);
    }

    @Override
    public void onFinish() {
        mKept.remove(this);
    }
}
