/*
 * An activity that takes a calling app's callback activity and credentials from its launch extras,
 * gets an authorization code over HTTP for the logged-in user, and hands the result back by
 * starting the caller's activity. onCreate checks the extras. If the user is logged in, it shows a
 * progress bar and calls getCodeByCookieInHttp. If not, and login is allowed, it opens
 * LoginActivity with request 1000, and onActivityResult takes over from there. Every outcome ends
 * in onGetCode, which sends "code" and "oautherror" in an explicit intent and finishes; the
 * volatile isonBackPressed flag, cleared in onResume, makes it return without sending.
 */
package com.weltetia.sdk.jdreader.common.login.kepler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.KeplerResultEntity;
import com.weltetia.sdk.jdreader.common.login.LoginActivity;
import com.kepler.jd.Listener.FaceCommonCallBack;

public class AppAuthorizationActivity extends Activity {
	public static final String FROM_KEPLER_KEY = "fromKelper";
	protected volatile Handler mHandler;

	/**
	 * Creates a Handler on the main looper on the first call and returns that same instance after
	 * that, unless setmHandler replaces it.
	 */
	public Handler getmHandler() {
		if (mHandler == null) {
			mHandler = new Handler(getMainLooper());
		}

		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	String pkgName;
	int moduleId;
	String sourceType;
	String sourceValue;
	String backActivity;
	String redirect_url;
	ProgressBar mProgressBar;
	String codeFor = "1097483247247923492";
	String appId;
	String appKey;
	// 回传给调用方的授权结果
	public final static int AUTH_Sc = 3;
	public final static int AUTH_FAIL = 1;
	public final static int AUTH_CANCEL = 2;
	public final static int AUTH_ERR = -1;
	// 登录页返回的结果码
	public final static int Login_Sc = 1;
	public final static int Login_FAIL = 0;
	public final static int Login_CANCEL = -1;
	public final static boolean isLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All inputs come from the launch extras; a missing ifNoLoginToLogin reads as false, so by
		// default an unlogged user is not sent to the login screen.
		Bundle b = this.getIntent().getExtras();
		backActivity = b.getString("actName");
		redirect_url = b.getString("redirect_url");
		appId = b.getString("appId");
		appKey = b.getString("appKey");
		pkgName = b.getString("pkgName");
		sourceType = b.getString("sourceType");
		sourceValue = b.getString("sourceValue");
		moduleId = b.getInt("moduleId");
		boolean ifNoLoginToLogin = b.getBoolean("ifNoLoginToLogin");
		// If any of these four values is missing, the result is AUTH_ERR (-1) with no code.
		// onGetCode starts the caller only when backActivity and pkgName are both set, and
		// otherwise just finishes.
		if (TextUtils.isEmpty(backActivity) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(redirect_url) || TextUtils.isEmpty(appKey)) {
			onGetCode(AUTH_ERR,"");
			return;
		}
		JDReadApplicationLike applicationLike = JDReadApplicationLike.getInstance();
		if (!applicationLike.isLogin() ) {
				boolean ifShouldLogin = ifNoLoginToLogin;
				// setView must run before the login screen is started, because a successful login
				// calls getCodeByCookieInHttp, which uses mProgressBar.
				if (ifShouldLogin) {
					setView();
					Intent intent = new Intent(AppAuthorizationActivity.this, LoginActivity.class);
					intent.putExtra(FROM_KEPLER_KEY, true);
					startActivityForResult(intent, 1000);
				} else {
					// The caller receives oautherror equal to Login_Sc (1) and no code.
					onGetCode(Login_Sc, "");
				}
		} else {
			// setView creates mProgressBar, which getCodeByCookieInHttp makes visible, so it has
			// to run first.
			setView();
			getCodeByCookieInHttp();
		}
	}

	/**
	 * The whole UI is built in code: a vertical layout that holds only a hidden progress bar.
	 */
	private void setView() {
		LinearLayout layout = new LinearLayout(AppAuthorizationActivity.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mProgressBar = new ProgressBar(AppAuthorizationActivity.this);
		mProgressBar.setVisibility(View.GONE);
		layout.addView(mProgressBar);
		setContentView(layout);
	}

	// 按下返回键后不再回传结果
	volatile boolean isonBackPressed;

	private void onGetCode(int error,String code) {
		if(isonBackPressed){
			return ;
		}
		if (TextUtils.isEmpty(backActivity) || TextUtils.isEmpty(pkgName)) {
			AppAuthorizationActivity.this.finish();
			return;
		}
		// The code is added only when it is non-empty, so error results carry only oautherror. For
		// example, a success with code "abc" sends code=abc and oautherror=3.
		Bundle b = new Bundle();
		if (!TextUtils.isEmpty(code)) {
			b.putString("code", code);
		}
		b.putInt("oautherror", error);
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(pkgName, backActivity);
		intent.putExtras(b);
		intent.setComponent(comp);
		startActivity(intent);
		AppAuthorizationActivity.this.finish();
	}

	private void getCodeByCookieInHttp() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Every path below ends in this callback. A null, empty or missing first argument maps to
		// AUTH_ERR, and a non-empty string maps to AUTH_SC with that code.
		final FaceCommonCallBack mBack = new FaceCommonCallBack() {
			@Override
			public boolean callBack(Object... objects) {

				if (objects != null && objects.length > 0) {
					String code = (String) objects[0];
					if (code == null || code.length() == 0) {
						onGetCode(AUTH_ERR, null);
					} else {
						onGetCode(AUTH_Sc, code);
					}
				} else {
					onGetCode(AUTH_ERR, null);
				}
				return false;
			}
		};
		// With no network the request is skipped, and the empty string gives AUTH_ERR at once.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			mBack.callBack("");
		} else {
			WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getKeplerCode(), new ResponseCallback() {
				@Override
				public void onNeedLogin() {
				}

				@Override
				public void onSuccess(final String response) {
					try {
						KeplerResultEntity resultEntity = GsonUtils.fromJson(response, KeplerResultEntity.class);

						// Only a parsed response with code 0 and a non-null result passes on its
						// code. A parse exception, any other code, or onFailed sends "" and so
						// gives AUTH_ERR.
						if (resultEntity != null && resultEntity.getCode() == 0) {
							if (resultEntity.getResult() != null) {
								mBack.callBack(resultEntity.getResult().getCode());
								return;
							}
						}

						mBack.callBack("");

					} catch (Exception e) {
						e.printStackTrace();
						mBack.callBack("");
					}
				}

				@Override
				public void onFailed() {
					mBack.callBack("");
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000, the login screen, is handled here. After a successful login the
		// "code" extra is saved in codeFor and the fetch is repeated. Failure maps to AUTH_FAIL
		// (1), cancel to AUTH_CANCEL (2), and any other result code to -1.
		if (requestCode == 1000) {
			switch (resultCode) {
			case Login_Sc:
				// 登录成功后重新获取 code
				codeFor = data.getStringExtra("code");
				getCodeByCookieInHttp();
				break;
			case Login_FAIL:
				onGetCode(AUTH_FAIL, "");
				break;
			case Login_CANCEL:
				onGetCode(AUTH_CANCEL, "");
				break;
			default:
				onGetCode(-1, "");
				break;
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isonBackPressed = true;
		onGetCode(AUTH_CANCEL, "");
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Resets the back flag on every resume, so results stay suppressed only from a back press
		// until the next onResume.
		isonBackPressed =false;
	}
}
