/*
 * Drives a local-to-cloud book upload as a chain of four steps selected by UploadMode. First it
 * registers unbound documents with the server to obtain server ids. Next it asks the server which
 * of those documents need their file sent, then uploads those files through JSSManager, and
 * finally reports each file's cloud location. uploadDocuments is the single entry point, and each
 * step re-enters it with the next mode, either directly when its filter selects nothing or from
 * the ResultCallback of its CloudDiskDataSource request. Per-document progress is kept on the
 * Document objects (server id, isCheckUpload, isSyncToServer) and in DocBind rows for the
 * logged-in user, and each step's filter reads that state to decide what to send. The
 * BookUploadView is told of start, finish, list contents and per-file progress along the way.
 */
package com.weltetia.app.reader.bookshelf.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.jss.android.JSSManager;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.adapter.BookUploadCloudRecyclerViewAdapter.UploadMode;
import com.weltetia.app.reader.bookshelf.cloud.CloudDiskDataSource;
import com.weltetia.app.reader.bookshelf.cloud.CloudDiskRepository;
import com.weltetia.app.reader.bookshelf.cloud.TaskExecutor;
import com.weltetia.app.reader.bookshelf.cloud.UploadCallback;
import com.weltetia.app.reader.bookshelf.cloud.UploadTask;
import com.weltetia.app.reader.bookshelf.view.BookUploadView;
import com.weltetia.app.reader.entity.bookshelf.CloudDiskParametersEntity;
import com.weltetia.app.reader.entity.bookshelf.JSSKeyEntity;
import com.weltetia.app.reader.entity.bookshelf.JSSKeyEntityUtil;
import com.weltetia.app.reader.entity.bookshelf.QueryIsUploadToCloudResponseEntity;
import com.weltetia.app.reader.entity.bookshelf.SynchronizeDocumentCloudUrlResponseEntity;
import com.weltetia.app.reader.entity.bookshelf.SynchronizeDocumentsResponseEntity;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CloudUploadServiceImpl implements CloudUploadService {
	/**
	 * Passed to every UploadTask; it stays null if the key setup in the constructor throws.
	 */
	private JSSManager jssManager;
	/**
	 * Repository used for the local document query, all three server requests and persisting each
	 * changed Document.
	 */
	private CloudDiskDataSource documentStore;
	private Context context;
	/**
	 * Receives start and finish signals, the item list to show, its listener mode and per-file
	 * upload progress.
	 */
	private BookUploadView view;
	private UploadMode uploadMode;

	public CloudUploadServiceImpl(Context context, BookUploadView view) {
		this.context = context;
		this.view = view;
		documentStore = new CloudDiskRepository(this.context);
		// Any exception while loading keys or creating the manager is printed and swallowed, so
		// construction still succeeds with jssManager left null.
		try {
			JSSKeyEntity entity = JSSKeyEntityUtil.initJssKey(context);
			jssManager = new JSSManager(0, entity.getAccesskey(), entity.getSecretkey(),
					entity.getBucketNameForBooks(), entity.getBucketNameForLog());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Document> queryDocuments(String userPin) {
		return documentStore.getLocalDocuments(1, userPin);
	}

	@Override
	public void uploadDocuments(List<Document> documents, String userPin, UploadMode mode) {
		// Called on every entry, including each chained re-entry, so one run that starts in
		// TYPE_MODE_SYNC_DOCUMENT can signal start up to four times.
		view.onUploadStart();
		switch (mode) {
		case TYPE_MODE_SYNC_DOCUMENT:
			// Documents still lacking a server id on either the DocBind or the Document are
			// registered with the server; if there are none, the network call is skipped and the
			// query step starts at once.
			List<Document> syncDocuments = filterUnboundDocuments(documents);
			if (syncDocuments == null || syncDocuments.size() == 0) {
				uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_QUERY_IS_UPLOAD);
				return;
			}

			try {
				// Both a parsed success and any failure advance to the query step, so documents
				// that were already bound still get checked even when this registration fails.
				documentStore.syncDocuments(buildSyncParams(syncDocuments), new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						if (!TextUtils.isEmpty(result)) {
							SynchronizeDocumentsResponseEntity responseEntity = GsonUtils.fromJson(result, SynchronizeDocumentsResponseEntity.class);
							// Only code "0" with a non-null success list is applied; an unparsable
							// body, another code or a missing list falls back to
							// proceedToQueryUpload.
							if (responseEntity != null && "0".equals(responseEntity.getCode()) && responseEntity.getDocumentsSuccess() != null) {
								handleSyncResult(documents, responseEntity, userPin);
							} else {
								proceedToQueryUpload(documents, syncDocuments, userPin);
							}
						} else {
							proceedToQueryUpload(documents, syncDocuments, userPin);
						}
					}

					@Override
					public void onError() {
						proceedToQueryUpload(documents, syncDocuments, userPin);
					}

				});
			} catch (JSONException e) {
				// Building or sending the request failed before any callback, so the run ends here
				// with a finish signal and an error toast, and no later step starts.
				e.printStackTrace();
				view.onUploadFinish();
				ToastUtil.showToastInThread(R.string.upload_books_error_prompt);
			} catch (Exception e) {
				e.printStackTrace();
				view.onUploadFinish();
				ToastUtil.showToastInThread(R.string.upload_books_error_prompt);
			}
			break;
		case TYPE_MODE_QUERY_IS_UPLOAD:
			// Keeps bound, size-limited documents not already in check state 2; if none are left
			// there is nothing to ask, so the upload step runs next.
			List<Document> queryUploadDocuments = filterQueryUploadCandidates(documents);
			// 从服务器同步失败或者不需要上传书籍
			if (queryUploadDocuments == null || queryUploadDocuments.size() == 0) {
				uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_UPLOAD_BOOK);
				return;
			}

			try {
				documentStore.queryIsUploadToCloud(buildQueryUploadParams(queryUploadDocuments), new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						if (!TextUtils.isEmpty(result)) {
							QueryIsUploadToCloudResponseEntity responseEntity = GsonUtils.fromJson(result, QueryIsUploadToCloudResponseEntity.class);
							// A non-empty body is handed on even if parsing yields null, and
							// handleQueryUploadResult treats a null entity like a non-zero code.
							handleQueryUploadResult(documents, responseEntity, queryUploadDocuments, userPin);
						} else {
							// An empty body counts as failure: matching documents are marked -1 on
							// screen and the run stops without uploading.
							markUploadFailed(documents, queryUploadDocuments);
						}
					}

					@Override
					public void onError() {
						view.onUploadFinish();
						markUploadFailed(documents, queryUploadDocuments);
					}

				});
			} catch (JSONException e) {
				e.printStackTrace();
				view.onUploadFinish();
				ToastUtil.showToastInThread(R.string.upload_books_error_prompt);
			} catch (Exception e) {
				e.printStackTrace();
				view.onUploadFinish();
				ToastUtil.showToastInThread(R.string.upload_books_error_prompt);
			}
			break;
		case TYPE_MODE_UPLOAD_BOOK:
			// Only documents in check state 2 are uploaded; handleQueryUploadResult sets that
			// state for the signs the server returned.
			List<Document> uploadDocuments = filterUploadCandidates(documents);
			// 从服务器同步失败或者不需要上传书籍
			view.onUploadFinish();
			if (uploadDocuments == null || uploadDocuments.size() == 0) {
				uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_SYNC_DOCUMENT_URL);
				return;
			}

			// The full list, not just the candidates, is shown in upload mode before any task is
			// submitted.
			view.setItemListener(UploadMode.TYPE_MODE_UPLOAD_BOOK);
			view.addDocuments(documents);

			// One UploadTask is created per candidate and each is handed to TaskExecutor's pool
			// without waiting; this method returns once all are submitted.
			for (final Document dt : uploadDocuments) {
				UploadTask task = new UploadTask(new UploadCallback() {
					@Override
					public void onUploadSuccess(Document document) {
						view.addDocument(document);
						documentStore.updateDocument(document);
						// Only a successful upload triggers a cloud URL sync, and only for that
						// one document; the batch TYPE_MODE_SYNC_DOCUMENT_URL step is not reached
						// on this path.
						syncDocumentUrl(document); // 上传成功后同步到服务器
					}

					@Override
					public void onUploadProgress(Document document, long value, long total) {
						view.updateProgress(document, value, total);
					}

					@Override
					public void onUploadFailed(Document document) {
						// A failed upload is shown and persisted with whatever fields the task
						// set, and no URL sync follows.
						view.addDocument(document);
						documentStore.updateDocument(document);
					}
				}, dt, jssManager, userPin);
				TaskExecutor.getPool().execute(task.getUploadTask());
			}
			break;
		case TYPE_MODE_SYNC_DOCUMENT_URL:
			// Reached only when there was nothing to upload; it reports the locations of documents
			// not yet marked as synced.
			syncDocumentUrls(documents);
			break;
		}
	}

	/**
	 * Picks documents that still need a server id: the user has no binding, the binding has none,
	 * or the document has none.
	 * Returns an empty list, never null.
	 */
	private List<Document> filterUnboundDocuments(List<Document> documents) {
		List<Document> syncDocuments = new ArrayList<Document>();
		if (documents != null && documents.size() != 0) {
			for (Document doc : documents) {
				// The binding is looked up for the application's logged-in user, not for the
				// userPin argument of uploadDocuments.
				DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(
						doc.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
				// Example: a document whose DocBind has a server id but whose own server id is
				// null is still registered again.
				if (binding == null || binding.getServerId() == null || doc.getServerId() == null) {
					syncDocuments.add(doc);
				}
			}
		}
		return syncDocuments;
	}

	/**
	 * 遍历需要同步的书籍，结构如下：
	 * <p>
	 * <pre>
	 * {
	 *     "sign":"07557599DCD25192B6625549E64B5E31",
	 *     "name":"艾西莫夫基地1",
	 *     "entityType":"pdf"
	 * }
	 * </pre>
	 * </p>
	 *
	 * @param syncDocuments 需待同步到服务器上的书籍列表
	 * @return a list of SynchronizeDocumentsParametersEntity
	 */
	private List<CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity> buildSyncParams(List<Document> syncDocuments) {
		List<CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity> params = new ArrayList<CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity>();
		if (syncDocuments != null && syncDocuments.size() != 0) {
			for (Document doc : syncDocuments) {
				if (doc != null) {
					// A new outer CloudDiskParametersEntity is created per item because the
					// parameter types are inner classes, built with outer.new.
					CloudDiskParametersEntity cloudDiskParametersEntity = new CloudDiskParametersEntity();
					CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity entitiy = cloudDiskParametersEntity
							.new SynchronizeDocumentsParametersEntity();
					entitiy.setName(doc.getBookName());
					entitiy.setSign(doc.getOpfMd5());
					// bookType 1 sends "pdf"; any other value, such as 0 or 2, sends "epub".
					entitiy.setEntityType(doc.getBookType() == 1 ? "pdf" : "epub");
					params.add(entitiy);
				}
			}
		}
		return params;
	}

	/**
	 * 1. 本地数据库中记录下服务器返回的文档ID 2. 生成文档与用户的绑定关系
	 */
	private void handleSyncResult(List<Document> documents, SynchronizeDocumentsResponseEntity responseEntity, String userPin) {
		// There is no return here, so a null list still reaches the final call, where each later
		// filter yields an empty list and the run ends through the empty branches.
		if (documents == null) {
			ToastUtil.showToastInThread(R.string.no_upload_books);
			view.onUploadFinish();
		}
		if (responseEntity != null && responseEntity.getCode().equals("0")
				&& responseEntity.getDocumentsSuccess() != null) {
			List<SynchronizeDocumentsResponseEntity.DocumentsSuccessBean> list = responseEntity.getDocumentsSuccess();
			// Every document whose opfMd5 equals a returned sign gets that id, so two local copies
			// with the same sign share one server id; opfMd5 must be non-null here because equals
			// is called on it.
			for (SynchronizeDocumentsResponseEntity.DocumentsSuccessBean d : list) {
				if (documents != null) {
					for (Document doc : documents) {
						if (doc.getOpfMd5().equals(d.getSign())) {
							doc.setServerId(d.getId());
							// The id is written both to the Document row and to a DocBind for the
							// logged-in user, because the later filters check only the binding
							// while filterUnboundDocuments also checks the Document.
							documentStore.updateDocument(doc);
							// build documentId ServerId userId binding
							DocBind binding = new DocBind();
							binding.setDocumentId(doc.getId());
							binding.setUserPin(JDReadApplicationLike.getInstance().getLoginUserPin());
							binding.setServerId(d.getId());
							CommonDaoManager.getDocBindDaoManager().insertOrUpdateDocBind(binding);
						}
					}
				}
			}
		}
		// Runs whether or not any sign matched, moving on to the query step.
		uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_QUERY_IS_UPLOAD);
	}

	private void proceedToQueryUpload(List<Document> documents, List<Document> syncDocuments, String userPin) {
		// Documents that are still unbound drop out at the next step, because
		// filterQueryUploadCandidates requires a binding server id.
		uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_QUERY_IS_UPLOAD);
	}

	/**
	 * Keeps documents that have a size, are bound to a server id, are within the size limit and whose
	 * check state is not 2.
	 */
	private List<Document> filterQueryUploadCandidates(List<Document> documents) {
		List<Document> queryUploadCandidates = new ArrayList<Document>();
		if (documents != null && documents.size() != 0) {
			for (Document doc : documents) {
				DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(
						doc.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
				// A null isCheckUpload counts as not 2 and passes. The size check is inclusive, so
				// a file of exactly 314572800 bytes is kept. A null size is rejected first so the
				// unboxed comparison cannot throw.
				if (doc.getSize() != null
						// 跳过 秒传信息已经存在的书籍
						&& (!(doc.getIsCheckUpload() != null && doc.getIsCheckUpload() == 2))
						// 跳过 大于300M的书籍
						&& doc.getSize() <= getMaxFileSize()
						// 跳过 未同步服务器成功的书籍 (ID为空)
						&& (binding != null && binding.getServerId() != null)
						// 跳过 秒传成功的书籍
						&& (!(doc.getIsCheckUpload() != null && doc.getIsCheckUpload() == 2))) {
					queryUploadCandidates.add(doc);
				}
			}
		}
		return queryUploadCandidates;
	}

	/**
	 * 构建是否上传服务器返回信息，例如：<code>
	 * [
	 * 	{
	 * 		"sign": "56234345234564566534",
	 * 		"id": 12345
	 * 	},
	 * 	{
	 * 		"sign": "56234345234564566534",
	 * 		"id": 12345
	 * 	}
	 * ]
	 * </code>
	 *
	 * @param queryUploadCandidates 需要上传的信息
	 * @return 是否上传服务器信息列表
	 */
	private List<CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity> buildQueryUploadParams(List<Document> queryUploadCandidates) {
		List<CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity> params = new ArrayList<CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity>();
		if (queryUploadCandidates != null && queryUploadCandidates.size() != 0) {
			long serverId = 0;
			for (Document doc : queryUploadCandidates) {
				if (doc != null) {
					CloudDiskParametersEntity cloudDiskParametersEntity = new CloudDiskParametersEntity();
					CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity entity = cloudDiskParametersEntity
							.new QueryIsUploadToCloudParametersEntity();
					// first, try to get ServerId from database
					DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(
							doc.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
					// The server id comes from the logged-in user's DocBind and is sent together
					// with the opfMd5 sign as one query entry.
					if (binding != null && binding.getServerId() != null) {
						serverId = binding.getServerId();
					}
					entity.setSign(doc.getOpfMd5());
					entity.setId(serverId);
					params.add(entity);
				}
			}
		}
		return params;
	}

	/**
	 * 是否秒传处理结果
	 */
	private void handleQueryUploadResult(List<Document> documents, QueryIsUploadToCloudResponseEntity responseEntity,
	                                     List<Document> queryUploadCandidates, final String userPin) {
		boolean needUpload = false;
		if (documents == null) {
			ToastUtil.showToastInThread(R.string.no_upload_books);
			view.onUploadFinish();
		} else {
			// A non-null entity with code "0" and at least one returned document leads to the
			// upload step. Code "0" with an empty list marks every candidate 1 and stops. A null
			// entity or any other code marks the candidates -1 and stops.
			if (responseEntity != null && responseEntity.getCode().equals("0")) {
				if (responseEntity.getDocuments() != null && responseEntity.getDocuments().size() > 0) {
					// For each returned sign, only the first candidate with that opfMd5 is set to
					// state 2 with isUpload 0, because of the break; state 2 is what
					// filterUploadCandidates selects.
					for (QueryIsUploadToCloudResponseEntity.DocumentsBean documentsBean : responseEntity.getDocuments()) {
						for (Document doc : queryUploadCandidates) {
							if (doc.getOpfMd5().equals(documentsBean.getSign())) {
								doc.setIsCheckUpload(2);
								doc.setIsUpload(0);
								documentStore.updateDocument(doc);
								break;
							}
						}
					}
					// The remaining candidates become 1, except those whose state is null, which
					// stay null. Example: for candidates A and B, with B starting at 0, if the
					// server returns A's sign then A ends at 2 and B at 1.
					for (Document doc : queryUploadCandidates) {
						if (doc.getIsCheckUpload() != null && doc.getIsCheckUpload() != 2) {
							doc.setIsCheckUpload(1);
							documentStore.updateDocument(doc);
						}
					}
					needUpload = true;
				} else {
					for (Document doc : queryUploadCandidates) {
						doc.setIsCheckUpload(1);
						documentStore.updateDocument(doc);
					}
				}
			} else {
				// -1 is set on the objects only, with no updateDocument call, so it shows in the
				// view but is not persisted.
				for (Document doc : queryUploadCandidates) {
					doc.setIsCheckUpload(-1);
				}
			}
			// On every branch here the full document list is refreshed in query mode before
			// deciding whether to continue.
			view.setItemListener(UploadMode.TYPE_MODE_QUERY_IS_UPLOAD);
			view.addDocuments(documents);
			final boolean finalNeedUpload = needUpload;
			if (finalNeedUpload) {
				uploadDocuments(documents, userPin, UploadMode.TYPE_MODE_UPLOAD_BOOK);
			} else {
				view.onUploadFinish();
			}
		}
	}

	private void markUploadFailed(List<Document> documents, List<Document> queryUploadCandidates) {
		if (documents == null || documents.size() == 0) {
			ToastUtil.showToastInThread(R.string.no_upload_books);
			view.onUploadFinish();
		} else {
			// Each document in the full list whose opfMd5 matches a candidate is set to -1 in
			// memory only; the run then ends without the upload or URL steps.
			for (Document doc : queryUploadCandidates) {
				for (Document doc1 : documents) {
					if (doc.getOpfMd5().equals(doc1.getOpfMd5())) {
						doc1.setIsCheckUpload(-1);
					}
				}
			}
			view.setItemListener(UploadMode.TYPE_MODE_QUERY_IS_UPLOAD);
			view.addDocuments(documents);
			view.onUploadFinish();
		}
	}

	/**
	 * Keeps documents bound to a server id, below the size limit and with check state 2.
	 */
	private List<Document> filterUploadCandidates(List<Document> documents) {
		List<Document> uploadCandidates = new ArrayList<Document>();
		if (documents != null && documents.size() != 0) {
			for (Document doc : documents) {
				DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(
						doc.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
				// A null size or check state is excluded before the comparisons so unboxing cannot
				// throw; the size limit is strict here.
				if (doc.getSize() != null && doc.getIsCheckUpload() != null && doc.getSize() < getMaxFileSize()
						&& binding != null && binding.getServerId() != null && doc.getIsCheckUpload() == 2) {
					uploadCandidates.add(doc);
				}
			}
		}
		return uploadCandidates;
	}

	private void syncDocumentUrl(final Document doc) {
		if (doc != null) {
			try {
				// Sends a one-entry list for the document that was just uploaded; an empty body,
				// an error callback or an exception each mark it -1 and persist that.
				documentStore.syncDocumentCloudUrls(buildCloudUrlParam(doc), new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						if (!TextUtils.isEmpty(result)) {
							SynchronizeDocumentCloudUrlResponseEntity responseEntity = GsonUtils.fromJson(result,
									SynchronizeDocumentCloudUrlResponseEntity.class);
							handleSingleUrlResult(doc, responseEntity);
						} else {
							markSyncFailed(doc);
						}
					}

					@Override
					public void onError() {
						markSyncFailed(doc);
					}

				});
			} catch (JSONException e) {
				e.printStackTrace();
				markSyncFailed(doc);
			} catch (Exception e) {
				markSyncFailed(doc);
			}
		}
	}

	private void syncDocumentUrls(List<Document> documents) {
		final List<Document> syncList;
		if (documents != null) {
			syncList = filterNotSynced(documents);
			// Nothing is left to report, so it returns without any view call.
			if (syncList == null || syncList.size() == 0) {
				return;
			}
			try {
				documentStore.syncDocumentCloudUrls(buildCloudUrlParams(syncList), new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						if (!TextUtils.isEmpty(result)) {
							SynchronizeDocumentCloudUrlResponseEntity responseEntity = GsonUtils.fromJson(result,
									SynchronizeDocumentCloudUrlResponseEntity.class);
							// The full document list, not just syncList, is matched against the
							// signs in the response.
							handleUrlResults(documents, responseEntity);
						} else {
							// A missing body or an error marks every sent document -1 and persists
							// it, so the next pass selects them again.
							markAllSyncFailed(syncList);
						}
					}

					@Override
					public void onError() {
						markAllSyncFailed(syncList);
					}

				});
			} catch (JSONException e) {
				e.printStackTrace();
				markAllSyncFailed(syncList);
			} catch (Exception e) {
				markAllSyncFailed(syncList);
			}
		}
	}

	private List<Document> filterNotSynced(List<Document> documents) {
		List<Document> syncList = new ArrayList<Document>();
		if (documents == null || documents.size() == 0) {
			return syncList;
		} else {
			for (Document doc : documents) {
				// A null state is skipped, while any value other than 1 is sent. Example: for
				// states 1, -1, 0 and null, only the -1 and 0 documents are selected.
				if (doc.getIsSyncToServer() != null && doc.getIsSyncToServer() != 1) {
					syncList.add(doc);
				}
			}
		}
		return syncList;
	}

	private List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> buildCloudUrlParams(
			List<Document> documents) {
		List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> params = new ArrayList<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy>();
		if (documents != null && documents.size() != 0) {
			long serverId = 0;
			for (Document doc : documents) {
				if (doc != null) {
					CloudDiskParametersEntity cloudDiskParametersEntity = new CloudDiskParametersEntity();
					CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy entitiy = cloudDiskParametersEntity.new SynchronizeDocumentCloudUrlParametersEntitiy();
					DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(
							doc.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
					// Computed fresh for each document; with no binding, or no binding server id,
					// 0 is sent.
					serverId = binding != null && binding.getServerId() != null ? binding.getServerId() : 0;
					entitiy.setDocumentId(serverId); // 服务器文档ID
					entitiy.setSign(doc.getOpfMd5()); // OPF MD5
					entitiy.setMediaType(doc.getBookType() == 1 ? "pdf" : "epub");
					// A null size is sent as 0; the location is the document's download URL.
					entitiy.setSize(doc.getSize() != null ? doc.getSize() : 0); // 文件大小
					entitiy.setLocation(doc.getDownloadUrl());
					params.add(entitiy);
				}
			}
		}
		return params;
	}

	private List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> buildCloudUrlParam(
			Document doc) {
		// Builds the same entry as buildCloudUrlParams for a single document, wrapped in a list so
		// both callers use syncDocumentCloudUrls; a null doc yields an empty list.
		long serverId = 0;
		List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> params = new ArrayList<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy>();
		if (doc != null) {
			CloudDiskParametersEntity cloudDiskParametersEntity = new CloudDiskParametersEntity();
			CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy entity = cloudDiskParametersEntity.new SynchronizeDocumentCloudUrlParametersEntitiy();
			DocBind binding = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(doc.getId(),
					JDReadApplicationLike.getInstance().getLoginUserPin());
			serverId = binding != null && binding.getServerId() != null ? binding.getServerId() : 0;
			entity.setDocumentId(serverId); // 服务器文档ID
			entity.setSign(doc.getOpfMd5()); // OPF MD5
			entity.setMediaType(doc.getBookType() == 1 ? "pdf" : "epub");
			entity.setSize(doc.getSize() != null ? doc.getSize() : 0); // 文件大小
			entity.setLocation(doc.getDownloadUrl());
			params.add(entity);
		}
		return params;
	}

	private void handleSingleUrlResult(Document doc, SynchronizeDocumentCloudUrlResponseEntity responseEntity) {
		// Only the first success entry is checked, and its sign must equal this document's opfMd5;
		// any other response leaves isSyncToServer unchanged instead of marking it -1.
		if (doc != null && responseEntity != null && (responseEntity.getCode().equals("0") && responseEntity.getDocumentsSuccess() != null) && responseEntity.getDocumentsSuccess().size() != 0) {
			SynchronizeDocumentCloudUrlResponseEntity.DocumentsSuccessBean bean = responseEntity.getDocumentsSuccess().get(0);
			if (bean != null && doc.getOpfMd5().equals(bean.getSign())) {
				doc.setIsSyncToServer(1);
				documentStore.updateDocument(doc);
			}
		}
	}

	/**
	 * Marks documents in the success list as synced (1) and those in the failed list as failed (-1).
	 */
	private void handleUrlResults(List<Document> documents, SynchronizeDocumentCloudUrlResponseEntity responseEntity) {
		try {
			// Any exception thrown while walking the response is printed and stops the update;
			// documents already updated keep their new persisted state.
			if (documents != null && responseEntity != null
					&& (responseEntity.getCode().equals("0") || responseEntity.getDocumentsSuccess() != null)
					&& responseEntity.getDocumentsSuccess().size() != 0) {
				// Documents whose sign appears in neither list keep their current isSyncToServer
				// value.
				for (SynchronizeDocumentCloudUrlResponseEntity.DocumentsSuccessBean bean : responseEntity
						.getDocumentsSuccess()) {
					for (Document doc : documents) {
						if (bean != null && doc.getOpfMd5().equals(bean.getSign())) {
							doc.setIsSyncToServer(1);
							documentStore.updateDocument(doc);
						}
					}
				}

				// 处理同步失败的文档
				if (responseEntity.getDocumentsFailed() != null && responseEntity.getDocumentsFailed().size() > 0) {
					for (SynchronizeDocumentCloudUrlResponseEntity.DocumentsFailedBean bean : responseEntity.getDocumentsFailed()) {
						for (Document doc : documents) {
							if (bean != null && doc.getOpfMd5().equals(bean.getSign())) {
								doc.setIsSyncToServer(-1);
								documentStore.updateDocument(doc);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 is persisted, and filterNotSynced selects any state other than 1, so the document is sent
	 * again on the next URL sync step.
	 */
	private void markSyncFailed(Document doc) {
		if (doc != null) {
			doc.setIsSyncToServer(-1);
			documentStore.updateDocument(doc);
		}
	}

	private void markAllSyncFailed(List<Document> syncList) {
		if (syncList != null) {
			for (Document doc : syncList) {
				doc.setIsSyncToServer(-1);
				documentStore.updateDocument(doc);
			}
		}
	}

	// 300 MB
	private int getMaxFileSize() {
		// 300 × 1024 × 1024 = 314572800, compared directly with Document.getSize().
		return 314572800;
	}
}
