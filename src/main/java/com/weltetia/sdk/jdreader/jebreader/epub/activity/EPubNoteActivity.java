/*
 * Uploads, pulls and shares the reader's notes for the EPUB or document being read. Local notes
 * with pending changes are posted to the server; the response assigns server ids and clears the
 * modified flag, and the notes are saved back to the database. Pulling starts from a per-user,
 * per-book sync cursor stored in the database, applies deletions and upserts, and advances the
 * cursor. It then either broadcasts for another pull page or prepares chapter data. Weibo and
 * WeChat shares run after the note upload succeeds and report the share to the server.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.EbookNoteRelateUser;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookNoteDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonSharePopupWindow;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.IReadFunction;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EPubNoteActivity extends EPubActivity implements
		IReadFunction {
	/* 书籍笔记 */
	protected List<EbookNoteRelateUser> ebookNoteRelateUserList = new ArrayList<EbookNoteRelateUser>();
	protected List<EbookNoteRelateUser> allEbookNoteRelateUserList = new ArrayList<EbookNoteRelateUser>();
	protected boolean disableSyncNote = true;
	/**
	 * Read by the share branches of requestUploadReadNote; the share methods recycle the bitmap
	 * they are given.
	 */
	protected Bitmap shareReadNoteBitmap;
	/**
	 * Sync cursor in seconds, loaded from the database before each pull and raised to the newest
	 * updated_at_timestamp seen.
	 */
	protected long lastNoteSyncTime = 0;

	protected void uploadReadNote() {
		// Requires a loaded book or document, a logged-in user and a network connection; otherwise
		// nothing is uploaded.
		if ((eBookInfo.getJdEBook() != null || eBookInfo.getDocument() != null)
				&& JDReadApplicationLike.getInstance().isLogin()
				&& NetWorkUtils.isNetworkConnected(getContext())) {
			List<EbookNote> notes = DaoManageUtils.getEbookNoteDaoManager()
					.listAllUnsyncReadNote(userId);
			// Plain upload with no share flow, so the scene value 0 plays no part.
			requestUploadReadNote(notes, false, false, 0);
		}
	}

	/**
	 * 上传笔记 到服务任务
	 * 
	 * @param noteList
	 */
	protected void requestUploadReadNote(final List<EbookNote> noteList,
			final boolean isShareFlow, final boolean isShareWXFlow,
			final int shareScene) {
		// A null or empty list sends no request.
		if (noteList == null || noteList.size() == 0)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = RequestParamsPool
						.getUploadBookReadNote(noteList);
				WebRequestHelper.post(URLText.pushNotesUrl, params,
						new ResponseCallback() {
							public void onFailed() {
								if (isShareFlow || isShareWXFlow) {
									dismissHUD();
								}
							}

							public void onSuccess(String content) {
								boolean refresh = false;
								try {
									// The response is a JSON array matched to noteList by
									// position, so element i reports on noteList.get(i).
									JSONArray noteArray = new JSONArray(content);
									for (int i = 0; i < noteArray.length(); i++) {
										EbookNote ebookNote = noteList.get(i);
										JSONObject note = noteArray
												.getJSONObject(i);
										if (note.optBoolean("success")) {
											// Only a note without a server id (null or -1) takes
											// the returned id, and a returned id of -1 counts as
											// absent and changes nothing.
											if (ebookNote.getServerNoteId() == null
													|| ebookNote
															.getServerNoteId() == -1) {
												long serverNoteId = note.optLong("id", -1);
												if (serverNoteId != -1) {
													refresh = true;
													ebookNote
															.setServerNoteId(serverNoteId);
													ebookNote.setModified(0);
												}
											}
										}
										// A code of "0" also clears the modified flag, even when
										// success is false or the note already had a server id.
										if ("0".equals(note.optString("code"))) {
											ebookNote.setModified(0);
										}
										String entityGuid = note
												.optString("entity_guid");
										if (!TextUtils.isEmpty(entityGuid)) {
											ebookNote
													.setTimelineGuid(entityGuid);
											refresh = true;
										}
									}
									// Every note in the list is saved back, whether it changed or
									// not.
									for (EbookNote ebookNote : noteList) {
										CommonDaoManager
												.getEbookNoteDaoManager()
												.insertOrUpdateEbookNote(
														ebookNote);
									}
									CommonDaoManager.getEbookNoteDaoManager()
											.cleanReadNote();
									if (isShareFlow) {
										// Share flows use only the first note, and a null server
										// id is sent as -1.
										EbookNote ebookNote = noteList.get(0);
										startShareBitmapViaSinaWeibo(
												ebookNote.getServerNoteId() != null ? ebookNote
														.getServerNoteId() : -1,
												shareReadNoteBitmap);
									} else if (isShareWXFlow) {
										EbookNote ebookNote = noteList.get(0);
										startShareBitmapViaWeixin(ebookNote,
												shareReadNoteBitmap,
												shareScene);
									}
								} catch (Exception e) {
									// Parse or save failures only close the HUD in share flows;
									// refreshNote below still runs if refresh was set before the
									// failure.
									if (isShareFlow || isShareWXFlow) {
										dismissHUD();
									}
								}
								if (refresh) {
									refreshNote();
								}
							}

							@Override
							public void onNeedLogin() {

							}
						});
			}
		});
	}

	protected void startShareBitmapViaSinaWeibo(final long serverNoteId,
			Bitmap shareBitmap) {
		// With no bitmap nothing is shared, but the HUD is still dismissed.
		if (shareBitmap != null) {
			CommonSharePopupWindow shareWin = new CommonSharePopupWindow(this);
			String text = "《" + eBookInfo.getBookName() + "》来自@书友小站";
			shareWin.shareToWeiboByBitmap(EPubNoteActivity.this, text, "",
					shareBitmap, URLText.url("http://reader.example/edm.html"), "");
			post(LoginUser.getpin(), String.valueOf(serverNoteId));
			// The bitmap is recycled right after it is handed to the share window, so callers must
			// not use it again.
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
		}
		dismissHUD();
	}

	/**
	 * 分享图片到微信
	 * 
	 * @param note
	 * @param shareBitmap
	 * @param shareScene
	 *            0、微信好友 1、微信朋友圈
	 */
	protected void startShareBitmapViaWeixin(EbookNote note, Bitmap shareBitmap,
			final int shareScene) {
		
		if (shareBitmap != null) {
			// With a bitmap, the image itself is shared and then recycled.
			WXShareHelper.getInstance().shareImage(this, shareBitmap, shareScene, null);
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
		} else {
			String imageUrl = null;
			// Cover image order: the big image URL first, then the small one only when the big URL
			// is non-null but empty, then the local cover path, then getBookCoverPath.
			if (eBookInfo != null && eBookInfo.getJdEBook() != null) {
				if (eBookInfo.getJdEBook().getBigImageUrl() != null) {
					imageUrl = eBookInfo.getJdEBook().getBigImageUrl();
					if (TextUtils.isEmpty(imageUrl)) {
						imageUrl = eBookInfo.getJdEBook().getSmallImageUrl();
					}
				}
			}
			if (TextUtils.isEmpty(imageUrl)) {
				String bookCover = eBookInfo.getCoverPath();
				if (TextUtils.isEmpty(bookCover)) {
					bookCover = getBookCoverPath();
				}
				imageUrl = bookCover;
			}
			String shareUrl = URLText.url("http://reader.example/ebook_ebookNoteDetail.action?noteId=")
					+ (note.getServerNoteId() != null ? note.getServerNoteId() : -1);
			String noteContent = note.getContent();
			String noteQuote = note.getQuote() == null ? "" : note.getQuote();
			String text = null;
			// For example, content "nice" with quote "abc" gives "【笔记】nice\n【原文】abc", while empty
			// content gives only "【原文】abc".
			if(TextUtils.isEmpty(noteContent)){
				text = "【原文】" + noteQuote;
			}else{
				text = "【笔记】" + noteContent + "\n【原文】" + noteQuote;
			}
			
			CommonSharePopupWindow shareWin = new CommonSharePopupWindow(this);
			shareWin.shareToWeixin((Activity) getContext(), eBookInfo.getBookName(), text, imageUrl, shareUrl, shareScene);
		}
		// Runs for both the image share and the link share; a null server id is reported as -1.
		post(LoginUser.getpin(), String.valueOf(note.getServerNoteId() != null ? note.getServerNoteId() : -1L));
		dismissHUD();
	}
	
	protected void requestSyncNote() {
		// 书籍笔记
		if (JDReadApplicationLike.getInstance().isLogin() && NetWorkUtils.isNetworkConnected(getContext())
				&& (eBookInfo.getJdEBook() != null || eBookInfo.getDocument() != null)) {
			// Stays null if neither branch below applies.
			Map<String, String> params = null;
			if (eBookInfo.getJdEBook() != null && !TextUtils.isEmpty(userId)) {
				lastNoteSyncTime = CommonDaoManager.getEbookNoteRelateUserDaoManager()
						.getNoteSyncTime(userId, eBookInfo.getJdEBook().getBookId(), 0L);
				// A cursor with as many digits as the current millisecond time is treated as
				// milliseconds and divided by 1000, so the 13-digit value 1234567890123 becomes
				// 1234567890.
				int time = String.valueOf(System.currentTimeMillis()).length();
				if (String.valueOf(lastNoteSyncTime).length() == time) {
					lastNoteSyncTime /= 1000;
				}
				params = RequestParamsPool.getEBookReadNoteSyncParams(
						eBookInfo.getJdEBook().getBookId(), lastNoteSyncTime);
			} else if (eBookInfo.getDocument() != null && !TextUtils.isEmpty(userId)) {
				// A document without a server id is not synced.
				if (docServerId == 0) {
					return;
				}
				lastNoteSyncTime = CommonDaoManager.getEbookNoteRelateUserDaoManager()
						.getNoteSyncTime(userId, 0L, eBookInfo.getDocument().getId());
				int time = String.valueOf(System.currentTimeMillis()).length();
				if (String.valueOf(lastNoteSyncTime).length() == time) {
					lastNoteSyncTime /= 1000;
				}
				params = RequestParamsPool.getDocumentReadNoteSyncParams(
						docServerId, lastNoteSyncTime);
			}
			WebRequestHelper.get(URLText.pullNotesUrl, params, new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					int count = 0;
					try {
						JSONObject resultObj = new JSONObject(result);
						count = resultObj.optInt("total");
						JSONArray noteJsonArray = resultObj.optJSONArray("notes");
						if (noteJsonArray != null) {
							for (int i = 0; i < noteJsonArray.length(); i++) {
								JSONObject noteJsonObject = noteJsonArray.getJSONObject(i);
								// An entry flagged deleted == 1 removes the local note matching
								// its server "id".
								if (noteJsonObject.optInt("deleted") == 1) {
									DaoManageUtils.getEbookNoteDaoManager()
											.deleteReadNote(noteJsonObject.optLong("id"));
								} else {
									try {
										EbookNote ebookNote = null;
										if (eBookInfo.getDocument() == null) {
											// Book notes are parsed with document id 0, and
											// document notes with the document's id.
											ebookNote = EbookNoteDaoManager.parseMyNoteFromJson(noteJsonObject, 0L);
										} else {
											ebookNote = EbookNoteDaoManager.parseMyNoteFromJson(noteJsonObject, eBookInfo.getDocument().getId().longValue());
										}
										// Pulled notes already match the server, so they are
										// stored as unmodified and not deleted.
										ebookNote.setModified(0);
										ebookNote.setDeleted(0);
										DaoManageUtils.getEbookNoteDaoManager().insertOrUpdateEbookNote(ebookNote);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// getLong throws if updated_at_timestamp is missing; the outer
								// catch then ends the loop, and the cursor keeps the last value
								// reached.
								lastNoteSyncTime = Math.max(lastNoteSyncTime, noteJsonObject.getLong("updated_at_timestamp"));
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Once the user has left the book page, nothing is saved and no further step
					// starts.
					if(!isExitBookPage){
						if (eBookInfo.getJdEBook() != null) {
							// The cursor is stored under SettingActivity.userId, keyed by book id
							// with document id 0, or by document id with book id 0.
							CommonDaoManager.getEbookNoteRelateUserDaoManager()
									.insertOrUpdateNoteSyncTime(SettingActivity.userId,
											eBookInfo.getJdEBook().getBookId(), 0L,
											lastNoteSyncTime);
						} else if (eBookInfo.getDocument() != null) {
							CommonDaoManager.getEbookNoteRelateUserDaoManager()
									.insertOrUpdateNoteSyncTime(SettingActivity.userId,
											0L, eBookInfo.getDocument().getId().longValue(),
											lastNoteSyncTime);
						}
						// 同步完成，开启下次同步
						if(count >= 20){
							// A total of 20 or more counts as a full page, so a local broadcast
							// asks for another pull. Otherwise chapter note data is prepared on
							// the thread pool.
							Intent intent = new Intent("action_pull_note");
							LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
						}else{
							// epub or pdf
							new PrepareChapterDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}

				@Override
				public void onFailed() {
				}

				@Override
				public void onNeedLogin() {

				}
			});
		}
	}

	protected void syncReadNote() {
		// Returns early when the book or its chapter list is not loaded.
		if (eBookInfo == null || eBookInfo.getChapterList() == null) {
			return;
		}
		List<Chapter> chapterList = eBookInfo.getChapterList();
		for (Chapter chapter : chapterList) {
			if (chapter.getNoteList() == null) {
				continue;
			}
			if (chapter.getNoteList().size() > 0) {
				for (EbookNote ebookNote : chapter.getNoteList()) {
					// Only modified notes owned by the current userId are saved, but every visited
					// note is reset to modified 0 whether it was saved or not.
					if (ebookNote.getModified() != null
							&& ebookNote.getModified() == 1
							&& ebookNote.getUserId().equals(userId)) {
						CommonDaoManager.getEbookNoteDaoManager()
								.insertOrUpdateEbookNote(ebookNote);
						ebookNote.setModified(0);
					} else {
						ebookNote.setModified(0);
					}
				}
			}
		}
		// Runs once, after all chapters are walked.
		CommonDaoManager.getEbookNoteDaoManager().cleanReadNote();
	}

	protected void post(final String pin, final String noteServerId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Reports the share with type "Note"; a malformed reply is only printed, and
				// onFailed does nothing.
				WebRequestHelper.post(URLText.SHARE_URL, RequestParamsPool.getShareParams(pin, noteServerId, "Note"),
						new ResponseCallback() {
							@Override
							public void onSuccess(String result) {
								try {
									JSONObject jObject = new JSONObject(result);
									if (null != jObject) {
										String code = jObject.optString("code");
										Integer.parseInt(code);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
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
		});
	}
}
