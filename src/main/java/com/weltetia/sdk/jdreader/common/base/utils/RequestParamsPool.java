/*
 * Static builders that turn app state and caller arguments into request parameter maps for a
 * remote API. Most builders put a functionId naming the remote operation and a JSON text under
 * body, then merge the shared device and client fields from fillRequest(). Several builders pass
 * the body through encryptParams first. In enterprise builds, companyId and deptId are copied from
 * the application's company info entity. The class holds no state of its own; it reads the
 * application singleton, LoginUser and the DAO managers. Because putAll(fillRequest()) runs last,
 * any key fillRequest also sets replaces the value put earlier.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.sdk.jdreader.common.BookMark;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.Progress;
import com.weltetia.sdk.jdreader.common.ReadingData;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.BookMarkDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.ProgressDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.EncryptUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.MD5Calculator;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.base.utils.parse_data.ReadNoteSyncService;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.operatingwindows.ClickOrCloseOperatingWindowParamatersEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.error.ErrorParametersBean;

/**
 * Every member is static and each call returns a new HashMap, so a caller may change the returned
 * map without affecting later calls.
 */
public class RequestParamsPool {
    /**
     * Collects the client fields that most requests carry: version name, version code and build,
     * fixed client and os markers, the OS release, screen size, union ids read from properties,
     * brand and model, appId "1", the static jds field, the device UUID and, in enterprise builds,
     * company and department ids. A new map is built on each call, so values such as the UUID or
     * company info are re-read each time.
     */
    public static Map<String, String> fillRequest() {
        Map params = new HashMap();
        params.put("clientVersion", StatisticsReportUtil.getSoftwareVersionName());
        // The version code is turned into text by concatenating it with an empty string, because
        // every value in the map is a String.
        params.put("versionCode", StatisticsReportUtil.getSoftwareVersionCode() + "");
        params.put("build", StatisticsReportUtil.getSoftwareBuildName());
        params.put("client", "android");
        params.put("os", "android");
        // The single-argument URLEncoder.encode uses the platform default charset, so a release
        // string such as "8.1.0" passes through unchanged, while spaces would become '+'.
        params.put("osVersion", URLEncoder.encode(Build.VERSION.RELEASE));
        // Screen size is written as width*height of the default display, for example "1080*1920".
        // When getDefaultDisplay returns null the screen key is left out.
        Display display = ((WindowManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            params.put("screen", display.getWidth() + "*" + display.getHeight());
        }
        if (!params.containsKey("partnerID")) {
            // unionId and subunionId are read from the properties entries partnerID and
            // subPartnerID through CommonUtil.getPropertiesValue.
            params.put("unionId", CommonUtil.getPropertiesValue("partnerID"));
        }
        if (!params.containsKey("subPartnerID")) {
            params.put("subunionId", CommonUtil.getPropertiesValue("subPartnerID"));
        }
        params.put("brand", DeviceUtil.getBranch());
        params.put("model", DeviceUtil.getModel());
        params.put("appId", "1");
        params.put("jds", JDReadApplicationLike.jds);
        // The UUID is read once and the same value goes under both uuid and device_id, so the two
        // keys match within one map.
        String uuid = StatisticsReportUtil.readDeviceUUID();
        params.put("uuid", uuid);
        params.put("device_id", uuid);
        // Enterprise scoping uses snake_case company_id and dept_id at this top level, while the
        // body builders below use camelCase companyId and deptId. Each id is added only when the
        // version status is VERSION_ENTERPRISE, a company info entity exists, and that id is
        // non-empty.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
            String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
            String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
            if (!TextUtils.isEmpty(companyId)) {
                params.put("company_id", companyId);
            }
            if (!TextUtils.isEmpty(deptId)) {
                params.put("dept_id", deptId);
            }
        }
        return params;
    }

    /**
     * Picks the splash operation by build type. Enterprise builds send startScreenTob with the
     * given company id. Other builds send startScreenV2 with a fixed clientPlatform body and
     * ignore companyId.
     */
    public static Map<String, String> getSplashParams(String companyId) {
        Map params = new HashMap();
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            params.put("functionId", "startScreenTob");
            // The body is assembled by string concatenation, so companyId is not JSON-escaped. A
            // null companyId produces {"companyId":"null"}.
            params.put("body", "{\"companyId\":\"" + companyId + "\"}");
        } else {
            params.put("functionId", "startScreenV2");
            params.put("body", "{\"clientPlatform\":\"1\"}");
        }
        // fillRequest sets neither functionId nor body, so the two keys chosen above survive this
        // merge.
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds the revisionSearchBookList request. The paging and type fields are always present,
     * and searchKey is sent only when key is non-null and non-empty, so the same call can list by
     * searchType alone.
     */
    public static Map<String, String> getSearchBookList(int searchType, int needCount, String key, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "revisionSearchBookList");
        JSONObject bodyObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(key)) {
                bodyObject.put("searchKey", key);
            }
            bodyObject.put("searchType", searchType);
            bodyObject.put("needCount", needCount);
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            // Only enterprise builds that have company info get companyId and deptId in the body.
            // Each id is skipped when empty, so a company with no department sends companyId
            // alone.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The caller supplies functionId, so this one builder serves any list operation whose body is
     * currentPage, pageSize and the optional enterprise ids.
     */
    public static Map<String, String> getDeleteBookListParams(String functionId, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", functionId);
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Body keys depend on functionId. deleteOrRecoveryBuyedBook sends orderId and ebookId. The
     * read, tob-read and borrow variants send only ebookId. deleteOrRecoveryCloudBook sends the
     * orderId argument as documentId. Any other functionId gets only operType and the enterprise
     * ids. functionId must be non-null, because equals is called on it.
     */
    public static Map<String, String> getDeleteOrResumeBookParams(String functionId, long bookId, int deleteOrResume, long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", functionId);
        JSONObject bodyObject = new JSONObject();
        try {
            // deleteOrResume is passed through unchanged as operType, whichever branch follows.
            bodyObject.put("operType", deleteOrResume);
            if (functionId.equals("deleteOrRecoveryBuyedBook")) {
                bodyObject.put("orderId", orderId);
                bodyObject.put("ebookId", bookId);
            } else if (functionId.equals("deleteOrRecoveryReadBook")) {
                bodyObject.put("ebookId", bookId);
            } else if (functionId.equals("deleteOrRecoveryReadBook")) {
                bodyObject.put("ebookId", bookId);
            }
            if (functionId.equals("deleteOrRecoveryTobReadBook")) {
                bodyObject.put("ebookId", bookId);
            } else if (functionId.equals("deleteOrRecoveryBorrowBook")) {
                bodyObject.put("ebookId", bookId);
            } else if (functionId.equals("deleteOrRecoveryCloudBook")) {
                bodyObject.put("documentId", orderId);
            }
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Requests getReversionModules for a fixed module name string with sysId "1".
     */
    public static Map<String, String> getBookStoreModuleParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionModules");
        JSONObject bodyObject = new JSONObject();
        try {
            // The name is URL-encoded as UTF-8 before it enters the JSON, so the body holds the
            // percent-encoded form rather than the raw characters.
            bodyObject.put("name", URLEncoder.encode("首页", "utf-8"));
            bodyObject.put("sysId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same request shape as getBookStoreModuleParams, with a different fixed module name.
     */
    public static Map<String, String> getLeaderModuleParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionModules");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("name", URLEncoder.encode("排行", "utf-8"));
            bodyObject.put("sysId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Single-field body carrying rankType as a JSON number.
     */
    public static Map<String, String> getRankModuleParams(int rankType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "rankModule");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("rankType", rankType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Unlike most paged builders, this one sends the page number under page, and dayOrWeek under
     * type.
     */
    public static Map<String, String> getRankBookParams(int moduleType, int dayOrWeek, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "rank");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleType", moduleType);
            bodyObject.put("type", dayOrWeek);
            bodyObject.put("page", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Both ids are sent as JSON numbers under the getReversionModuleData operation.
     */
    public static Map<String, String> getBookStoreModuleDataParams(int moduleId, int moduleType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionModuleData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleId", moduleId);
            bodyObject.put("moduleType", moduleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * bookId is sent as a long under bookId for the bookDetailRecommendListV2 operation.
     */
    public static Map<String, String> getBookOthersLikeParams(long bookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "bookDetailRecommendListV2");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * This builder does not merge fillRequest, so the map holds only functionId and body.
     * patchCode is sent as text, so 3 becomes "3". Of the inputs, only appId, clientVersion and
     * patchCode reach the body.
     */
    public static Map<String, String> getHotFixUpdateParams(String appId, String channelName, String clientName, String clientVersion, int patchCode) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getHotFixUpdate");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("app_id", appId);
            bodyObject.put("client_version", clientVersion);
            bodyObject.put("patch_code", patchCode + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        return params;
    }

    /**
     * Also skips fillRequest. The six strings go into the body as given. org.json's put with a
     * null value removes the key, so any null argument is simply absent from the JSON.
     */
    public static Map<String, String> getHotFixLogParams(String appId, String channelName, String clientName, String clientVersion, String errorType, String errorMsg) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "hotfixLog");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("app_id", appId);
            bodyObject.put("channel_name", channelName);
            bodyObject.put("client_name", clientName);
            bodyObject.put("client_version", clientVersion);
            bodyObject.put("error_type", errorType);
            bodyObject.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        return params;
    }

    /**
     * Paging-only body for the guessYouLike operation.
     */
    public static Map<String, String> getRecommendForYouParams(int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "guessYouLike");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * fType and moduleId travel in the body next to the paging fields.
     */
    public static Map<String, String> getPastSubjectsParams(int currentPage, int pageSize, int moduleId, int fType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionPastSubjects");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("moduleId", moduleId);
            bodyObject.put("fType", fType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * moduleType is sent under the key fType, the same key getPastSubjectsParams uses for its own
     * fType argument.
     */
    public static Map<String, String> getBookListParams(int currentPage, int pageSize, int moduleId, int moduleType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionBookList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("moduleId", moduleId);
            bodyObject.put("fType", moduleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * sortType 3, clientPlatform 1 and rootId 2 are fixed values. sortKey comes from the caller.
     * searchType 3 is added only when needSearchType is true.
     */
    public static Map<String, String> getCategoryBookListParams(int currentPage, int pageSize, long catId, int sortKey, boolean needSearchType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "categoryBookListV2");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("sortType", 3);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("catId", catId);
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("sortKey", sortKey);
            bodyObject.put("clientPlatform", 1);
            if (needSearchType) {
                bodyObject.put("searchType", 3);
            }
            bodyObject.put("rootId", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The type argument is sent under clientPlatform.
     */
    public static Map<String, String> getCategoryBookParams(int type) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "CategoryList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("clientPlatform", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body is a literal empty JSON object, so only functionId and the common fields vary.
     */
    public static Map<String, String> getCategoryImageParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "categoryImageList");
        params.put("body", "{}");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * topicId is sent under the key moduleId.
     */
    public static Map<String, String> getTopicDetailParams(long topicId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReversionPastSubjectData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style parameters with no functionId or body: the user's pin under jd_user_name and a
     * fixed count of "20".
     */
    public static Map<String, String> getOtherReadingParams() {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("count", "20");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same method name with a paged signature, but a different request: tobServiceReadInfo with a
     * JSON body.
     */
    public static Map<String, String> getOtherReadingParams(int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "tobServiceReadInfo");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * type is always sent as an empty string. The five int arguments go in lowercased key form:
     * fid, ftype, relationType, page and pageSize.
     */
    public static Map<String, String> getBookStoreRelateParams(int Fid, int Ftype, int relationType, int page, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getBookRelate");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("fid", Fid);
            bodyObject.put("ftype", Ftype);
            bodyObject.put("relationType", relationType);
            bodyObject.put("page", page);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("type", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * type, moduleId and moduleName are optional, and each is added only when non-null. moduleName
     * is URL-encoded as UTF-8 before it enters the JSON, while moduleId and type go in as given.
     */
    public static Map<String, String> getBookInfoParams(long bookId, String type, String moduleId, String moduleName) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "newBookDetail");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", bookId);
            if (type != null) {
                bodyObject.put("type", type);
            }
            if (moduleId != null) {
                bodyObject.put("moduleId", moduleId);
            }
            if (moduleName != null) {
                bodyObject.put("moduleName", URLEncoder.encode(moduleName, "utf-8"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * ebookId here is lowercase, while greatComments below uses eBookId with a capital B.
     */
    public static Map<String, String> getBookReadCountParams(long eBookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "bookReadAmount");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Sends eBookId with a capital B, plus the paging fields.
     */
    public static Map<String, String> getGreatCommentsParams(long eBookId, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "greatComments");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("eBookId", eBookId);
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * type must be non-null. "ebook" sends the id as eBookId, and any other value sends it as
     * paperBookId. For example, type "paper" with id 42 gives paperBookId 42.
     */
    public static Map<String, String> getBookCommentsParams(String type, long id, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "newBookReview");
        JSONObject bodyObject = new JSONObject();
        try {
            if (type.equals("ebook")) {
                bodyObject.put("eBookId", id);
            } else {
                bodyObject.put("paperBookId", id);
            }
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same functionId as the four-argument overload, but the body comes from
     * getBookCommentsJsonBody, which fixes pageSize at 20 and sends currentPage as text.
     */
    public static Map<String, String> getBookCommentsParams(String type, long id, String currentPage) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "newBookReview");
        params.put("body", getBookCommentsJsonBody(type, id, currentPage));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Enterprise builds call tobSearchEbook with only paging and keyword. Other builds call
     * searchBookV2, adding a fixed sale-order sort, bookType "1", searchPaperBook, and searchType
     * 3 when needSearchType is set. searchValue must be non-null.
     */
    public static Map<String, String> getSearchStoreEbookParams(String currentPage, String pageSize, String searchValue, String searchPaperBook, boolean needSearchType) {
        Map<String, String> params = new HashMap();
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                params.put("functionId", "tobSearchEbook");
                bodyObject.put("currentPage", currentPage);
                bodyObject.put("pageSize", pageSize);
                // getBytes uses the default charset and the result is decoded as UTF-8. Android's
                // default charset is UTF-8, so the keyword comes out as the same text.
                bodyObject.put("keyword", new String(searchValue.getBytes(), "UTF-8"));
            } else {
                params.put("functionId", "searchBookV2");
                bodyObject.put("sortType", "sort_sale_desc");
                bodyObject.put("pageSize", pageSize);
                bodyObject.put("bookType", "1");
                bodyObject.put("currentPage", currentPage);
                bodyObject.put("keyword", new String(searchValue.getBytes(), "UTF-8"));
                bodyObject.put("searchPaperBook", searchPaperBook);
                if (needSearchType) {
                    bodyObject.put("searchType", 3);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text here, while other ebook builders send it as a number.
     */
    public static Map<String, String> getSendableOrderListParams(String eBookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendableOrderList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The pin goes inside the body as well as being implied by the session fields from
     * fillRequest.
     */
    public static Map<String, String> getBorrowBookParams(long eBookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "borrowBook");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eBookId);
            bodyObject.put("pin", LoginUser.getpin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Page and page size are sent as strings here, while searchUserByNickNameParams sends them as
     * numbers to the same searchNickName operation. Enterprise builds add tob true. companyId and
     * deptId also require company info to be present.
     */
    public static Map<String, String> searchPeopleParams(int page, int pageSize, String value) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "searchNickName");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("nickName", value);
            bodyObject.put("currentPage", String.valueOf(page));
            bodyObject.put("pageSize", String.valueOf(pageSize));
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                bodyObject.put("tob", true);
            }
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style paging for a follow list: pin, page, and pageSize under count.
     */
    public static Map<String, String> getFocusParams(String page, String pageSize) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", page);
        params.put("count", pageSize);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * documentSign acts as a switch. The value "isEbook" sends bookId, and any other value is sent
     * as documentSign instead. documentSign must be non-null. chapter goes under chapterSort
     * either way.
     */
    public static Map<String, String> getsendNote2EmailParams(long bookId, String email, String chapter, String documentSign) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendNote2Email");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("email", email);
            if (documentSign.equals("isEbook")) {
                bodyObject.put("bookId", bookId);
            } else {
                bodyObject.put("documentSign", documentSign);
            }
            bodyObject.put("chapterSort", chapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds a feedback request whose body is encrypted before it is sent.
     */
    public static Map<String, String> getLackBookParams(String qtype, String memo, String mobile, String qq) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "feedback");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("memo", memo);
            bodyObject.put("qtype", qtype);
            bodyObject.put("mobile", mobile);
            bodyObject.put("qq", qq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes through encryptParams, so body holds the encoder's output rather than
        // readable JSON.
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text under ebookId.
     */
    public static Map<String, String> getLendUserCountParams(String ebookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getLendUserCount");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * ebookName must be non-null, because getBytes is called on it. The body is encrypted after
     * the two fields are put.
     */
    public static Map<String, String> getUserBorrowBookParams(String ebookId, String ebookName) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "buyBorrow");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("ebookName", new String(ebookName.getBytes(), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * names is re-decoded as UTF-8 and sent as a form field. If the decode threw, names would be
     * left out and the remaining fields still sent.
     */
    public static Map<String, String> getFollowPinParams(String names) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        try {
            params.put("names", new String(names.getBytes(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Single-order payment token request. The order code goes under order_id.
     */
    public static Map<String, String> getTokenParams(String orderCode) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "newOrderListPay");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("order_id", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds one SKU entry per list item, each with quantity "1". For example, ["100","200"] gives
     * TheSkus [{"num":"1","Id":"100"},{"num":"1","Id":"200"}]. An empty list gives an empty array.
     * The union-id fields inside the body are always empty strings.
     */
    public static Map<String, String> getTokenParams(List<String> list) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "genToken");
        JSONObject bodyObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("num", "1");
                item.put("Id", list.get(i));
                jsonArray.put(i, item);
            }
            bodyObject.put("TheSkus", jsonArray);
            bodyObject.put("singleUnionId", "");
            bodyObject.put("singleSubUnionId", "");
            bodyObject.put("isSupportJs", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same as getTokenParams(List) plus businessType 2.
     */
    public static Map<String, String> getSendBookTokenParams(List<String> list) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "genToken");
        JSONObject bodyObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("num", "1");
                item.put("Id", list.get(i));
                jsonArray.put(i, item);
            }
            bodyObject.put("TheSkus", jsonArray);
            bodyObject.put("singleUnionId", "");
            bodyObject.put("singleSubUnionId", "");
            bodyObject.put("isSupportJs", "true");
            bodyObject.put("businessType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same as getTokenParams(String) plus businessType 2.
     */
    public static Map<String, String> getSendBookTokenParams(String orderCode) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "newOrderListPay");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("order_id", orderCode);
            bodyObject.put("businessType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * total is sent as a number and type as given.
     */
    public static Map<String, String> getHotKeywordParams(int total, String type) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "keywordByRand");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("total", total);
            bodyObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body; only functionId and the common fields.
     */
    public static Map<String, String> getTobHotKeywordParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getTobHotwords");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style request. The pin comes from the application object rather than LoginUser, and the
     * book id is sent as text.
     */
    public static Map<String, String> wishBookParams(long id) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("book_id", String.valueOf(id));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * data is placed as a string under bookList, not as a nested JSON array.
     */
    public static Map<String, String> getShopingCartParams(String data, String type) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "shoppingCart");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookList", data);
            bodyObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The SKU maps are serialised with GsonUtils and wrapped by concatenation. For example,
     * [{"Id":"7"}] gives {"TheSkus":[{"Id":"7"}]}.
     */
    public static Map<String, String> getBookCartParams(List<Map<String, String>> intangible) {
        Map params = new HashMap();
        params.put("functionId", "cart");
        String json = GsonUtils.toJson(intangible);
        params.put("body", new String("{\"TheSkus\":" + json + "}"));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text.
     */
    public static Map<String, String> getReceiveInfoParams(String ebookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getReceiveInfo");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Wraps syncEBookReadProgressBookMark as the body of a sendMzBookmark request.
     */
    public static Map<String, String> getSyncEBookReadProgressBookMark(Ebook ebook) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendMzBookmark");
        params.put("body", syncEBookReadProgressBookMark(ebook));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds the pull-style sync body for one ebook: force 1, an empty list, and the stored
     * last-sync version. A null ebook returns an empty string rather than a JSON object.
     */
    public static String syncEBookReadProgressBookMark(Ebook ebook) {
        if (ebook == null) {
            return "";
        }
        JSONObject requestBody = new JSONObject();
        JSONArray bookList = new JSONArray();
        JSONObject ebookSyncObj = new JSONObject();
        try {
            requestBody.put("userId", JDReadApplicationLike.getInstance().getLoginUserPin());
            requestBody.put("uuid", StatisticsReportUtil.readDeviceUUID());
            // force is 1 in these sync bodies and 2 in the upload bodies further down.
            ebookSyncObj.put("force", 1);
            ebookSyncObj.put("ebookId", ebook.getBookId());
            ebookSyncObj.put("importBookId", 0);
            ebookSyncObj.put("totalOffset", 0);
            if ("buyed_book".equals(ebook.getSource())) {
                // Bought books use the order code as orderId and fall back to the book id when the
                // code is null. Every other source uses the book id. For example, a bought book
                // with bookId 5 and no order code sends orderId 5.
                ebookSyncObj.put("orderId", ebook.getOrderCode() == null ? ebook.getBookId() : ebook.getOrderCode().longValue());
            } else {
                ebookSyncObj.put("orderId", ebook.getBookId());
            }
            // Format maps to ebookType as 2 to 1, 1 to 0, and 4 to 2. Any other format, or a null
            // one, leaves ebookType out.
            if (ebook.getFormat() != null) {
                if (ebook.getFormat().intValue() == 2) {
                    ebookSyncObj.put("ebookType", 1);
                } else if (ebook.getFormat().intValue() == 1) {
                    ebookSyncObj.put("ebookType", 0);
                } else if (ebook.getFormat().intValue() == 4) {
                    ebookSyncObj.put("ebookType", 2);
                }
            }
            // version is the last sync time stored for this user and book, with 0 passed as the
            // document id.
            ebookSyncObj.put("version", CommonDaoManager.getBookMarkSyncDaoManager().getBookMarkSyncLastTime(JDReadApplicationLike.getInstance().getLoginUserPin(), ebook.getBookId(), 0L));
            bookList.put(ebookSyncObj);
            requestBody.put("bookList", bookList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * Document counterpart of syncEBookReadProgressBookMark. document must be non-null, and so
     * must its id and book type, because they are unboxed.
     */
    public static String syncDocumentReadProgressBookMark(Document document) {
        JSONObject requestBody = new JSONObject();
        JSONArray bookList = new JSONArray();
        JSONObject ebookSyncObj = new JSONObject();
        try {
            requestBody.put("userId", JDReadApplicationLike.getInstance().getLoginUserPin());
            requestBody.put("uuid", StatisticsReportUtil.readDeviceUUID());
            ebookSyncObj.put("force", 1);
            ebookSyncObj.put("ebookId", 0);
            // The server-side id comes from the user's DocBind row. With no row or no server id it
            // stays 0, so both importBookId and orderId become 0.
            DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            long id = 0;
            if (docBind != null && docBind.getServerId() != null) {
                id = docBind.getServerId().longValue();
            }
            // importBookId is sent as text while orderId carries the same value as a number. For
            // example, server id 88 gives importBookId "88" and orderId 88.
            ebookSyncObj.put("importBookId", String.valueOf(id));
            ebookSyncObj.put("totalOffset", 0);
            ebookSyncObj.put("orderId", id);
            // Book type 2 maps to ebookType 1 and type 1 maps to 0. Other types send no ebookType.
            if (document.getBookType().intValue() == 2) {
                ebookSyncObj.put("ebookType", 1);
            } else if (document.getBookType().intValue() == 1) {
                ebookSyncObj.put("ebookType", 0);
            }
            // For documents the lookup passes 0 as the ebook id and the document id as the third
            // argument.
            ebookSyncObj.put("version", CommonDaoManager.getBookMarkSyncDaoManager().getBookMarkSyncLastTime(JDReadApplicationLike.getInstance().getLoginUserPin(), 0L, document.getId().longValue()));
            bookList.put(ebookSyncObj);
            requestBody.put("bookList", bookList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * Wraps syncDocumentReadProgressBookMark under the same sendMzBookmark operation.
     */
    public static Map<String, String> getSyncDocumentReadProgressBookMark(Document document) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendMzBookmark");
        params.put("body", syncDocumentReadProgressBookMark(document));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Wraps uploadEBookReadProgressBookMark under sendMzBookmark.
     */
    public static Map<String, String> getUploadEBookReadProgressBookMark(Ebook ebook) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendMzBookmark");
        params.put("body", uploadEBookReadProgressBookMark(ebook));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds the upload body for one ebook: force 2, plus a list holding the saved reading
     * progress and every unsynced bookmark. A null ebook returns "{}".
     */
    public static String uploadEBookReadProgressBookMark(Ebook ebook) {
        JSONObject requestBody = new JSONObject();
        if (ebook == null) {
            return requestBody.toString();
        }
        JSONArray bookList = new JSONArray();
        JSONObject ebookSyncObj = new JSONObject();
        JSONArray progressAndBookMarks = new JSONArray();
        // These database reads run before the try, so only JSONException is caught. Any failure in
        // them reaches the caller.
        ProgressDaoManager progressDaoManager = CommonDaoManager.getProgressDaoManager();
        BookMarkDaoManager bookMarkDaoManager = CommonDaoManager.getBookMarkDaoManger();
        Progress progress = progressDaoManager.getEbookReadProgress(JDReadApplicationLike.getInstance().getLoginUserPin(), ebook.getBookId());
        List<BookMark> bookMarks = bookMarkDaoManager.getAllUnsyncBookMarksOfBook(JDReadApplicationLike.getInstance().getLoginUserPin(), ebook.getBookId(), 0L);
        try {
            requestBody.put("userId", JDReadApplicationLike.getInstance().getLoginUserPin());
            requestBody.put("uuid", StatisticsReportUtil.readDeviceUUID());
            ebookSyncObj.put("force", 2);
            ebookSyncObj.put("ebookId", ebook.getBookId());
            ebookSyncObj.put("importBookId", 0);
            ebookSyncObj.put("totalOffset", 0);
            if ("buyed_book".equals(ebook.getSource())) {
                // In upload bodies a bought book with no order code sends orderId 0, whereas the
                // sync body falls back to the book id.
                ebookSyncObj.put("orderId", ebook.getOrderCode() == null ? 0L : ebook.getOrderCode().longValue());
            } else {
                ebookSyncObj.put("orderId", ebook.getBookId());
            }
            if (ebook.getFormat() != null) {
                if (2 == ebook.getFormat().intValue()) {
                    ebookSyncObj.put("ebookType", 1);
                } else if (1 == ebook.getFormat().intValue()) {
                    ebookSyncObj.put("ebookType", 0);
                } else if (4 == ebook.getFormat().intValue()) {
                    ebookSyncObj.put("ebookType", 2);
                }
            }
            ebookSyncObj.put("version", CommonDaoManager.getBookMarkSyncDaoManager().getBookMarkSyncLastTime(JDReadApplicationLike.getInstance().getLoginUserPin(), ebook.getBookId(), 0L));
            // The progress entry comes first in list. It is tagged with the same ebookId and
            // orderId as the outer object.
            if (progress != null) {
                JSONObject progressObj = ProgressDaoManager.toJSON(progress);
                progressObj.put("ebookId", ebook.getBookId());
                if ("buyed_book".equals(ebook.getSource())) {
                    progressObj.put("orderId", ebook.getOrderCode() == null ? 0L : ebook.getOrderCode().longValue());
                } else {
                    progressObj.put("orderId", ebook.getBookId());
                }
                progressAndBookMarks.put(progressObj);
            }
            // Each unsynced bookmark is appended after the progress entry, and gets its own
            // ebookId and orderId.
            if (bookMarks != null && bookMarks.size() > 0) {
                for (BookMark bookMark : bookMarks) {
                    JSONObject bookMarkObj = BookMarkDaoManager.toJSON(bookMark);
                    bookMarkObj.put("ebookId", ebook.getBookId());
                    if ("buyed_book".equals(ebook.getSource())) {
                        bookMarkObj.put("orderId", ebook.getOrderCode() == null ? 0L : ebook.getOrderCode().longValue());
                    } else {
                        bookMarkObj.put("orderId", ebook.getBookId());
                    }
                    progressAndBookMarks.put(bookMarkObj);
                }
            }
            // list is always present. With no progress and no bookmarks it is an empty array.
            ebookSyncObj.put("list", progressAndBookMarks);
            bookList.put(ebookSyncObj);
            requestBody.put("bookList", bookList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * Wraps uploadDocumentReadProgressBookMark under sendMzBookmark.
     */
    public static Map<String, String> getUploadDocumentReadProgressBookMark(Document document) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendMzBookmark");
        params.put("body", uploadDocumentReadProgressBookMark(document));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Document counterpart of the ebook upload. Progress and bookmarks are read by document id
     * with 0 as the ebook id. The entries in list are added without their own ebookId or orderId
     * tags.
     */
    public static String uploadDocumentReadProgressBookMark(Document document) {
        JSONObject requestBody = new JSONObject();
        JSONArray bookList = new JSONArray();
        JSONObject ebookSyncObj = new JSONObject();
        JSONArray progressAndBookMarks = new JSONArray();
        ProgressDaoManager progressDaoManager = CommonDaoManager.getProgressDaoManager();
        BookMarkDaoManager bookMarkDaoManager = CommonDaoManager.getBookMarkDaoManger();
        Progress progress = progressDaoManager.getDocumentReadProgress(JDReadApplicationLike.getInstance().getLoginUserPin(), document.getId());
        List<BookMark> bookMarks = bookMarkDaoManager.getAllUnsyncBookMarksOfBook(JDReadApplicationLike.getInstance().getLoginUserPin(), 0L, document.getId());
        try {
            requestBody.put("userId", JDReadApplicationLike.getInstance().getLoginUserPin());
            requestBody.put("uuid", StatisticsReportUtil.readDeviceUUID());
            ebookSyncObj.put("force", 2);
            ebookSyncObj.put("ebookId", 0);
            DocBind docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(), JDReadApplicationLike.getInstance().getLoginUserPin());
            long id = 0;
            if (docBind != null && docBind.getServerId() != null) {
                id = docBind.getServerId().longValue();
            }
            ebookSyncObj.put("importBookId", String.valueOf(id));
            ebookSyncObj.put("totalOffset", 0);
            ebookSyncObj.put("orderId", id);
            if (document.getBookType().intValue() == 2) {
                ebookSyncObj.put("ebookType", 1);
            } else if (document.getBookType().intValue() == 1) {
                ebookSyncObj.put("ebookType", 0);
            }
            ebookSyncObj.put("version", CommonDaoManager.getBookMarkSyncDaoManager().getBookMarkSyncLastTime(JDReadApplicationLike.getInstance().getLoginUserPin(), 0L, document.getId().longValue()));
            // The progress and bookmark objects are appended as toJSON returns them. The
            // identifiers travel only on ebookSyncObj.
            if (progress != null) {
                JSONObject progressObj = ProgressDaoManager.toJSON(progress);
                ebookSyncObj.put("importBookId", String.valueOf(id));
                ebookSyncObj.put("orderId", id);
                progressAndBookMarks.put(progressObj);
            }
            if (bookMarks != null && bookMarks.size() > 0) {
                for (BookMark bookMark : bookMarks) {
                    JSONObject bookMarkObj = BookMarkDaoManager.toJSON(bookMark);
                    ebookSyncObj.put("importBookId", String.valueOf(id));
                    ebookSyncObj.put("orderId", id);
                    progressAndBookMarks.put(bookMarkObj);
                }
            }
            ebookSyncObj.put("list", progressAndBookMarks);
            bookList.put(ebookSyncObj);
            requestBody.put("bookList", bookList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody.toString();
    }

    /**
     * Form-style request with the document's md5 under name and its sign.
     */
    public static Map<String, String> getDocBindParams(String md5, String sign) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("name", md5);
        params.put("sign", sign);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getReadGetTimeParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "readGetTime");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Reports readTime for one book under readTimeGetScore.
     */
    public static Map<String, String> getReadTimeGetScoreParams(long eBookId, int readTime) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "readTimeGetScore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", eBookId);
            bodyObject.put("readTime", readTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Offline variant. It adds sendDate, uses readTimeGetScoreV2, and encrypts the body.
     */
    public static Map<String, String> getOfflineReadTimeGetScoreParams(long eBookId, int readTime, String sendDate) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "readTimeGetScoreV2");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", eBookId);
            bodyObject.put("readTime", readTime);
            bodyObject.put("sendDate", sendDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Uploads a batch of reading sessions. Company ids come from the entity's isCompanyVersion
     * flag rather than the version status. dataList must be non-null, because both helpers iterate
     * it. The body is encrypted.
     */
    public static Map<String, String> getUploadReadingData(List<ReadingData> dataList) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "addReadingData");
        JSONObject bodyObject = new JSONObject();
        try {
            CompanyInfoEntity companyInfoEntity = JDReadApplicationLike.getInstance().getCompanInfoEntity();
            if (companyInfoEntity != null && companyInfoEntity.isCompanyVersion) {
                String companyId = companyInfoEntity.companyId;
                String deptId = companyInfoEntity.deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
            // data holds one entry per session with an id. bookPercent holds only the books read
            // to at least 95 percent.
            bodyObject.put("data", uploadBatchReadingData(dataList));
            bodyObject.put("bookPercent", batchReadingDataPercent(dataList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds a readingOver request, or returns null when it cannot. It returns null when the user
     * id is empty, 0 or not a number, and when both ebookId and documentId are 0. For example, a
     * user id of "abc" fails parseInt, is caught, and yields null, so callers must check for null.
     */
    public static Map<String, String> getServerReadingData(long ebookId, long documentId) {
        Map params = new HashMap();
        params.put("functionId", "readingOver");
        JSONObject bodyObject = new JSONObject();
        int userId = 0;
        try {
            if (!TextUtils.isEmpty(LoginUser.getUserId())) {
                userId = Integer.parseInt(LoginUser.getUserId());
            }
            if (userId == 0) {
                return null;
            }
            bodyObject.put("userId", userId);
            // A non-zero ebookId wins and documentId is not sent, even when both are set.
            if (ebookId != 0) {
                bodyObject.put("bookId", ebookId);
            } else if (documentId != 0) {
                bodyObject.put("documentId", documentId);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Lists the books whose recorded percent is at least 0.95. The id is the ebook id, or the
     * server id when the ebook id is 0. importBook is true whenever a non-zero server id exists.
     * For example, ebookId null, serverId 77 and percent 0.97 give bookId 77 with importBook true.
     * Percent 0.5 or a null percent is skipped.
     */
    public static JSONArray batchReadingDataPercent(List<ReadingData> dataList) {
        JSONArray bookPercent = new JSONArray();
        for (ReadingData readData : dataList) {
            JSONObject percentObject;
            long ebookId = readData.getEbookId() != null ? readData.getEbookId().longValue() : 0;
            long documentId = readData.getServerId() != null ? readData.getServerId().longValue() : 0;
            if (ebookId != 0 || documentId != 0) {
                if (ebookId == 0) {
                    ebookId = documentId;
                }
                if (!(ebookId == 0 || readData.getPercent() == null || readData.getPercent().doubleValue() < 0.95d)) {
                    percentObject = new JSONObject();
                    try {
                        percentObject.put("bookId", ebookId);
                        percentObject.put("percent", readData.getPercent());
                        if (readData.getServerId() == null || readData.getServerId().longValue() == 0) {
                            percentObject.put("importBook", false);
                        } else {
                            percentObject.put("importBook", true);
                        }
                        bookPercent.put(percentObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bookPercent;
    }

    /**
     * Emits one JSON object per session unless both getEbookId and getDocumentId are null or 0.
     * The documentId written out comes from getServerId, and null numeric fields default to 0 and
     * chapters to "". companyId and deptId are put as-is, so org.json drops either one when it is
     * null.
     */
    public static JSONArray uploadBatchReadingData(List<ReadingData> dataList) {
        JSONArray jSONArray = new JSONArray();
        try {
            for (ReadingData readData : dataList) {
                if ((readData.getEbookId() == null || readData.getEbookId().longValue() == 0) && (readData.getDocumentId() == null || readData.getDocumentId().longValue() == 0)) {
                    continue;
                } else {
                    JSONObject jsonObject = new JSONObject();
                    if (!(readData.getEbookId() == null || readData.getEbookId().longValue() == 0)) {
                        jsonObject.put("bookId", readData.getEbookId());
                    }
                    if (!(readData.getServerId() == null || readData.getServerId().longValue() == 0)) {
                        jsonObject.put("documentId", readData.getServerId());
                    }
                    jsonObject.put("startTime", readData.getStartTime() != null ? readData.getStartTime().longValue() : 0);
                    jsonObject.put("startChapter", readData.getStartChapter() != null ? readData.getStartChapter() : "");
                    jsonObject.put("startParaIdx", readData.getStartParaIdx() != null ? readData.getStartParaIdx().intValue() : 0);
                    jsonObject.put("startPdfPage", readData.getStartPdfPage() != null ? readData.getStartPdfPage().intValue() : 0);
                    jsonObject.put("endTime", readData.getEndTime() != null ? readData.getEndTime().longValue() : 0);
                    jsonObject.put("endChapter", readData.getEndChapter() != null ? readData.getEndChapter() : "");
                    jsonObject.put("endParaIdx", readData.getEndParaIdx() != null ? readData.getEndParaIdx().intValue() : 0);
                    jsonObject.put("endPdfPage", readData.getEndPdfPage() != null ? readData.getEndPdfPage().intValue() : 0);
                    jsonObject.put("length", readData.getLength() != null ? readData.getLength().longValue() : 0);
                    jsonObject.put("companyId", readData.getCompanyId());
                    jsonObject.put("deptId", readData.getDeptId());
                    jSONArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONArray;
    }

    /**
     * The users argument is sent under envelopeKey.
     */
    public static Map<String, String> getSessionKeyParams(String users) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sessionKey");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("envelopeKey", users);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getRsaPublicKeyParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "rsaPublicKey");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Login body with name and password, plus validateCode only when a non-empty code is supplied.
     * The whole body is encrypted.
     */
    public static Map<String, String> getLoginParams(String username, String password, String code) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "unionLoginNew");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("loginname", username);
            bodyObject.put("loginpwd", password);
            if (!TextUtils.isEmpty(code)) {
                bodyObject.put("validateCode", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Single place where bodies are encrypted. It hands the text and RsaEncoder.getEncodeEntity()
     * to RsaEncoder.stringBodyEncoder and returns its output unchanged.
     */
    public static String encryptParams(String params) {
        return RsaEncoder.stringBodyEncoder(params, RsaEncoder.getEncodeEntity());
    }

    /**
     * No body. The genCode operation gets only the common fields.
     */
    public static Map<String, String> getKeplerCode() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "genCode");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getLoginSwitchParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "switchInfos");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. userRecord gets only the common fields.
     */
    public static Map<String, String> getCheckUserAliveParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "userRecord");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getCheckAndSaveLoginScoreParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "checkAndSaveLoginScore");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Produces the same map as getBindParams: checkDevice with the getBindJsonBody body.
     */
    public static Map<String, String> getCheckDeviceParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "checkDevice");
        params.put("body", getBindJsonBody());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Sends the pin URL-encoded in GBK together with the value of DrmTools.a(), Build.MODEL and a
     * fixed deviceType "A".
     */
    public static Map<String, String> getCheckAndBindDeviceParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "checkAndBindDevice");
        JSONObject bodyObject = new JSONObject();
        try {
            String uuid = DrmTools.a();
            new Build();
            String deviceType = "A";
            String model = Build.MODEL;
            try {
                // userId is the first put inside the inner try. If GBK were unavailable, the inner
                // catch would skip all four puts and leave the body as {}.
                bodyObject.put("userId", URLEncoder.encode(JDReadApplicationLike.getInstance().getLoginUserPin(), "GBK"));
                bodyObject.put("uuid", uuid);
                bodyObject.put("deviceModel", model);
                bodyObject.put("deviceType", deviceType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Shared body for the checkDevice builders. The DrmTools.a() value goes under hardwareUUID
     * here, while getCheckAndBindDeviceParams sends it as uuid.
     */
    public static String getBindJsonBody() {
        JSONObject mJSONObject = new JSONObject();
        try {
            String uuid = DrmTools.a();
            new Build();
            String deviceType = "A";
            String model = Build.MODEL;
            mJSONObject.put("hardwareUUID", uuid);
            mJSONObject.put("deviceModel", model);
            mJSONObject.put("deviceType", deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getAfterLoginParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "afterLoginSuccess");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * listPin is sent as a single string under listPin.
     */
    public static Map<String, String> getUserInfoParams(String listPin) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "userBasicInfo");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("listPin", listPin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same output as getCheckDeviceParams.
     */
    public static Map<String, String> getBindParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "checkDevice");
        params.put("body", getBindJsonBody());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The phone number is URL-encoded as UTF-8 before it goes in as loginName.
     */
    public static Map<String, String> getImageVerificationParams(String phoneNum) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getValidateImgCode");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("loginName", URLEncoder.encode(phoneNum, "utf-8"));
        } catch (JSONException | UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Holds only dn. fillRequest is not merged, so none of the client fields are sent.
     */
    public static Map<String, String> getDNSResolutionRequestParams(String dn) {
        Map<String, String> params = new HashMap();
        params.put("dn", dn);
        return params;
    }

    /**
     * The phone number goes in unencoded, unlike getImageVerificationParams.
     */
    public static Map<String, String> getRigisterCode(String phoneNum) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "sendSmsMsg");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getSyncLoginInfoParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "SyncLoginInfo");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Registration body from getRegisterJsonBody, encrypted before it is sent.
     */
    public static Map<String, String> getRigisterParams(String emInfo, String validateCode, String userPwd) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "regedit");
        params.put("body", encryptParams(getRegisterJsonBody(emInfo, validateCode, userPwd)));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Besides the three arguments, the body fixes osType "14" and terminalType "02" and adds the
     * device UUID.
     */
    public static String getRegisterJsonBody(String emInfo, String validateCode, String userPwd) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("emInfo", emInfo);
            mJSONObject.put("validateCode", validateCode);
            mJSONObject.put("pwd", userPwd);
            mJSONObject.put("osType", "14");
            mJSONObject.put("terminalType", "02");
            mJSONObject.put("uuid", StatisticsReportUtil.readDeviceUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }

    /**
     * body is put before functionId, which makes no difference in a HashMap.
     */
    public static Map<String, String> getEverRegistParam(String phoneNumber) {
        Map<String, String> params = new HashMap();
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", json.toString());
        params.put("functionId", "checkPhoneNumber");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * body is set to an empty string rather than a JSON object.
     */
    public static Map<String, String> getCPAToken() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "cpaToken");
        params.put("body", "");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * pin is sent under unionId and encryData under info, with no further encryption here.
     */
    public static Map<String, String> getPushData(String mobileToken, String pin, String encryData) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "cpaPushData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("token", mobileToken);
            bodyObject.put("unionId", pin);
            bodyObject.put("info", encryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style request. The notes field carries a JSON object text built by uploadReadNote.
     */
    public static Map<String, String> getUploadBookReadNote(List<EbookNote> arrayList) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("notes", uploadReadNote(arrayList));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Each note becomes one node from ReadNoteSyncService.buildActionNode inside a notes array. A
     * null or empty list returns "{}" with no notes key.
     */
    public static String uploadReadNote(List<EbookNote> arrayList) {
        JSONObject requestBody = new JSONObject();
        if (arrayList != null && arrayList.size() > 0) {
            try {
                JSONArray notes = new JSONArray();
                for (EbookNote curNote : arrayList) {
                    notes.put(ReadNoteSyncService.buildActionNode(curNote));
                }
                requestBody.put("notes", notes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return requestBody.toString();
    }

    /**
     * Reports a note for scoring under notesGetScore.
     */
    public static Map<String, String> getNotesGetScoreParams(long eBookId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "notesGetScore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Offline variant with sendDate, using notesGetScoreV2. Unlike the offline read-time builder,
     * its body is not encrypted.
     */
    public static Map<String, String> getOfflineNotesGetScoreParams(long eBookId, String sendDate) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "notesGetScoreV2");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", eBookId);
            bodyObject.put("sendDate", sendDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Incremental note pull for an ebook. Notes changed since lastSyncTime are requested, 20 per
     * page, with the time sent as text.
     */
    public static Map<String, String> getEBookReadNoteSyncParams(long eBookId, long lastSyncTime) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("since_updated_at", String.valueOf(lastSyncTime));
        params.put("book_id", String.valueOf(eBookId));
        params.put("count", String.valueOf(20));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same as getEBookReadNoteSyncParams, keyed by document_id instead of book_id.
     */
    public static Map<String, String> getDocumentReadNoteSyncParams(long docId, long lastSyncTime) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("since_updated_at", String.valueOf(lastSyncTime));
        params.put("document_id", String.valueOf(docId));
        params.put("count", String.valueOf(20));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * book_id is sent only when eBookId is non-zero, and document_sign only when docSign is
     * non-empty. chapter_itemref and jd_user_name are always present, even if null.
     */
    public static Map<String, String> getChapterAllNotes(long eBookId, String docSign, String chapterId, String name) {
        Map<String, String> params = new HashMap();
        if (eBookId != 0) {
            params.put("book_id", String.valueOf(eBookId));
        }
        if (!TextUtils.isEmpty(docSign)) {
            params.put("document_sign", docSign);
        }
        params.put("chapter_itemref", chapterId);
        params.put("jd_user_name", name);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same optional-id rule as getChapterAllNotes, with no chapter or user fields.
     */
    public static Map<String, String> getAllNotesAuthors(long eBookId, String docSign) {
        Map<String, String> params = new HashMap();
        if (eBookId != 0) {
            params.put("book_id", String.valueOf(eBookId));
        }
        if (!TextUtils.isEmpty(docSign)) {
            params.put("document_sign", docSign);
        }
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Bracketed form keys: content goes under share[source_id] and base under share[source_type].
     */
    public static Map<String, String> getShareParams(String jd, String content, String base) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", jd);
        params.put("share[source_id]", content);
        params.put("share[source_type]", base);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The id is sent as text under id, together with the pin from the application object.
     */
    public static Map<String, String> getNotesRecommanded(long id) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("id", String.valueOf(id));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The userId argument is sent under entity_guid.
     */
    public static Map<String, String> getNotesLikeOrUnlike(String userId) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("entity_guid", userId);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The caller's body text is sent as given, with no JSON building or encryption here.
     */
    public static Map<String, String> getSettingParams(String body) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "userSettingStatistics");
        params.put("body", body);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The same optional-id rule as getChapterAllNotes, plus user, page and count fields taken from
     * the arguments.
     */
    public static Map<String, String> getSomeoneAllNotes(String userId, long eBookId, String documentSign, int nextPage, int pageSize) {
        Map<String, String> params = new HashMap();
        if (eBookId != 0) {
            params.put("book_id", String.valueOf(eBookId));
        }
        if (!TextUtils.isEmpty(documentSign)) {
            params.put("document_sign", documentSign);
        }
        params.put("user_id", userId);
        params.put("page", String.valueOf(nextPage));
        params.put("count", String.valueOf(pageSize));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Both ids are always sent as text, including when they are 0.
     */
    public static Map<String, String> getReadingData(long bookId, long documentId) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.put("book_id", String.valueOf(bookId));
        params.put("document_id", String.valueOf(documentId));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * A positive bookId is sent and documentId ignored. Otherwise a positive documentId is sent.
     * When neither is positive the body holds only userId.
     */
    public static Map<String, String> getReadingDataParams(int userId, long bookId, long docdumentId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "readingOver");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("userId", userId);
            if (bookId > 0) {
                bodyObject.put("bookId", bookId);
            } else if (docdumentId > 0) {
                bodyObject.put("documentId", docdumentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * A positive bookId goes as ebookId. Otherwise a non-empty signId goes as docSign. If neither
     * applies the body is {}.
     */
    public static Map<String, String> getHotSignParams(long bookId, String signId) {
        Map params = new HashMap();
        params.put("functionId", "notesStat");
        JSONObject bodyObject = new JSONObject();
        try {
            if (bookId > 0) {
                bodyObject.put("ebookId", bookId);
            } else if (!(TextUtils.isEmpty(signId) || signId.equals(""))) {
                bodyObject.put("docSign", signId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Comment-scoring request keyed by bookId.
     */
    public static Map<String, String> getCommentGetScoreParams(long bookId) {
        Map params = new HashMap();
        params.put("functionId", "commentGetScore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Bracketed form keys in book_comment[...], with the rating already formatted by the caller as
     * text.
     */
    public static Map<String, String> writeBookCommentsParams(String bookId, String rating, String content, String atUserIds) {
        Map<String, String> params = new HashMap();
        params.put("book_comment[book_id]", bookId);
        params.put("book_comment[rating]", rating);
        params.put("book_comment[content]", content);
        params.put("at_user_ids", atUserIds);
        params.put("jd_user_name", JDReadApplicationLike.getInstance().getLoginUserPin());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * nextPage is sent under currentPage and sortArg under sortType.
     */
    public static Map<String, String> getSquareParams(int nextPage, int pageSize, int sortArg) {
        Map params = new HashMap();
        params.put("functionId", "eBookCommuntiyComments");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", nextPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("sortType", sortArg);
            JDReadApplicationLike.getInstance().getVersionStatus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style paging with the same three keys as getFocusParams(String, String).
     */
    public static Map<String, String> getRecommendUserParams(String page, String pageSize) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", page);
        params.put("count", pageSize);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Company ids are added for enterprise builds whenever company info exists, each only if
     * non-empty.
     */
    public static Map<String, String> getFriendCircleListParams(int currentPage, int pageSize) {
        Map params = new HashMap();
        params.put("functionId", "getTobFriendCircle");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                CompanyInfoEntity info = JDReadApplicationLike.getInstance().getCompanInfoEntity();
                if (info != null) {
                    String companyId = info.companyId;
                    String deptId = info.deptId;
                    if (!TextUtils.isEmpty(companyId)) {
                        bodyObject.put("companyId", companyId);
                    }
                    if (!TextUtils.isEmpty(deptId)) {
                        bodyObject.put("deptId", deptId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getCompanyInfoParams() {
        HashMap params = new HashMap();
        params.put("functionId", "companyVersionMessage");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Argument names map to form keys: maxId to before_guid, sinceId to since_guid, and labelName
     * to recommend_guid.
     */
    public static Map<String, String> getTimelineParams(String pageNum, String pageSize, String maxId, String sinceId, String labelName) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", pageNum);
        params.put("count", pageSize);
        params.put("before_guid", maxId);
        params.put("since_guid", sinceId);
        params.put("recommend_guid", labelName);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getTodayBuyedEbookOrderListParams() {
        Map params = new HashMap();
        params.put("functionId", "todayBuyedEbookOrderList");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style paging where maxId is sent as before_guid.
     */
    public static Map<String, String> getAt_meParams(String pageNum, String pageSize, String maxId) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", pageNum);
        params.put("count", pageSize);
        params.put("before_guid", maxId);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * bookId is sent under the key name.
     */
    public static Map<String, String> getBook_commentsParams(String pageNum, String pageSize, String maxId, String userId, String bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", pageNum);
        params.put("count", pageSize);
        params.put("user_id", userId);
        params.put("before_guid", maxId);
        params.put("name", bookId);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * sex, nickName and msg go under usex, nickname and uremark.
     */
    public static Map<String, String> putUserInfo(String sex, String nickName, String msg) {
        Map params = new HashMap();
        params.put("functionId", "userInfoUpdate");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("usex", sex);
            bodyObject.put("nickname", nickName);
            bodyObject.put("uremark", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * jd_user_name is sent only when a pin exists, so the search also works without a login. The
     * query key is always present.
     */
    public static Map<String, String> getTimelineSearchParams(String pageNum, String pageSize, String key) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(LoginUser.getpin())) {
            params.put("jd_user_name", LoginUser.getpin());
        }
        params.put("page", pageNum);
        params.put("count", pageSize);
        params.put("query", key);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Joins the ids with commas into one string. For example, ["11","22","33"] gives ids
     * "11,22,33" next to the DrmTools.a() value under uuid. The body is built by concatenation, so
     * no JSON escaping is applied. A null or empty list sends body as an empty string.
     */
    public static Map<String, String> getEBookUpdateParams(List<String> bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "ebookFileUpdate");
        String body = "";
        if (bookId != null && bookId.size() > 0) {
            String bookIds = "";
            for (int i = 0; i < bookId.size(); i++) {
                bookIds = bookIds + bookId.get(i);
                if (i < bookId.size() - 1) {
                    bookIds = bookIds + ",";
                }
            }
            body = "{\"ids\":\"" + bookIds + "\",\"uuid\":\"" + DrmTools.a() + "\"}";
        }
        params.put("body", body);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * content is sent under entity_guid.
     */
    public static Map<String, String> getTimelineFavoriteParams(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("entity_guid", content);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Just the common fields, for requests that need nothing else.
     */
    public static Map<String, String> getEmptyParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Reads its fields from a Bundle. A missing replyTo, which defaults to -1, omits the reply
     * key. A null originContent omits orig_content. The repost code comes from setRepostArea, and
     * missing booleans read as false.
     */
    public static Map<String, String> getEntitysCommentsOrForwordParams(Bundle data) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        String atUserIds = data.getString("user_tweet[users]");
        params.put("at_user_ids", atUserIds);
        String entityId = data.getString("entityGuid");
        params.put("entity_comment[entity_guid]", entityId);
        long replyToId = data.getLong("replyTo", -1);
        if (replyToId != -1) {
            params.put("entity_comment[reply_to_entity_comment_id]", Long.toString(replyToId));
        }
        String origContent = data.getString("originContent");
        if (origContent != null) {
            params.put("entity_comment[orig_content]", origContent);
        }
        params.put("entity_comment[repost]", setRepostArea(data.getBoolean("isComment"), data.getBoolean("checked")));
        String commentContent = data.getString("user_comment");
        params.put("entity_comment[content]", commentContent);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Maps the two checkboxes to a repost code. Comment and forward give 1, comment only gives 0,
     * forward only gives 2, and neither gives 3.
     */
    public static String setRepostArea(boolean isCommentChecked, boolean isForwardChecked) {
        return Integer.toString(isCommentChecked ? isForwardChecked ? 1 : 0 : isForwardChecked ? 2 : 3);
    }

    /**
     * Same content as getEmptyParams: only the common fields.
     */
    public static Map<String, String> getMZReadStatistics() {
        Map<String, String> params = new HashMap<>();
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The id argument is sent as jd_user_name, not the logged-in pin.
     */
    public static Map<String, String> getFollowParams(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", id);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getSignGetScoreParams() {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "signGetScore");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> reqUnReadGiftBag() {
        Map params = new HashMap();
        params.put("functionId", "getUnread");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Adds the pin as a form field alongside functionId.
     */
    public static Map<String, String> getJDReadStatistics() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionId", "userReadEBookScale");
        params.put("jd_user_name", LoginUser.getpin());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getPersonReadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionId", "getRevisionExperience");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Only the pin and the common fields.
     */
    public static Map<String, String> getTimelineDetailParams() {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Pin plus the given id, sent as form fields.
     */
    public static Map<String, String> getBookNoteTimelineParams(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("id", id);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * type must be non-null. "ebook" selects eBookId, and anything else selects paperBookId.
     * pageSize is fixed at 20 and currentPage stays text.
     */
    public static String getBookCommentsJsonBody(String type, long id, String currentPage) {
        JSONObject bodyObject = new JSONObject();
        try {
            if (type.equals("ebook")) {
                bodyObject.put("eBookId", id);
            } else {
                bodyObject.put("paperBookId", id);
            }
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Despite its name, this returns the full parameter map for the queryComments operation.
     */
    public static Map<String, String> getNetTextCommentsJsonBody(long eBookId, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "queryComments");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eBookId);
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * invitedOrForward is sent as the repost code in text, for example 2 becomes "2".
     */
    public static Map<String, String> getRequestInvitedOrForward(String id, String reason, int invitedOrForward) {
        Map<String, String> params = new HashMap();
        params.put("entity_comment[entity_guid]", id);
        params.put("entity_comment[content]", reason);
        params.put("entity_comment[repost]", String.valueOf(invitedOrForward));
        params.put("jd_user_name", LoginUser.getpin());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getCheckSignScoreParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionId", "checkSignScore");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getLiJiXuFei() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionId", "readCardStat");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Posts a book comment. content is URL-encoded as UTF-8 and rating goes in as a float.
     * Enterprise builds add snake_case company_id and dept_id inside the body, unlike the
     * camelCase keys most body builders use.
     */
    public static Map<String, String> getBookCommentsParams(long bookId, String content, float rating, String atUserIds) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "addBookComment");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("content", URLEncoder.encode(content, "utf-8"));
            bodyObject.put("at_user_ids", atUserIds);
            bodyObject.put("book_id", bookId);
            bodyObject.put("rating", rating);
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                CompanyInfoEntity info = JDReadApplicationLike.getInstance().getCompanInfoEntity();
                if (info != null) {
                    String companyId = info.companyId;
                    String deptId = info.deptId;
                    if (!TextUtils.isEmpty(companyId)) {
                        bodyObject.put("company_id", companyId);
                    }
                    if (!TextUtils.isEmpty(deptId)) {
                        bodyObject.put("dept_id", deptId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Both values come from LocalUserSettingUtils: the ebook id and source type stored for a scan
     * launch.
     */
    public static Map<String, String> getIsScanParams() {
        Map params = new HashMap();
        params.put("functionId", "isScan");
        JSONObject bodyObject = new JSONObject();
        try {
            int ebookId = LocalUserSettingUtils.getLauchFromSweepCodeEBookId(JDReadApplicationLike.getInstance().getApplication());
            String sourceType = LocalUserSettingUtils.getLauchFromSweepCodeSourceType(JDReadApplicationLike.getInstance().getApplication());
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("sourceType", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Sends the union ids and UUID inside the body as well, even though fillRequest also sets
     * unionId, subunionId and uuid at the top level.
     */
    public static Map<String, String> reqIsHaveGiftBag() {
        Map params = new HashMap();
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("unionId", CommonUtil.getPropertiesValue("partnerID"));
            bodyObject.put("subunionId", CommonUtil.getPropertiesValue("subPartnerID"));
            bodyObject.put("uuid", StatisticsReportUtil.readDeviceUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.put("functionId", "checkGiftPacks");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Uses Gson's JsonObject rather than org.json. addProperty stores a null argument as JSON null
     * instead of dropping the key.
     */
    public static Map<String, String> updateGiftBagStatus(String giftPacksId, String giftType) {
        Map params = new HashMap();
        params.put("functionId", "updateUnread");
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("giftPacksId", giftPacksId);
        paramsJson.addProperty("detailType", giftType);
        params.put("body", paramsJson.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Like reqIsHaveGiftBag, but adds giftPacksId and encrypts the body.
     */
    public static Map<String, String> reqGetGiftBag(String giftId) {
        Map params = new HashMap();
        JSONObject berderBody = new JSONObject();
        try {
            berderBody.put("unionId", CommonUtil.getPropertiesValue("partnerID"));
            berderBody.put("subunionId", CommonUtil.getPropertiesValue("subPartnerID"));
            berderBody.put("uuid", StatisticsReportUtil.readDeviceUUID());
            berderBody.put("giftPacksId", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(berderBody.toString()));
        params.put("functionId", "receiveGiftPacks");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Adds company ids whenever company info exists, without checking the version status.
     */
    public static Map<String, String> getReadingroomFrameWorkParams() {
        Map params = new HashMap();
        params.put("functionId", "getTobLibraryModules");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * sourceType is sent under columnId. Company ids are added whenever company info exists,
     * regardless of version status.
     */
    public static Map<String, String> getReadingroomChildModuleParams(int moduleId, int sourceType) {
        Map params = new HashMap();
        params.put("functionId", "getTobModuleData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleId", moduleId);
            bodyObject.put("columnId", sourceType);
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Single-id overload. It adds company ids only in enterprise builds with company info, and
     * sends no columnId.
     */
    public static Map<String, String> getReadingroomChildModuleParams(int lableId) {
        Map params = new HashMap();
        params.put("functionId", "getTobModuleData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleId", lableId);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getTobCompanyLogo() {
        Map params = new HashMap();
        params.put("functionId", "getCompanyLogo");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The gift id is sent as a number under giftId.
     */
    public static Map<String, String> getGiftByScoreParams(int giftId) {
        Map params = new HashMap();
        params.put("functionId", "getGiftByScore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("giftId", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * One of several loginBridge requests. Each sends a different fixed urlKey, here "ebook-m".
     */
    public static Map<String, String> getMLoginParams() {
        Map params = new HashMap();
        params.put("functionId", "loginBridge");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("urlKey", "ebook-m");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * functionId and body are both taken from the caller unchanged.
     */
    public static Map<String, String> getBookAskUrl(String functionId, String body) {
        Map params = new HashMap();
        params.put("functionId", functionId);
        params.put("body", body);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body is an empty JSON object, "{}".
     */
    public static Map<String, String> getBookAskCategorys() {
        Map params = new HashMap();
        params.put("functionId", "getBookAskCategoryList");
        params.put("body", new JSONObject().toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Empty JSON object body for sentBookLogin.
     */
    public static Map<String, String> getSendBookLoginParams() {
        Map params = new HashMap();
        params.put("functionId", "sentBookLogin");
        params.put("body", new JSONObject().toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * loginBridge request with urlKey "oneClickBuy".
     */
    public static Map<String, String> getOneClickBuyLoginParams() {
        Map params = new HashMap();
        params.put("functionId", "loginBridge");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("urlKey", "oneClickBuy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * loginBridge with a caller-supplied urlKey. source is added only when bookId is non-empty.
     */
    public static Map<String, String> getAutoLoginParams(String appLinkUrl, String bookId) {
        Map params = new HashMap();
        params.put("functionId", "loginBridge");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("urlKey", appLinkUrl);
            if (!TextUtils.isEmpty(bookId)) {
                bodyObject.put("source", bookId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging fields stay text. Company ids are added in enterprise builds with company info.
     */
    public static Map<String, String> getNoticeParams(String currentPageNum, String pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getNoticeList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPageNum);
            bodyObject.put("pageSize", pageSize);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same shape as getNoticeParams, for getMagazineList.
     */
    public static Map<String, String> getMagazineParams(String currentPageNum, String pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getMagazineList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPageNum);
            bodyObject.put("pageSize", pageSize);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging-only body for recentHotBooks.
     */
    public static Map<String, String> getTobRecentHotBooksParams(int currentPage, int pageSize) {
        Map params = new HashMap();
        params.put("functionId", "recentHotBooks");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * columnId joins the paging fields, plus enterprise company ids when available.
     */
    public static Map<String, String> getColumnBookListParams(int currentPage, int pageSize, int columnId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getColumnBookReadingDataListMore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("columnId", columnId);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Company ids are added whenever company info exists, before the paging fields.
     */
    public static Map<String, String> getTobBookwormListParams(int currentPage, int pageSize) {
        Map params = new HashMap();
        params.put("functionId", "bookworm");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same keys as getTobLikeReadBookParams and the same functionId; only the put order differs.
     */
    public static Map<String, String> getLoveReadParams(int currentPage, int pageSize, String type) {
        Map params = new HashMap();
        params.put("functionId", "getTobLikeReadBook");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("type", type);
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getCategoryListParams() {
        Map params = new HashMap();
        params.put("functionId", "categoryList");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * classId is sent under secondCaId.
     */
    public static Map<String, String> getTobMallReadListParams(int currentPage, int pageSize, String type, int classId) {
        Map params = new HashMap();
        params.put("functionId", "toBeMallReadList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("type", type);
            bodyObject.put("secondCaId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Builds a tweet. content is URL-encoded as UTF-8, and user and book id lists are added only
     * when non-empty. Enterprise builds add snake_case company_id and dept_id.
     */
    public static Map<String, String> getTweetParams(Bundle data) {
        Map params = new HashMap();
        params.put("functionId", "addUserTweet");
        JSONObject bodyObject = new JSONObject();
        try {
            String content = data.getString("user_tweet[content]");
            String atUserIds = data.getString("user_tweet[users]");
            String bookIds = data.getString("user_tweet[books]");
            bodyObject.put("content", URLEncoder.encode(content, "utf-8"));
            if (!TextUtils.isEmpty(atUserIds)) {
                bodyObject.put("at_user_ids", atUserIds);
            }
            if (!TextUtils.isEmpty(bookIds)) {
                bodyObject.put("book_ids", bookIds);
            }
            List<String> imageUrls = data.getStringArrayList("image_urls");
            if (imageUrls != null && imageUrls.size() > 0) {
                String imgUrls = "";
                String separator = "";
                // Joins image URLs with commas and skips entries equal to the text "null". For
                // example, ["a","null","b"] gives "a,b". The separator only starts after the first
                // kept entry, so no leading comma appears.
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (!"null".equals(imageUrls.get(i))) {
                        imgUrls = imgUrls + separator + imageUrls.get(i);
                        separator = ",";
                    }
                }
                bodyObject.put("image_urls", imgUrls);
            }
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                CompanyInfoEntity info = JDReadApplicationLike.getInstance().getCompanInfoEntity();
                if (info != null) {
                    String companyId = info.companyId;
                    String deptId = info.deptId;
                    if (!TextUtils.isEmpty(companyId)) {
                        bodyObject.put("company_id", companyId);
                    }
                    if (!TextUtils.isEmpty(deptId)) {
                        bodyObject.put("dept_id", deptId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getFindAskParams() {
        Map params = new HashMap();
        params.put("functionId", "findAsk");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * moduleId 44 and fType 8 are fixed. The page size comes from
     * GlobalVariables.COMMON_PAGE_SIZE.
     */
    public static Map<String, String> getPastSubjectParams(int currenrPageNum) {
        Map params = new HashMap();
        params.put("functionId", "getReversionPastSubjects");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("moduleId", 44);
            bodyObject.put("fType", 8);
            bodyObject.put("currentPage", currenrPageNum);
            bodyObject.put("pageSize", GlobalVariables.COMMON_PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text.
     */
    public static Map<String, String> getBorrowShareGetScoreParams(String ebookId) {
        Map params = new HashMap();
        params.put("functionId", "buyBorrowShareGetScore");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getShareGetScoreParams() {
        Map params = new HashMap();
        params.put("functionId", "shareGetScore");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * A non-empty pin is preferred and nickName is sent only when pin is empty. With neither, the
     * body is {} before encryption.
     */
    public static Map<String, String> getPersonalParams(String pin, String nickName) {
        Map params = new HashMap();
        params.put("functionId", "userMainPage");
        JSONObject bodyObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pin)) {
                bodyObject.put("pin", pin);
            } else if (!TextUtils.isEmpty(nickName)) {
                bodyObject.put("nickName", nickName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Reverses a DES-encoded body with the entity's session key. A null entity, or any exception
     * from DesUtil.decrypt, returns an empty string instead of throwing.
     */
    public static String stringBodyDecoder(String encodeBody, BodyEncodeEntity bodyEncodeEntity) {
        try {
            return bodyEncodeEntity == null ? "" : DesUtil.decrypt(encodeBody, bodyEncodeEntity.desSessionKey);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Body from getBuyJsonBody, which only sets charge "true".
     */
    public static Map<String, String> getContinueMoneyParams() {
        Map params = new HashMap();
        params.put("functionId", "genMonthChargeToken");
        params.put("body", getBuyJsonBody());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getSystemTimeParams() {
        Map params = new HashMap();
        params.put("functionId", "now");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Body with the single field charge set to the string "true".
     */
    public static String getBuyJsonBody() {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("charge", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }

    /**
     * Body from getCancleServiceJsonBody holding serverId.
     */
    public static Map<String, String> getCancleServiceParams(Integer serverId) {
        Map params = new HashMap();
        params.put("functionId", "cancelServer");
        params.put("body", getCancleServiceJsonBody(serverId));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * serverId is boxed, so a null argument leaves the key out, because org.json drops null
     * values.
     */
    public static String getCancleServiceJsonBody(Integer serverId) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }

    /**
     * Identical to getUserReadBooks. Paging goes as text and partner under pin, and the body is
     * encrypted.
     */
    public static Map<String, String> getYueLiZuiJInReadBookList(int currentPage, int pageSize, String partner) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "revisionUserReadEBook");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", "" + currentPage);
            bodyObject.put("pageSize", "" + pageSize);
            bodyObject.put("pin", partner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Body built by concatenation. For example, id 123 gives {"ebook_ids":[{"ebook_id":123}]}.
     */
    public static Map<String, String> addToChangduListParams(long ebooId) {
        Map params = new HashMap();
        params.put("functionId", "addNewReadInfoBatch");
        params.put("body", new String("{\"ebook_ids\":[{\"ebook_id\":" + ebooId + "}]}"));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Body fixes platform "1".
     */
    public static Map<String, String> getBookShelfMottoParams() {
        Map params = new HashMap();
        params.put("functionId", "getBookShelf");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("platform", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Unlike most builders, this one lets a JSONException reach the caller. jsonArray goes under
     * documents.
     */
    public static Map<String, String> getSynchronizeDocumentParams(JSONArray jsonArray) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "sysDocument");
        JSONObject bodyObject = new JSONObject();
        bodyObject.put("documents", jsonArray);
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same shape as getSynchronizeDocumentParams, for the checkDocumentFile operation.
     */
    public static Map<String, String> getQueryIsUploadToCloudParams(JSONArray jsonArray) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "checkDocumentFile");
        JSONObject bodyObject = new JSONObject();
        bodyObject.put("documents", jsonArray);
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The array goes under documentFiles instead of documents.
     */
    public static Map<String, String> getSynchronizeDocumentsUrlParams(JSONArray jsonArray) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "sysUserDocument");
        JSONObject bodyObject = new JSONObject();
        bodyObject.put("documentFiles", jsonArray);
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Shares the feedback operation with getLackBookParams. msg maps to qtype, error to memo,
     * userId to pin and url to crashLogUrl. The body is encrypted.
     */
    public static Map<String, String> getExceptionLogUrl(String msg, String userId, String error, String url) {
        Map params = new HashMap();
        params.put("functionId", "feedback");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("pin", userId);
            bodyObject.put("qtype", msg);
            bodyObject.put("memo", error);
            bodyObject.put("crashLogUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Numeric paging variant of searchPeopleParams. It adds tob true and company ids in enterprise
     * builds.
     */
    public static Map<String, String> searchUserByNickNameParams(int currentPage, int pageSize, String nickName) {
        Map params = new HashMap();
        params.put("functionId", "searchNickName");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("nickName", nickName);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                bodyObject.put("tob", true);
            }
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same fields as getFollowPinParams.
     */
    public static Map<String, String> getUNFollowPinParams(String names) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        try {
            params.put("names", new String(names.getBytes(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging-only body for getUserDocuments.
     */
    public static Map<String, String> getCloudBookList(int currentPageNum, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getUserDocuments");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPageNum);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * appLink is sent as-is.
     */
    public static Map<String, String> getGotoAppNativeParams(String appLink) {
        Map params = new HashMap();
        params.put("functionId", "getAppPageData");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("appLink", appLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getIsExistCommentParams() {
        Map params = new HashMap();
        params.put("functionId", "isExistComment");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging numbers are sent as strings and partner under pin, and the body is encrypted.
     */
    public static Map<String, String> getUserReadBooks(int currentPage, int pageSize, String partner) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "revisionUserReadEBook");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", "" + currentPage);
            bodyObject.put("pageSize", "" + pageSize);
            bodyObject.put("pin", partner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getMyWishSwitchParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "myWishSwitch");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text and the body is encrypted.
     */
    public static Map<String, String> getAddMyWishListParams(long eBookId) {
        Map params = new HashMap();
        params.put("functionId", "addMyWishList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", String.valueOf(eBookId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * loginBridge request with urlKey "shareBookShelf".
     */
    public static Map<String, String> getShareBookShelfParams() {
        Map params = new HashMap();
        params.put("functionId", "loginBridge");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("urlKey", "shareBookShelf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * appId is set after putAll, so "2" replaces the "1" that fillRequest wrote. Moving this line
     * above the merge would send appId "1".
     */
    public static Map<String, String> getNetTextMenu(long ebookId) {
        Map params = new HashMap();
        params.put("functionId", "getCatalog");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        params.put("appId", "2");
        return params;
    }

    /**
     * Volume ids set type "volume" and chapter ids set type "chapter". If both arrays are
     * non-empty, both id lists are sent and type ends as "chapter", because that block runs
     * second. appId "2" is written after the merge.
     */
    public static Map<String, String> getBookContentParams(long eboookId, long[] volumeIds, long[] chapterIds) {
        Map params = new HashMap();
        params.put("functionId", "getBookContent");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eboookId);
            if (volumeIds != null && volumeIds.length > 0) {
                JSONArray mJsonArray = new JSONArray();
                for (long volumeId : volumeIds) {
                    mJsonArray.put(volumeId);
                }
                bodyObject.put("volumeIds", mJsonArray);
                bodyObject.put("type", "volume");
            }
            if (chapterIds != null && chapterIds.length > 0) {
                JSONArray mJsonArray2 = new JSONArray();
                for (long chapterId : chapterIds) {
                    mJsonArray2.put(chapterId);
                }
                bodyObject.put("chapterIds", mJsonArray2);
                bodyObject.put("type", "chapter");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        params.put("appId", "2");
        return params;
    }

    /**
     * Mirrors getAddMyWishListParams with the deleteMyWishList operation.
     */
    public static Map<String, String> getdeleteMyWishListParams(long eBookId) {
        Map params = new HashMap();
        params.put("functionId", "deleteMyWishList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", String.valueOf(eBookId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getKeplerActivitysParams() {
        Map params = new HashMap();
        params.put("functionId", "getKPLUrl");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Encrypts the message and receiver as JSON with EncryptUtil and the literal key given here,
     * not with encryptParams. Any exception while building the JSON is ignored without logging.
     */
    public static Map<String, String> getSendMessageParams(String message, String id) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("body", message);
            mJSONObject.put("receiver_id", id);
        } catch (Exception exception) {
        }
        params.put("message_body", EncryptUtil.encrypt(mJSONObject.toString(), "YOUR_AES_KEY_16B"));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * timeLerId is sent under before_id and pageSize under count.
     */
    public static Map<String, String> getPrivateMessageParams(String timeLerId, String id, String pageSize, String name) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("user_id", id);
        params.put("before_id", timeLerId);
        params.put("count", pageSize);
        params.put("name", name);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The status text goes under lendStatus.
     */
    public static Map<String, String> getUpdateBorrowStatusParams(String status) {
        Map params = new HashMap();
        params.put("functionId", "updateLendStatus");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("lendStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The image text goes under imgStr.
     */
    public static Map<String, String> putUserImage(String imgString) {
        Map params = new HashMap();
        params.put("functionId", "headPhotoUpdate");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("imgStr", imgString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * type is sent under mark. id is parsed as a long; a non-numeric id such as "abc" is dropped
     * without logging, so userId is simply absent. The body is encrypted.
     */
    public static Map<String, String> getReadedBookOrCollectBookParams(int type, String id, int pageIndex, int pageSzie) {
        Map params = new HashMap();
        params.put("functionId", "markBookRead");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", pageIndex);
            bodyObject.put("pageSize", pageSzie);
            bodyObject.put("mark", type);
            if (id != null) {
                try {
                    bodyObject.put("userId", Long.valueOf(id));
                } catch (NumberFormatException e) {
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * ebookId and a key from MD5Calculator.getKey are sent as top-level fields, while body is a
     * literal "{}".
     */
    public static Map<String, String> getUploadDownRecordParams(long ebookId) {
        Map params = new HashMap();
        params.put("body", "{}");
        params.put("ebookId", "" + ebookId);
        params.put("key", MD5Calculator.getKey(ebookId));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * eventNum is sent under note_action.
     */
    public static Map<String, String> getBookNoteStatueParams(String value, String eventNum) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("id", value);
        params.put("note_action", eventNum);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * order is fixed to "chapter". The three ids are sent as given.
     */
    public static Map<String, String> getUser_Book_NoteParams(String pageNum, String pageSize, String userId, String bookId, String documentId) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", pageNum);
        params.put("user_id", userId);
        params.put("book_id", bookId);
        params.put("order", "chapter");
        params.put("document_id", documentId);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging plus enterprise company ids for getMagazineReadingBookList.
     */
    public static Map<String, String> getInnerMagazineParams(int currPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getMagazineReadingBookList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currPage);
            bodyObject.put("pageSize", pageSize);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body holds only the enterprise company ids, so it is {} outside enterprise builds.
     */
    public static Map<String, String> getCompanyInfoAndBookCountParams() {
        Map params = new HashMap();
        params.put("functionId", "tobCompanyInfoAndBookCount");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body rule as getCompanyInfoAndBookCountParams, for tobBookScale.
     */
    public static Map<String, String> getLikeReadParams() {
        Map params = new HashMap();
        params.put("functionId", "tobBookScale");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The first page of three rows is fixed, plus enterprise company ids.
     */
    public static Map<String, String> getCustomModeParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getColumnBookReadingDataList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", 1);
            bodyObject.put("pageSize", 3);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * fillRequest is merged after these puts and also writes appId "1". The final appId therefore
     * comes from fillRequest, and editing the value here alone would not change it.
     */
    public static Map<String, String> getUpdateParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "version");
        params.put("appId", "1");
        params.put("grayVersionNo", "0");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Serialises the ErrorParametersBean singleton with Gson and encrypts it as the body.
     */
    public static Map<String, String> getDownLoadParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "saveDownloadErrorInfo");
        params.put("body", encryptParams(new Gson().toJson(ErrorParametersBean.getInstance())));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Three-argument getFocusParams that adds a target user_id.
     */
    public static Map<String, String> getFocusParams(String id, String pageNum, String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("user_id", id);
        params.put("page", pageNum);
        params.put("count", pageSize);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Pin plus the id to unfollow.
     */
    public static Map<String, String> getUNFollowParams(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("id", id);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * When toBFlag is 1 it uses getTobReadService and writes companyId and deptId into the
     * caller's mObject, so the caller's object is changed. For any other flag it uses
     * getIsCanUseCards and leaves mObject as given. The version check compares against the literal
     * 1.
     */
    public static Map<String, String> getCanUseOlineCardsHttpSetting(JSONObject mObject, int toBFlag) {
        Map params = new HashMap();
        if (1 == toBFlag) {
            params.put("functionId", "getTobReadService");
            try {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == 1 && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                    String compay_id = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                    String dept_id = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                    if (!TextUtils.isEmpty(compay_id)) {
                        mObject.put("companyId", compay_id);
                    }
                    if (!TextUtils.isEmpty(dept_id)) {
                        mObject.put("deptId", dept_id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            params.put("functionId", "getIsCanUseCards");
        }
        params.put("body", mObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The magazine id is sent as a number.
     */
    public static Map<String, String> getMagazineReadNumParams(long magazineId) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "addMagazineReadNum");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("magazineId", magazineId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * names is sent under ids.
     */
    public static Map<String, String> getFollowSomeParams(String names) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("ids", names);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Argument names map to form keys: maxId to count, partner to user_id, and sinceId to
     * since_guid. mark is fixed at "2".
     */
    public static Map<String, String> getBook_NoteParams(String pageNum, String maxId, String sinceId, String partner) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("page", pageNum);
        params.put("count", maxId);
        params.put("user_id", partner);
        params.put("since_guid", sinceId);
        params.put("mark", "2");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.getOrderDetailJsonBody.
     */
    public static Map<String, String> getOrderDetailParams(String orderId, String type) {
        Map params = new HashMap();
        params.put("functionId", "leBookOrderDetailList");
        params.put("body", HttpParamsUtil.getOrderDetailJsonBody(orderId, type));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.getOriginalOrderDetailJsonBody.
     */
    public static Map<String, String> getOriginalOrderDetailParams(String orderId, String type) {
        Map params = new HashMap();
        params.put("functionId", "myNetOrderDetail");
        params.put("body", HttpParamsUtil.getOriginalOrderDetailJsonBody(orderId, type));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * reading_data is sent under document_id.
     */
    public static Map<String, String> getReading_data(String id, String bookId, String reading_data) {
        Map<String, String> params = new HashMap<>();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("user_id", id);
        params.put("book_id", bookId);
        params.put("document_id", reading_data);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Company ids are added whenever company info exists.
     */
    public static Map<String, String> getTobrReadingTimeParams() {
        Map params = new HashMap();
        params.put("functionId", "readingTime");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same keys and functionId as getLoveReadParams.
     */
    public static Map<String, String> getTobLikeReadBookParams(int currentPage, int pageSize, String type) {
        Map params = new HashMap();
        params.put("functionId", "getTobLikeReadBook");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
            bodyObject.put("type", type);
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Body holds only the company ids when company info exists.
     */
    public static Map<String, String> getTobReadPeriodParams() {
        Map params = new HashMap();
        params.put("functionId", "readPeriod");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body rule as getTobReadPeriodParams, for readSense.
     */
    public static Map<String, String> getTobrReadSenseParams() {
        Map params = new HashMap();
        params.put("functionId", "readSense");
        JSONObject bodyObject = new JSONObject();
        try {
            if (JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(companyId)) {
                    bodyObject.put("companyId", companyId);
                }
                if (!TextUtils.isEmpty(deptId)) {
                    bodyObject.put("deptId", deptId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getPersonalCenterParams() {
        Map params = new HashMap();
        params.put("functionId", "getUserInfo");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * createTime is sent under the key t.
     */
    public static Map<String, String> getRollBackSentStatusParams(String orderId, String ebookId, String createTime) {
        Map params = new HashMap();
        params.put("functionId", "rollBackSentStatus");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("orderId", orderId);
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("t", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging numbers are sent as strings.
     */
    public static Map<String, String> getPersonalXuiFeiParams(int currPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "revisionMyReadCard");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", "" + currPage);
            bodyObject.put("pageSize", "" + pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * getOrderParams, getOneMonthAgoOrderParams and getOriginalOrderParams share
     * HttpParamsUtil.getOrderJsonBody and differ only in functionId.
     */
    public static Map<String, String> getOrderParams(String orderType, String currentPage) {
        Map params = new HashMap();
        params.put("functionId", "leBookOrderList");
        params.put("body", HttpParamsUtil.getOrderJsonBody(orderType, currentPage));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body as getOrderParams, for orders older than one month.
     */
    public static Map<String, String> getOneMonthAgoOrderParams(String orderType, String currentPage) {
        Map params = new HashMap();
        params.put("functionId", "leBookBeforeOneMonthOrderList");
        params.put("body", HttpParamsUtil.getOrderJsonBody(orderType, currentPage));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body as getOrderParams, for myNetOrderList.
     */
    public static Map<String, String> getOriginalOrderParams(String orderType, String currentPage) {
        Map params = new HashMap();
        params.put("functionId", "myNetOrderList");
        params.put("body", HttpParamsUtil.getOrderJsonBody(orderType, currentPage));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getIntegrationParams() {
        Map params = new HashMap();
        params.put("functionId", "myScoreIndex");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.getLastWeekScoreBody.
     */
    public static Map<String, String> getLastWeekScoreParams(int currentPageNum, int pageSize) {
        Map params = new HashMap();
        params.put("functionId", "lastWeekScore");
        params.put("body", HttpParamsUtil.getLastWeekScoreBody(currentPageNum, pageSize));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Form-style alert paging keyed by before_id.
     */
    public static Map<String, String> getAlarmParams(String pageSize, String maxId) {
        Map<String, String> params = new HashMap();
        params.put("jd_user_name", LoginUser.getpin());
        params.put("count", pageSize);
        params.put("before_id", maxId);
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Numeric JSON paging for the alerts operation.
     */
    public static Map<String, String> getAlarmParams(int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "alerts");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Paging numbers are sent as strings.
     */
    public static Map<String, String> getPersonalCenterAtMeParams(int currPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "atUsers");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", "" + currPage);
            bodyObject.put("pageSize", "" + pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body as getPersonalCenterAtMeParams, for entityComments.
     */
    public static Map<String, String> getPersonalCenterBookCommentParams(int currPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "entityComments");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", "" + currPage);
            bodyObject.put("pageSize", "" + pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same functionId as getSendBookMessageParams; unReadType "4" here versus "5" there.
     */
    public static Map<String, String> getBorrowMessageParams() {
        Map params = new HashMap();
        params.put("functionId", "getBuyBorrowMsgList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("unReadType", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * unReadType "5" selects the send-book messages of getBuyBorrowMsgList.
     */
    public static Map<String, String> getSendBookMessageParams() {
        Map params = new HashMap();
        params.put("functionId", "getBuyBorrowMsgList");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("unReadType", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Multipart upload parameters that repeat most of fillRequest by hand, without versionCode or
     * device_id. A field added to fillRequest must be added here too for uploads to carry it. If
     * the file is missing, the upload part is left out and the rest is still sent.
     */
    public static RequestParams uploadYunPanParams1(File file) {
        RequestParams params = new RequestParams();
        try {
            params.put("upload", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("build", StatisticsReportUtil.getSoftwareBuildName());
        params.put("clientVersion", StatisticsReportUtil.getSoftwareVersionName());
        params.put("client", "android");
        params.put("os", "android");
        params.put("osVersion", URLEncoder.encode(Build.VERSION.RELEASE));
        Display display = ((WindowManager) JDReadApplicationLike.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            params.put("screen", display.getWidth() + "*" + display.getHeight());
        }
        if (!params.has("partnerID")) {
            params.put("unionId", CommonUtil.getPropertiesValue("partnerID"));
        }
        if (!params.has("subPartnerID")) {
            params.put("subunionId", CommonUtil.getPropertiesValue("subPartnerID"));
        }
        params.put("uuid", StatisticsReportUtil.readDeviceUUID());
        params.put("brand", DeviceUtil.getBranch());
        params.put("model", DeviceUtil.getModel());
        params.put("appId", "1");
        params.put("jds", JDReadApplicationLike.jds);
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
            String companyId = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
            String deptId = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
            if (!TextUtils.isEmpty(companyId)) {
                params.put("company_id", companyId);
            }
            if (!TextUtils.isEmpty(deptId)) {
                params.put("dept_id", deptId);
            }
        }
        return params;
    }

    /**
     * Map-based upload variant that keeps the File object under upload and then merges
     * fillRequest.
     */
    public static Map<String, Object> uploadYunPanParams(File file) {
        Map<String, Object> params = new HashMap();
        try {
            params.put("upload", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.exchangeBindBody and is encrypted.
     */
    public static Map<String, String> exchangeBind(String code) {
        Map params = new HashMap();
        params.put("functionId", "readCardActivateByCdkeyV2");
        params.put("body", encryptParams(HttpParamsUtil.exchangeBindBody(code)));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Card number and password go through HttpParamsUtil.putReadingCardJsonBody and are encrypted.
     */
    public static Map<String, String> putReadingCard(String cardNo, String cardPwd) {
        Map params = new HashMap();
        params.put("functionId", "readCardBindingV2");
        params.put("body", encryptParams(HttpParamsUtil.putReadingCardJsonBody(cardNo, cardPwd)));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id goes under snake_case ebook_id.
     */
    public static Map<String, String> getCheckHasReadCardHttpSetting(String eBookId) {
        Map params = new HashMap();
        params.put("functionId", "checkReadCard");
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("ebook_id", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", mJSONObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Literal empty JSON object body.
     */
    public static Map<String, String> getFreeReadCard() {
        Map params = new HashMap();
        params.put("functionId", "insertFreeCard");
        params.put("body", "{}");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Company ids are added when the version status equals 1. The operation is chosen by
     * getIsCompanyVersion(): addTobServiceReadInfo when it is true, otherwise addNewReadInfo.
     */
    public static Map<String, String> getBindCardAndBookHttpSetting(String eBookId) {
        JSONObject object = new JSONObject();
        try {
            object.put("ebook_id", eBookId);
            if (JDReadApplicationLike.getInstance().getVersionStatus() == 1 && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null) {
                String compay_id = JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId;
                String dept_id = JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId;
                if (!TextUtils.isEmpty(compay_id)) {
                    object.put("companyId", compay_id);
                }
                if (!TextUtils.isEmpty(dept_id)) {
                    object.put("deptId", dept_id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        if (JDReadApplicationLike.getInstance().getIsCompanyVersion()) {
            params.put("functionId", "addTobServiceReadInfo");
        } else {
            params.put("functionId", "addNewReadInfo");
        }
        params.put("body", object.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Trims whitespace from url before building the GET request. A null url throws
     * NullPointerException.
     */
    public static HttpGet getLoadImageRequest(Context context, String url) {
        return new HttpGet(url.trim());
    }

    /**
     * The body comes from HttpParamsUtil.getPaperBookStoreListJsonBody.
     */
    public static Map<String, String> getPaperBookStoreListParams(int currentPage, int pageSize, boolean needSearchType) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "topPaperBookList");
        params.put("body", HttpParamsUtil.getPaperBookStoreListJsonBody(currentPage, pageSize, needSearchType));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.getBookStoreBorrowingJsonBody.
     */
    public static Map<String, String> getBookStoreBorrowingParams(int currentPage, int pageSize) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "borrowBookList");
        params.put("body", HttpParamsUtil.getBookStoreBorrowingJsonBody(currentPage, pageSize));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getBookStoreRecommendParams() {
        Map<String, String> params = new HashMap();
        params.put("functionId", "smartCommendList");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * String overload of getCategoryBookListParams whose body comes from HttpParamsUtil.
     */
    public static Map<String, String> getCategoryBookListParams(String categoryId, String sort, String currentPage) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "categoryBookListV2");
        params.put("body", HttpParamsUtil.getCategoryBookListJsonBody(categoryId, sort, currentPage));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Six-argument overload that takes type from the caller, with the body built by
     * HttpParamsUtil.
     */
    public static Map<String, String> getBookStoreRelateParams(int Fid, int Ftype, int relationType, int currentPageNum, int pageSize, String type) {
        Map<String, String> params = new HashMap();
        params.put("functionId", "getBookRelate");
        params.put("body", HttpParamsUtil.getBookStoreRelateJsonBody(Fid, Ftype, relationType, currentPageNum, pageSize, type));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Literal body {"sysId":"1"}.
     */
    public static Map<String, String> getBookStoreFrameWorkParams() {
        HashMap params = new HashMap();
        params.put("functionId", "getMainThemeInfo");
        params.put("body", "{\"sysId\":\"1\"}");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The body comes from HttpParamsUtil.getChildModuleJsonBody.
     */
    public static Map<String, String> getBookStoreChildModuleParams(int moduleId, int columnId) {
        Map params = new HashMap();
        params.put("functionId", "getModuleChildInfo");
        params.put("body", HttpParamsUtil.getChildModuleJsonBody(moduleId, columnId));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * -1 is the "not given" value for both ids. For example, eBookId 5 with docId -1 sends only
     * ebookId. The body is encrypted.
     */
    public static Map<String, String> getReadingDataParams(int currentPage, int pageSize, String userId, long eBookId, long docId) {
        Map params = new HashMap();
        params.put("functionId", "markBookReadDetail");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("currentPage", currentPage);
            bodyObject.put("pageSize", pageSize);
            bodyObject.put("userId", userId);
            if (eBookId != -1) {
                bodyObject.put("ebookId", eBookId);
            }
            if (docId != -1) {
                bodyObject.put("documentId", docId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * appId inside the body is a fixed string and is separate from the top-level appId that
     * fillRequest sets.
     */
    public static Map<String, String> getWXPaySuccessUrlParams(String payId) {
        Map params = new HashMap();
        params.put("functionId", "getSuccessUrl");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("payId", payId);
            bodyObject.put("appId", "jdpay_ebook");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same body as getWXPaySuccessUrlParams; only functionId differs.
     */
    public static Map<String, String> getWXPayParams(String payId) {
        Map params = new HashMap();
        params.put("functionId", "weixinPay");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("payId", payId);
            bodyObject.put("appId", "jdpay_ebook");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * The ebook id is sent as text.
     */
    public static Map<String, String> getTryReadDownloadStatisticsParams(String eBookId) {
        Map params = new HashMap();
        params.put("functionId", "tryReadDownloadStatistics");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Chapter ids become a JSON string array through getStringJSONArray. A null list sends an
     * empty array.
     */
    public static Map<String, String> getNoBuyChapterContentParams(String ebookId, List<String> chapters) {
        Map params = new HashMap();
        params.put("functionId", "getTryReadContent");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("chapterIds", getStringJSONArray(chapters));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same functionId as getChapterPricesInfoParams, but takes string ids.
     */
    public static Map<String, String> getNoBuyChapterPurchaseInfoParams(String ebookId, String startChapterId) {
        Map params = new HashMap();
        params.put("functionId", "netChapterOrderConfirm");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("startChapterId", startChapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Both ids are sent as numbers.
     */
    public static Map<String, String> getNoBuyChapterContentInfoAndPriceInfoParams(long ebookId, long chapterId) {
        Map params = new HashMap();
        params.put("functionId", "getTryReadNetChapter");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("chapterId", chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same functionId as setNetTextAutoBuySwitchStatus, with an empty object body.
     */
    public static Map<String, String> getNetTextAutoBuySwitchStatus() {
        Map params = new HashMap();
        params.put("functionId", "netChapterAutoBuy");
        params.put("body", new JSONObject().toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * switchStatus is sent under isAutoBuy.
     */
    public static Map<String, String> setNetTextAutoBuySwitchStatus(int switchStatus) {
        Map params = new HashMap();
        params.put("functionId", "netChapterAutoBuy");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("isAutoBuy", switchStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Buys buyChapterCount chapters starting at startChapterId.
     */
    public static Map<String, String> toBuyChaptersParams(long ebookId, long startChapterId, int buyChapterCount) {
        Map params = new HashMap();
        params.put("functionId", "netChapterOrderPurchase");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("startChapterId", startChapterId);
            bodyObject.put("chapterCount", buyChapterCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Numeric-id counterpart of getNoBuyChapterPurchaseInfoParams.
     */
    public static Map<String, String> getChapterPricesInfoParams(long ebookId, long startChapterId) {
        Map params = new HashMap();
        params.put("functionId", "netChapterOrderConfirm");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("ebookId", ebookId);
            bodyObject.put("startChapterId", startChapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Copies the ids in order. A null or empty list returns an empty array, and any Throwable
     * during the copy leaves the entries added so far.
     */
    private static JSONArray getStringJSONArray(List<String> chapters) {
        JSONArray chaptersJson = new JSONArray();
        if (chapters == null || chapters.size() == 0) {
            return chaptersJson;
        }
        try {
            for (int i = 0; i < chapters.size(); i++) {
                String curChapterId = chapters.get(i);
                chaptersJson.put(curChapterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {
        }
        return chaptersJson;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getBookWelfareInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "getBookWelfareInfo");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getPublicBenefitCertificate() {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "donateBook");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getJpushAlias() {
        Map<String, String> params = new HashMap<>();
        params.put("functionId", "jpushAlias");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Reads companyId and deptId directly, so callers need a non-null company info entity here.
     * Empty ids are still sent.
     */
    public static Map<String, String> getTobRecommendColumns(long eBookId) {
        Map params = new HashMap();
        params.put("functionId", "getTobRecommendColumns");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("companyId", JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            bodyObject.put("deptId", JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId);
            bodyObject.put("ebookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Same company-info requirement as getTobRecommendColumns. The whole JSON text is URL-encoded
     * as UTF-8, so {"a":1} would become %7B%22a%22%3A1%7D.
     */
    public static Map<String, String> getTobRecommendSentMessage(long eBookId, int columnId, String message) {
        Map params = new HashMap();
        params.put("functionId", "tobSentMessage");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("companyId", JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            bodyObject.put("deptId", JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId);
            bodyObject.put("ebookId", eBookId);
            bodyObject.put("columnId", columnId);
            bodyObject.put("sentMsg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("body", URLEncoder.encode(bodyObject.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        params.putAll(fillRequest());
        return params;
    }

    /**
     * bookId is sent under columnBookId, with the company ids read directly.
     */
    public static Map<String, String> getTobRecommendDelete(String bookId) {
        Map params = new HashMap();
        params.put("functionId", "deleteTobRecommendEbook");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("companyId", JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            bodyObject.put("deptId", JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId);
            bodyObject.put("columnBookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * columnId is sent as text, together with the company ids read directly.
     */
    public static Map<String, String> getTobRecommendMessage(String columnId, long eBookId) {
        Map params = new HashMap();
        params.put("functionId", "getTobSentMessage");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("companyId", JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId);
            bodyObject.put("deptId", JDReadApplicationLike.getInstance().getCompanInfoEntity().deptId);
            bodyObject.put("columnId", columnId);
            bodyObject.put("ebookId", eBookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * A null or empty array still sends signs as an empty JSON array.
     */
    public static Map<String, String> getCheckDocumentInfo(String[] signs) {
        Map params = new HashMap();
        params.put("functionId", "checkDocumentInfo");
        JSONObject bodyObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (!(signs == null || signs.length == 0)) {
                for (String sign : signs) {
                    array.put(sign);
                }
            }
            bodyObject.put("signs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }

    /**
     * imgStr and author are added only when non-empty. The body is encrypted.
     */
    public static Map<String, String> syncDocumentInfoParam(String sign, String photoUrl, String author) {
        Map params = new HashMap();
        params.put("functionId", "syncDocumentInfo");
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("sign", sign);
            if (!TextUtils.isEmpty(photoUrl)) {
                bodyObject.put("imgStr", photoUrl);
            }
            if (!TextUtils.isEmpty(author)) {
                bodyObject.put("author", author);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * user_id is left out when userId is 0 and name when ebookName is empty. The body is
     * encrypted.
     */
    public static Map<String, String> userBookNotesListParam(long userId, String ebookName, int currentPage, int pageSize) {
        Map params = new HashMap();
        params.put("functionId", "userBookNotesList");
        JSONObject bodyObject = new JSONObject();
        try {
            if (userId != 0) {
                bodyObject.put("user_id", userId);
            }
            if (!TextUtils.isEmpty(ebookName)) {
                bodyObject.put("name", ebookName);
            }
            bodyObject.put("page", currentPage);
            bodyObject.put("count", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("body", encryptParams(bodyObject.toString()));
        params.putAll(fillRequest());
        return params;
    }

    /**
     * No body. Only functionId and the common fields are sent.
     */
    public static Map<String, String> getOperatingWindowInfo() {
        Map params = new HashMap();
        params.put("functionId", "popupPromoteInfo");
        params.putAll(fillRequest());
        return params;
    }

    /**
     * Each entity contributes its own convertJSONObject() result under promoteInfo. A null or
     * empty list sends an empty array.
     */
    public static Map<String, String> clickOrCloseOperatingWindow(List<ClickOrCloseOperatingWindowParamatersEntity> list) {
        Map params = new HashMap();
        params.put("functionId", "clickOrClosePromote");
        JSONObject bodyObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i).convertJSONObject());
            }
        }
        try {
            bodyObject.put("promoteInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", bodyObject.toString());
        params.putAll(fillRequest());
        return params;
    }
}
