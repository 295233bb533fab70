/*
 * Drives the download of books that need a reading card. It first checks the book's locally
 * recorded download state, then opens the book, pauses a running task, or asks the server whether
 * the user holds a usable card. Replies from checkHasOnlineCard and bindOnlineCard both lead to
 * prepareGoRead. That method either restarts a local copy directly or goes through downloadBook
 * and executeDownload to getCert. Each request posts a form map built by a private
 * set...Parameters helper, and results reach the user through showMessage or the operation
 * callbacks.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.BusinessConstants;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.BindCardAndBookResult;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.CheckReadCardRestult;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.Configuration;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Calculator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @功能简介：常读在线书籍下载
 */
public class OnlineBookDownloadImpl extends BusinessBaseClass implements IOnlineBookDownload{

    public OnlineBookDownloadImpl(Activity context, InterfOnDownloadParameters interfOnDownloadParameters, InterfOnDownloadOperation interfOnDownloadOperation, InterfHttpResponseListener interfHttpResponseListener) {
        super(context, interfOnDownloadParameters, interfOnDownloadOperation, interfHttpResponseListener);
    }


    /**
     * Entry point for this business type; every attempt starts with the local-state check.
     */
    @Override
    public void beginDealDoanloadBusiness() {
        checkHasBorrowedBook();
    }

    /**
     * 检查本地书籍是否已经下载过
     */
    @Override
    public void checkHasBorrowedBook() {
        // Only books whose local source is online_book are handled, and any other source makes
        // this method do nothing; getLocalBookSource() must not return null, since equals is
        // called on it.
        int downLoadStatus = getInterfOnDownloadParameters().getLocalBookDownloadState();
        //本地书籍来源为在线书籍
        if (getInterfOnDownloadParameters().getLocalBookSource().equals("online_book")) {
            // A book that is not yet downloaded takes one of three routes: from the local shelf it
            // goes straight to getCert with no card check, toB users with a company version bind a
            // card directly, and everyone else asks the server first.
            if (downLoadStatus == 0) { //未下载状态
                if(getInterfOnDownloadParameters().getFromLocalShelf()){
                    getCert();
                }else{
                    if(getInterfOnDownloadParameters().isTobVersion() && getInterfOnDownloadParameters().getHasCompanyVersion()){
                        //在线书籍toB的也不需要继续看看，因为只要有企业版本的都是有卡的，直接去绑卡
                        bindOnlineCard();
                    }else{
                        checkHasOnlineCard();
                    }
                }
            } else if (downLoadStatus == 5) {
                // State 5 opens the existing book by id instead of downloading it again.
                getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
            } else if (downLoadStatus == 4 || downLoadStatus == 1 || downLoadStatus == 2 || downLoadStatus == 3) {
                // States 1 to 4 pause the task keyed by the download URL, so tapping during an
                // active task pauses it rather than starting a duplicate.
                JDLog.f("TTTTTTT ======fileDownloadPause=====  "); //已经有下载任务在进行
                FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
            } else {
                // Any other state, including negative or unknown values, falls through to
                // excuteDownload.
                JDLog.f("TTTTTTT ======fileDownloadStart==2222===  ");
                excuteDownload();
            }
        }
    }


    /**
     * 检查是否有线上或其他卡
     * 1.在线免费下载
     * 2.在线绑卡下载
     * 3.跳转购买卡
     */
    @Override
    public void checkHasOnlineCard() {
        // The reply is handled in the callback; this method returns as soon as the post is sent.
        Map<String,String> checkReadCardParams = setRequestCheckReadCardParameters();
        WebRequestHelper.post(URLText.JD_BOOK_CHANGDU_URL, checkReadCardParams, new ResponseCallback() {
            // A login-required reply is ignored, so no message is shown in that case.
            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // An empty reply body is treated the same as a network failure.
                    if (TextUtils.isEmpty(result)) {
                        showMessage(R.string.network_error_retry);
                    } else {
                        CheckReadCardRestult  checkReadCardRestult  = GsonUtils.fromJson(result, CheckReadCardRestult.class);
                        // A null parse result or a missing code also counts as a network error,
                        // and any exception thrown while parsing or branching is caught below with
                        // the same message.
                        if (checkReadCardRestult != null && !TextUtils.isEmpty(checkReadCardRestult.getCode())) {
                            // The code is compared as a string: goBuyOnlineCard receives 1 for
                            // code 10 and 0 for code 12, and any code not listed here gets no
                            // reaction at all.
                            String resultStatus = checkReadCardRestult.getCode();
                            if (resultStatus.equals("0")) {//0代表可读可下载
                                //加载下载书籍
                                prepareGoRead();
                            } else if (resultStatus.equals("10")) {//10代表该书未向用户分配可用可读卡
                                //去购买卡
                                getInterfOnDownloadOperation().goBuyOnlineCard(1);
                            } else if (resultStatus.equals("11")) {//11代表有可读卡
                                // Code 11 binds a card only when the request did not come from the
                                // local shelf; from the shelf the reply is dropped with no
                                // message.
                                if (!getInterfOnDownloadParameters().getFromLocalShelf()) {
                                    //自动绑卡
                                    bindOnlineCard();
                                }
                            } else if (resultStatus.equals("-1")) {//网络异常
                                showMessage(R.string.network_error_retry);
                            } else if (resultStatus.equals("1")) {//服务器繁忙，请重试
                                showMessage(R.string.error_server_busy_retry);
                            }else if (resultStatus.equals("12")) {//12,免费获取的书过了有效期
                                //提示续费
                                getInterfOnDownloadOperation().goBuyOnlineCard(0);
                            }
                        } else {//数据接口请求失败方法
                            showMessage(R.string.network_error_retry);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.network_error_retry);
                }
            }

            @Override
            public void onFailed() {//数据接口请求失败方法
                showMessage(R.string.network_error_retry);
            }
        });
    }

    /**
     * 绑定（线上或其他）卡
     */
    @Override
    public void bindOnlineCard() {
        // Posts to the same endpoint as the card check; the functionId is chosen in
        // setRequestBindCardAndBookParameters.
        WebRequestHelper.post(URLText.JD_BOOK_CHANGDU_URL, setRequestBindCardAndBookParameters(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        showMessage(R.string.network_error_retry);
                    } else {
                        BindCardAndBookResult bindCardAndBookResult = GsonUtils.fromJson(result, BindCardAndBookResult.class);
                        if (bindCardAndBookResult != null && !TextUtils.isEmpty(bindCardAndBookResult.getCode())) {
                            String resultStatus = bindCardAndBookResult.getCode();
                            // On code 11 the card details are saved only when a card number came
                            // back, but the download proceeds either way.
                            if (resultStatus.equals("11")) {//11绑卡成功
                                //保存用户卡相关信息
                                if (!TextUtils.isEmpty(bindCardAndBookResult.getCardNO())) {
                                    getInterfOnDownloadOperation().saveOnlineCard(bindCardAndBookResult.getCardNO(), bindCardAndBookResult.getCardEndTime(), bindCardAndBookResult.getExpire());
                                }
                                //开始下载书籍
                                prepareGoRead();
                            } else if (resultStatus.equals("10")) {//10 团队版状态过期,需要提醒联系管理员
                                //禁止下载，提示操作
                                if (getInterfOnDownloadParameters().getHasCompanyVersion()) {
                                    // Code 10 names the team-expiry reason only for users with a
                                    // company version; other users get a generic server error.
                                    showMessage(R.string.error_team_expire_contact_administrator);
                                } else {
                                    showMessage(R.string.error_server_exception);
                                }
                            } else if (resultStatus.equals("0")) {//0，已加入
                                //开启下载书籍
                                if (getInterfOnDownloadParameters().getHasCompanyVersion()) {
                                    // Code 0 continues to the download only for company-version
                                    // users; other users are told the book was already added, and
                                    // nothing is downloaded.
                                    prepareGoRead();
                                } else {
                                    showMessage(R.string.error_changdu_ebook_already_add);
                                }
                            } else if (resultStatus.equals("-1")) {//系统异常
                                showMessage(R.string.error_network_exception_check_network);
                            } else if (resultStatus.equals("1")) {//1,服务器繁忙，请重试
                                showMessage(R.string.server_busy);
                            }
                        } else {
                            showMessage(R.string.network_error_retry);
                        }
                    }
                } catch (Exception e) {
                    // Unlike checkHasOnlineCard, a parsing exception here shows a parse-error
                    // message rather than a network one.
                    e.printStackTrace();
                    showMessage(R.string.parse_error_retry);
                }
            }

            // A transport failure asks the user to check the network, which is a different message
            // from the empty-reply case.
            @Override
            public void onFailed() {
                //数据接口请求失败方法message
                showMessage(R.string.error_network_exception_check_network);
            }
        });
    }

    /**
     * 准备阅读书籍
     * 判断本地书籍是否存在
     */
    @Override
    public void prepareGoRead() {
        // With a local copy, only two cases act. A running task is paused. A failed or paused
        // task, or a copy from any source other than online_book, is deleted and restarted
        // directly through FileDownloadManagerUtils without getCert. Every other state does
        // nothing.
        if (getInterfOnDownloadParameters().hasLocalBook()) {
            int downLoadStatus = getInterfOnDownloadParameters().getLocalBookDownloadState();
            //暂停正在下载的任务
            if (downLoadStatus == BusinessConstants.STATE_LOADING) {
                FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
            } else if (downLoadStatus == BusinessConstants.STATE_LOAD_FAILED || downLoadStatus == BusinessConstants.STATE_LOAD_PAUSED || !getInterfOnDownloadParameters().getLocalBookSource().equals("online_book")) {
                //删除本地书籍
                getInterfOnDownloadOperation().deleteLocalBook(getInterfOnDownloadParameters().getDownloadBookId());
                //开始下载逻辑
                InterfDownloadFileParameters mInterfDownloadoadFileParameters = createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), mInterfOnDownloadResponseParameters.getDownloadBookDownloadUrl());
                // The save path chosen by createDonwloadFileParameters is copied into
                // mInterfOnDownloadResponseParameters before the start call, so both objects hold
                // the same file location.
                mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(mInterfDownloadoadFileParameters.getDownloadFileSavePath());
                FileDownloadManagerUtils.fileDownloadStart(mInterfDownloadoadFileParameters);
            }
        } else {
            downloadBook();
        }
    }

    /**
     * 下载书籍
     */
    @Override
    public void downloadBook() {
        // Only a built_in local copy is deleted before downloading; copies from other sources are
        // left in place.
        if (getInterfOnDownloadParameters().hasLocalBook() && getInterfOnDownloadParameters().getLocalBookSource().equals("built_in")) {
            getInterfOnDownloadOperation().deleteLocalBook(getInterfOnDownloadParameters().getDownloadBookId());
        }
        executeDownload();
    }

    /**
     * 开启下载书籍
     */
    @Override
    public void executeDownload() {
        // An order id of -1 also sends the download record, and getCert is called right after
        // without waiting for that reply.
        if (getInterfOnDownloadParameters().getDownloadBookOrderId() == -1) {//如果传的订单id值为-1就上传一次下载记录
            uploadDownrecord();
        }
        //开始下载逻辑
        getCert();

    }

    /**
     * 上传一下下载记录
     */
    @Override
    public void uploadDownrecord() {
        // The URL is built from the trimmed host property over http; the reply code is read, but
        // neither outcome changes the flow, and failures are swallowed.
        WebRequestHelper.get( "http://" + Configuration.getProperty("host").trim() + "/downrecord/downrecord_insert.action", setRequestUploadDownRecordParameters(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // A reply that is not JSON throws here and is only printed.
                    JSONObject result = new JSONObject(json);
                    String resultStatus = result.optString("code", "");
                    if (resultStatus.equals("0")) {
                        //上传成功
                    } else if (resultStatus.equals("1")) {
                        //上传失败

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                //上传失败
            }
        });
    }


    /**
     * 在线判断是否有可用可读卡
     */
    private Map<String, String> setRequestCheckReadCardParameters() {
        // Each request map carries functionId, a JSON string body and the shared base fields;
        // putAll runs last, so a base field with the same key replaces the value set here.
        Map<String, String> checkReadCardParams = new HashMap<>();
        checkReadCardParams.put("functionId", "checkReadCard");
        //data: body必须为JSONObject
        JSONObject paramBody = new JSONObject();
        try {
            // If put fails, the body is sent without ebook_id.
            paramBody.put("ebook_id", getInterfOnDownloadParameters().getDownloadBookId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkReadCardParams.put("body", paramBody.toString());
        //网络请求的基本参数
        checkReadCardParams.putAll(RequestParamsPool.fillRequest());
        return checkReadCardParams;
    }


    /**
     * 绑卡，领取常读（在线）书籍
     */
    private Map<String, String> setRequestBindCardAndBookParameters() {
        // companyId and deptId are added only when getVersionStatus() returns 1 and company info
        // exists, and each is added only when it is non-empty.
        Map<String, String> bindOnlineCardParams = new HashMap<>();
        JSONObject paramBody = new JSONObject();
        try {
            paramBody.put("ebook_id", getInterfOnDownloadParameters().getDownloadBookId());
            if (JDReadApplicationLike.getInstance().getVersionStatus() == 1 && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companId)) {
                    paramBody.put("companyId", companId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    paramBody.put("deptId", deptId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same isTobVersion and getHasCompanyVersion pair that sends checkHasBorrowedBook
        // straight to bindOnlineCard also selects the toB bind function here, so the route and the
        // function agree.
        if (getInterfOnDownloadParameters().isTobVersion() && getInterfOnDownloadParameters().getHasCompanyVersion()) {
            //toB版绑定卡接口
            bindOnlineCardParams.put("functionId", "addTobServiceReadInfo");
        } else {
            //原来的绑定卡接口
            bindOnlineCardParams.put("functionId", "addNewReadInfo");
        }
        bindOnlineCardParams.put("body", paramBody.toString());
        //网络请求的基本参数
        bindOnlineCardParams.putAll(RequestParamsPool.fillRequest());
        return bindOnlineCardParams;
    }


    /**
     * 上传下载记录
     */
    private Map<String, String> setRequestUploadDownRecordParameters() {
        // Unlike the other builders, the book id travels as a plain ebookId form field along with
        // a key from MD5Calculator.getKey, while body is sent as an empty JSON object.
        Map<String, String> uploadDownRecordParams = new HashMap<>();
        uploadDownRecordParams.put("functionId", "getReceiveInfo");
        //data: body必须为JSONObject
        JSONObject paramBody = new JSONObject();
        try {
            paramBody.put("ebookId", getInterfOnDownloadParameters().getDownloadBookId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadDownRecordParams.put("body", "{}");
        uploadDownRecordParams.put("ebookId", getInterfOnDownloadParameters().getDownloadBookId() + "");
        uploadDownRecordParams.put("key", MD5Calculator.getKey(getInterfOnDownloadParameters().getDownloadBookId()));
        //网络请求的基本参数
        uploadDownRecordParams.putAll(RequestParamsPool.fillRequest());
        return uploadDownRecordParams;
    }
}
