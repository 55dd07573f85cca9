/*
 * Shows the mobile-resume download page in a WebView, with a loading state that starts before the
 * page loads, clears when it finishes and turns into a retry prompt on error.
 */
package com.elnetro.hunt.activity.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;

/**
 * 下载手机简历
 */
public class MobileResumeDownloadActivity extends BaseActivity {
	
	private static final String MOBILE_RESUME_WEB_URL = "http://mobile-resume.example/welcome/download_wap";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_resume_download);
		startLoading();
		initView();
	}
	
	private void initView() {
		// 初始化TitleView
		initTitleView(true, false, "下载手机简历");
		// 初始化控件
		WebView webView = (WebView)findViewById(R.id.wv_mobile_resume_download);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL keeps every followed link inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				stopLoading();
			}
			
			@Override
			public void onReceivedError(final WebView view, int errorCode,
					String description, final String failingUrl) {
				// Retry restarts the loading state and reloads the URL that failed, which may be a
				// followed link rather than the start page.
				stopLoading(getString(R.string.common_error), "重新加载", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startLoading();
						view.loadUrl(failingUrl);
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		webView.loadUrl(MOBILE_RESUME_WEB_URL);
	}

}
