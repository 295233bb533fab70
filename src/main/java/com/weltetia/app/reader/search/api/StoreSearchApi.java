/*
 * Searches store ebooks and loads hot keywords, relaying each raw response string or an error to
 * the ResultCallback. The full search overload takes explicit paging, sort and free-only values.
 * The short overload uses page 1, 20 results and an empty sort, and turns free-only on in the
 * enterprise edition. Hot keywords use separate enterprise parameters when no jdkey is given.
 */
package com.weltetia.app.reader.search.api;

import android.text.TextUtils;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.Map;

/**
 * 商店电子书搜索API
 */

public class StoreSearchApi {

	//搜索电子书
	public void searchStoreEbook(String keyWord, int page, int pageSize, String sortType, boolean freeOnly, final ResultCallback callback) {
		// Page numbers are sent as strings; freeOnly is passed unchanged to the parameter builder.
		Map<String, String> params = RequestParamsPool.getSearchStoreEbookParams(page + "", pageSize + "", keyWord, sortType, freeOnly);
		WebRequestHelper.get(URLText.JD_BASE_URL, params, new ResponseCallback() {
			@Override
			public void onFailed() {
				callback.onError();
			}

			@Override
			public void onNeedLogin() {

			}

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
			}
		});
	}

	/**
	 * Uses the same parameter builder and URL as the full overload, only with fixed defaults.
	 */
	public void searchStoreEbook(String keyWord, final ResultCallback callback) {
		int pageIndex = 1;
		int pageSize = 20;
		String sortType = "";
		boolean freeOnly = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE;
		WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSearchStoreEbookParams(pageIndex + "", pageSize + "", keyWord, sortType, freeOnly), new ResponseCallback() {
			@Override
			public void onFailed() {
				callback.onError();
			}

			@Override
			public void onNeedLogin() {

			}

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
			}
		});

	}

	public void loadHotKeywords(int size, String jdkey, final ResultCallback callback) {
		Map<String, String> params;
		// Both conditions are required: an enterprise app with an empty or null jdkey uses the tob
		// parameters and ignores size, while a non-empty jdkey always uses the regular parameters.
		if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && TextUtils.isEmpty(jdkey)){
			params = RequestParamsPool.getTobHotKeywordParams();
		}else{
			params = RequestParamsPool.getHotKeywordParams(size, jdkey);
		}
		// Sent as POST, while both search methods use GET.
		WebRequestHelper.post(URLText.JD_BASE_URL, params, new ResponseCallback() {

			@Override
			public void onFailed() {
				callback.onError();
			}

			@Override
			public void onNeedLogin() {

			}

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
			}
		});

	}

}
