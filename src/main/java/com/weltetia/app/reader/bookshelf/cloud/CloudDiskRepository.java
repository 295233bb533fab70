/*
 * Serves the cloud-disk feature. Local Document data comes from the shared DAO managers, and three
 * POST requests go to the default base URL. Local reads start from the user's bookshelf rows for
 * local books; writes and deletes go straight to DocumentDaoManager. Each sync method turns its
 * entities into a JSONArray, one object per entity in list order, and passes it to a
 * RequestParamsPool builder. It then posts the request and maps success and failure onto the
 * ResultCallback, while onNeedLogin does nothing.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import android.content.Context;

import com.weltetia.app.reader.bookshelf.presenter.ResultCallback;
import com.weltetia.app.reader.entity.bookshelf.CloudDiskParametersEntity;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookShelfDaoManage;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.DocumentDaoManager;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDiskRepository implements CloudDiskDataSource {

    private DocumentDaoManager documentDaoManager;
    private BookShelfDaoManage bookShelfDaoManage;
    private Context context;

    public CloudDiskRepository(Context mContext) {
        context = mContext;
        // Both DAO managers are the shared CommonDaoManager instances, taken once here.
        documentDaoManager = CommonDaoManager.getDocumentDaoManager();
        bookShelfDaoManage = CommonDaoManager.getBookShelfDaoManage();
    }

    /**
     * 获取云盘中本地书籍
     */
    @Override
    public List<Document> getLocalDocuments(int folderRowId, String userKey2) {
        List<BookShelf> bookShelfList = bookShelfDaoManage.getBookShelfListForLocalBook(userKey2);
        // The value 1 is passed as the ordering argument. Afterwards each position is set to its
        // index, so for example the third document returned gets 2.
        int sortForImport = 1;
        List<Document> documentList = documentDaoManager.getDocumentListForImportBook(bookShelfList, sortForImport);
        for (int i = 0; i < documentList.size(); i++) {
            Document document = documentList.get(i);
            document.setPosition(i);
        }
        return documentList;
    }

    /**
     * 更新云盘中本地书籍
     */
    @Override
    public void updateDocuments(List<Document> mDocuments) {
        // A null or empty list does nothing, and null entries are skipped.
        if (mDocuments != null && mDocuments.size() != 0) {
            for (Document document : mDocuments) {
                if (document != null) {
                    updateDocument(document);
                }
            }
        }
    }

    @Override
    public void updateDocument(Document document) {
        documentDaoManager.updateDocument(document);
    }

    @Override
    public void deleteDocument(Document document) {
        documentDaoManager.deleteDocument(document);
    }

    /**
     * 同步书籍
     */
    @Override
    public void syncDocuments(List<CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity> mDocumentsInfo, final ResultCallback callback) throws JSONException, UnsupportedEncodingException {
        // A JSONException from any entity escapes before a request is sent, unlike the two methods
        // below.
        JSONArray parametersArray = new JSONArray();
        //循环拼书籍
        for (CloudDiskParametersEntity.SynchronizeDocumentsParametersEntity onDocumentsInfo : mDocumentsInfo) {
            JSONObject jsonObject = onDocumentsInfo.generoteJSONObject();
            parametersArray.put(jsonObject);
        }
        String baseUrl = URLText.JD_BASE_URL;
        Map<String,String> params = RequestParamsPool.getSynchronizeDocumentParams(parametersArray);
        WebRequestHelper.post(baseUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                callback.onSuccess(responseResult);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    @Override
    public void queryIsUploadToCloud(List<CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity> documentList, final ResultCallback callback) throws JSONException {
        JSONArray parametersArray = new JSONArray();
        String baseUrl = URLText.JD_BASE_URL;
        // Here a JSONException ends the loop and is only printed. The request is still posted with
        // the objects added before the failure.
        try {
            //循环拼书籍
            for (CloudDiskParametersEntity.QueryIsUploadToCloudParametersEntity onDocumentsInfo : documentList) {
                JSONObject jsonObject = onDocumentsInfo.generoteJSONObject();
                parametersArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> params = RequestParamsPool.getQueryIsUploadToCloudParams(parametersArray);
        WebRequestHelper.post(baseUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                callback.onSuccess(responseResult);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 修改云盘中本地书籍的云盘地址
     */
    @Override
    public void syncDocumentCloudUrls(List<CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy> urlInfoList, final ResultCallback callback) throws JSONException {
        JSONArray parametersArray = new JSONArray();
        //循环拼书籍
        try {
            for (CloudDiskParametersEntity.SynchronizeDocumentCloudUrlParametersEntitiy onDocumentsInfo : urlInfoList) {
                JSONObject jsonObject = onDocumentsInfo.generoteJSONObject();
                parametersArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String baseUrl = URLText.JD_BASE_URL;
        Map<String,String> params = RequestParamsPool.getSynchronizeDocumentsUrlParams(parametersArray);
        WebRequestHelper.post(baseUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                callback.onSuccess(responseResult);
            }

            @Override
            public void onFailed() {
                callback.onError();
            }

            @Override
            public void onNeedLogin() {

            }
        });
    }

}
