/*
 * Uploads the local bookshelf to the reader server as a chain of asynchronous requests. startSync
 * runs runSync on a single background thread; runSync fills static caches from the local shelf,
 * then folders are posted in pages of 100, each request sent from the previous success with the
 * server's returned version. After the last folder page, server folder ids are copied onto books
 * and books are posted the same way, then ebooks are grouped by their cid entries and each group
 * is posted as its own team chain. Any failed step calls listener.onError and ends that chain.
 * Success callbacks run on OkHttp's thread, failure callbacks on the main thread.
 */
package com.weltetia.app.reader.sync;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltevik.jss.android.sourcecode.URLEncodedUtils;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.DocumentDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.EbookDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.MyCookieJar;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.DeviceUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfSync {

	/**
	 * Folders keyed by a random local id; static, so it outlives instances until clearCache, and
	 * fid is filled in from folder-sync responses.
	 */
	private static Map<String, FolderItem> folderMap = new HashMap<>();

	/**
	 * Books from the shelf, each tagged with its folder's local id or rootFolderId; fid is set
	 * later by assignFolderIds.
	 */
	private static List<BookItem> bookList = new ArrayList<>();

	/**
	 * Ebook items grouped by one cid string each; every key becomes the team_id of a separate
	 * batch chain.
	 */
	private static Map<String, List<BookItem>> ebookMap = new HashMap<>();

	/**
	 * Marks books not inside a folder; assignFolderIds skips them, so they are sent with an empty
	 * fid.
	 */
	private String rootFolderId = "0";

	private Application application;
	private OkHttpClient httpClient;
	private DocumentDaoManager documentDaoManager;
	private EbookDaoManager ebookDaoManager;
	private SyncListener listener;

	/**
	 * Static and single-threaded, created on the first startSync, so runSync calls from any
	 * instance run one after another.
	 */
	private static ExecutorService executor;

	private static String appKey = "old-app";

	/**
	 * Builds a client with 20-second connect, read and write timeouts, retries on connection
	 * failure and a cookie jar.
	 */
	public BookShelfSync(Application application){

		this.application = application;

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		int timeoutScond = 20;
		builder.connectTimeout(timeoutScond, TimeUnit.SECONDS);
		builder.readTimeout(timeoutScond, TimeUnit.SECONDS);
		builder.writeTimeout(timeoutScond, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);
		builder.cookieJar(new MyCookieJar());

		httpClient = builder.build();

		documentDaoManager = new DocumentDaoManager(application);
		ebookDaoManager = new EbookDaoManager(application);
	}

	public void setListener(SyncListener listener){
		this.listener = listener;
	}

	public interface SyncListener{
		void onError(String msg);
		void onComplete();
	}

	/**
	 * Posts an empty form to the url with the common query parameters and User-Agent; the result
	 * is delivered to the given callback.
	 */
	public void enqueueRequest(String url, AsyncCallback callback) {
		url = buildUrl(application, url);
		Headers.Builder headerBuilder = new Headers.Builder();
		headerBuilder.add("User-Agent", buildUserAgent());
		Headers headers = headerBuilder.build();
		FormBody formBody = new FormBody.Builder().build();
		Request request = new Request.Builder()
				.url(url)
				.tag("")
				.headers(headers)
				.post(formBody)
				.build();
		httpClient.newCall(request).enqueue(callback);
	}

	/**
	 * Empties the shared caches so the next runSync rebuilds them from the local bookshelf.
	 */
	public static void clearCache(){
		if(folderMap == null){
			folderMap = new HashMap<>();
		}
		folderMap.clear();

		if(bookList == null){
			bookList = new ArrayList<>();
		}
		bookList.clear();

		if(ebookMap == null){
			ebookMap = new HashMap<>();
		}
		ebookMap.clear();
	}

	/**
	 * Returns at once; the sync runs on the executor thread.
	 */
	public void startSync(){
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}

		executor.submit(new Runnable() {
			@Override
			public void run() {
				runSync();
			}
		});
	}

	private void runSync(){

		// With no listener nothing could be reported, so nothing is done.
		if(listener == null){
			return;
		}

		if (!NetWorkUtils.isNetworkConnected(application)){
			listener.onError("no NetworkConnected");
			return;
		}

		if (!JDReadApplicationLike.getInstance().isLogin()){
			listener.onError("no Login");
			return;
		}

		if(folderMap == null){
			folderMap = new HashMap<>();
		}

		if(bookList == null){
			bookList = new ArrayList<>();
		}

		// Rebuilt only when both caches are empty; a later run without clearCache resends the old
		// items, including fids from the earlier run.
		if(folderMap.size() == 0
				&& bookList.size() == 0){

			List<BookShelfEntity> list = DataManager.getBookShelfList(application,JDReadApplicationLike.getInstance().getLoginUserPin());
			if(list != null && list.size() > 0){
				for(BookShelfEntity entity : list){

					if(entity.getBookShelfFolderEntity()!= null){
						BookShelfFolderEntity folderEntity = entity.getBookShelfFolderEntity();

						FolderItem folderItem = new FolderItem();
						folderItem.name = folderEntity.getFolderName();

						// Sent as local_id and echoed back by the server, which is how response
						// fids are matched to folders.
						String folderId = UUID.randomUUID().toString();
						folderItem.localId = folderId;
						folderMap.put(folderId,folderItem);

						List<BookShelfBookEntity> folderBookList = folderEntity.getBookShelfListBookEntity();
						if(folderBookList != null){
							for(BookShelfBookEntity book : folderBookList){
								collectBook(folderId,book);
							}
						}
					}else{
						if(entity.getBookShelfBookEntity() != null){
							BookShelfBookEntity bookItem = entity.getBookShelfBookEntity();
							collectBook(rootFolderId,bookItem);
						}
					}
				}
			}
		}

		// Pages of 100: 250 folders give pages of 100, 100 and 50, sent one after another.
		List<List<FolderItem>> folderList = partition(folderMap.values(),100);
		// Returns once the first request is queued, so the file writing below runs while the
		// requests are in flight.
		syncFolders(0,folderList,0);

		String userPin = JDReadApplicationLike.getInstance().getLoginUserPin();
		if (TextUtils.isEmpty(userPin)) {
			return;
		}

		List<Document> all = documentDaoManager.getDocumentAll();
		JSONArray array = new JSONArray();
		if (all != null && all.size() > 0){
			// Target file, named by the MD5 of the user pin, inside a JDReader directory on
			// external storage.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator+"JDReader"+File.separator
					+ MD5Util.encrypt(userPin);

			for (Document document : all){
				// Only cloud-disk documents are written here; collectBook takes only documents
				// with fromCloudDisk 0.
				if(document.getFromCloudDisk() == 1){
					array.put(document.getBookSource());
				}
			}

			if(array.length()>0){
				try {
					File file = new File(path);
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					}
					// Each run overwrites the previous file.
					FileOutputStream fileOut = new FileOutputStream(file);
					try {
						fileOut.write(array.toString().getBytes("utf-8"));
						fileOut.flush();
					} finally {
						fileOut.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void syncEbooks(){

		if(ebookMap == null){
			ebookMap = new HashMap<>();
		}

		// Built once and reused until clearCache.
		if(ebookMap.size() == 0){
			List<Ebook> ebookList = ebookDaoManager.getEBookByUserpin(JDReadApplicationLike.getInstance().getLoginUserPin());
			if(ebookList != null){
				for(Ebook ebook : ebookList){
					if(!TextUtils.isEmpty(ebook.getCid())&& ebook.getBookId() > 0){
						try {
							// cid holds a JSON array of strings; "tocversion" entries are skipped,
							// and a book with cids ["a","b"] is added to both groups. Malformed
							// JSON is logged, and entries added before the error stay.
							JSONArray array = new JSONArray(ebook.getCid());
							int len = array.length();
							for (int i = 0; i < len; i++) {
								String cid = array.getString(i);

								if ("tocversion".equalsIgnoreCase(cid)) {
									continue;
								}

								String localId = cid;
								if(!TextUtils.isEmpty(localId)){
									BookItem bookItem = new BookItem();
									bookItem.ebookId = ebook.getBookId();
									bookItem.name = ebook.getBookName();

									List<BookItem> bookItemList = ebookMap.get(localId);
									if(bookItemList == null){
										bookItemList = new ArrayList<>();
										ebookMap.put(localId,bookItemList);
									}
									bookItemList.add(bookItem);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// With no groups the sync is complete here.
		if(ebookMap.size()<=0){
			listener.onComplete();

		}else{
			for(final Map.Entry<String, List<BookItem>> entry : ebookMap.entrySet()) {
				final List<List<BookItem>> listEbook = partition(entry.getValue(), 100);
				Handler handler = new Handler(Looper.getMainLooper());
				// Each group starts on the main thread after 3 seconds; groups run side by side,
				// and each calls onComplete when its chain ends, so several groups give several
				// onComplete calls.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						syncBookBatch(entry.getKey(),0, listEbook, 0);
					}
				}, 1000*3);
			}
		}
	}

	/**
	 * A positive ebook id wins; otherwise a local document is kept only if its stored record has a
	 * download URL and a positive server id (null counts as -1). Books with neither are dropped.
	 */
	private void collectBook(String folderId,BookShelfBookEntity book){
		if(book != null){
			BookItem bookItem = new BookItem();
			bookItem.name = book.getEbookName();
			bookItem.localFolderId = folderId;
			if(book.getEbookId() >0){
				bookItem.ebookId = book.getEbookId();
				bookList.add(bookItem);
			}else if(book.getFromCloudDisk() == 0
					&& book.getDocumentId() >0){

				Document document = documentDaoManager.getDocumentById(book.getDocumentId());
				if(document != null){

					Long serverId = document.getServerId();
					if (serverId == null) {
						serverId = -1L;
					}
					if(TextUtils.isEmpty(document.getDownloadUrl()) || serverId <= 0){
						return;
					}
					bookItem.documentId = serverId;
					bookList.add(bookItem);
				}
			}
		}
	}

	/**
	 * A fresh map per call; tm is the current time, so each request URL differs.
	 */
	private Map<String, String> buildCommonParams(Application application) {

		Map<String, String> params = new HashMap<>();

		params.put("app", appKey);

		String uuid = StatisticsReportUtil.readDeviceUUID();
		params.put("uuid", uuid);
		params.put("sc", ScreenUtils.getWidth(application) + "*" + ScreenUtils.getScreentHeight(application));
		params.put("client", "android");
		params.put("os", "android");
		params.put("build", "" + StatisticsReportUtil.getSoftwareVersionCode());
		params.put("br", DeviceUtil.getBranch());
		params.put("cv", StatisticsReportUtil.getSoftwareVersionName());
		params.put("ov", URLEncoder.encode(Build.VERSION.RELEASE));
		params.put("tm", System.currentTimeMillis()+"");
		params.put("uid", CommonUtil.getPropertiesValue("partnerID"));
		params.put("suid", CommonUtil.getPropertiesValue("subPartnerID"));

		String tid = uuid;
		// A 36-character uuid yields its first 20 characters as tid.
		if(tid.length() > 20){
			tid = tid.substring(0,20);
		}
		params.put("tid", tid);

		params.put("model",DeviceUtil.getModel());

		return params;
	}

	private String buildUrl(Application application, String url) {
		return buildUrlWithTeam(application, url, null);
	}

	private String buildUrlWithTeam(Application application, String url, String teamId) {
		Map<String, String> publicParams = buildCommonParams(application);

		// team_id is added only for non-empty ids, so the main book chain carries none.
		if (!TextUtils.isEmpty(teamId)) {
			publicParams.put("team_id", teamId);
		}

		List pairs = new ArrayList<>();
		for (Map.Entry<String, String> map : publicParams.entrySet()) {
			BasicNameValuePair param = new BasicNameValuePair(map.getKey(), map.getValue());
			pairs.add(param);
		}

		String param = URLEncodedUtils.format(pairs, "UTF-8").trim();
		// "/a" becomes "/a?params", "/a?k=v" becomes "/a?k=v&params", and "/a?" gets params with
		// no separator.
		if (!param.equals("") && !param.equals("?")) {
			if (url != null && url.contains("?")) {
				if (url.lastIndexOf("?") != url.length() - 1) {
					url += "&";
				}
			} else {
				url += "?";
			}
			url += param;
		}

		return url;
	}

	/**
	 * Splits into pages that are views over one private copy, so later changes to the source do
	 * not alter them. Empty input or a non-positive length gives an empty result.
	 */
	public <T> List<List<T>> partition(Collection<T> list, int subListLength) {
		List<List<T>> result = new ArrayList<>();

		if (list == null || list.size() == 0) {
			return result;
		}
		if (subListLength <= 0) {
			return result;
		}

		List<T> cloneList = new ArrayList<>(list);
		int size = cloneList.size();
		int start = 0;

		for (start = 0; start < size; start += subListLength) {
			int end = start + subListLength;
			if (end > size) {
				end = size;
			}
			result.add(cloneList.subList(start, end));
		}
		return result;
	}

	/**
	 * fid is the server's folder id, set from the folder-sync response.
	 */
	private static class FolderItem{
		public String localId;
		public String fid;
		public String name;
	}

	/**
	 * collectBook sets either ebookId or documentId; syncEbooks sets only ebookId and name.
	 */
	private static class BookItem{
		public String localFolderId;
		public String fid;
		public String name;
		long ebookId;
		long documentId;
	}

	/**
	 * Sends one page and, on success, calls itself with the next page and the returned version,
	 * starting from 0. Past the last page, including an empty list, it moves on to
	 * assignFolderIds; an error ends the chain, so no books are sent.
	 */
	private void syncFolders(long versionId,final List<List<FolderItem>> list,final int page){

		if(list == null
				|| page >= list.size()){

			assignFolderIds();
			return;
		}

		List<FolderItem> listLb = list.get(page);

		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();

		for(FolderItem item : listLb){

			JSONObject object = new JSONObject();
			try {
				// Action 0 is sent for every folder.
				object.put("action", 0);
				object.put("name",item.name);
				object.put("local_id",item.localId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}

		try {
			jsonObject.put("version", versionId);
			jsonObject.put("items", array);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String api = URLText.READER_API_URL + "/bookshelf/folder/sync";
		String url = buildUrl(application, api);

		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

		Headers.Builder headerBuilder = new Headers.Builder();
		headerBuilder.add("User-Agent", buildUserAgent());
		Headers headers = headerBuilder.build();
		Request request = new Request.Builder()
				.url(url)
				.tag("")
				.headers(headers)
				.post(body)
				.build();

		httpClient.newCall(request).enqueue(
				new StringCallback() {
					@Override
					public void handleSuccess(int statusCode, Headers headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);

							int code = jsonObject.getInt("result_code");
							if(code == 0){
								JSONObject data = jsonObject.getJSONObject("data");
								long version = data.getLong("version");


								JSONArray array = data.getJSONArray("items");
								// Only action-0 items update folders, matched by local_id; ids not
								// in folderMap are ignored.
								for (int i = array.length()-1; i >= 0 ; i--) {

									JSONObject object = array.getJSONObject(i);

									object.optString("name");
									String fid = object.optString("fid");
									String localId= object.optString("local_id");
									int action = object.optInt("action");
									if(action == 0){
										FolderItem folderItem = folderMap.get(localId);
										if(folderItem != null){
											folderItem.fid = fid;
										}
									}
								}

								syncFolders(version,list,page+1);

							}else{
								listener.onError("syncFolder onFailure :"+statusCode);
							}
						} catch (Exception e) {
							// The exception is not logged; only onError reports it.
							e.fillInStackTrace();
							listener.onError("syncFolder onFailure :"+statusCode);
						}
					}

					@Override
					public void handleFailure(int statusCode, Headers headers, Throwable responseThrowableBody) {

						listener.onError("syncFolder onFailure :"+statusCode);
					}
				}
		);
	}

	/**
	 * Folders the server returned no fid for leave their books with a null fid, which
	 * syncBookBatch sends as "".
	 */
	private void assignFolderIds(){

		for (BookItem bookItem:bookList) {
			if(!rootFolderId.equals(bookItem.localFolderId)){

				FolderItem folder = folderMap.get(bookItem.localFolderId);
				if(folder != null){
					bookItem.fid = folder.fid;
				}
			}
		}
		List<List<BookItem>> listbook = partition(bookList,100);
		syncBooks(0,listbook,0);
	}

	private String buildUserAgent() {
		String userAgent;
		// Fallback used if the package lookup throws.
		userAgent = " JDRead 1.0 rv:10000 (android; android OS 9; zh_CN;jdread-app)";
		try {
			PackageInfo pi = application.getPackageManager().getPackageInfo(
					application.getPackageName(), 0);
			userAgent = " JDRead "
					+ (pi == null ? "" : (TextUtils.isEmpty(pi.versionName) ? ""
					: pi.versionName))
					+ " rv:"
					+ (pi == null ? 0 : pi.versionCode)
					+ " (android; android OS "
					+ URLEncoder.encode(Build.VERSION.RELEASE)
					+ "; zh_CN;jdread-app)";
		} catch (Exception e) {

		}
		return userAgent;
	}

	/**
	 * No team id, so finishing this chain leads on to syncEbooks.
	 */
	private void syncBooks(long versionId,final List<List<BookItem>> listb,final int page){

		syncBookBatch(null,versionId,listb,page);
	}

	/**
	 * A null or empty teamId means the main book chain, which ends in syncEbooks; a team chain
	 * ends in onComplete. Each success sends the next page with the returned version.
	 */
	private void syncBookBatch(final String teamId,long versionId, final List<List<BookItem>> listb, final int page){

		if(listb == null
				|| page >= listb.size()){

			if(TextUtils.isEmpty(teamId)){

				syncEbooks();
			}else{
				listener.onComplete();
			}

			return;
		}

		List<BookItem> listBb = listb.get(page);

		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();

		for(BookItem item : listBb){

			JSONObject object = new JSONObject();
			try {
				object.put("action", 0);
				object.put("name",item.name);

				// An item with neither id is sent with only name and fid.
				if(item.ebookId>0){
					object.put("ebook_id", item.ebookId);
				}else if(item.documentId>0){
					object.put("document_id", item.documentId);
				}

				if(!TextUtils.isEmpty(item.fid)){
					object.put("fid",item.fid);
				}else{
					object.put("fid","");
				}
				array.put(object);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			jsonObject.put("version", versionId);
			jsonObject.put("items", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String api = URLText.READER_API_URL + "/bookshelf/book/sync";
		String url = buildUrlWithTeam(application, api,teamId);

		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

		Headers.Builder headerBuilder = new Headers.Builder();
		headerBuilder.add("User-Agent", buildUserAgent());
		Headers headers = headerBuilder.build();
		Request request = new Request.Builder()
				.url(url)
				.tag("")
				.headers(headers)
				.post(body)
				.build();


		httpClient.newCall(request).enqueue(
				new StringCallback() {
					@Override
					public void handleSuccess(int statusCode, Headers headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);

							int code = jsonObject.getInt("result_code");
							if(code == 0){
								JSONObject data = jsonObject.getJSONObject("data");
								long version = data.getLong("version");

								// Response items are ignored; only the version is carried forward.
								syncBookBatch(teamId,version,listb,page+1);

							}else{
								listener.onError("syncBook onFailure :"+statusCode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("syncBook onFailure :"+statusCode);
						}

					}

					@Override
					public void handleFailure(int statusCode, Headers headers, Throwable responseThrowableBody) {

						listener.onError("syncBook onFailure :"+statusCode);
					}
				}
		);
	}
}
