/*
 * Opens a URL from the intent in an embedded web view with custom settings, and posts one behavior
 * record to TJ_MSG each time it opens. jumpWebActivity packs the title, url and showOuterTitle.
 * setTitle reads showOuterTitle and the title, and initView configures the view and calls loadUrl.
 * loadUrl starts the load and installs the chrome and navigation clients. When showOuterTitle is
 * false, the title bar shows the page's own title instead of the intent's title.
 */
package com.dralarex.bankexam.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class WebActivity extends BaseTitleActivity {

    private LollipopFixedWebView webView;
    /**
     * Title bar text when showOuterTitle is false, until the page reports its own title.
     */
    private String title = "详情";
    /**
     * Starts as true, but setTitle overwrites it from the intent. The chrome client reads it to
     * decide whether page titles may replace the title bar text.
     */
    private boolean showOuterTitle = true;
    /**
     * initView overwrites this with the url extra, so it becomes null if the intent has none.
     */
    private String jumUrl = "http://www.baidu.com";

    @Override
    protected String setTitle() {
        // A missing extra counts as false, so only callers that pass true keep the intent's title.
        // If the flag is true but there is no title extra, title becomes null.
        showOuterTitle = getIntent().getBooleanExtra("showOuterTitle", false);
        if (showOuterTitle) {
            title = getIntent().getStringExtra("title");
        }
        return title;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_web;
    }

    public static void jumpWebActivity(Activity activity, String title, String url, boolean showOuterTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("showOuterTitle", showOuterTitle);
        Apputils.changeAct(bundle, activity, WebActivity.class);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web);
        jumUrl = getIntent().getStringExtra("url");

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays pages out at their declared width and zooms out
        // to fit the screen. Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Every load goes to the network and local file access is off. On API 21 and above, where
        // setMixedContentMode exists, http content inside an https page is blocked.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The client that loadUrl installs right after starting the load replaces this one, so
        // that later client handles navigation.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith(".apk") || url.contains(".pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (TextUtils.isEmpty(hit.getExtra()) || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        Log.e("重定向", "重定向: " + hit.getType() + " \u0026\u0026 EXTRA（）" + hit.getExtra() + "------");
                        Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                        Log.d("重定向", "URL: " + url);

                    }
                    // Any scheme other than http or https is sent to an outside app and consumed
                    // by returning true.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            // 非 http 协议交给外部应用打开
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            // 防止没有安装的情况
                            e.printStackTrace();
                        }
                        return true;
                    }
                    view.loadUrl(url);
                    return false;
                }


                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        loadUrl();

        // Posts the behavior record once per initView, whether or not the page loads.
        notidyRead();
    }

    private void loadUrl() {

        Log.e("invintUrl: ", "jumUrl=" + jumUrl);
        WebChromeClient webChromeClient = new WebChromeClient() {//未显示外部标题时使用网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!showOuterTitle) {
                    // An empty page title falls back to the default text.
                    tv_title_name.setText(Apputils.isEmpty(title) ? "详情" : title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(jumUrl);
        // Returning true cancels the WebView's own navigation. http and https links are reloaded
        // in this view; apk and pdf files and any other scheme are handed to an outside app, as
        // the first client did. A null URL is dropped.
        webView.setWebViewClient(new WebViewClient() {//处理网页跳转事件，在当前页面内加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://")) && !url.endsWith(".apk") && !url.contains(".pdf")) {
                    view.loadUrl(url);
                } else if (url != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 防止没有安装的情况
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both callbacks are empty, so success or failure has no effect on the screen. tag(this) lets
     * the request be cancelled by this activity's tag.
     */
    private void notidyRead() {

        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "点击推广链接")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    }
                });
    }

    @Override
    protected void click() {

    }
}
