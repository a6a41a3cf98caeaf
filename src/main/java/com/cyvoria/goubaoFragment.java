/*
 * Shows newspaper tiles and buttons; each one expands a collapsible panel and loads one ordering
 * URL into a com.tencent.smtt WebView. onCreateView binds the views, derives the panel height from
 * guidepageFragment.globalLayoutHeightConstdp and calls initView. initView attaches the click
 * listeners, collapses the panel to zero height and applies the WebView settings. Each click calls
 * showwebview and then setWebView, which loads the URL and installs new clients; these reload
 * navigations with a Referer header, pass weixin pay links to the system, serve jquery and
 * bootstrap from assets, and drive the progress dialog and bar. The toolbar's navigation button
 * collapses the panel again.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cyvoria.utils.pixelTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class goubaoFragment extends Fragment {
    private WebView goubaoguidewebview;
    private ProgressBar goubaoguideprogressbar;
    private Toolbar goubaotoolbar;
    /**
     * Static, so every instance shares it, and each onCreateView overwrites it; showwebview passes
     * it to pixelTool.dpToPx to size the panel.
     */
    private static int goubaoguidelayoutHeightConstdp;
    /**
     * Created lazily by the first showProgress call and reused for every later page; stays null
     * until a page starts loading.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog H5alertDialog;
    private Button passedpaperbtn;
    private Button todaypaperbtn;
    private Button bookedpaperbtn;
    private ImageView subscribepaper_img_ccwb;
    private ImageView subscribepaper_img_dssb;
    private ImageView subscribepaper_img_ynrb;
    private ImageView subscribepaper_img_kmrb;
    /**
     * Container that holds the WebView; its height alone decides whether the web area is visible.
     */
    private LinearLayout goubaowebview_lyo;
    /**
     * Layout params of the panel, fetched again from the container before each height change and
     * set back so the new height takes effect.
     */
    private ViewGroup.LayoutParams goubaowebview_layoutParams;

    /**
     * Sent as the Referer header on every navigation that shouldOverrideUrlLoading reloads.
     */
    private String realm = "https://www.newsstand.example";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goubao, container, false);
        goubaoguidewebview = view.findViewById(R.id.goubaoguidewebview);
        goubaoguideprogressbar = view.findViewById(R.id.goubaoguideprogressbar);
        goubaotoolbar = view.findViewById(R.id.goubao_toolbar);
        subscribepaper_img_ccwb = view.findViewById(R.id.subscribepaper_img_ccwb);
        subscribepaper_img_dssb = view.findViewById(R.id.subscribepaper_img_dssb);
        subscribepaper_img_ynrb = view.findViewById(R.id.subscribepaper_img_ynrb);
        subscribepaper_img_kmrb = view.findViewById(R.id.subscribepaper_img_kmrb);
        passedpaperbtn = view.findViewById(R.id.passedpaper_btn);
        todaypaperbtn = view.findViewById(R.id.todaypaper_btn);
        bookedpaperbtn = view.findViewById(R.id.bookedpaper_btn);
        goubaowebview_lyo = view.findViewById(R.id.goubaowebviewlyo);
        subscribepaper_img_kmrb = view.findViewById(R.id.subscribepaper_img_kmrb);
        // Read once, when the view is created: if guidepageFragment.globalLayoutHeightConstdp is
        // 1400, the stored value is 600. A later change to that field does not take effect until
        // the view is recreated.
        goubaoguidelayoutHeightConstdp = guidepageFragment.globalLayoutHeightConstdp -800 ;
        // initView uses every view bound above, so it has to run after all findViewById calls.
        initView();
        return view;
    }

    /**
     * Every tile and button follows the same two steps, first showwebview to open the panel and
     * then setWebView to load its URL, so all of them share one WebView and each click replaces
     * the page shown.
     */
    public void initView(){
        subscribepaper_img_ccwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/subscribe/addnew/?m=ccwb&z=1" );
            }
        });
        subscribepaper_img_dssb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/subscribe/addnew/?m=dssb&z=1" );
            }
        });
        subscribepaper_img_ynrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/subscribe/addnew/?m=ynrb&z=1" );
            }
        });
        subscribepaper_img_kmrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/subscribe/addnew/?m=kmrb&z=1" );
            }
        });
        passedpaperbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/newspaperorder/addnew/?t=1&z=1");
            }
        });
        todaypaperbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/newspaperorder/addnew/?t=2&z=1");
            }
        });
        bookedpaperbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.newsstand.example/pprodr/addnew/?z=1" );
            }
        });

        // The panel starts at zero height, so the web area stays hidden until a tile or button is
        // tapped.
        goubaowebview_layoutParams = goubaowebview_lyo.getLayoutParams();
        goubaowebview_layoutParams.height = 0;
        goubaowebview_lyo.setLayoutParams(goubaowebview_layoutParams);

        // Settings are applied before any setWebView call, so the first click already loads with
        // them.
        setWebViewSettings();

        // The collapse listener is installed only on LOLLIPOP and later; on older versions the SDK
        // level is just logged and the toolbar cannot collapse the panel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // 点击导航按钮时收起网页区域
            goubaotoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goubaowebview_layoutParams = goubaowebview_lyo.getLayoutParams();
                    // Setting the height to 0 hides the panel but leaves the loaded page in the
                    // WebView; the next click loads a new URL over it.
                    goubaowebview_layoutParams.height = 0;
                    goubaowebview_lyo.setLayoutParams(goubaowebview_layoutParams);
                }
            });
        }
        else {
            Log.i("测试", String.valueOf(Build.VERSION.SDK_INT));
        }

        setWebViewSettings();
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
        if (goubaoguidewebview != null){
            // Child views are removed before destroy() releases the WebView.
            goubaoguidewebview.removeAllViews();
            goubaoguidewebview.destroy();
        }
        super.onDestroy();
    }

    /**
     * JavaScript, popups, multiple windows, DOM storage and geolocation are enabled for the
     * ordering pages; LOAD_NO_CACHE makes each load fetch from the network instead of reusing
     * cached content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings(){
        WebSettings webSettings = goubaoguidewebview.getSettings();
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
     * A null URL is ignored. Any other URL is loaded first, and then both clients are replaced
     * with new instances, so clicking again repeats the whole setup on the same WebView.
     */
    private void setWebView(String url){
        if(url==null){return;}
        goubaoguidewebview.loadUrl(url);
        goubaoguidewebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("测试", String.valueOf(url));
                // WeChat pay links go to the system with ACTION_VIEW. If no installed app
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
                // The dialog cannot be cancelled, so the user waits through each page load until
                // onPageFinished removes it.
                showProgress("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load, with no prompt, so such a page never
                // appears in the panel.
                sslErrorHandler.cancel();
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
        goubaoguidewebview.setWebChromeClient(new WebChromeClient(){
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
                    goubaoguideprogressbar.setVisibility(View.GONE);
                }
                else {
                    goubaoguideprogressbar.setVisibility(View.VISIBLE);
                    goubaoguideprogressbar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Opens the panel by converting the stored height through pixelTool.dpToPx with this
     * fragment's context; it depends on onCreateView having set goubaoguidelayoutHeightConstdp
     * first.
     */
    private void showwebview(){
        goubaowebview_layoutParams = goubaowebview_lyo.getLayoutParams();
        goubaowebview_layoutParams.height = pixelTool.dpToPx(getContext(),goubaoguidelayoutHeightConstdp);
        goubaowebview_lyo.setLayoutParams(goubaowebview_layoutParams);
    }



    /**
     * A single dialog is reused and marked not cancelable, so the back key cannot close it; only
     * removeProgress does. If it is already visible, only the message changes, so repeated page
     * starts never stack dialogs.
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
        //设置消息主体
        dialog.setMessage(message);
        //设置确定按钮
        dialog.setPositiveButton("知道了",null);
        //创建并显示出来
        dialog.create().show();
    }
}
