/*
 * Uploads a local book's cover image and author to the server when the server lacks them, and
 * marks the document once an upload succeeds. syncCoverAuthor first asks queryDocumentInfo which
 * of the two the server is missing for the book's OPF MD5, then builds only those values and hands
 * them to syncDocumentInfo. That upload waits for a session key from RequestSecurityKeyTask, and
 * on server code "0" sets the document's sync flag to 1 and saves it through the document DAO, so
 * later calls return at once.
 */
package com.weltetia.app.reader.commonbusiness.document;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.entity.CheckDocumentInfo;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ImageUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.Base64;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSyncHelper {


	/**
	 * Does nothing for a null document or one whose flag is already 1; otherwise the chain runs
	 * through callbacks, and the flag stays unset if any step stops early.
	 */
	public static void syncCoverAuthor(final Document document) {

		if (document == null) return;

		if (document.getIsSyncCoverAuthor() != null && document.getIsSyncCoverAuthor().equals(1)) {
			// 封面作者已同步
			return;
		}
        // When the server reports both items present, both values stay null and the upload is
        // still sent; its success then sets the flag, so the check is not repeated.
        queryDocumentInfo(document.getOpfMd5(), new DocumentCheckCallback() {
            @Override
            public void onCheckResult(boolean coverEmpty, boolean authorEmpty) {
                String coverBase64 = null, author = null;
                if (coverEmpty) {
                    coverBase64 = encodeCoverBase64(document);
                }
                if (authorEmpty) {
                    author = document.getAuthor();
                }
                syncDocumentInfo(document, document.getOpfMd5(), coverBase64, author);
            }
        });
	}

	/**
	 * Loads the cover file through ImageUtil with the screen width and height as size arguments,
	 * converts the bitmap to bytes and Base64-encodes them; returns null when no bytes come back.
	 * The document must not be null.
	 */
	public static String encodeCoverBase64(Document document) {
		String coverBase64Str = null;
		String coverPathFile = document.getCoverPath();

		int width = (int) ScreenUtils.getWidthJust(), height = (int) ScreenUtils.getHeightJust();

		final Bitmap bitmapCover = ImageUtil.getBitmapFromNamePath(coverPathFile, width, height);
		byte[] bCover = ImageUtil.bitmapToByte(bitmapCover);
		if (bCover != null) {
			coverBase64Str = Base64.encodeBytes(bCover);
		}
        return  coverBase64Str;
	}

	/**
	 * Each argument is true when the server lacks that item: coverEmpty when hasImg is false,
	 * authorEmpty when hasAuthor is false.
	 */
	interface DocumentCheckCallback {
	    void onCheckResult(boolean coverEmpty, boolean authorEmpty);
    }

    /**
     * Calls back only on a response with code "0" and at least one entry, reading just the first
     * entry; no network, a null digest, an empty or failed response, or a login demand end the
     * chain without a callback.
     */
    public static void queryDocumentInfo(final String opfMd5, final DocumentCheckCallback callback) {
		if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) return;
		if (opfMd5 == null) return;
		String[] param = new String[1];
		param[0] = opfMd5;
		WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCheckDocumentInfo(param), new ResponseCallback() {
			@Override
			public void onSuccess(String arg0) {
				if (!TextUtils.isEmpty(arg0)) {
					CheckDocumentInfo checkDocumentInfo = GsonUtils.fromJson(arg0, CheckDocumentInfo.class);
					if (checkDocumentInfo != null && checkDocumentInfo.getCode() != null && checkDocumentInfo.getCode().equals("0")) {
						List<CheckDocumentInfo.DocumentInfosBean> documentInfosBeans = checkDocumentInfo.getDocumentInfos();
						if (documentInfosBeans != null && documentInfosBeans.size() > 0) {
						    if (callback != null) {
                                callback.onCheckResult(!documentInfosBeans.get(0).isHasImg(),
                                        !documentInfosBeans.get(0).isHasAuthor());
                            }
						}
					}
				}
			}

			@Override
			public void onNeedLogin() {

			}

			@Override
			public void onFailed() {

			}
		});
	}

	public static void syncDocumentInfo(final Document document, final String opfMd5, final String coverBase64, final String author) {
		if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) return;

		// The upload is posted only after the session key request succeeds; if that fails, nothing
		// is sent and the flag stays unset.
		RequestSecurityKeyTask task = new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
			@Override
			public void onGetSessionKeySucceed() {

				WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.syncDocumentInfoParam(opfMd5, coverBase64, author), new ResponseCallback() {
					@Override
					public void onSuccess(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// Only code "0" marks the document; any other code or an unparseable
							// reply leaves the flag as it was, so the next syncCoverAuthor call
							// tries again.
							if (jsonObject.optString("code") != null && jsonObject.optString("code").equals("0")) {
								if (document != null) {
									document.setIsSyncCoverAuthor(1);
									CommonDaoManager.getDocumentDaoManager().updateDocument(document);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNeedLogin() {

					}

					@Override
					public void onFailed() {

					}
				});
			}

			@Override
			public void onGetSessionKeyFailed() {

			}
		});

		task.excute();
	}

}
