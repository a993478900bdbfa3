/*
 * Shows one detail record in a WebView. onCreate reads url, id and logo from the intent extras and
 * loads a loading placeholder. It then starts a background thread that posts the id to url and
 * hands the reply back through a Handler built on the main thread. The logo value picks both the
 * request parameter name and which JSON fields are rendered into HTML. onStart reapplies the
 * stored font-size preference each time the page becomes visible, and the click listener handles
 * leaving the page or opening system settings.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：详情页，按 logo 标记请求数据并用 webView 展示
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class MyWebView extends Activity {
    // 页面的主体内容用webView来展示
    private WebView wv;
    // 请求URL
    private String url;
    // 请求参数中的id
    private String id;
    // 标记
    private String logo;

    // 控制返回按钮
    private ImageButton backbutton_img;
    // 页面中，前进、 图标
    private RelativeLayout qianjin, index, more,back;
    // 前进、 图标
    private ImageView qianjin_image, index_image, back_image,more_image;
    // 子线程
    private static Thread thread;
    // 主线程
    private static Handler resultHandler;


    // Every extra is read without a null check, so the launching intent must carry a Bundle. logo
    // must also be non-null, because both the worker thread and the Handler call logo.equals on
    // it.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindowdetail);
        Bundle b = this.getIntent().getExtras();
        // 请求URL
        this.url = b.getString("url");
        // 请求参数中的id
        this.id = b.getString("id");
        this.logo = b.getString("logo");
        new NetworkAvailable().onReceive(this, null);
        initView();
        // wv is assigned before the Handler and the thread are created, and onStart uses it too,
        // so this lookup has to stay ahead of them.
        wv = (WebView) this.findViewById(R.id.webview_popw_detail);
        //webView默认是不支持js的, 让webView支持js
        wv.getSettings().setJavaScriptEnabled(true);
        //采用utf-8编码, 页面就不会出现乱码
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        //webView 最好支持图片的缩放
        wv.getSettings().setLoadWithOverviewMode(true);
        //设置显示放大缩小的控制器
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        //先加载一个数据, 免得显示空白, 体验不好
        wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' /><center><h2>"+
                "...加载中..."+"</h2></center>",
                "text/html", "utf-8", null);

        // 父线程中， 实例化Handler
        resultHandler = new Handler() {
            // The Handler is created here on the main thread, so handleMessage runs on the UI
            // thread and may touch wv. Any parse error or missing key falls to the catch below,
            // which shows a toast and leaves the loading placeholder on screen.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    // 发送的消息， 存入在Bundle中， 取得该数据
                    String data = msg.getData().getString("data");
                    // 转化为JSONObject
                    JSONObject jO = new JSONObject(data);
                    // Logo values 3 to 6 each read their own fixed set of JSON keys and build a
                    // page from them; every other value, including 1 and 2, renders the single
                    // content field. Each jO.getString throws if its key is absent, so a reply
                    // missing any listed key goes to the catch before the length check runs.
                    if (logo.equals("3")) {
                        // 代码
                        String code = jO.getString("fileCode");
                        // 名称
                        String name = jO.getString("fileName");
                        //发布日期
                        String date = jO.getString("publihDate");
                        // 内容
                        String content = jO.getString("fileContent");
                        //动态加载到wwebView 中,解析html
                        if (data != null && data.length() > 2) {
                            wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' /></br><p align='center'><font color='#FF0000'>"+name+"</font></p></br>"+code+"</br>"+date+"</br>"+content,
                                    "text/html", "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(MyWebView.this.getApplication(), "读取数据出现异常！", Toast.LENGTH_LONG).show();
                        }
                    } else if (logo.equals("4")) {
                        // 职责
                        String json1 = jO.getString("duty");
                        // 部门名称
                        String title = jO.getString("departmentName");
                        // 地址
                        String address = jO.getString("address");
                        // 联系电话
                        String telephone = jO.getString("telephoneNumber");
                        //动态加载到wwebView 中,解析html
                        if (data != null && data.length() > 2) {
                            // The department name becomes the red centred heading, and fixed
                            // Chinese captions label duty, address and phone.
                            wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' /></br><p align='center'><font color='#FF0000'>"+title+"</font></p></br>职责："+json1+"</br>地址："+address+"</br>联系电话："+telephone,
                                    "text/html", "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(MyWebView.this.getApplication(), "读取数据出现异常！", Toast.LENGTH_LONG).show();
                        }
                    } else if (logo.equals("5")) {
                        // 依据
                        String json1 = jO.getString("accordingFile");
                        // 部门名称
                        String departmentName = jO.getString("departmentName");
                        // 解答
                        String answer = jO.getString("answer");
                        // 问题
                        String question = jO.getString("question");
                        String ttelephone = jO.getString("ttelephone");
                        String departmentAddress = jO.getString("departmentAddress");
                        //动态加载到wwebView 中,解析html
                        if (data != null && data.length() > 2) {
                            // The question becomes the heading, followed by answer, basis and a
                            // provider block of department name, phone and address.
                            wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' /></br><p align='center'><font color='#FF0000'>"+question+"</font></p></br></br>解答："+answer+"</br>依据："+json1+"</br>信息提供者：</br>"+departmentName+"</br>"+ttelephone+"</br>"+departmentAddress,
                                    "text/html", "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(MyWebView.this.getApplication(), "读取数据出现异常！", Toast.LENGTH_LONG).show();
                        }
                    } else if (logo.equals("6")) {
                        // 概要
                        String _summary = jO.getString("summary");
                        // 上一年成果和亮点
                        String _lastResultHighlight = jO.getString("lastResultHighlight");
                        // 上半年数据
                        String _lastYearData = jO.getString("lastYearData");
                        // 今年计划
                        String _thisYearPlan = jO.getString("thisYearPlan");
                        //动态加载到wwebView 中,解析html
                        if (data != null && data.length() > 2) {
                            // Each of the four sections gets a caption and a centred paragraph,
                            // with no separate heading.
                            wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' /></br>概要：<p align='center'>"+_summary+"</p></br>上一年成果和亮点：<p align='center'>"+_lastResultHighlight+"</p></br>上半年数据：<p align='center'>"+_lastYearData+"</p></br>今年计划：<p align='center'>"+_thisYearPlan+"</p></br>",
                                    "text/html", "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(MyWebView.this.getApplication(), "读取数据出现异常！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 取得内容
                        String json = jO.getString("content");
                        //动态加载到webView 中,解析html
                        if (data != null && data.length() > 2) {
                            // The content field is used directly as HTML, so only the stylesheet
                            // link is prepended.
                            wv.loadDataWithBaseURL(null, "<link rel='stylesheet' href='file:///android_asset/news.css' type='text/css' />"+json,
                                    "text/html", "utf-8", null);
                            wv.setVisibility(View.VISIBLE);
                            // 为空
                        } else {
                            Toast.makeText(MyWebView.this.getApplication(), "读取数据异常！", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {
                    // 请求失败或回复无法解析时提示，不停留在加载中
                    Toast.makeText(MyWebView.this.getApplication(), "读取数据异常！", Toast.LENGTH_LONG).show();
                }
            }
        };
        // 子线程
        thread = new Thread() {
            // Runs off the main thread because HttpUtil.postRequest makes the network call; the
            // reply travels back to resultHandler as the string extra data of a Message.
            public void run() {
                super.run();
                try {
                    // Delays the request by 500 ms, and the placeholder stays visible meanwhile.
                    sleep(500);
                    // 数据
                    Map<String, String> map = new HashMap<String, String>();
                    // The parameter name depends on logo: 1 sends news.id, 2 sends hajyNews.id,
                    // and every other value sends plain id, always with the same id extra.
                    if (logo.equals("1")) {
                        map.put("news.id", id);
                    } else if (logo.equals("2")) {
                        map.put("hajyNews.id", id);
                    } else {
                        map.put("id", id);
                    }
                    // post 请求
                    String data = HttpUtil.postRequest(url, map);
                    Log.i("_________", String.valueOf(data));
                    // 父线程中的handler，发消息
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("data", data);
                    m.setData(b);
                    // If anything in this block throws, the empty catch below swallows it and no
                    // message is sent, so the page keeps its placeholder.
                    resultHandler.sendMessage(m);
                } catch (Exception e) {
                }
            };
        };
        // 启动子线程
        thread.start();

    }

    // Recomputes the WebView text size on every start, so a change made in SystemSetActivity shows
    // up on return. The stored FONTSIZE value is that screen's SeekBar progress, and adding 50
    // turns it into a percentage: progress 50 gives 100 and progress 120 gives 170. With nothing
    // stored the size stays at 100.
    @SuppressLint("NewApi")
    protected void onStart() {
        ChangeScreenBrightness.changeScreenBrightness(this);
        super.onStart();
        //取得webView中字体大小数据
        int wvtextSize = 100;
        // A missing or empty entry keeps the default 100; a non-numeric entry makes parseInt
        // throw.
        if(DBHelper.getUserinformation(DBHelper.FONTSIZE)!=null&&DBHelper.getUserinformation(DBHelper.FONTSIZE).length()>0){
            wvtextSize = Integer.parseInt(DBHelper.getUserinformation(DBHelper.FONTSIZE))+50;
        }
        //API 14 及以上按百分比缩放
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // setTextZoom takes a percentage, so 170 scales text to 170 percent.
            wv.getSettings().setTextZoom(wvtextSize);
        }else{//低版本按档位设置字号
            // Older devices only offer fixed steps, so the percentage is bucketed: above 200 is
            // LARGEST, 151 to 200 LARGER, 101 to 150 NORMAL, and 100 or less SMALLER. The default
            // 100 therefore maps to SMALLER, and 170 maps to LARGER.
            if(wvtextSize>200){
                wv.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            }else if(wvtextSize>150&&wvtextSize<=200){
                wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }else if(wvtextSize>100&&wvtextSize<=150){
                wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }else{
                wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
        }

    }

    // Wires the back button and the four bottom-bar items to new CustomerClickListener instances;
    // qianjin and index also get the unclicked background.
    private void initView(){
        backbutton_img = (ImageButton)findViewById(R.id.backbutton_img);
        backbutton_img.setOnClickListener(new CustomerClickListener());

        qianjin = (RelativeLayout)findViewById(R.id.qianjin);
        qianjin.setBackgroundResource(R.drawable.selectedbg_unclick);
        qianjin_image = (ImageView)findViewById(R.id.qianjin_image);
        qianjin.setOnClickListener(new CustomerClickListener());


        index = (RelativeLayout)findViewById(R.id.index);
        index.setBackgroundResource(R.drawable.selectedbg_unclick);
        index_image = (ImageView)findViewById(R.id.index_image);
        index.setOnClickListener(new CustomerClickListener());

        more = (RelativeLayout)findViewById(R.id.more);
        more_image = (ImageView)findViewById(R.id.more_image);
        more.setOnClickListener(new CustomerClickListener());

        back = (RelativeLayout)findViewById(R.id.back);
        back_image = (ImageView)findViewById(R.id.back_image);
        back.setOnClickListener(new CustomerClickListener());
    }

    // Dispatches on view id: qianjin only logs, back and backbutton_img both close this page, and
    // more opens SystemSetActivity with extra mark 2. index has a listener but no case here, so
    // tapping it does nothing.
    private class CustomerClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.qianjin:
                    Log.i("系统底部导航 ","往左");

                    break;
                case R.id.back:
                    Log.i("系统底部导航 ","往右");
                    finish();
                    break;
                case R.id.more:
                    Log.i("系统底部导航 ","更多");
                    Intent intent = new Intent();
                    intent.setClass(MyWebView.this, com.rensatix.activity.SystemSetActivity.class);
                    intent.putExtra("mark", 2);
                    MyWebView.this.startActivity(intent);
                    break;
                case R.id.backbutton_img:
                    finish();
                    break;
            }
        }

    }

    // Delegates unchanged, so the back key closes the activity rather than stepping back through
    // WebView history.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onStop(){
        super.onStop();
    }
}
