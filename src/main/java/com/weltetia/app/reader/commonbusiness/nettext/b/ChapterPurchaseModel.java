/*
 * Fetches chapter price details and places chapter purchases for a novel, each with a GET through
 * a WebRequestClient. The JSON reply is parsed into a result entity and handed whole to the
 * PurchaseView. A code of "0" selects the success callback, and any other code or a transport
 * failure selects the matching failed callback.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.commonbusiness.nettext.a.RequestCallback;
import com.weltetia.app.reader.commonbusiness.nettext.a.RequestSender;
import com.weltetia.app.reader.commonbusiness.nettext.a.WebRequestClient;
import com.weltetia.app.reader.commonbusiness.nettext.d.PurchaseView;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.entity.network_novel.PurchaseResultEntity;
import com.weltetia.sdk.jdreader.common.entity.network_novel.ToBuyNetWorkNovelResultEntity;

public class ChapterPurchaseModel implements PurchaseApi {

    private Context context;
    private PurchaseView view;
    /**
     * Fixed to a WebRequestClient, so get fails immediately when the device is offline.
     */
    private RequestSender requester;

    public ChapterPurchaseModel(Context context, PurchaseView view) {
        this.context = context;
        this.requester = new WebRequestClient();
        this.view = view;
    }

    @Override
    public void getChaptersPricesInfo(long novelId, long chapterId) {
        // novelId and chapterId are forwarded as given; the view decides what to show from the
        // whole PurchaseResultEntity.
        requester.get(RequestParamsPool.getChapterPricesInfoParams(novelId, chapterId), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    view.getChaptersPricesInfoFailed();
                }
                try {
                    PurchaseResultEntity entity = GsonUtils.fromJson(data, PurchaseResultEntity.class);
                    // Success needs the string code to be exactly "0"; a reply of "00" would count
                    // as failure.
                    if (entity.getCode().equals("0")) {
                        view.getChaptersPricesInfoSuccess(entity);
                    } else {
                        view.getChaptersPricesInfoFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                view.getChaptersPricesInfoFailed();
            }
        });
    }

    @Override
    public void toBuyChapters(long novelId, long cid, int price) {
        // novelId, cid and price go into the request parameters unchanged; nothing here validates
        // the price.
        requester.get(RequestParamsPool.toBuyChaptersParams(novelId, cid, price), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    view.toBuyChaptersFailed();
                }
                try {
                    ToBuyNetWorkNovelResultEntity entity = GsonUtils.fromJson(data, ToBuyNetWorkNovelResultEntity.class);
                    if (entity.getCode().equals("0")) {
                        view.toBuyChaptersSuccess(entity);
                    } else {
                        view.toBuyChaptersFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Covers being offline, transport failure and login-required responses alike,
            // following WebRequestClient's mapping.
            @Override
            public void onFail() {
                view.toBuyChaptersFailed();
            }
        });
    }

}
