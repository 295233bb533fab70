/*
 * Contract for cloud-disk data: local reads and writes of Document records, plus three server
 * calls. Each server call serializes a list of parameter entities and answers through a
 * ResultCallback. CloudDiskRepository implements it against the shared DAO managers and
 * WebRequestHelper.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookshelf.CloudDiskParametersEntity;
import com.weltetia.sdk.jdreader.common.Document;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public interface CloudDiskDataSource {

    /**
     * In the repository, the returned documents have their position set to their index in the
     * list.
     */
    public List<Document> getLocalDocuments(int folderRowId, String userKey2);

    public void updateDocuments(List<Document> mDocuments);

    public void updateDocument(Document document);

    public void deleteDocument(Document document);

    /**
     * The checked exceptions let serialization errors reach the caller; the repository lets them
     * escape only from this method.
     */
    public void syncDocuments(List<CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity> documentList, final ResultCallback callback) throws JSONException, UnsupportedEncodingException;

    public void queryIsUploadToCloud(List<CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity> mDocumentsInfo, final ResultCallback callback) throws JSONException;

    public void syncDocumentCloudUrls(List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> urlInfoList, final ResultCallback callback) throws JSONException;


}
