/*
 * Binds a book to the user's online reading card over the network and stores the returned card
 * locally. bindOnlineCard builds the request parameters, posts them, parses the JSON reply into
 * BindCardAndBookResult and, when the reply is accepted, saves the card with saveOnlineCard before
 * notifying the caller. Both the request and the stored card depend on the application's version
 * status: when it is 1, company info is used, otherwise a fixed "tocversion" marker and type 0 are
 * stored. The caller's BindCallBack is the only way the outcome is reported.
 */
package com.weltetia.app.reader.utils.bookstore;

import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.OnlineCard;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.BindCardAndBookResult;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新畅读卡和书籍的绑定关系
 * */
public class ReadCardUpdateManager {
    /**
     * 绑定畅读卡
     * @param readCardUpdateEntity 绑定书籍信息
     * @param bindCallBack 绑定结果回调
     */
    public static void bindOnlineCard(ReadCardUpdateEntity readCardUpdateEntity, final BindCallBack bindCallBack) {
        // Parameters are built synchronously before the post, so the app singleton's state at call
        // time decides the request.
        WebRequestHelper.post(URLText.JD_BOOK_CHANGDU_URL, setRequestBindCardAndBookParameters(readCardUpdateEntity), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty reply, a missing code, any code other than "0" or "11", or an empty
                    // card number calls neither success nor fail.
                    if (!TextUtils.isEmpty(response)) {
                        BindCardAndBookResult bindCardResult = GsonUtils.fromJson(response, BindCardAndBookResult.class);
                        if (bindCardResult != null && !TextUtils.isEmpty(bindCardResult.getCode())) {
                            String code = bindCardResult.getCode();
                            //bindCard  如果是0,11 成功
                            if ((code.equals("0") || code.equals("11")) && !TextUtils.isEmpty(bindCardResult.getCardNO())) {
                                saveOnlineCard(bindCardResult.getCardNO(), bindCardResult.getCardEndTime(), bindCardResult.getExpire());
                                bindCallBack.success();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures while parsing or saving are only printed; success is not called,
                    // and neither is fail.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // Only this transport-level failure reaches fail.
                bindCallBack.fail();
            }

            // A login prompt from the server is ignored, so the caller hears nothing back.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 构造绑定书籍的请求参数
     * @param readCardUpdateEntity 绑定书籍信息
     */
    private static Map<String, String> setRequestBindCardAndBookParameters(ReadCardUpdateEntity readCardUpdateEntity) {
        // The body is JSON with ebook_id, plus companyId and deptId only when version status is 1,
        // company info exists and each value is non-empty.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("ebook_id", readCardUpdateEntity.getEbookId());
            if (JDReadApplicationLike.getInstance().getVersionStatus() == 1 && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    json.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    json.put("deptId", deptId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Version status 1 selects "addTobServiceReadInfo"; any other status selects
        // "addNewReadInfo".
        if (1 == JDReadApplicationLike.getInstance().getVersionStatus()) {
            params.put("functionId", "addTobServiceReadInfo");
        } else {
            params.put("functionId", "addNewReadInfo");
        }
        params.put("body", json.toString());
        // Common request fields are added last, so under Map.putAll any key they share with
        // functionId or body replaces the value set above.
        params.putAll(RequestParamsPool.fillRequest());
        return params;
    }

    /**
     * 更新畅读卡到数据库
     *
     * @param cardNo 卡号
     * @param cardEndTime 到期时间
     * @param expire 1为到期
     */
    public static void saveOnlineCard(String cardNo, String cardEndTime, int expire) {
        // The card number and end time are stored exactly as received, without checks.
        OnlineCard onlineCard = new OnlineCard();
        onlineCard.setCardNum(cardNo);
        onlineCard.setEnd(cardEndTime);
        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // The user pin is set only when someone is logged in.
        if (!TextUtils.isEmpty(loginUserPin)) {
            onlineCard.setUserPin(loginUserPin);
        }
        // Only expire == 1 marks the card expired; 0, 2 or any other value stores it as not
        // expired.
        if (1 == expire) {
            onlineCard.setIsExpire(true);//1为到期
        } else {
            onlineCard.setIsExpire(false);
        }
        // Version status 1 stores fromType 1 and the company id when company info exists, leaving
        // cid unset when it does not.
        if (1 == JDReadApplicationLike.getInstance().getVersionStatus()) {
            onlineCard.setFromType(1);
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                onlineCard.setCid(JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            }
        } else {
            onlineCard.setCid("tocversion");
            onlineCard.setFromType(0);
        }
        // The card is written through the shared DAO manager on the calling thread.
        CommonDaoManager.getOnlineCardDaoManager().insertOrUpdateOnlineCard(onlineCard);
    }

    /**
     * success fires only after the card has been saved; fail fires only from the network failure
     * path.
     */
    public interface BindCallBack {
        void success();

        void fail();
    }

}
