/*
 * Shows one fixed web page inside the app: onCreate warns if there is no network, makes the back
 * button finish the activity and loads the page into a JavaScript-enabled web view, and onStart
 * calls the brightness helper before the usual start.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.NetworkAvailable;

/**
 * 劳动维权举报页面
 */
public class WeiQuanWebView extends Activity {
	private static final String JCJB_URL = "http://ggfw.jshrss.gov.cn/ggfw/ggfwqt/zxzx/jcjb/login.jsp";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check never reads its intent, so null is passed; it only warns, and the page still
		// loads.
		new NetworkAvailable().onReceive(this, null);
		setContentView(R.layout.weiquan_webview);
		ImageButton back = (ImageButton) findViewById(R.id.backbutton_imgBut);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv = (WebView) findViewById(R.id.mobileWeb_webView);
		wv.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps tapped links inside this web view instead of handing them to
		// an outside browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(JCJB_URL);
	}

	@Override
	protected void onStart() {
		ChangeScreenBrightness.changeScreenBrightness(this);
		super.onStart();
	}
}
