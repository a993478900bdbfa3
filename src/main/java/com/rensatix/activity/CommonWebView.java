/*
 * Shows one piece of content in a WebView, chosen by the integer "mark" extra in the launching
 * Intent. onCreate posts message 4 to the handler, which acts on mark. For 1 it posts the school,
 * userName and card extras to a fixed query address. For 2 it loads the passed url directly
 * through message 2. For 3 it posts a news id to the passed url. The request threads send their
 * response back as message 1 or 3, and the handler wraps it in HTML and loads it on the main
 * thread. onStart applies the stored font size, and the WebViewClient catches text-size
 * pseudo-links and reloads the cached HTML in temp.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;

import java.util.HashMap;
import java.util.Map;

/**
 * webview通用承载页面
 */
@TargetApi(14)
public class CommonWebView extends Activity implements View.OnClickListener {
    /**
     * Holds the Intent extras, or an empty Bundle when there are none, so later getInt and
     * getString calls return defaults (0 or null) instead of failing on a null reference.
     */
    private Bundle bundle = null;
    /**
     * Read in onCreate, in handler case 4 and in onPageFinished; only 1, 2 and 3 have branches,
     * and any other value leaves the loading placeholder on screen.
     */
    private int mark;
    private Message message;
    private WebView wv = null;
    private RelativeLayout qianjin, index, more, back;
    private boolean isNeedScroll;

    /**
     * The last page built by handler case 3; shouldOverrideUrlLoading reloads it after a text-size
     * change, and it stays null until case 3 has run.
     */
    private String temp;
    /**
     * Form endpoint used only for mark 1; its response comes back as message 1.
     */
    private final String DANG_AN_CHA_XUN_URL = "http://www.harczx.gov.cn/archivesRegistrationAction.do?method=selectArchivesRegistration";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkAvailable().onReceive(this, null); // 判断网络是否可用
        setContentView(R.layout.popwindowdetail);
        // Must follow setContentView because initView looks up views from that layout.
        initView();

        bundle = getIntent().getExtras();
        bundle = (bundle == null || bundle.isEmpty()) ? new Bundle() : bundle;

        // A missing "mark" key yields 0, which matches no branch in handler case 4.
        mark = bundle.getInt("mark");
        isNeedScroll = false;

        if (mark == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏显示
        }
        backbutton_img = (ImageButton) findViewById(R.id.backbutton_img);
        backbutton_img.setOnClickListener(this);
        // Posting message 4 instead of calling the logic directly defers the first load until
        // onCreate has returned and the main loop handles the message.
        message = handler.obtainMessage(4);// 注意这里使用的handler本身的变量，而不是Message变量,这个变量只是从handler里得到Message变量
        handler.sendMessage(message);
    }

    private ImageButton backbutton_img;
    private TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        wv = (WebView) findViewById(R.id.webview_popw_detail);
        titleView = (TextView) findViewById(R.id.title);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setSupportZoom(true);
        // 设置可以支持缩放
        wv.getSettings().setBuiltInZoomControls(true);

        // Downloads are not handled in the WebView; the URL is passed to whatever app handles
        // ACTION_VIEW.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                // 调用系统内置的浏览器下载网络资源
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        });
        // Placeholder shown until real content arrives, styled with a stylesheet from the app's
        // assets.
        String center = "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' />"
                + "<center><h3>...加载中...</h3></center>";
        // 给WebView装载提示页面
        wv.loadDataWithBaseURL(null, center, "text/html", "utf-8", null);
        // 重载WebViewClient
        wv.setWebViewClient(webViewClient);
        qianjin = (RelativeLayout) findViewById(R.id.qianjin);
        qianjin.setBackgroundResource(R.drawable.selectedbg_unclick);
        qianjin.setOnClickListener(this);
        index = (RelativeLayout) findViewById(R.id.index);
        index.setBackgroundResource(R.drawable.selectedbg_unclick);
        index.setOnClickListener(this);
        more = (RelativeLayout) findViewById(R.id.more);
        more.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        ChangeScreenBrightness.changeScreenBrightness(this);
        super.onStart();
        // Zoom is a percentage: 100 by default, otherwise the stored FONTSIZE plus 50, so a stored
        // "60" gives 110; a non-numeric stored value throws NumberFormatException here.
        int wvtextSize = 100;

        if (DBHelper.getUserinformation(DBHelper.FONTSIZE) != null
                && DBHelper.getUserinformation(DBHelper.FONTSIZE).length() > 0) {
            wvtextSize = Integer.parseInt(DBHelper
                    .getUserinformation(DBHelper.FONTSIZE)) + 50;
        }
        // API 14 and later take the percentage directly; older versions map it to buckets: above
        // 200 LARGEST, 151 to 200 LARGER, 101 to 150 NORMAL, 100 or less SMALLER, so 110 becomes
        // NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            wv.getSettings().setTextZoom(wvtextSize);
        } else {
            if (wvtextSize > 200) {
                wv.getSettings().setTextSize(
                        WebSettings.TextSize.LARGEST);
            } else if (wvtextSize > 150 && wvtextSize <= 200) {
                wv.getSettings().setTextSize(
                        WebSettings.TextSize.LARGER);
            } else if (wvtextSize > 100 && wvtextSize <= 150) {
                wv.getSettings().setTextSize(
                        WebSettings.TextSize.NORMAL);
            } else
                wv.getSettings().setTextSize(
                        WebSettings.TextSize.SMALLER);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.qianjin:
                // Moves forward only when the WebView history has a forward entry.
                if (wv.canGoForward()) {
                    wv.goForward();
                }
                break;

            case R.id.back:
                finish();
                break;

            case R.id.more:
                // Opens the settings screen, passing mark 2 to it.
                Intent intent = new Intent(CommonWebView.this,
                        SystemSetActivity.class);
                intent.putExtra("mark", 2);
                startActivity(intent);
                break;
            case R.id.backbutton_img:
                finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        // One map per handler, shared by every case 4 run, so earlier keys remain if case 4 runs
        // again.
        Map<String, String> map = new HashMap<String, String>();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The result is wrapped in a page whose onload script reshapes the first
                    // table: it sets its width, deletes its first row and sets border, rules and
                    // first-cell height.
                    String resultStr = String.valueOf(msg.obj);
                    wv.loadDataWithBaseURL(null, "<html><head><title>档案查询结果</title>" + "<script language='javascript'>"
                            + "window.onload=function(){" + "var tab=document.getElementsByTagName('table')[0];"
                            + "tab.width=440;" + "tab.deleteRow(0);" + "tab.border=0.1;" + "tab.rules='rows';"
                            + "tab.rows[0].cells[0].height=28;" + "}" + "</script></head><body "
                            + "style=\"line-height:20px;letter-spacing:3px\">"
                            + "<span style='font-size:140%'>档案查询结果:</span>" + "" + resultStr + "</body></html>",
                            "text/html", "utf-8", null);
                    wv.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    // String.valueOf turns a null url into the text "null", which is what gets
                    // loaded when the "url" extra is missing.
                    wv.loadUrl(String.valueOf((msg.obj)));
                }
                break;
                case 3: {
                    String resultStr = String.valueOf(msg.obj);
                    // String.valueOf never returns null, so a null msg.obj arrives as "null" and
                    // passes this check; BusinessThread turns a null response into "", which this
                    // check skips.
                    if (resultStr != null && resultStr.length() > 0) {
                        try {
                            // The text is parsed generically, turned back into a string, then
                            // parsed as an object so its "content" field can be read.
                            JSONObject jsonObject = JSON.parseObject(JSON.parse(resultStr).toString());
                            temp = jsonObject.getString("content");

                            // The page gets a doZoom(fs) script that navigates to a size
                            // pseudo-link: fs above 15 gives 18pt, 14 to 15 gives 14pt, anything
                            // else 11pt, so fs 14 picks 14pt; shouldOverrideUrlLoading catches
                            // that navigation.
                            temp = "<html><head>"
                                    + "<script type='text/javascript'>"
                                    + "function doZoom(fs){"
                                    + "var hrefStr;"
                                    + "if(fs>15){"
                                    + "hrefStr=\"http://www.jshahrss.gov.cn/javascript:javascript:setSize('18pt')\";"
                                    + "}else if(fs>13 && fs<=15){"
                                    + "hrefStr=\"http://www.jshahrss.gov.cn/javascript:javascript:setSize('14pt')\";}"
                                    + "else" + "{hrefStr=\"http://www.jshahrss.gov.cn/javascript:javascript:setSize('11pt')\";}"
                                    + "window.location.href=hrefStr;}" + "</script>" + "</head><body>" + temp
                                    + "</body></html>";
                            wv.loadDataWithBaseURL(null, temp, "text/html",
                                    "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                        }
                    }
                }
                break;
                case 4: {
                    if (mark == 1) {
                        try {
                            map.put("school", bundle.getString("school"));
                            map.put("userName", bundle.getString("userName"));
                            map.put("card", bundle.getString("card"));
                            // The request thread reports back with message 1.
                            new BusinessThread(DANG_AN_CHA_XUN_URL, map, 1).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mark == 2) {
                        String url = bundle.getString("url");
                        // Loading goes through message 2, which handles it in case 2.
                        message = handler.obtainMessage(2, url);// 注意这里使用的handler本身的变量，而不是Message变量,这个变量只是从handler里得到Message变量
                        handler.sendMessage(message);
                    } else if (mark == 3) {
                        try {
                            String id = bundle.getString("id");
                            // The news id is sent as "snewsId"; the response comes back as message
                            // 3.
                            map.put("snewsId", id);
                            new BusinessThread(bundle.getString("url"), map,
                                    3).start();
                        } catch (Exception e) {
                            if (e != null) {
                                Log.e("CommonWebView异常", e.getMessage());
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Posts the parameter map to URL off the main thread and sends the response to the handler,
     * tagged with the caller's mark.
     */
    private class BusinessThread extends Thread {
        private String resultData;
        private Message msg;
        private String URL;
        private Map<String, String> parameterMap;
        /**
         * Selects the reply message; it is separate from the activity's mark field.
         */
        private int mark;

        public BusinessThread(String _strUrl, Map<String, String> _map,
                              int _mark) {
            this.URL = _strUrl;
            this.parameterMap = _map;
            this.mark = _mark;
        }

        public void run() {
            try {
                // Waits half a second before the request.
                sleep(500);
                resultData = HttpUtil.postRequest(URL, parameterMap);
                // A null response becomes "" so the handler never receives a null obj from here.
                if (resultData == null) {
                    resultData = "";
                }

                // Only 1 and 3 send a reply; any other mark drops the response silently.
                switch (mark) {

                    case 1:
                        msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = resultData;
                        handler.sendMessage(msg);
                        break;
                    case 3:
                        msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = resultData;
                        handler.sendMessage(msg);
                        break;
                }
            } catch (Exception e) {
                if (e != null) {
                    Log.e("CommonWebView类的BusinessThread线程异常",
                            e.getMessage());
                }
            }

        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // For one specific login page the wide viewport is enabled so the page is laid out at
            // its own declared width and zoomed out to fit.
            if (url.contains("http://ggfw.jshrss.gov.cn/ggfw/ggfwqt/zxzx/jcjb/login.jsp")) {
                wv.getSettings().setUseWideViewPort(true);
                wv.getSettings().setLoadWithOverviewMode(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages loaded with mark 2 are scrolled to a fixed offset after loading, and each
            // matched address has its own offset.
            if (mark == 2) {
                if (url.contains("http://www.harsks.com/News/SignUpMore.aspx")) {
                    wv.scrollTo(400, 280);
                } else if (url.contains("http://222.190.114.116:8000/Score/score_work_find_list.aspx")) {
                    wv.scrollTo(170, 440);
                } else if (url.contains("http://www.harsks.com/Exam/Score/ScoreQuery.aspx")) {
                    wv.scrollTo(300, 380);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView handle tel: links itself.
            if (url != null && url.startsWith("tel:")) {
                return false;
            }
            // The size pseudo-links change the text size and reload the cached page; only the 18pt
            // branch falls through to return true, while the others return false.
            if (url.contains("javascript:setSize('18pt')")) {
                wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
            } else if (url.contains("javascript:setSize('14pt')")) {
                wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                return false;
            } else if (url.contains("javascript:setSize('11pt')")) {
                wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                return false;
            } else if (url.contains("#annext")) {
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                wv.pageDown(true);
                return false;
            } else if (url.contains("javascript:setSize('9pt')")) {
                wv.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                return false;
            } else if (url.contains("http://www.jshahrss.gov.cn/javascript:window.close()")) {
                wv.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);
                return false;
            } else {
                // 当打开新链接时，使用当前的 WebView，而不是新建 WebView
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    };
}
