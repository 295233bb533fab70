/*
 * Prepares and starts the download of one e-book, either straight from a given URL
 * (excuteDownload) or after a certificate request to the server (getCert). The certificate path
 * parses the server reply and copies its fields into the shared response object
 * mInterfOnDownloadResponseParameters. It then saves that object through the operation callback,
 * starts the file download and only after that reports success to the listener. Each failure path
 * shows a toast when the Activity is still alive and reports failure to the listener. A failed
 * first certificate request may be retried once against a translated URL through getCertChoseIP.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.util.GlobalKeyUtil;
import com.weltetia.sdk.jdreader.common.EBookErrorLog;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.ExecuteDonwloadBookResponse;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.GetCertResultEntity;
import com.weltetia.sdk.jdreader.common.base.filedownloader.util.EbookSavePathManage;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.DeviceUtil;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.error.collect.ErrorInfoPublicParam;
import com.weltetia.sdk.jdreader.common.transferip.DNTransferIP;
import com.weltetia.sdk.jdreader.common.utils.LocalIpAddress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.wlf.filedownloader.error.ErrorParametersBean;
import org.wlf.filedownloader.util.IsIP;

/**
 * Holds the state of one download: the request parameters, the business callback that saves cards,
 * books and bookshelf entries, the result listener, and one response object that each step fills
 * in before handing it to those callbacks.
 */
public class BusinessBaseClass {

    /**
     * Evaluated per instance from the runtime class, so a subclass gets its own simple name rather
     * than this class's.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 上下文
     **/
    private Context mContext;
    /**
     * Set from the same constructor argument as mContext. It is kept as an Activity so showMessage
     * can check isFinishing and errorLogPama can pass it to the IP lookup.
     */
    private Activity mActivity;
    /**
     * 【必传】
     * (1)下载接口传过来的参数
     **/
    private InterfOnDownloadParameters mInterfOnDownloadParameters;
    /**
     * 【必传】
     * (2)各个业务对下载操作的响应类
     **/
    private InterfOnDownloadOperation mInterfOnDownloadOperation;
    /**
     * 【必传】
     * (3)返回参数给调用着
     **/
    protected InterfHttpResponseListener mInterfHttpResponseListener;

    /**
     * 【必传】
     * (4) Http返回参数，服务器返回的一些更新参数
     **/
    protected ExecuteDonwloadBookResponse mInterfOnDownloadResponseParameters;

    /**
     * The download parameters must be non-null, because their book id, order id and source are
     * read at once to seed the response object. These seeds are all a failure callback receives if
     * no server data has been copied in yet.
     */
    public BusinessBaseClass(Activity activity, InterfOnDownloadParameters interfOnDownloadParameters,
                             InterfOnDownloadOperation interfOnDownloadOperation, InterfHttpResponseListener interfHttpResponseListener) {
        setActivity(activity);
        setContext(activity);
        mInterfOnDownloadParameters = interfOnDownloadParameters;
        mInterfOnDownloadOperation = interfOnDownloadOperation;
        // Created once and reused by every later step, so the success and failure callbacks both
        // get this same instance.
        mInterfOnDownloadResponseParameters = new ExecuteDonwloadBookResponse();
        mInterfHttpResponseListener = interfHttpResponseListener;
        mInterfOnDownloadResponseParameters.setResponseBookId(interfOnDownloadParameters.getDownloadBookId());
        mInterfOnDownloadResponseParameters.setResponseOrderId(interfOnDownloadParameters.getDownloadBookOrderId());
        mInterfOnDownloadResponseParameters.setResponseBookSource(interfOnDownloadParameters.getLocalBookSource());
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public InterfOnDownloadParameters getInterfOnDownloadParameters() {
        return mInterfOnDownloadParameters;
    }

    public void setInterfOnDownloadParameters(InterfOnDownloadParameters mInterfOnDownloadParameters) {
        this.mInterfOnDownloadParameters = mInterfOnDownloadParameters;
    }

    public InterfOnDownloadOperation getInterfOnDownloadOperation() {
        return mInterfOnDownloadOperation;
    }

    public void setInterfOnDownloadOperation(InterfOnDownloadOperation mInterfOnDownloadOperation) {
        this.mInterfOnDownloadOperation = mInterfOnDownloadOperation;
    }

    /**
     * 开始下载书籍
     * 1 在浏览器或是电子书内开始下载书籍
     */
    protected void excuteDownload() {
        // Starts the file download with no certificate request and no listener callback. The
        // regular download URL is used when it is non-empty, otherwise the trial URL, so an empty
        // download URL with a trial URL set downloads the trial.
        FileDownloadManagerUtils.fileDownloadStart(createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), !TextUtils.isEmpty(getInterfOnDownloadParameters().getDownloadUrl()) ? getInterfOnDownloadParameters().getDownloadUrl() : getInterfOnDownloadParameters().getDownloadTryUrl()));
    }


    /**
     * 获取服务器上的getcer信息  是否使用ip地址去请求
     * @param domain
     */

    private void getCertdomain(boolean domain) {
        // With domain true, as getCert passes, the block below is skipped, so the request goes to
        // the plain download URL with an empty domain string. With domain false and the transfer
        // flag on, the URL goes through DNTransferIP.transfer and a host name is sent alongside.
        String domainUrl = "";
        String url = URLText.JD_BOOK_DOWNLOAD_URL;
        if (!domain) {
            if (DNTransferIP.isUseDNTransferIP) {
                url = DNTransferIP.transfer(URLText.JD_BOOK_DOWNLOAD_URL);
                domainUrl = "rights.example";
            }
        }
        // Captured so onFailed can log the exact URL that was tried and test whether it is already
        // an IP address.
        final String finalUrl = url;
        WebRequestHelper.getAddHeader(domain, url, domainUrl, getCertRequest(1), new ResponseCallback() {
            @Override
            public void onSuccess(String s) {

                try {
                    GetCertResultEntity entity = GsonUtils.fromJson(s, GetCertResultEntity.class);
                    // Both the outer success flag and result code "0" are needed. Anything else
                    // falls to the generic network-error branch at the end. A null result code
                    // throws and lands in the catch with the same outcome.
                    if (entity.isSuccess() && entity.getResultCode().equals("0")) {
                        GetCertResultEntity.MapBean mapBean = entity.getMap();
                        // 判断getVerify是否通过
                        if (mapBean != null && TextUtils.isEmpty(mapBean.getMessage())) {
                            // Must run before the download parameters are built, because it stores
                            // the server's content address in the response object and
                            // createDonwloadFileParameters reads the URL from there.
                            setResponseUpdateParameters(mapBean);
                            /* 2、创建下载相关参数 */
                            InterfDownloadFileParameters interfDownloadFileParameters = createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), mInterfOnDownloadResponseParameters.getDownloadBookDownloadUrl());
                            /* 3、如果服务器更新了保存路径，把更新后的保存路径赋值给下载响应参数 */
                            mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(interfDownloadFileParameters.getDownloadFileSavePath());

                            /* 4、获取服务器返回的一些更新参数，更新本地一些状态参数，例如cardNo */
                            GetCertResultEntity.MapBean.GetCertBean getCertBean = mapBean.getGetCert();
                            if (getCertBean != null && getCertBean.getMap() != null) {
                                GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean getCertMapBean = getCertBean.getMap();
                                if (getCertMapBean != null && getCertMapBean.getCert() != null) {
                                    GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean.CertBean certBean = getCertMapBean.getCert();
                                    /* 5.1、保存在线卡信息 */
                                    if (!TextUtils.isEmpty(certBean.getCardNo())) {
                                        // Expiry is passed on as an int, 1 for expired and 0
                                        // otherwise, together with the still-encrypted time
                                        // string.
                                        int isExpire = certBean.isIsExpire() ? 1 : 0;
                                        getInterfOnDownloadOperation().saveOnlineCard(certBean.getCardNo(), certBean.getTime(), isExpire);
                                        mInterfOnDownloadResponseParameters.setResponseOnlineCardNo(certBean.getCardNo());
                                    }
                                    /* 5.2、解密服务器时间，没有则用本地时间 */
                                    long downLoadTime = 0;
                                    if (certBean.getTime() != null) {
                                        // The server time arrives encrypted and is decrypted with
                                        // the global key. If the decrypted text is not a number,
                                        // parseLong throws and the catch reports failure, although
                                        // the online card was already saved above.
                                        downLoadTime = Long.parseLong(DesUtil.decrypt(certBean.getTime(), GlobalKeyUtil.getGlobalKey()));
                                    } else {
                                        downLoadTime = System.currentTimeMillis();
                                    }

                                    // Fills the shared error-report singleton with this download's
                                    // URL, book id, random and cert text, so any later error log
                                    // built from that singleton carries them.
                                    ErrorParametersBean.getInstance().setdownLoadBadPreParam(interfDownloadFileParameters.getDownloadFileUrl(),
                                            certBean.getEbookId(), certBean.getRandom(), null, certBean.toString(), downLoadTime,
                                            StatisticsReportUtil.readDeviceUUID());
                                }
                            }
                            // The order here is local book record, bookshelf refresh, start of the
                            // file download, then the success callback. The listener is called
                            // only after fileDownloadStart returns.
                            getInterfOnDownloadOperation().saveOrUpdateBookToLocal(mInterfOnDownloadResponseParameters);
                            getInterfOnDownloadOperation().saveBookToBookShlefAndRefresh(getInterfOnDownloadParameters().getDownloadBookId());
                            /* 最后：开始下载 */
                            FileDownloadManagerUtils.fileDownloadStart(interfDownloadFileParameters);
                            /* 最后最后：把结果回调给调用者 */
                            mInterfHttpResponseListener.requestDownloadSuccessed(mInterfOnDownloadResponseParameters);
                        } else {
                            // Reached when the map is missing or verification left a message. The
                            // inner certificate result code picks the toast: "100" or "199" show
                            // device_beyond_limit, "203" shows
                            // no_public_benefit_permission_to_download, and anything else shows
                            // the retry message.
                            if (entity.getMap() != null && entity.getMap().getGetCert() != null) {
                                if (entity.getMap().getGetCert().getResultCode().equals("100") || entity.getMap().getGetCert().getResultCode().equals("199")) {
                                    showMessage(R.string.device_beyond_limit);
                                } else if (entity.getMap().getGetCert().getResultCode().equals("203")) {
                                    showMessage(R.string.no_public_benefit_permission_to_download);
                                } else {
                                    showMessage(R.string.network_error_retry);
                                }
                            } else {
                                showMessage(R.string.network_error_retry);
                            }
                            mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
                        }
                    } else {
                        showMessage(R.string.network_error_retry);
                        mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
                    }
                } catch (Exception e) {
                    // Any parse error or null value met during the success handling ends here,
                    // with the generic toast and a failure callback carrying whatever the response
                    // object holds so far.
                    e.printStackTrace();
                    showMessage(R.string.network_error_retry);
                    mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
                }
            }

            @Override
            public void onFailed() {
                // Records the attempted URL, with a zero book id, empty strings and the current
                // time, before errorLogPama runs. That method serializes this same singleton, so
                // these values become the logged body.
                ErrorParametersBean.getInstance().setdownLoadBadPreParam(finalUrl,0, "", "", "",
                        System.currentTimeMillis(),
                        StatisticsReportUtil.readDeviceUUID());
                errorLogPama();

                if (DNTransferIP.isUseDNTransferIP) {
                    if (!new IsIP().isIP(finalUrl)) {
                        // This is the only fallback. When the transfer flag is on and the first
                        // URL is not already in IP form, the request is retried once through
                        // getCertChoseIP. That method does not retry on failure, so there is no
                        // loop. The toast and the listener result are left to the retry's own
                        // callbacks.
                        getCertChoseIP(false);
                        return;
                    }
                }
                // Reached when the transfer flag is off or the tried URL is already an IP address,
                // so the failure is final for this download.
                showMessage(R.string.network_error_retry);
                mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
            }

            // A login-required reply is ignored: no toast and no listener call, so the caller gets
            // no result for this attempt.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    /*
    * get cert返回的  error 日志打包
    * */
    private void errorLogPama() {
        /*ereader_error 表中的fileMd5*/
        ErrorParametersBean.getInstance().setFileMd5("");
        /*errorMsg 下载失败的错误信息*/
        ErrorParametersBean.getInstance().setErrorMsg("rights.example error not pass");
        /*failStep  失败错误步骤*/
        ErrorParametersBean.getInstance().setFailStep(0);
        /*存入公共参数*/
        ErrorInfoPublicParam errorInfoPublicParam = new ErrorInfoPublicParam();
        // Public parameters and the local IP are gathered here before the log row is built, after
        // the message and fail step 0 have been set on the singleton.
        errorInfoPublicParam.setPublicParam();
        /*存入ip*/
        LocalIpAddress localIpAddress = new LocalIpAddress();
        localIpAddress.getIp(getActivity());
        /*把日志信息存入到表中*/
        EBookErrorLog errorLog = new EBookErrorLog();
        // The row starts as not uploaded and is stamped with the current time. Its body is the
        // JSON of the whole ErrorParametersBean singleton, so the URL and time set by onFailed
        // just before are included.
        errorLog.setUploaded(0);
        errorLog.setCreateTime(System.currentTimeMillis());
        errorLog.setBody(new Gson().toJson(ErrorParametersBean.getInstance()));
        // The common request parameters are serialized into a separate column from the same pool
        // that getCertRequest merges into each request.
        errorLog.setCommonParameter(new Gson().toJson(RequestParamsPool.fillRequest()));
        // The row is only inserted into the local table here; nothing in this class uploads it.
        CommonDaoManager.getEBookErrorLogDaoManager().insertEBookErrorLog(errorLog);
    }

    /**
     * Called from getCertdomain's onFailed with domain false, so the translated URL is used while
     * the flag is on. It differs from the first attempt in several ways. Trial-read books are not
     * added to the bookshelf. Codes "100"/"199" also update the download status. Code "203" has no
     * separate message. Its onFailed never retries.
     */
    private void getCertChoseIP(boolean domain) {
        String domainUrl = "";
        String url = URLText.JD_BOOK_DOWNLOAD_URL;
        if (!domain) {
            if (DNTransferIP.isUseDNTransferIP) {
                url = DNTransferIP.transfer(URLText.JD_BOOK_DOWNLOAD_URL);
                domainUrl = "rights.example";
            }
        }
        final String finalUrl = url;
        WebRequestHelper.getAddHeader(domain, url, domainUrl, getCertRequest(1), new ResponseCallback() {
            @Override
            public void onSuccess(String s) {

                try {
                    GetCertResultEntity entity = GsonUtils.fromJson(s, GetCertResultEntity.class);
                    // The same parsing and ordering as the first attempt applies: the response
                    // fields are filled first, then the download parameters are built from them,
                    // then local state is saved.
                    if (entity.isSuccess() && entity.getResultCode().equals("0")) {
                        GetCertResultEntity.MapBean mapBean = entity.getMap();
                        // 判断getVerify是否通过
                        if (mapBean != null && TextUtils.isEmpty(mapBean.getMessage())) {
                            setResponseUpdateParameters(mapBean);
                            /* 2、创建下载相关参数 */
                            InterfDownloadFileParameters interfDownloadFileParameters = createDonwloadFileParameters(getContext(), getInterfOnDownloadParameters(), mInterfOnDownloadResponseParameters.getDownloadBookDownloadUrl());
                            /* 3、如果服务器更新了保存路径，把更新后的保存路径赋值给下载响应参数 */
                            mInterfOnDownloadResponseParameters.setResponseDownloadBookSavePath(interfDownloadFileParameters.getDownloadFileSavePath());

                            /* 4、获取服务器返回的一些更新参数，更新本地一些状态参数，例如cardNo */
                            GetCertResultEntity.MapBean.GetCertBean getCertBean = mapBean.getGetCert();
                            if (getCertBean != null && getCertBean.getMap() != null) {
                                GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean getCertMapBean = getCertBean.getMap();
                                if (getCertMapBean != null && getCertMapBean.getCert() != null) {
                                    GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean.CertBean certBean = getCertMapBean.getCert();
                                    /* 5.1、保存在线卡信息 */
                                    if (!TextUtils.isEmpty(certBean.getCardNo())) {
                                        int isExpire = certBean.isIsExpire() ? 1 : 0;
                                        getInterfOnDownloadOperation().saveOnlineCard(certBean.getCardNo(), certBean.getTime(), isExpire);
                                        mInterfOnDownloadResponseParameters.setResponseOnlineCardNo(certBean.getCardNo());
                                    }
                                    /* 5.2、解密服务器时间，没有则用本地时间 */
                                    long downLoadTime = 0;
                                    if (certBean.getTime() != null) {
                                        downLoadTime = Long.parseLong(DesUtil.decrypt(certBean.getTime(), GlobalKeyUtil.getGlobalKey()));
                                    } else {
                                        downLoadTime = System.currentTimeMillis();
                                    }

                                    ErrorParametersBean.getInstance().setdownLoadBadPreParam(interfDownloadFileParameters.getDownloadFileUrl(),
                                            certBean.getEbookId(), certBean.getRandom(), null, certBean.toString(), downLoadTime,
                                            StatisticsReportUtil.readDeviceUUID());
                                }
                            }
                            getInterfOnDownloadOperation().saveOrUpdateBookToLocal(mInterfOnDownloadResponseParameters);
                            // The source is read from the response object, which the constructor
                            // seeded from getLocalBookSource. A null source throws here and goes
                            // to the catch. A book with source "tryread_book" is saved locally but
                            // left off the bookshelf.
                            if (!mInterfOnDownloadResponseParameters.getDownloadBookSource().equals("tryread_book")) {
                                getInterfOnDownloadOperation().saveBookToBookShlefAndRefresh(getInterfOnDownloadParameters().getDownloadBookId());
                            }
                            /* 最后：开始下载 */
                            FileDownloadManagerUtils.fileDownloadStart(interfDownloadFileParameters);
                            /* 最后最后：把结果回调给调用者 */
                            mInterfHttpResponseListener.requestDownloadSuccessed(mInterfOnDownloadResponseParameters);
                        } else {
                            if (entity.getMap() != null && entity.getMap().getGetCert() != null) {
                                if (entity.getMap().getGetCert().getResultCode().equals("100") || entity.getMap().getGetCert().getResultCode().equals("199")) {
                                    showMessage(R.string.device_beyond_limit);
                                    // Besides the device-limit toast, the business callback is
                                    // asked to update the download status with the response object
                                    // before the failure callback runs.
                                    getInterfOnDownloadOperation().updateDownloadStaus(mInterfOnDownloadResponseParameters);
                                } else {
                                    showMessage(R.string.network_error_retry);
                                }
                            } else {
                                showMessage(R.string.network_error_retry);
                            }
                            mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
                        }
                    } else {
                        showMessage(R.string.network_error_retry);
                        mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.network_error_retry);
                    mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);
                }
            }

            @Override
            public void onFailed() {
                // This logs the same error record as the first attempt's failure, but here the
                // failure is always final and goes straight to the toast and the listener.
                ErrorParametersBean.getInstance().setdownLoadBadPreParam(finalUrl,0, "", "", "",
                        System.currentTimeMillis(),
                        StatisticsReportUtil.readDeviceUUID());
                errorLogPama();
                showMessage(R.string.network_error_retry);
                mInterfHttpResponseListener.requestDownloadFailed(mInterfOnDownloadResponseParameters);

            }

            // Ignored as in the first attempt, so a login-required reply on the retry also gives
            // the caller no result.
            @Override
            public void onNeedLogin() {

            }
        });
    }

    /**
     * 获取Cert信息
     */
    protected void getCert() {

        // Entry point of the certificate path. It always starts with the untranslated URL; the
        // translated one is used only as a fallback after that request fails.
        getCertdomain(true);
    }


    /**
     * 封装get cert 接口所需要的参数
     *
     * @return
     */
    protected Map<String, String> getCertRequest(int Number) {
        // Builds the request parameters: "body" holds the JSON order, "functionId" names the
        // server operation, and the RequestParamsPool fields are merged last, so any key they
        // share with these overwrites it. An exception while building the JSON skips the later
        // puts, so the map can come back empty and is still sent.
        Map<String, String> header = new HashMap<>();
        try {
            JSONObject orderJsonObject = new JSONObject();
            orderJsonObject.put("uuid", DrmTools.getUuid());
            orderJsonObject.put("hasRandom", "0");
            // The borrowed-buy flag wins: when both flags are true, only isBorrowBuy is sent, and
            // when neither is true, no borrow field appears at all.
            if (getInterfOnDownloadParameters().getBorrowedBuy()) {//精选购借阅
                orderJsonObject.put("isBorrowBuy", true);
            } else if (getInterfOnDownloadParameters().getIsBorrow()) {//普通借阅
                orderJsonObject.put("isBorrow", true);

            }
            orderJsonObject.put("orderId", getInterfOnDownloadParameters().getDownloadBookOrderId());
            orderJsonObject.put("hasCert", "0");
            orderJsonObject.put("userId", getInterfOnDownloadParameters().getPin());
            orderJsonObject.put("deviceType", "A");
            // Spaces are removed from the brand and model string, so "Acme X 2" is sent as
            // "AcmeX2".
            orderJsonObject.put("deviceModel", DeviceUtil.getBranchAndModel().replace(" ", ""));
            orderJsonObject.put("ebookId", getInterfOnDownloadParameters().getDownloadBookId());
            orderJsonObject.put("orderType", getInterfOnDownloadParameters().getOrderType());
            orderJsonObject.put("pdf", 1);
            orderJsonObject.put("isTob", getInterfOnDownloadParameters().isTobVersion());
            /*字段描述:请求的数据参数
            字段类型:String
            字段AndroidKey:body
            包含参数:是否限时免费(isLimitTimeFree)*/
            orderJsonObject.put("isLimitTimeFree", getInterfOnDownloadParameters().getIsBookWelfare());
            // Company and department ids are added only when the version status is 1, company info
            // exists and Number is 1. An id that is empty is left out rather than sent blank.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == 1 && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                if (Number == 1) {
                    String comId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                    String parId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                    if (!TextUtils.isEmpty(comId)) {
                        orderJsonObject.put("companyId", comId);
                    }
                    if (!TextUtils.isEmpty(parId)) {
                        orderJsonObject.put("deptId", parId);
                    }
                }
            }
            try {
                header.put("body", orderJsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Number 1 picks the download-prepare function, using its Tob variant when the version
            // status is 1. Number 0 picks scanCert. Any other number sends no functionId. Both
            // calls in this class pass 1.
            if (Number == 1) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == 1) {
                    header.put("functionId", "prepare4TobDownload");
                } else {
                    header.put("functionId", "prepare4Download");
                }
            } else if (Number == 0) {
                header.put("functionId", "scanCert");
            }
            header.putAll(RequestParamsPool.fillRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * 获取更新本地下载书信息的参数
     *
     * @param mapBean
     */
    private void setResponseUpdateParameters(GetCertResultEntity.MapBean mapBean) {
        // Copies three optional parts into the response: the order file from the verify section,
        // the key and random from the cert, and the e-book address from the content section. A
        // missing section leaves that field unchanged, so a reply without a content address keeps
        // whatever download URL the response object already held.
        if (mapBean != null) {
            /* 1、下载校验  */
            GetCertResultEntity.MapBean.VerifyBean verifyBean = mapBean.getVerify();
            if (verifyBean != null && verifyBean.getMap() != null) {
                mInterfOnDownloadResponseParameters.setResponseBookFileString(verifyBean.getMap().getOrderFile());
            }
            /* 2、获取Cert */
            GetCertResultEntity.MapBean.GetCertBean getCertBean = mapBean.getGetCert();
            if (getCertBean != null && getCertBean.getMap() != null && getCertBean.getMap().getCert() != null) {
                GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean getCertMapBean = getCertBean.getMap();
                if (getCertMapBean != null && getCertMapBean.getCert() != null) {
                    GetCertResultEntity.MapBean.GetCertBean.GetCertMapBean.CertBean cert = getCertMapBean.getCert();
                    mInterfOnDownloadResponseParameters.setResponseDownloadBookKey(cert.getKey());
                    mInterfOnDownloadResponseParameters.setResponseDownloadBootRandom(cert.getRandom());
                }
            }
            /* 3、获取下载地址  */
            GetCertResultEntity.MapBean.GetContentBean getContentBean = mapBean.getGetContent();
            if (getContentBean != null && getContentBean.getMap() != null && getContentBean.getMap().getAddress() != null) {
                String url = getContentBean.getMap().getAddress().getEbookAddress();
                mInterfOnDownloadResponseParameters.setResponseDownloadBookDownloadUrl(url);
            }
        }
    }

    /**
     * 根据业务逻辑设置电子书保存路径，并创建下载书籍参数
     *
     * @return
     */
    protected InterfDownloadFileParameters createDonwloadFileParameters(Context context, InterfOnDownloadParameters interfOnDownloadParameters, String downloadUrl) {
        // The save path and the download parameters are worked out by EbookSavePathManage from the
        // request and the URL. Both success handlers copy the chosen save path back into the
        // response object.
        EbookSavePathManage fileManage = new EbookSavePathManage(context, interfOnDownloadParameters, downloadUrl);
        return fileManage.getDownloadFileParameters();
    }

    /**
     * The toast is skipped when there is no Activity or it is finishing. Every caller here still
     * notifies the listener afterwards, so a result reaches it even when no message is shown.
     */
    protected void showMessage(int messageResId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.showToastInThread(messageResId);
        }
    }

}
