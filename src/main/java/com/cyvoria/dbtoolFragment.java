/*
 * Shows a tool page for newspaper notices: four template images, three address buttons, and a web
 * container that starts collapsed to zero height. Tapping a template expands the container to a
 * height in dp copied from guidepageFragment's static field and loads that template's page; the
 * toolbar arrow collapses it again. Page loads show a blocking progress dialog and a horizontal
 * progress bar, and script alerts longer than two characters are shown in a native dialog. The
 * height is read once in onCreateView, so the guide page must have set it before this view is
 * built.
 */
package com.cyvoria;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cyvoria.utils.pixelTool;

/**
 * 登报工具页.
 */
public class dbtoolFragment extends Fragment {

    private Toolbar dbtoolwebviewtoolbar;
    private WebView dbtoolwebview;
    private LinearLayout dbtoolwebview_lyo; //模版网页容器
    private LinearLayout dbtoolguideview_lyo; //模版选择容器
    private ProgressBar dbtoolwebviewprogressBar;
    private ProgressDialog progressDialog; //加载中进度条
    /**
     * Shared by showwebview and the toolbar listener, which both rewrite its height and reapply it
     * to the container.
     */
    private ViewGroup.LayoutParams dbtoolwebview_layoutParams; //网页容器的布局参数,用于切换高度
    //登报模版
    private ImageView img_dbtemplate_A, img_dbtemplate_B, img_dbtemplate_C, img_dbtemplate_D;
    //服务地址按钮
    private Button ccwbcservicebtn;
    private Button dssbcservicebtn;
    private Button ynrbcservicebtn;
    //网页容器展开时的高度(dp)
    private static int dbtoollayoutHeightConstdp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dbtool, container, false);
        dbtoolwebview = view.findViewById(R.id.dbtoolwebview);
        dbtoolwebviewprogressBar = view.findViewById(R.id.dbtoolwebviewprogressBar);
        dbtoolwebviewtoolbar = view.findViewById(R.id.dbtoolwebviewtoolbar);
        img_dbtemplate_A = view.findViewById(R.id.dbtool_img_zhengqi);
        img_dbtemplate_B = view.findViewById(R.id.dbtool_img_piaoju);
        img_dbtemplate_C = view.findViewById(R.id.dbtool_img_geren);
        img_dbtemplate_D = view.findViewById(R.id.dbtool_img_gongsi);
        ccwbcservicebtn = view.findViewById(R.id.ccwbcservice);
        dssbcservicebtn = view.findViewById(R.id.dssbcservice);
        ynrbcservicebtn = view.findViewById(R.id.ynrbcservice);
        dbtoolwebview_lyo = view.findViewById(R.id.dbtoolwebviewlyo);
        dbtoolguideview_lyo = view.findViewById(R.id.dbtoolguideviewlyo);
        //从指导页获取容器的动态高度
        dbtoollayoutHeightConstdp = guidepageFragment.globalLayoutHeightConstdp;
        Log.i("测试传递", String.valueOf(dbtoollayoutHeightConstdp));

        //初始化网页
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 系统设置
     */
    private void setWebViewSettings() {
        // Same settings as the listing page, including network-only loading.
        WebSettings mWebSettings = dbtoolwebview.getSettings();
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
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 加载网页
     *
     * @param remoteurl 加载网页连接
     */
    private void setWebView(String remoteurl) {
        //加载网页地址
        dbtoolwebview.loadUrl(remoteurl);
        //设置WebViewClient,在当前页面打开
        dbtoolwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in this same view and returning true keeps navigation inside the
                // container; a null URL is ignored.
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reuses the one non-cancelable dialog until onPageFinished removes it.
                showProgress("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeProgress();
            }
        });
        //处理网页弹窗和加载进度
        dbtoolwebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling first lets the script continue at once; the native dialog is shown
                // separately, e.g. "ok" (2 chars) is dropped while "abc" is shown.
                result.cancel();
                //此处弹出message信息框
                if (message.length() > 2) {
                    showAlert(message);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on the next lower value, so each new page
                // load shows it again.
                if (newProgress == 100) {
                    dbtoolwebviewprogressBar.setVisibility(View.GONE);
                } else {
                    dbtoolwebviewprogressBar.setVisibility(View.VISIBLE);
                    dbtoolwebviewprogressBar.setProgress(newProgress);
                }
            }

        });
    }

    /**
     * 释放WebView空间
     */
    @Override
    public void onDestroy() {
        // Dismissing the dialog first keeps it from outliving the screen; the web view is null if
        // onCreateView never ran.
        removeProgress();
        if (dbtoolwebview != null) {
            dbtoolwebview.removeAllViews();
            dbtoolwebview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化展示
     */
    public void initView() {
        //C档次模版按钮
        img_dbtemplate_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container is expanded before loading, and each tap installs fresh client
                // objects along with the new URL.
                showwebview();
                setWebView("https://www.classifieds.example/dengbao/?id=C&z=1");

            }
        });
        //D档次模版
        img_dbtemplate_D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.classifieds.example/dengbao/?id=D&z=1");

            }
        });
        //A档次模版
        img_dbtemplate_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.classifieds.example/dengbao/?id=A&z=1");
            }
        });
        //B档次模版
        img_dbtemplate_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwebview();
                setWebView("https://www.classifieds.example/dengbao/?id=B&z=1");

            }
        });

        //显示服务地址
        ccwbcservicebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each address button only shows a long, centered toast; nothing is loaded.
                showcommonToastmsg("示例市示例区示例路1号示例大厦1楼广告部大厅");
            }
        });

        //显示服务地址
        dssbcservicebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showcommonToastmsg("示例市示例区示例路2号示例花园101");
            }
        });

        //显示服务地址
        ynrbcservicebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showcommonToastmsg("示例市示例区示例路3号示例大厦广告部大厅");
            }
        });

        //设置容器的高度,默认为0
        dbtoolwebview_layoutParams = dbtoolwebview_lyo.getLayoutParams();
        // Starting at height 0 hides the web container so only the template chooser is visible
        // until a template is tapped.
        dbtoolwebview_layoutParams.height = 0;
        dbtoolwebview_lyo.setLayoutParams(dbtoolwebview_layoutParams);
        // Settings are applied before any template URL can be loaded by a tap.
        setWebViewSettings();

        //设置标题栏监听返回事件,回到模版选择页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dbtoolwebviewtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置容器的高度为0
                    dbtoolwebview_layoutParams = dbtoolwebview_lyo.getLayoutParams();
                    // Collapsing hides the page but keeps it loaded; a later tap reloads the
                    // chosen template.
                    dbtoolwebview_layoutParams.height = 0;
                    dbtoolwebview_lyo.setLayoutParams(dbtoolwebview_layoutParams);
                }
            });
        } else {
            Log.i("测试", String.valueOf(Build.VERSION.SDK_INT));
        }
        setWebViewSettings();
    }

    //显示webview界面
    private void showwebview() {
        //把容器的高度设为从指导页获取的高度
        dbtoolwebview_layoutParams = dbtoolwebview_lyo.getLayoutParams();
        // The dp value from the guide page is converted to pixels for the current screen density
        // via pixelTool.dpToPx.
        dbtoolwebview_layoutParams.height = pixelTool.dpToPx(getContext(), dbtoollayoutHeightConstdp);
        dbtoolwebview_lyo.setLayoutParams(dbtoolwebview_layoutParams);
    }

    //提示Toast
    private void showcommonToastmsg(String msg) {
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        // Assumes the toast's default view is a LinearLayout whose first child is the message
        // text; that child is enlarged to 20 sp.
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(20);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 显示加载中对话框
     *
     * @param msg
     */
    public void showProgress(String msg) {

        // Created lazily once and reused for every page load; needs the fragment attached for
        // getContext.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), 0);
            progressDialog.setCancelable(false);
        }

        // Only updates the text when already visible, so overlapping page starts never show it
        // twice.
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

    /**
     * A null listener on the button just dismisses the dialog; it is built on each call, so
     * several alerts stack as separate dialogs.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton("知道了", null);
        builder.create().show();
    }
}
