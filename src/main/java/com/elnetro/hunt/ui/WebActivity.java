package com.elnetro.hunt.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.elnetro.hunt.BaseActivity;

/**
 * 网页：打开 url（公司主页等）
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
