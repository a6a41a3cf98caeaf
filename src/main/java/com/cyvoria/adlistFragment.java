/*
 * Loads a remote listing page for one category into the embedded web view and lets the toolbar
 * arrow either return to the guide page or step back through web history. newInstance packs two
 * strings into the fragment arguments, onCreate reads them back, and onCreateView finds the views,
 * wires the toolbar and calls initWebView, which applies settings before building the URL and
 * title from those strings. While pages load, the client shows a blocking progress dialog, serves
 * three library files from app assets, and rebinds the toolbar arrow depending on which URL passes
 * through. onDestroy dismisses the dialog and destroys the web view.
 */
package com.cyvoria;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link adlistFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class adlistFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance (writer) and onCreate (reader), so both sides must use the
     * same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Inserted as a path segment into the listing URL and into the detail-path check below; if no
     * arguments were set it stays null and concatenates as the text "null".
     */
    private String mParam1; //adkindsID
    /**
     * Read only when building the toolbar title.
     */
    private String mParam2; //adkindsName
    private ProgressDialog progressDialog;
    private WebView adlist_webview;
    private Toolbar adlist_toolbar;

    public adlistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 adlistId.
     * @param param2 adkindsname.
     * @return A new instance of fragment adlistFragment.
     */
    public static adlistFragment newInstance(String param1, String param2) {
        // Values go through the arguments bundle rather than fields so they are restored when the
        // system re-creates the fragment.
        adlistFragment fragment = new adlistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was made with the bare constructor instead of newInstance,
        // leaving both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before teardown so it is not left showing over a departing screen.
        removeProgress();
        // Null if onCreateView never ran for this instance.
        if (adlist_webview != null) {
            adlist_webview.removeAllViews();
            adlist_webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 初始化并加载WebView相关设置
     */
    private void initWebView() {
        setWebViewSettings(); //设置WebView相关参数
        setWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_adlist, container, false);
        adlist_webview = view.findViewById(R.id.adlistwebview); //加载
        adlist_toolbar = view.findViewById(R.id.adlisttoolbar); //加载自定义标题栏
        //设置自定义标题栏监听返回事件
        adlist_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回到指南页面
                Fragment guidepageFragment = com.cyvoria.guidepageFragment.newInstance("cyvoria", "首页");
                // replace swaps this fragment out of the container without addToBackStack, so
                // system Back does not return here.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.ll_frameLayout, guidepageFragment)
                        .commit();
            }
        });
        // Must come after both views are found, because the settings and title code use
        // adlist_webview and adlist_toolbar directly.
        initWebView(); //初始化并加载WebView相关设置
        return view;
    }

    /**
     * 系统设置
     */
    private void setWebViewSettings() {
        // Settings are read from the engine's own settings object; they take effect for loads
        // started after this point.
        WebSettings mWebSettings = adlist_webview.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Every page load goes to the network rather than the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 加载WebView广告列表页,常用js/css从本地资源加载
     */
    private void setWebView() {
        // For example, mParam1 "abc" gives the site root plus "abc/?z=1"; the same prefix is
        // matched again in shouldInterceptRequest.
        String remoteurl = "https://www.classifieds.example/" + mParam1 + "/?z=1"; //广告链接
        // The second argument is shown followed by a fixed suffix, e.g. "abc" becomes "abc-分类信息".
        adlist_toolbar.setTitle(mParam2 + "-分类信息");

        //显示远程网址
        adlist_webview.loadUrl(remoteurl);
        adlist_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps all navigation
                // inside the app instead of an external browser; a null URL is simply swallowed.
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reuses the one dialog; it is not cancelable, so it stays up until onPageFinished
                // calls removeProgress.
                showProgress("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeProgress();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                //加载本地js文件
                if (url.contains("jquery.min.js")) {
                    try {
                        Log.i("测试", "dengbao加载本地jquery.js");
                        // Below Honeycomb nothing is returned here and the request falls through
                        // to the later checks and the network.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("application/x-javascript", "utf-8", getContext().getAssets()
                                    .open("jquery.min.js"));
                        }
                    } catch (IOException e) {
                        // If the asset cannot be opened the request falls through and is fetched
                        // normally.
                        e.printStackTrace();
                        Log.i("测试", "dengbao加载本地js错误：" + e.toString());
                    }

                }

                // Same substring rule as the jQuery case, for the bundled script.
                if (url.contains("bootstrap.min.js")) {
                    try {
                        Log.i("测试", "dengbao加载本地bootstrap.min.js");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("application/x-javascript", "utf-8", getContext().getAssets()
                                    .open("bootstrap.min.js"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试", "dengbao加载本地js错误：" + e.toString());
                    }

                }

                // Served with a CSS MIME type so the page applies it as a stylesheet.
                if (url.contains("bootstrap.min.css")) {
                    try {
                        Log.i("测试", "dengbao加载本地bootstrap.min.css");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            return new WebResourceResponse("text/css", "utf-8", getContext().getAssets()
                                    .open("bootstrap.min.css"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试", "dengbao加载本地css错误：" + e.toString());
                    }

                }
                //详情页返回键回退网页历史
                if (url.contains("https://www.classifieds.example/" + mParam1 + "/detail/")) {
                    // Once any request under the detail path is seen, the toolbar arrow steps back
                    // in web history. Since sub-resource requests also pass through here, the last
                    // matching request decides the arrow's behaviour. Requests arrive on the web
                    // engine's thread, so the toolbar is changed on the UI thread.
                    Log.i("测试", "载URL：" + url);
                    // Posting to the toolbar runs the listener change on the UI thread, because
                    // requests arrive on the engine's thread.
                    adlist_toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            adlist_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Steps back one entry in this web view's history.
                                    adlist_webview.goBack();
                                }
                            });
                        }
                    });

                }
                // 重写返回键
                if (url.contains("https://www.classifieds.example/" + mParam1 + "/?z=1")) {
                    // Requests for the listing page itself restore the arrow to leave this
                    // fragment, undoing the detail-page binding.
                    Log.i("测试", "载URL：" + url);
                    adlist_toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            adlist_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //回到指南页面
                                    Fragment guidepageFragment = com.cyvoria.guidepageFragment.newInstance("cyvoria", "首页");
                                    getFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.ll_frameLayout, guidepageFragment)
                                            .commit();
                                }
                            });
                        }
                    });

                }

                // No local match, so the engine fetches the resource itself.
                return super.shouldInterceptRequest(view, url);
            }

        });
        adlist_webview.setWebChromeClient(new WebChromeClient() { //处理javascript的对话框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling and returning true suppresses every script alert, so the message is
                // never displayed.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * 显示加载中对话框
     *
     * @param msg
     */
    public void showProgress(String msg) {

        // Created lazily once and reused by every page load; getContext requires the fragment to
        // be attached.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), 0);
            progressDialog.setCancelable(false);
        }

        // Only updates the text when already visible, so repeated page starts never show the
        // dialog twice.
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * 移除加载中对话框
     */
    public void removeProgress() {
        // Null when no page has started loading yet.
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
