/*
 * Shows a web page in a WebView, using the URL passed in the "webUrl" intent extra. A loading
 * layout stays visible until a page finishes loading. After that, the page's title, when it is not
 * empty, replaces the title image. The title back button and the system back key share one path:
 * they step back through WebView history and, at the first page, destroy the WebView and finish.
 */
package com.sylavik.games.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.games.sdk.R;

public class UjoyProtocalActivity extends BaseActivity {
    private WebView webView;
    private View loadingLayout;

    /**
     * WebView  返回 或者关闭activity
     */
    public void goBackOrFinish() {

        // While history remains, each back press moves one page back. At the first page, child
        // views are removed and the WebView is destroyed before finish(), so webView must not be
        // used after that point.
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            webView.removeAllViews();
            webView.destroy();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujoy_activity_protocal);
        ImageView title_iv = (ImageView) findViewById(R.id.ujoy_title_iv);
        TextView title_tv = (TextView) findViewById(R.id.ujoy_title_tv);
        webView = (WebView) findViewById(R.id.ujoy_webview);
        loadingLayout = findViewById(R.id.ujoy_loading_layout);
        ImageView backIv = (ImageView) findViewById(R.id.ujoy_title_back);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("webUrl", "");
        // The loading layout is shown before the load starts. It is hidden again only in
        // onPageFinished below.
        loadingLayout.setVisibility(View.VISIBLE);
        webView.loadUrl(url);//加载url
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        webView.setHorizontalScrollBarEnabled(false);
        // 是否显示垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        // The setCacheMode calls run in order, so the later LOAD_NO_CACHE replaces
        // LOAD_CACHE_ELSE_NETWORK. Pinch zoom is enabled while the on-screen zoom buttons stay
        // hidden.
        WebSettings webSettings = webView.getSettings();
        // 是否调整到合适的大小
        webSettings.setUseWideViewPort(true);
        // 是否概述模式打开网页到最开始
        webSettings.setLoadWithOverviewMode(true);
        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 是否使用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 是否显示缩放控件
        webSettings.setDisplayZoomControls(false);
        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 能否访问文件
        webSettings.setAllowFileAccess(false);
        // 是否允许自动弹出新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 默认的编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 使用默认的WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());

        // onPageFinished can run for every page, including pages reached through goBack. Each run
        // hides the loading layout again and refreshes the title text.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                loadingLayout.setVisibility(View.GONE);
                String title = webView.getTitle();
                // An empty title leaves the title views as they were, so the image stays until
                // some page reports a title.
                if (!TextUtils.isEmpty(title)) {
                    title_iv.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText(title);
                }
            }
        });
    }
}
