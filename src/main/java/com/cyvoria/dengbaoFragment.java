/*
 * Shows one ordering web page inside a fragment, using the com.tencent.smtt WebView. onCreateView
 * binds the views, applies the settings, then starts the load and installs the clients; while
 * pages load, those clients call back into showProgress, removeProgress and showAlert. Each
 * navigation is reloaded with a Referer header, and weixin pay links are handed to the system
 * instead. Three common script and style files are served from the app's assets rather than the
 * network. onDestroy closes the progress dialog before it tears down the WebView.
 */
package com.cyvoria;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class dengbaoFragment extends Fragment {
    /**
     * Bound in onCreateView; the settings and client code use it, so none of that may run before
     * the view is inflated.
     */
    private WebView dengbaowebview;
    private ProgressBar dengbaoprogressbar;
    /**
     * Created lazily by the first showProgress call and reused for every later page; stays null
     * until a page starts loading.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent as the Referer header on every navigation that shouldOverrideUrlLoading reloads.
     */
    private String realm = "https://www.newsstand.example";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dengbao, container, false);

        dengbaowebview = view.findViewById(R.id.dengbaowebview);
        dengbaoprogressbar = view.findViewById(R.id.dengbaoprogressbar);

        // Settings are applied before setWebView so they are already in effect when the first load
        // starts.
        setWebViewSettings();
        setWebView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Closes any open loading dialog first, because once the WebView is destroyed no
        // onPageFinished will arrive to dismiss it.
        removeProgress();
        if (dengbaowebview != null){
            dengbaowebview.removeAllViews();
            dengbaowebview.destroy();
        }
        super.onDestroy();
    }

    /**
     * JavaScript, popups, multiple windows, DOM storage and geolocation are enabled for the
     * ordering pages, while LOAD_NO_CACHE makes each load fetch from the network instead of
     * reusing cached content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings(){
        WebSettings webSettings = dengbaowebview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * The clients are attached right after loadUrl, and they stay installed for all later
     * navigations in this WebView.
     */
    private void setWebView(){
        dengbaowebview.loadUrl("https://www.newsstand.example/weborder/?z=1");
        dengbaowebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("测试", String.valueOf(url));
                // WeChat pay links are handed to the system with ACTION_VIEW. If no installed app
                // handles the scheme, the link is only logged.
                if(url.startsWith("weixin://wap/pay?")){
                    Uri turl = Uri.parse(url);
                    Log.i("测试turl", String.valueOf(turl));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i("测试", "无应用处理支付链接：" + e.toString());
                    }
                    return true;
                }
                // Any URL that is not a pay link is reloaded here with the Referer header,
                // whatever its scheme; returning true stops the WebView from also loading the
                // original request, so each navigation loads once.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", realm);
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeProgress();
            }

            // 从本地 assets 加载常用的 js/css 文件
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("jquery.min.js")){
                    try {
                        Log.i("测试","dengbao加载本地jquery.js");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("application/x-javascript","utf-8", getContext().getAssets().open("jquery.min.js"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","dengbao加载本地js错误："+e.toString());
                    }
                }
                if (url.contains("bootstrap.min.js")){
                    try {
                        Log.i("测试","dengbao加载本地bootstrap.min.js");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("application/x-javascript","utf-8", getContext().getAssets().open("bootstrap.min.js"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","dengbao加载本地js错误："+e.toString());
                    }
                }
                if (url.contains("bootstrap.min.css")){
                    try {
                        Log.i("测试","dengbao加载本地bootstrap.min.css");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("text/css","utf-8", getContext().getAssets().open("bootstrap.min.css"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","dengbao加载本地css错误："+e.toString());
                    }
                }

                // Any request not answered from assets takes the default path and loads from the
                // network.
                return super.shouldInterceptRequest(view, url);
            }
        });
        dengbaowebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // cancel() ends the page's alert call at once so its script goes on, and returning
                // true keeps the WebView from showing its own dialog.
                result.cancel();
                // Messages of two characters or fewer are dropped silently; for example "ok" shows
                // nothing, while "abc" opens a dialog.
                if(message.length()>2){
                    showAlert(message);
                }
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at exactly 100; any other value shows it and sets its
                // position.
                if (newProgress == 100){
                    dengbaoprogressbar.setVisibility(View.GONE);
                }
                else {
                    dengbaoprogressbar.setVisibility(View.VISIBLE);
                    dengbaoprogressbar.setProgress(newProgress);
                }
            }
        });
    }
    /**
     * A single dialog is reused and marked not cancelable, so the back key cannot close it; only
     * removeProgress does. If it is already visible, only the message changes, so repeated
     * onPageStarted calls never stack dialogs.
     */
    public void showProgress(String str) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(),0);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(str);
        } else {
            progressDialog.setMessage(str);
            progressDialog.show();
        }
    }
    /**
     * Does nothing when the dialog was never created or is already hidden, so onDestroy and
     * onPageFinished can call it without checks.
     */
    public void removeProgress() {
        if (progressDialog == null){
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Builds a new dialog on each call; the positive button has no listener, so tapping it only
     * closes the dialog.
     */
    public void showAlert(String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(message);
        dialog.setPositiveButton("知道了",null);
        dialog.create().show();
    }
}
