/*
 * Fetches a book's note list from the server and reports the outcome to a BookNoteListView. A load
 * first checks connectivity. It then runs a RequestSecurityKeyTask to get a session key, and only
 * after that posts the list request, because the reply payload is decrypted with that key. Each
 * path shown ends in one callback: onNotesLoaded with a parsed entity, which may be null, or
 * onLoadFailed.
 */
package com.weltetia.app.reader.personcenter.note.booknotes;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.entity.BookNoteEntity;
import com.weltetia.app.reader.personcenter.note.BookNoteListView;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GlobalVariables;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListLoaderImpl implements NoteListLoader {

    public static final int TYPE_SHARED = 2;

    public static final int TYPE_PERSONAL = 1;

    public static final int PAGE_SIZE = 20;

    /**
     * Receives every result; it is set once by the constructor and read from the network
     * callbacks.
     */
    private BookNoteListView callback;

    public NoteListLoaderImpl(BookNoteListView callback) {
        this.callback = callback;
    }

    @Override
    public void loadNotes(final long bookId, final String ownerId, final int noteType) {
        //没有网络直接回调失败
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            // Without a connection, no key request or post is made, and the view is told of
            // failure at once.
            callback.onLoadFailed();
            return;
        }
        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
            @Override
            public void onGetSessionKeySucceed() {
                // Runs only once the session key exists, since the reply is decrypted with it.
                WebRequestHelper.post(URLText.JD_BASE_URL,
                        RequestParamsPool.userBookNotesListParam(bookId, ownerId, noteType, GlobalVariables.COMMON_PAGE_SIZE),
                        new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        // Stays null unless every step below succeeds, so the view can receive
                        // null.
                        BookNoteEntity entity = null;
                        try {
                            JSONObject object = new JSONObject(responseBody);
                            if (object.optString("code") != null) {
                                String code = object.optString("code");
                                // Only code "0" carries a payload; any other code leaves entity
                                // null instead of calling onLoadFailed.
                                if (code.equals("0")) {
                                    String enctyptRes = object.optString("encryptResult");
                                    // The DES session key obtained by the security task turns the
                                    // encrypted result back into JSON text.
                                    String decryptRes = DesUtil.decrypt(enctyptRes, RsaEncoder.getEncodeEntity().desSessionKey);
                                    if (decryptRes != null) {
                                        entity = GsonUtils.fromJson(decryptRes, BookNoteEntity.class);
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } finally {
                            // Runs even after a JSON error, so a malformed body reaches the view
                            // as a null entity.
                            callback.onNotesLoaded(entity);
                        }
                    }

                    @Override
                    public void onFailed() {
                        callback.onLoadFailed();

                    }

                    @Override
                    public void onNeedLogin() {
                        // A login-required reply is reported to the view as an ordinary failure.
                        callback.onLoadFailed();

                    }
                });
            }

            @Override
            public void onGetSessionKeyFailed() {
                // No list request is sent without a session key.
                callback.onLoadFailed();

            }
        }).excute();
    }
}
