/*
 * Decides whether to offer the "good review, free book" promotion and, if so, queues its dialog. A
 * local setting gates the whole check, then a server request decides: code 0 with a live activity
 * reports true to the callback and posts the dialog to the popup queue. Any other code, a JSON
 * parse error or a failed request reports false. The dialog's confirm button logs a statistics
 * event, fetches a page address and opens it in WebViewActivity. The close button records the
 * dismissal through LocalUserSetting.
 */
package com.weltetia.app.reader.main_activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.businessactivities.popup.PopupEventPoster;
import com.weltetia.app.reader.businessactivities.popup.PopupPriority;
import com.weltetia.app.reader.personcenter.dongdong.LocalUserSetting;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.entity.businessactivites.IBusinessActivitiesPopupWindowToDO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields besides the singleton reference, so the shared instance only gives callers one
 * entry point.
 */
public class SendBookDialogHelper {

	private static SendBookDialogHelper instance;

	public static SendBookDialogHelper getInstance() {
		if (instance == null) {
			instance = new SendBookDialogHelper();
		}
		return instance;
	}

	/**
	 * The activity must be non-null because it is used after the response arrives; the callback
	 * may be null. When the setting check fails, login is needed, or the activity is finishing,
	 * the callback is never called.
	 */
	public void checkSendBookDialog(final Activity activity, final SendBookCallback callback) {


		// When this returns false, no request is made and the caller gets no result at all.
		if (LocalUserSetting.isSendBookDialogShow(JDReadApplicationLike.getInstance().getApplication()))
		{

			WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getIsExistCommentParams(), new ResponseCallback() {
				@Override
				public void onSuccess(final String result) {
					try {
						JSONObject json = new JSONObject(result);
						int code = json.optInt("code");
						// Only code 0 leads to the dialog; every other code is reported as false.
						if (code == 0) {
							// A finishing activity cannot host a dialog, so nothing is shown and
							// the callback is skipped in this branch.
							if (!activity.isFinishing()) {
								if (callback != null) {
									callback.onResult(true);
								}
								PopupEventPoster.postPopupEvent(PopupPriority.PRIORITY_12, new IBusinessActivitiesPopupWindowToDO() {
									@Override
									public void toDoPopupWindow() {
										DialogManager.showCommonDialog(activity, "提示", "好评送好书，壕礼免费拿！", "查看活动", "关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												switch (which) {
													case DialogInterface.BUTTON_POSITIVE://"查看活动"
														if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
															AppStatisticsManager.onEvent(activity, R.string.sta_tob_event_bookshelf_goodcommentsendbook);
														} else {
															AppStatisticsManager.onEvent(activity, R.string.sta_toc_event_bookshelf_goodcommentsendbook);
														}
														// A second request fetches the address and title of
														// the promotion page before anything is opened.
														WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getSendBookLoginParams(), new ResponseCallback() {
															@Override
															public void onSuccess(String result) {
																try {
																	JSONObject json = new JSONObject(result);
																	String url = json.optString("url");
																	String topBarTitle = json.optString("title");
																	// optString returns an empty string for a missing
																	// key, so an absent address opens no page.
																	if (url != null && !"".equals(url)) {
																		url = url + "&operationSource=2";
																		Intent intent = new Intent(activity, WebViewActivity.class);
																		intent.putExtra("UrlKey", url);
																		intent.putExtra("TopbarKey", true);
																		intent.putExtra("TitleKey", topBarTitle);
																		intent.putExtra("TypeKey", "sendbook");
																		// The activity is started from a network callback
																		// with a plain Activity context, and this flag runs
																		// it in a new task.
																		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		activity.startActivity(intent);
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
														break;
													case DialogInterface.BUTTON_NEGATIVE://"关闭"
														// Only the close button saves the setting; after the
														// confirm button the promotion can be offered again
														// on a later check.
														LocalUserSetting.saveSendBookDialogShow(activity);
														break;
												}
												// Dismisses the dialog for whichever button was
												// pressed.
												dialog.dismiss();

											}
										});
									}
								});
							}
						} else {
							if (callback != null) {
								callback.onResult(false);
							}
						}
					} catch (JSONException e) {
						// A malformed response body counts as "no dialog" and is reported as
						// false.
						e.printStackTrace();
						if (callback != null) {
							callback.onResult(false);
						}
					}
				}

				@Override
				public void onFailed() {
					if (callback != null) {
						callback.onResult(false);
					}
				}

				// A login requirement ends the check without calling the callback.
				@Override
				public void onNeedLogin() {

				}
			});
		}

	}

	/**
	 * Receives true once the dialog has been queued, and false when the server refused it or the
	 * request failed.
	 */
	public interface SendBookCallback{
		void onResult(boolean comment);
	}

}
