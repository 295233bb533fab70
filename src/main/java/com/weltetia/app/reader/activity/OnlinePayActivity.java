/*
 * Shows a payment web page in a WebView, taking the page address from the "url" intent extra and a
 * mode number from the "key" extra. onCreate attaches the chrome client, the view client and a
 * retry listener on the error view. It then hands a load callback to post instead of loading the
 * page inline. The running instance is published through a static reference that onDestroy clears,
 * and the mode is kept statically so other classes can read it through getMode.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.PayManager;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.PayHelper;

public class OnlinePayActivity extends MyActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getActivity returns null before the first
	 * onCreate and after the last onDestroy; a second instance overwrites the first, and the first
	 * one's onDestroy then clears it.
	 */
	private  static MyActivity sActivity;
	
	public static int MODE_NONE = 0 ;
	
	public static int MODE_DEFAULT = 1;
	
	public static int MODE_SECOND = 2;
	
	public static int MODE_THIRD = 3;
	
	public static int MODE_FOURTH = 4;
	
	public static int MODE_PAY = 5;

	/** Results of a pay page. Nothing in this build confirms a payment, so it stays pending. */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_PAID = 1;
	public static final int STATUS_CANCELLED = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_ORDER = 4;

	private static int payResult = STATUS_PENDING;

	public static int getPayResult() {
		return payResult;
	}
	
	/**
	 * Shared by all instances and overwritten by each onCreate; the card screen starts this
	 * activity with MODE_PAY, which is 5.
	 */
	private static int mode = MODE_DEFAULT;
	
	WebView webView;
	
	String url;
	
	View errorView;
	
	private PayManager payManager;
	
	PayHelper payHelper;
	
	public static MyActivity getActivity() {
		return sActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sActivity = this;
		setContentView(R.layout.activity_pay_ebook);
		// With no "key" extra the mode falls back to MODE_DEFAULT (1).
		mode = getIntent().getIntExtra("key", MODE_DEFAULT);
		
		webView = (WebView) findViewById(R.id.pay_ebook_webview);
		errorView = findViewById(R.id.include2);
		// The error view starts hidden with its title set to the network error text; taps on it go
		// to ErrorRetryListener.
		errorView.setVisibility(View.GONE);
		((TextView)(errorView.findViewById(R.id.error_title))).setText(getString(R.string.network_error));
		Intent i = getIntent();
		
		payHelper = new PayHelper(this);
		
		url = i.getStringExtra("url");
		
		payManager = new PayManager(this);
				
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebChromeClient(new PayChromeClient(this));
		webView.setWebViewClient(new PayWebViewClient(this));
		
		errorView.setOnClickListener(new ErrorRetryListener(this));
		// The page load is handed to post rather than run here, after the WebView clients are in
		// place.
		this.post(new PayLoadCallback(this));
	}

	@Override
	protected void onDestroy() {
		sActivity = null;
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
		if (this.webView != null) {
			// Paired with disablePlatformNotifications in onStop, so these class-wide WebView
			// notifications are on only between onResume and onStop.
			WebView.enablePlatformNotifications();
		}
		
	}
	
	protected void onStop() {
		super.onStop();
		if (this.webView != null) {
			WebView.disablePlatformNotifications();
		}
	}
	
	
	public static int getMode() {
		return mode;
	}
}
