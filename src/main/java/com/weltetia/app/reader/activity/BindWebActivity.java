/*
 * Shows a WebView for linking a third-party account. The back key steps back through the page
 * history before closing the screen. finishWithToken ends the screen with a result that carries
 * the token under "token", or shows a failure toast and returns a cancelled result when the token
 * is null.
 */
package com.weltetia.app.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.weltetia.app.reader.R;

/**
 * 用于第三方账号绑定的Activity
 */
public class BindWebActivity extends Activity {

	private static final String LOGIN_SCHEME = "wjlogina";
	private static final String HTTP_SCHEME = "http";
	
	/**
	 * 第三方登陆的URL格式
	 */
	private static final String URL_FORMAT = "%1$s?appid=%2$s&token=%3$s&succcb=%4$s://%5$s";
	
	
	private WebView webView;
	/**
	 * Fully qualified class name that finishWithToken resolves with Class.forName; if the lookup
	 * fails, the exception is caught and logged, and the activity stays open.
	 */
	private String targetClassName;
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);

		Intent intent = getIntent();
		intent.getStringExtra("url");
		intent.getStringExtra("token");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcess = false;
		
		// Back is consumed here only while the page has history; otherwise the activity finishes
		// and the event is still passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			isProcess = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			isProcess = super.onKeyDown(keyCode, event);
		}

		return isProcess;
	}
	
	private void finishWithToken(String token) {
		try {
			Class<?> targetClass = Class.forName(targetClassName);
			
			Intent intent = new Intent(this, targetClass);
			
			if (token != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("token", token);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
			} else {
				Toast.makeText(BindWebActivity.this, "关联帐号失败", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED, intent);
			}
			
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
