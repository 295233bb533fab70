/*
 * Presenter that sends the reading-data, note-deletion and note-visibility requests through
 * WebRequestHelper and reports each outcome to the one ReadingDataView given at construction.
 * Every request is asynchronous, so the view hears results only from the ResponseCallback methods,
 * never from the calling method. The login-required callbacks are left empty, so in that case the
 * view gets no call.
 */
package com.weltetia.app.reader.personcenter.readdata.readingdata;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.personcenter.readingdata.ReadingDataEntity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingDataPresenterImpl implements ReadingDataPresenter {
    private ReadingDataView mView;

    public ReadingDataPresenterImpl(ReadingDataView view) {
        mView = view;
    }

    @Override
    public void getReadingData(int userId, long bookId, long documentId) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getReadingDataParams(userId, bookId, documentId),
                new ResponseCallback() {
                    @Override
                    public void onNeedLogin() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Stays null unless the code is "0" and decoding succeeds, so a non-zero
                        // or missing code reaches the view as loadData(null).
                        ReadingDataEntity data = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("code");
                            String resultData = jsonObject.optString("encryptResult");
                            // The code is read with optString, so a numeric 0 and a string "0"
                            // both compare equal here.
                            if (resultCode.equals("0")) {
                                String data_json;
                                // The payload is encrypted under encryptResult and is decoded with
                                // the RSA entity before Gson maps it to ReadingDataEntity.
                                data_json = RequestParamsPool.stringBodyDecoder(resultData, RsaEncoder.getEncodeEntity());
                                data = GsonUtils.fromJson(data_json, ReadingDataEntity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.loadData(null);
                            // Returning here keeps loadData from being called a second time at the
                            // end of onSuccess.
                            return;
                        } catch (Throwable e) {
                            // still notify the view before propagating the failure
                            mView.loadData(null);
                            // Rethrowing after the null notification means the view is told once
                            // and the error still reaches whoever invoked onSuccess.
                            throw e;
                        }
                        mView.loadData(data);
                    }

                    @Override
                    public void onFailed() {
                        // A network failure is reported the same way as a bad response, as a null
                        // entity.
                        mView.loadData(null);
                    }
                });
    }

    @Override
    public void deleteNote(long noteId,int position){
        // The note id is appended straight to the delete URL, and the body is the common filled
        // request.
        WebRequestHelper.delete(URLText.deleteNotesUrl + noteId, RequestParamsPool.fillRequest(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Any response counts as success here; unlike updateNotePublicStatus, the body is
                // not checked.
                mView.deleteNoteSuccess(position);
            }

            @Override
            public void onFailed() {
                // Failure reuses deleteNoteSuccess with -1 as the position, so a negative position
                // signals that nothing was deleted.
                mView.deleteNoteSuccess(-1);
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }

    /**
     * Status words sent to the server for the public flag.
     */
    private static final String ON = "on";
    private static final String OFF = "off";
    @Override
    public void updateNotePublicStatus(long noteId, boolean isPublic, int position) {
        String status = isPublic ? ON : OFF;
        WebRequestHelper.post(URLText.updatePublicUrl, RequestParamsPool.getBookNoteStatueParams(noteId + "", status),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String result) {
                        // Only a code of 0 updates the view and shows the confirmation toast;
                        // otherwise the server's message, if any, is toasted and the view gets no
                        // call.
                        if (parsePostResult(result)) {
                            mView.updateNotePublicSuccess(position);
                            if (isPublic) {
                                ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), "笔记已设为公开");
                            } else {
                                ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), "笔记已设为未公开");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                    ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), jsonObject.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A network failure here is silent: neither the view nor the user is told.
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onNeedLogin() {

                    }
                });
    }

    /**
     * Returns true only when the JSON has a code equal to 0; unparseable text or a missing or
     * non-numeric code yields false.
     */
    public static boolean parsePostResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.getInt("code") == 0;
        } catch (JSONException e) {
            return false;
        }
    }


}
