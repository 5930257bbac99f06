/*
 * Shows one web page inside the app, given as a URL extra, with JavaScript on, zoom off and a
 * progress bar that follows the load. onCreate reads the extras, builds the title bar through the
 * BaseActivity hooks, sets up the WebView, then either loads the URL or hides the bar. The
 * hardware back key and the title's back button both step back through the web history before
 * leaving. onDestroy stops and releases the WebView and clears the field, and the back handlers
 * check that field for null.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页显示页面。
 * Extras: "Url" (String, the page to load) and "webview_title" (int, a string resource id for the
 * title). Links open inside the view; back goes back in the web history, then closes the screen.
 */
public class WebViewActivity extends BaseActivity {

    private static final String STR_BUNDLE_TITLE = "webview_title";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    // 标题的资源id，0 表示没有标题
    private int mTitleResId = 0;
    private String mUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = (WebView) findViewById(R.id.activity_web_view_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_web_view_progressbar);

        // The extras are read before initTitle, because getTitleNameResId returns the title id.
        initIntentParams();
        initTitle(-1);
        initWebView();

        // With a null or empty URL nothing loads, so onProgressChanged never reaches 100 to hide
        // the bar; it is hidden here instead.
        if (mUrl != null && mUrl.length() > 0) {
            mWebView.loadUrl(mUrl);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped, then the WebView is released, and the field is cleared so later
            // back presses take the finish or super path.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(STR_BUNDLE_URL);
            // The title comes as a resource id (an int), not as text.
            mTitleResId = intent.getIntExtra(STR_BUNDLE_TITLE, 0);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // Returning false keeps every link inside this WebView instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    return;
                }
                // Progress runs from 0 to 100. At 100 the bar is hidden. A lower value, such as 40
                // after a link is followed, shows the bar again with that value, so it reappears
                // for each new page.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * 先在网页历史中后退，没有历史时关闭页面
     */
    private void goBackOrClose() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key with history behind it is consumed. After two followed links, two
        // presses step back, and the third goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleLeftButton() {
        // The left title button uses goBackOrClose, so it acts like the back key but finishes the
        // screen itself once the history is empty.
        setTitleButton(true, true, R.drawable.back, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_web_view_title;
    }

    @Override
    protected int getTitleNameResId() {
        // BaseActivity reads this for the title. It holds the extra only after initIntentParams,
        // and it is 0 when the extra is absent.
        return mTitleResId;
    }
}
