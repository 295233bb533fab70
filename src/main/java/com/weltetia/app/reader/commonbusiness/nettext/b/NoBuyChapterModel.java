/*
 * Issues two requests for chapters not yet bought: content is fetched by GET with a list of
 * chapter ids, and purchase info by POST with the ids already joined into one string. Both go
 * through a WebRequestClient, so only the content request is refused up front when the device is
 * offline.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

import android.content.Context;

import com.weltetia.app.reader.commonbusiness.nettext.a.RequestCallback;
import com.weltetia.app.reader.commonbusiness.nettext.a.RequestSender;
import com.weltetia.app.reader.commonbusiness.nettext.a.WebRequestClient;
import com.weltetia.app.reader.commonbusiness.nettext.d.NoBuyChapterView;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

import java.util.List;

public class NoBuyChapterModel implements NoBuyChapterApi {

    private Context context;
    private NoBuyChapterView view;
    private RequestSender requester;

    public NoBuyChapterModel(Context context, NoBuyChapterView view) {
        this.context = context;
        this.requester = new WebRequestClient();
        this.view = view;
    }

    @Override
    public void getNoBuyChapterContent(long novelId, List<String> cids) {
        // novelId + "" turns the long into its decimal text, for example 1024 becomes "1024",
        // because the parameter builder takes the id as a String.
        requester.get(RequestParamsPool.getNoBuyChapterContentParams(novelId + "", cids), new RequestCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void getNoBuyChapterPurchaseInfo(long novelId, String cids) {
        requester.post(RequestParamsPool.getNoBuyChapterPurchaseInfoParams(novelId + "", cids), new RequestCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail() {

            }
        });
    }


}
