/*
 * Sets up RSA key material and hands a RsaKeyInfo back to the caller as an ObjectCache key in the
 * "key" extra. If RsaKeyManager already has a key, onCreate finishes with it at once. Otherwise
 * ensureKeys steps through fetching a public key, sending an encoded key for encryption and
 * decrypting the returned key into a session key. Each network step sends a request and returns,
 * and continueEnsureKeys is a static way to run ensureKeys again on an activity. Requests sent
 * here skip the queue's encryption.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.client.RequestFactory;
import com.weltetia.app.reader.entity.RsaKeyInfo;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestCallback;
import com.weltetia.app.reader.util.RsaKeyManager;
import com.weltetia.app.reader.util.RsaUtil;

public class RsaEncodeActivity extends MyActivity {

	RsaKeyInfo rsaKeyInfo;

	/**
	 * The key is cached and put in the Intent in every case, but only valid keys are stored in
	 * RsaKeyManager and set RESULT_OK. Invalid keys set no result.
	 */
	public final void finishWithKey(RsaKeyInfo keys) {
		Intent intent = new Intent();
		String key = ObjectCache.newKey();
		if (keys.valid) {
			RsaKeyManager.keyInfo = keys;

			setResult(RESULT_OK, intent);
		}
		ObjectCache.put(key, keys);
		intent.putExtra("key", key);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rsa);

		if (RsaKeyManager.hasKey()) {
			finishWithKey(RsaKeyManager.keyInfo);

		} else {
			rsaKeyInfo = new RsaKeyInfo();
			ensureKeys(rsaKeyInfo);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static void continueEnsureKeys(RsaEncodeActivity activity, RsaKeyInfo rsaKeys) {
		activity.ensureKeys(rsaKeys);
	}

	private void ensureKeys(RsaKeyInfo rsaKeys) {
		// A step machine that runs while the keys are valid. A missing public or encrypted key
		// sends one request and returns; a present session key posts RsaSubmitCallback. Otherwise
		// the encrypted key is decrypted: a non-empty result sets sessionKey, and the next pass
		// posts the submit callback. An empty result clears valid, so the loop ends and
		// RsaFinishCallback is posted.
		while (rsaKeys.valid) {
			if (TextUtils.isEmpty(rsaKeys.publicKey)) {
				String s = "handle===22222" + rsaKeys.valid;
				Request request = RequestFactory.getRsaKeyRequest();
				request.setFlag(0);
				sendRequest(request,
						keyCallback);
				return;
			}
			if (TextUtils.isEmpty(rsaKeys.encryptedKey)) {
				String s = "handle===33333" + rsaKeys.valid;
				// The key to be encrypted is encoded from rsaKeys by RsaKeyManager.encodeKey.
				Request request = RequestFactory.getRsaEncodeRequest(RsaKeyManager.encodeKey(rsaKeys));
				request.setFlag(0);
				sendRequest(request,
						encryptCallback);
				return;
			}
			if (!TextUtils.isEmpty(rsaKeys.sessionKey)) {
				String s = "handle===66666" + rsaKeys.valid;
				post(new RsaSubmitCallback(RsaEncodeActivity.this, rsaKeys));
				return;
			}

			String s = "handle===55555" + rsaKeys.valid;
			// the server's key is decrypted with the local private key
			String key = RsaUtil.decrypt(rsaKeys.encryptedKey, rsaKeys.privateKey);
			rsaKeys.sessionKey = key;
			if (!TextUtils.isEmpty(rsaKeys.sessionKey)) {
				rsaKeys.valid = true;
			} else {
				rsaKeys.valid = false;
			}
		}
		String s = "handle===1111" + rsaKeys.valid;
		post(new RsaFinishCallback(RsaEncodeActivity.this, rsaKeys));
	}

	@Override
	public final void sendRequest(Request request, RequestCallback callback) {
		request.setListener(callback);
		// Every request sent by this activity goes out with encryption disabled before it is
		// queued.
		request.disableEncrypt();
		getRequestQueue().add(request);
	}

	/**
	 * Both callbacks are created with this instance when the activity object is constructed.
	 */
	RequestCallback	keyCallback = new RsaKeyCallback(
			RsaEncodeActivity.this);

	RequestCallback encryptCallback = new EncryptCallback(
			RsaEncodeActivity.this);

}
