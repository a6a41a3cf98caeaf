/*
 * Builds a home-screen fragment with an image carousel, eight category icons and an embedded web
 * page, and switches it between a top-level layout and a news-focused layout. onCreateView
 * inflates the layout and binds the view fields, then calls initView, which wires the carousel,
 * the icon taps and the toolbar before setting up and loading the WebView. Each icon tap swaps in
 * an adlistFragment for one category. A JavaScript alert from the page collapses the carousel and
 * ad sections and opens the news strip. The toolbar navigation button reverses that and moves the
 * WebView back one page, and both paths write the same layout-parameter fields.
 */
package com.cyvoria;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cyvoria.utils.GlideImageLoader;
import com.cyvoria.utils.Util;
import com.cyvoria.utils.pixelTool;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;

public class guidepageFragment extends Fragment implements OnBannerListener {
    private Toolbar guidepage_toolbar;
    private ProgressBar guidepage_progressBar;
    private WebView guidepage_webview;
    /**
     * Static, so every instance shares one value. Only onHiddenChanged writes it, storing
     * guidepage_lyo's getHeight() result, which is in pixels. It stays 0 until the fragment has
     * been shown through onHiddenChanged(false) and laid out once.
     */
    public static int globalLayoutHeightConstdp;
    private LinearLayout banner_lyo;
    private LinearLayout ADsec_lyo;
    private LinearLayout newsview_lyo;
    private LinearLayout guidepage_lyo;

    /**
     * These layout-parameter fields are refilled from the live view each time before being
     * changed. They are shared by the toolbar handler and onJsAlert, so they hold whatever the
     * last of those two set.
     */
    private ViewGroup.LayoutParams banner_layoutParams;
    /**
     * Heights in dp, turned into pixels with pixelTool.dpToPx when applied. The carousel and ad
     * section use 220 in the expanded layout. The news strip uses 40 in the collapsed layout and 0
     * otherwise.
     */
    private int bannerlayoutHeightConstdp = 220;
    private ViewGroup.LayoutParams ADsec_layoutParams;
    private int ADseclayoutHeightConstdp = 220;
    private ViewGroup.LayoutParams newsview_layoutParams;
    private int newsviewlayoutHeightConstdp = 40;

    private ImageView ynzszr_img;//自住转让图标
    private ImageView ynsht_img;//生活图标
    private ImageView yncczp_img;//城市招聘
    private ImageView ynzshz_img;//招商合作
    private ImageView health_img;//健康的图标
    private ImageView yncfck_img;//房屋仓库图标
    private ImageView ynxrxw_img;//寻人失物图标
    private ImageView ynprmt_img;//促销图标
    private Banner banner;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the argument bundle in onCreate; both stay null when the fragment was built
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 使用提供的参数创建此片段的新实例
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment guidepageFragment.
     */
    public static guidepageFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle through setArguments rather than the constructor, so the
        // system can rebuild the fragment with the same values. onCreate reads them back.
        guidepageFragment fragment = new guidepageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the plain constructor instead of
        // newInstance, so the fields are left unset.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_guidepage, container, false);
        //初始化view实例
        banner=view.findViewById(R.id.banner);
        ynzszr_img=view.findViewById(R.id.ynzszr_img);
        ynsht_img=view.findViewById(R.id.ynsht_img);
        yncczp_img=view.findViewById(R.id.yncczp_img);
        ynzshz_img=view.findViewById(R.id.ynzshz_img);
        health_img=view.findViewById(R.id.health_img);
        yncfck_img=view.findViewById(R.id.yncfck_img);
        ynxrxw_img=view.findViewById(R.id.ynxrxw_img);
        ynprmt_img=view.findViewById(R.id.ynprmt_img);

        //webview 相关
        guidepage_webview=view.findViewById(R.id.guidepage_webview);
        guidepage_progressBar=view.findViewById(R.id.guidepage_progressBar);
        guidepage_toolbar=view.findViewById(R.id.guidepage_toolbar);
        //界面切换
        banner_lyo=view.findViewById(R.id.banner_lyo);
        ADsec_lyo=view.findViewById(R.id.ADsec_lyo);
        guidepage_lyo=view.findViewById(R.id.guidepagelyo);
        newsview_lyo=view.findViewById(R.id.newsview_lyo);
        //传入view实例
        initView();
        return view;
    }

    /**
     * 创建view
     */
    public void initView(){
        //加载轮播图
        Log.i("测试","进入initView");
        // Configuration calls chain on the Banner, and start() comes last so the images, titles,
        // loader and click listener are all in place when it begins.
        banner.setImages(Util.showListImgUrl())
                .setBannerTitles(Util.showListTitle())
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .start();
        // Each of the eight icon listeners follows the same pattern: build an adlistFragment from
        // a category key and a display title, then replace whatever sits in R.id.ll_frameLayout.
        // No addToBackStack call is made, so the Back button does not undo this replace.
        ynzszr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //携带key，自住转让
                adlistFragment adlistfragment=adlistFragment.newInstance("ynzszr","出租•出售•转让");
                //用fragmentmanager和fragmentTransaction 替换Fragment
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        ynsht_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("ynsht","生活服务");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        yncczp_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("yncczp","春城招聘");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        ynzshz_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("ynzshz","招商•合作•加盟");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        health_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("health","医疗•健康•名医");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        yncfck_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("yncfck","厂房•仓库•土地");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        ynxrxw_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("ynxrxw","寻人•寻物•招领");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        ynprmt_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adlistFragment adlistfragment=adlistFragment.newInstance("ynprmt","优惠•促销");
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction fragmentTransaction =fragmentManager .beginTransaction();
                fragmentTransaction.replace(R.id.ll_frameLayout,adlistfragment);
                fragmentTransaction.commit();
            }
        });
        //在api为Android5.0以上时的代码
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            guidepage_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //改变一级界面
                    banner_layoutParams=banner_lyo.getLayoutParams();
                    banner_layoutParams.height= pixelTool.dpToPx(getContext(),bannerlayoutHeightConstdp);
                    banner_lyo.setLayoutParams(banner_layoutParams);
                    ADsec_layoutParams=ADsec_lyo.getLayoutParams();
                    ADsec_layoutParams.height=pixelTool.dpToPx(getContext(),ADseclayoutHeightConstdp);
                    ADsec_lyo.setLayoutParams(ADsec_layoutParams);
                    newsview_layoutParams=newsview_lyo.getLayoutParams();
                    newsview_layoutParams.height=0;
                    newsview_lyo.setLayoutParams(newsview_layoutParams);
                    guidepage_webview.goBack();
                }
            });
        }
        else{
            Log.i("测试", String.valueOf(Build.VERSION.SDK_INT));
        }
        // Called last, so the page load starts only after the native views and listeners are
        // wired.
        initWebView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * 初始化webview
     */
    private void initWebView(){
        // 设置WebView的属性，此时可以去执行JavaScript脚本
        setWebViewSettings();	// 开启JavaScript支持
        // 设置webView支持显示进度条
        setWebView();
    }
    /**
     *
     * 设置一个webview的属性，如何支持js
     *
     */
    private void setWebViewSettings(){
        WebSettings webSettings = guidepage_webview.getSettings();

        // Wide viewport with overview mode makes the page zoom out to fit the screen width.
        webSettings.setUseWideViewPort(true);	//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //支持js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不允许访问文件数据，本地资源通过shouldInterceptRequest从assets读取
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);//适应屏幕
        webSettings.setSupportMultipleWindows(true);
        //加入有关缓存的代码
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //WebView加载页面优先使用缓存加载
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    /**
     * 设置webview的事件
     */
    private void setWebView(){
        //网页链接
        guidepage_webview.loadUrl("https://www.portal.example/usfnws/headline/?z=1");

        //设置关联的策略--此为设置本网站使WebView,如果设置空,原生浏览器就会打开本网站
        guidepage_webview.setWebViewClient(new WebViewClient() {
             @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Every navigation is loaded in this same view and true is always returned. A
                 // null URL therefore loads nothing and cancels the navigation.
                 if(url!=null){view.loadUrl(url);}
                 return true;
        }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Matching is by substring, checked in order, and the first match returns. For
                // example, ".../bootstrap.min.js?v=3" skips the jQuery check and is served from
                // the asset bootstrap.min.js as JavaScript. If opening an asset throws
                // IOException, or the API level is below 11, control falls through to the later
                // checks and finally to super, which loads the resource normally.
                if (url.contains("jquery.min.js")) {
                    try {
                         //读取assets本地文件，代替网络请求服务器
                        Log.i("测试","zhangsan加载本地jquery.js");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//android3.0以后
                            return new WebResourceResponse("application/x-javascript", "utf-8",getContext().getAssets().open("jquery.min.js"));
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","zhangsan加载本地js错误："+e.toString());
                    }
                }
                if (url.contains("bootstrap.min.js")) {
                    try {
                       //读取assets本地文件，代替网络请求服务器
                        Log.i("测试","zhangsan加载本地bootstrap.min.js");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//android3.0以后
                            return new WebResourceResponse("application/x-javascript", "utf-8", getContext().getAssets().open("bootstrap.min.js"));
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","zhangsan加载本地js错误："+e.toString());
                    }
                }
                // "bootstrap.min.css" does not contain "bootstrap.min.js", so the stylesheet never
                // matches the script branch above and reaches this check.
                if (url.contains("bootstrap.min.css")) {
                    try {
                        //读取assets本地文件，代替网络请求服务器
                        Log.i("测试","zhangsan加载本地bootstrap.min.css");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//android3.0以后
                            return new WebResourceResponse("text/css", "utf-8", getContext().getAssets().open("bootstrap.min.css"));
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                        Log.i("测试","zhangsan加载本地css错误："+e.toString());
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        guidepage_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                 // The alert is cancelled and true is returned, so no dialog appears. The page's
                 // alert call acts only as a signal to switch to the news layout.
                 result.cancel();//取消JavaScript对话框，不提交结果
                 //伸缩界面
                newsview_layoutParams=newsview_lyo.getLayoutParams();
                newsview_layoutParams.height=pixelTool.dpToPx(getContext(),newsviewlayoutHeightConstdp);
                newsview_lyo.setLayoutParams(newsview_layoutParams);

                banner_layoutParams=banner_lyo.getLayoutParams();
                banner_layoutParams.height=0;
                banner_lyo.setLayoutParams(banner_layoutParams);
                ADsec_layoutParams=ADsec_lyo.getLayoutParams();
                ADsec_layoutParams.height=0;
                ADsec_lyo.setLayoutParams(ADsec_layoutParams);
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress){ //进度条加载
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again and sets its progress,
                // so a new page load brings the bar back.
                if (newProgress == 100) {//判断网页加载是否完毕
                    // 网页加载完毕，隐藏进度条
                    guidepage_progressBar.setVisibility(View.GONE);
                } else {
                    guidepage_progressBar.setVisibility(View.VISIBLE);// 开启Progress进度条更新网络进度
                   guidepage_progressBar.setProgress(newProgress);
                }
            }
        });
    }
    /**
     * 销毁时回收资源
     */
    @Override
    public void onDestroy() {
        // The null check covers destruction before onCreateView has run. Child views are removed
        // before destroy(), and both happen before super.onDestroy().
        if (guidepage_webview != null) {
            guidepage_webview.removeAllViews();
            guidepage_webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Carousel taps are only logged; the position index is ignored.
     */
    @Override
    public void OnBannerClick(int position) {
        //轮播图点击事件
        Log.i("测试","bannerclick");
    }

    /**
     * 监听onHiddenChanged的获取高度界面切换功能
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs only when a show or hide transaction changes the fragment's visibility, not on
        // first creation. The listener removes itself on the first layout pass, so it fires once
        // per show. The height is read in a posted Runnable, after that pass has finished.
        if(!hidden){
            //如果界面显示，获取子界面布局线性布局活动高度，view绘制完成后
            guidepage_lyo.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            guidepage_lyo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            guidepage_lyo.post(new Runnable() {
                                @Override
                                public void run() {
                                    globalLayoutHeightConstdp=guidepage_lyo.getHeight();
                                    Log.i("测试guidepage","height"+guidepageFragment.globalLayoutHeightConstdp);
                                }
                            });
                        }
                    });
        }
    }
}
