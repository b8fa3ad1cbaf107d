package com.vivo.vcode.interf;

import android.content.ComponentName;
import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

/**
 * What the public Tracker forwards to its implementation (TrackerImpl), onKillProcess included.
 */
public interface ITracker extends IKillProcess {

    void manualReport();

    void onAccountSignIn(String mask, int type, long rc, long fc, long deep);

    void onAccountSignOut(long rc, long up, long down);

    void onDataEvent(DataEvent dataEvent);

    void onExit();

    void onPause(Context activity, long timestamp, long weight);

    void onResume(Context activity, long timestamp, long weight);

    void onPause(ComponentName activity, long timestamp, long weight);

    void onResume(ComponentName activity, long timestamp, long weight);

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);

    void setUserTag(String userTag);

    void registerWebView(com.vivo.v5.webkit.WebView webView);

    void registerWebview(android.webkit.WebView webView);
}
