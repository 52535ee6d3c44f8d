/*
 * Shows a single http or https page inside a WebView, with the address and title taken from the
 * launching Intent. isWebUrl checks the address before loading and again for every link the page
 * follows. A spinner dialog covers the page until load progress reaches 90, which is also when
 * network images are unblocked. The WebView's timers follow the activity's pause and resume.
 */
package com.garbetix.factorylibrary.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseActivity;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;

public class ShowWebviewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_webview;
    }

    @Override
    public void initView() {
        // The view is looked up before the address check, so onDestroy has a non-null view to
        // destroy even when the screen finishes early.
        mWebView=findViewById(R.id.webview);
        initTitle(getIntent().getStringExtra("title"),true);
        String url=getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) || !isWebUrl(url)){
            ToastUtils.showLong("地址异常");
            finish();
            return;
        }
        mWebView.loadUrl(url);
        WebSettings webviewSettings = mWebView.getSettings();
        /** 关闭webview中缩放按钮 */
        webviewSettings.setSupportZoom(false);
        /** 设置webview推荐使用的窗口 */
        webviewSettings.setUseWideViewPort(true);
        /** 设置webview加载的页面的模式 */
        webviewSettings.setLoadWithOverviewMode(true);
        // Network images stay blocked until onProgressChanged reports 90 or more, so the page text
        // can appear before the images.
        webviewSettings.setBlockNetworkImage(true);
        webviewSettings.setDomStorageEnabled(true);

        webviewSettings.setAllowFileAccess(false);
        webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewSettings.setJavaScriptEnabled(true);

        webviewSettings.setBuiltInZoomControls(false);
        webviewSettings.setDisplayZoomControls(false);
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);//解决js中window.open不能打开窗口
        // 加载需要显示的网页,允许加载图片
        webviewSettings.setLoadsImagesAutomatically(true);
        //设置默认的文本编码
        webviewSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {

                // Example: progress 40 shows or re-shows the spinner, and progress 90 dismisses it
                // and lifts the image block.
                if (newProgress >= 90) {

                    if(progressDialog!=null)progressDialog.dismiss();
                    webviewSettings.setBlockNetworkImage(false);
                    WLog.i("adssad");

                } else {

                    showLoadingDialog();
                    WLog.i("====>"+newProgress);
                }

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面

                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own. http and https
                // links are reloaded in this view, and links with any other scheme, such as tel:,
                // are dropped.
                return true;

            }
        });

    }

    @Override
    public void onPause()
    {
        super.onPause();
        mWebView.onPause();
        // pauseTimers pauses timers for every WebView in the process, which is why onResume
        // resumes them.
        mWebView.pauseTimers();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
    }


    /**
     * 按返回键直接关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ( keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();

    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    //旋转的dialog
    private void showLoadingDialog(){

        // The dialog is created once and reused. It cannot be cancelled, so it only disappears
        // when progress reaches 90.
        if(progressDialog==null)
            progressDialog = new ProgressDialog(ShowWebviewActivity.this);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
