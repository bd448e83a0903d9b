/*
 * Shows a web page whose URL, title and display options come from the intent. onCreate reads the
 * extras, then either shows the network error layer or calls openWeb. openWeb installs the
 * clients, JavaScript bridges and settings, then loads the URL with the user's phone number as a
 * header. Page scripts can toggle the back/forward bar and set the title through the "wom" bridge,
 * and those calls are posted to the main thread through mHandler. The bool flag, cleared on a load
 * error, decides whether the back key walks the history or closes the screen.
 */
package com.brinetor.mobile.wom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinetor.mobile.utility.VideoPlayerActivity;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.MyWebView;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名：WebViewActivity.java <br>
 * 类描述：网页浏览页
 */
@ContentViewById(R.layout.activity_web_browser)
public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = WebViewActivity.class.getSimpleName();

    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;

    @ViewById(R.id.network_err)
    private RelativeLayout networkErrLayer;

    @ViewById(R.id.web)
    private MyWebView webView;

    @ViewById(R.id.control_bar)
    RelativeLayout controlBar;

    @ViewById(R.id.webkit_back)
    ImageView webBack;
    @ViewById(R.id.webkit_advance)
    ImageView webAdvance;

    private String title;

    /**
     * Stays true until a load error; after that the back key finishes the activity instead of
     * going back in history.
     */
    private boolean bool = true;

    private String urlStr;

    private boolean use;

    /**
     * Taken from the "showBar" extra; the page can later change it through showControlBar.
     */
    private boolean showBar = false;

    /**
     * Defaults to true when the "zoom" extra is absent; selects the extra layout and zoom settings
     * in openWeb.
     */
    private boolean isZoom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // With a network type of 0 the error layer is shown and the page is never loaded.
        if(GetSystemInfo.getNetWorkType(this)==0){
            networkErrLayer.setVisibility(View.VISIBLE);
        }else{
            openWeb(urlStr);
        }
    }

    /**
     * 获取传递值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        urlStr = intent.getStringExtra("url");
        use = intent.getBooleanExtra("use", false);
        isZoom = intent.getBooleanExtra("zoom", true);
        showBar = intent.getBooleanExtra("showBar", false);
        if (!TextUtils.isEmpty(title)) {
            mUIActionBar.setTitle(title);
        }
        // The control bar holds the back and forward buttons wired in addListener.
        controlBar.setVisibility(showBar ? View.VISIBLE: View.GONE);
    }

    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
    }

    @Override
    public void addListener() {
        // The top-left button finishes the activity directly, whatever history the page has.
        mUIActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        webBack.setOnClickListener(this);
        webAdvance.setOnClickListener(this);
    }
    
    /**
     * 加载web
     */
    private void openWeb(String url) {
        // Dismissed when progress reaches 100 or when a load error is reported.
        LoadingDialog.showDialog(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MLog.e(TAG, "errorCode:" + errorCode + ",description:" + description);
                bool = false;
                LoadingDialog.dismissDialog(WebViewActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and sms: links go to the system; returning true keeps the WebView from
                // loading them, even when no app can handle them.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MLog.e(TAG, e.getLocalizedMessage(), e);
                    }
                    return true;
                }else if(url.startsWith("rtsp://")) {
                	// 无外部播放器时使用内置播放器
                	try {
                		// Any failure to start an external viewer, not only a missing one, falls
                		// back to VideoPlayerActivity with the URL in the "url" extra.
                		Intent it = new Intent();
                		it.setAction(Intent.ACTION_VIEW);
                		it.setData(Uri.parse(url));
                		startActivity(it);
                	} catch (Exception e) {
                		e.printStackTrace();
                		Intent it = new Intent(WebViewActivity.this, VideoPlayerActivity.class);
                		it.putExtra("url", url);
                		startActivity(it);
                	}
                    return true;
                }
                // All other links keep the default behaviour, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    LoadingDialog.dismissDialog(WebViewActivity.this);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved by the WebView; the URL is handed to whatever app views
                // it, and a failure is only printed.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Page scripts get two bridges: "wom" backed by JavaScripdtObject and "android" backed by
        // the object MyWebView supplies.
        webView.addJavascriptInterface(new JavaScripdtObject(), "wom");
        webView.addJavascriptInterface(webView.getJsObject(), "android");

        // 设置屏幕适应网页
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Built-in zoom controls are on but zoom support is off, so page width is handled by the
        // wide viewport and overview mode settings below.
        websetting.setBuiltInZoomControls(true);
        websetting.setSupportZoom(false);
        // Every load fetches from the network rather than the cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setDomStorageEnabled(true);
        // The density is only logged; the branch itself just sets the normal layout algorithm and
        // the far default zoom.
        if(isZoom){
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mDensity = dm.densityDpi;
            MLog.d(TAG, "mDensity:"+mDensity);
            websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            websetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // The stored phone number is sent in the x-up-calling-line-id header with this initial
        // load.
        Map<String, String> headsMap = new HashMap<>();
        String phoneNum = new UserInfoSharedPreferences(this).getPhoneNumber();
        headsMap.put("x-up-calling-line-id", phoneNum);
        webView.loadUrl(url, headsMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.webkit_back:
            webView.goBack();
            break;
        case R.id.webkit_advance:
            webView.goForward();
            break;

        default:
            break;
        }
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 使用webView.goBack()返回上一级网页
                // After any load error bool is false, so back closes the screen even when history
                // exists.
                if (bool && webView.canGoBack())// 判断是否最后一页,不是执行goBack操作
                    webView.goBack();
                else
                    this.finish();
                return true;
            // The menu key is consumed and does nothing.
            case KeyEvent.KEYCODE_MENU:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * WebView calls these methods off the UI thread, so each one posts its view change through
     * mHandler.
     */
    public class JavaScripdtObject {
        @JavascriptInterface
        public void showControlBar(final String value) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "1" shows the bar; anything else, null included, hides
                    // it.
                    showBar = "1".equals(value);
                    controlBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
                }
            });
        }
        @JavascriptInterface
        public void setTitle(final String value) {
            // title is written on the bridge thread and read in the posted runnable; an empty or
            // null value clears the action bar title.
            title = value;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(title)){
                        mUIActionBar.setTitle(title);
                    }else{
                        mUIActionBar.setTitle("");
                    }
                }
            });
        }
    }

    /**
     * Created with the activity on the main thread, so posted runnables run there; handleMessage
     * adds nothing and the handler is used only for post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

}
