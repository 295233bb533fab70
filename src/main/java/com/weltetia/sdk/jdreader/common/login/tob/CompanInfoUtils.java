/*
 * Loads the signed-in user's company list from the server, picks the current company, and switches
 * the app between team and personal editions; when the request fails it rebuilds state from a
 * cached copy. checkCompanInfo caches the raw response under "companyInfo_" plus the user pin,
 * matches the saved "company_id", keeps only unexpired companies, and then takes the expired, team
 * or personal branch, posting EventBus events along the way. initCompanyInfo re-parses that cache
 * and only sets the application's company list and current company, without events or preference
 * writes. requestSortData fetches bookstore categories once and keeps them on the application
 * singleton, which also holds the company list and current company shared by these methods.
 */
package com.weltetia.sdk.jdreader.common.login.tob;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.AlertTobDialogEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ChangeCompanyEntityEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.HideChangCompanyEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.TobServiceExpireEvent;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.login.extraTask.ExtraTaskOnLoginSuccess;
import com.weltetia.sdk.jdreader.common.utils.EnterpriseManager;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CompanInfoUtils {


    /**
     * 获取企业信息
     *
     * @param context
     */
    public static void checkCompanInfo(final Context context, final boolean isKepler) {
        // When offline nothing happens: no request is made and the cache is not consulted.
        if (NetWorkUtils.isNetworkConnected(context)) {
            WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getCompanyInfoParams(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            // optString returns "" when "code" is absent, so such a response takes
                            // the last branch and switches to the personal edition. "-1" falls
                            // back to the cache instead.
                            String code = jsonObject.optString("code");
                            if (code.equals("0")) {
                                JSONArray currentJsonArray = jsonObject.optJSONArray("companys");
                                String pin = JDReadApplicationLike.getInstance().getLoginUserPin();

                                // A null or empty company list hides the company switcher and
                                // blanks this user's cache, so a later initCompanyInfo finds
                                // nothing to restore.
                                if (currentJsonArray == null) {
                                    EventBus.getDefault().post(new HideChangCompanyEvent());
                                    SharedPreferencesUtils.getInstance().putString(context, "companyInfo_" + pin, "");
                                } else if (currentJsonArray.length() <= 0) {
                                    EventBus.getDefault().post(new HideChangCompanyEvent());
                                    SharedPreferencesUtils.getInstance().putString(context, "companyInfo_" + pin, "");
                                } else {
                                    // The raw response is cached before it is parsed. If an entry
                                    // then throws, the catch calls initCompanyInfo, which reads
                                    // this same new cache.
                                    SharedPreferencesUtils.getInstance().putString(context, "companyInfo_" + pin, response);

                                    String currentCompanyId = SharedPreferencesUtils.getInstance().getString(context, "company_id");

                                    CompanyInfoEntity currentCompanyInfoEntity = null;

                                    List<CompanyInfoEntity> validEntities = new ArrayList<>();

                                    // The saved company is matched by id whatever its expiry, but
                                    // only unexpired entries are collected. Example: saved id A
                                    // with [A expired, B valid] gives current A (expired) and
                                    // valid [B]. With no saved match it gives current B. If every
                                    // entry has expired and none matches, current stays null and
                                    // the switcher is hidden.
                                    for (int i = 0; i < currentJsonArray.length(); i++) {
                                        JSONObject currentJsonObject = currentJsonArray.getJSONObject(i);
                                        if (currentJsonObject != null) {
                                            CompanyInfoEntity companyInfoEntity = new CompanyInfoEntity(currentJsonObject);
                                            if (companyInfoEntity.companyId.equals(currentCompanyId)) {
                                                currentCompanyInfoEntity = companyInfoEntity;
                                            }
                                            //只保留未过期的
                                            if (!companyInfoEntity.isExpire) {
                                                validEntities.add(companyInfoEntity);
                                            }
                                        }
                                    }

                                    // The application's company list is replaced only when some
                                    // company is still valid; otherwise the list set earlier stays
                                    // in place.
                                    if (validEntities.size() > 0) {
                                        JDReadApplicationLike.getInstance().setCompanListEntity(validEntities);
                                        //如果之前没有选中公司,则选第一个
                                        if (currentCompanyInfoEntity == null) {
                                            currentCompanyInfoEntity = validEntities.get(0);
                                        }
                                    }

                                    if (currentCompanyInfoEntity != null) {
                                        // The edition flag is stored under "comptatus" before
                                        // branching, so it is written for expired companies too.
                                        SharedPreferencesUtils.getInstance().putBoolean(context, "comptatus", currentCompanyInfoEntity.isCompanyVersion);
                                        // An expired selection can only come from the id match,
                                        // because the fallback picks from unexpired entries, so
                                        // currentCompanyId equals its companyId here. Team
                                        // editions keep the server's msg, and personal ones get a
                                        // fixed message.
                                        if (currentCompanyInfoEntity.isExpire) {//过期
                                            JDReadApplicationLike.getInstance().setCompanInfoEntity(currentCompanyInfoEntity);
                                            String msg = jsonObject.optString("msg");
                                            if (!currentCompanyInfoEntity.isCompanyVersion) {
                                                msg = "您团队馆权限到期，请联系管理员！";
                                            }
                                            enterpriseServiceExpired(context, currentCompanyId, msg);
                                        } else {
                                            if (currentCompanyInfoEntity.isCompanyVersion) {//企业版，没过期
                                                JDReadApplicationLike.getInstance().setCompanInfoEntity(currentCompanyInfoEntity);
                                                // For a valid team edition the welcome-dialog check
                                                // runs first, then the company-change event is
                                                // posted, then ExtraTaskOnLoginSuccess is executed.
                                                checkCompanyStatus(context, currentCompanyInfoEntity, isKepler);
                                                EventBus.getDefault().post(new ChangeCompanyEntityEvent());
                                                new ExtraTaskOnLoginSuccess(context, null, false, 1).execute();
                                            } else {//个人版
                                                changeToPersonVersion(context);
                                            }
                                        }
                                    } else {
                                        EventBus.getDefault().post(new HideChangCompanyEvent());
                                    }
                                }
                            } else if (code.equals("-1")) {
                                initCompanyInfo(context);
                            } else {
                                changeToPersonVersion(context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or field error falls back to the cached response, and so does
                        // onFailed below.
                        initCompanyInfo(context);
                    }
                }

                @Override
                public void onFailed() {
                    initCompanyInfo(context);
                }

                @Override
                public void onNeedLogin() {
                }
            });
        }
    }

    /**
     * 企业版过期
     *
     * @param context
     * @param currentCompanyId
     * @param msg
     */
    private static void enterpriseServiceExpired(Context context, String currentCompanyId, String msg) {
        //重置企业版欢迎弹框状态
        LocalUserSettingUtils.setTobVersionWelcomeDialogStatus(context, LoginUser.getpin(), currentCompanyId, false);
        //清除已显示首次引导页
        LocalUserSettingUtils.deleteAppVersionSwitchToCompanyGuidShow(context, LoginUser.getpin(), currentCompanyId);
        LocalUserSettingUtils.deleteAppVersionSwitchToPersonGuidShow(context, LoginUser.getpin(), currentCompanyId);
        // Posted only after this pin and company's welcome-dialog flag and both guide markers are
        // reset, and it carries msg.
        EventBus.getDefault().post(new TobServiceExpireEvent(msg));
    }

    /**
     * 切换个人版
     *
     * @param context
     */
    private static void changeToPersonVersion(final Context context) {
        // Clears the current company and the list. The edition switch to 0 runs only when the
        // status is not already 0, so repeated calls do not switch again.
        JDReadApplicationLike.getInstance().setCompanInfoEntity(null);
        JDReadApplicationLike.getInstance().setCompanListEntity(null);
        if (JDReadApplicationLike.getInstance().getVersionStatus() != 0) {
            EnterpriseManager.switchAppEdition(context, 0);
        }
    }

    /**
     * Posts AlertTobDialogEvent only when the stored welcome-dialog status for this pin and
     * company is false.
     */
    private static void checkCompanyStatus(Context context, CompanyInfoEntity currentCompanyInfoEntity, boolean isFromKepler) {
        String currentCompanyId = currentCompanyInfoEntity.companyId;
        if (!LocalUserSettingUtils.getTobVersionWelcomeDialogStatus(context, LoginUser.getpin(), currentCompanyId)) {
            EventBus.getDefault().post(new AlertTobDialogEvent());
        }
    }

    /**
     * Fetches only while no sort data is held on the application. A result is stored only when its
     * code is "0", and failures leave the field null, so the next call requests again.
     */
    public static void requestSortData() {
        TobBookStoreSortEntity sortEntity = JDReadApplicationLike.getInstance().getTobBookStoreSortEntity();
        if (sortEntity == null) {
            WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getCategoryListParams(), new ResponseCallback() {
                @Override
                public void onNeedLogin() {

                }

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            TobBookStoreSortEntity tobBookStoreSortEntity = GsonUtils.fromJson(response, TobBookStoreSortEntity.class);
                            if (tobBookStoreSortEntity != null) {
                                if (tobBookStoreSortEntity.code.equals("0")) {
                                    JDReadApplicationLike.getInstance().setTobBookStoreSortEntity(tobBookStoreSortEntity);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    /**
     * Uses the same selection as checkCompanInfo but acts more narrowly. It makes no preference
     * writes and posts no events. An expired or personal selection does not change the current
     * company, so an empty cache leaves the application state untouched.
     */
    public static void initCompanyInfo(Context context) {
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        String companyInfoString = SharedPreferencesUtils.getInstance().getString(context, "companyInfo_" + pin, "");
        if (!TextUtils.isEmpty(companyInfoString)) {
            try {
                JSONObject jsonObject = new JSONObject(companyInfoString);
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    if (code.equals("0")) {
                        // getJSONArray throws when "companys" is missing, unlike optJSONArray
                        // above. The catch below then stops without setting anything.
                        JSONArray currentJsonArray = jsonObject.getJSONArray("companys");
                        if (currentJsonArray != null) {
                            if (currentJsonArray.length() > 0) {
                                String currentCompanyId = SharedPreferencesUtils.getInstance().getString(context, "company_id");
                                CompanyInfoEntity currentCompanyInfoEntity = null;

                                List<CompanyInfoEntity> validEntities = new ArrayList<>();

                                for (int i = 0; i < currentJsonArray.length(); i++) {
                                    JSONObject currentJsonObject = currentJsonArray.getJSONObject(i);
                                    if (currentJsonObject != null) {
                                        CompanyInfoEntity companyInfoEntity = new CompanyInfoEntity(currentJsonObject);
                                        if (companyInfoEntity.companyId.equals(currentCompanyId)) {
                                            currentCompanyInfoEntity = companyInfoEntity;
                                        }
                                        //只保留未过期的
                                        if (!companyInfoEntity.isExpire) {
                                            validEntities.add(companyInfoEntity);
                                        }
                                    }
                                }

                                // Same choice as the network path: a saved match, or else the
                                // first unexpired company. Example: no saved id with [X valid
                                // team] sets the list to [X] and the current company to X.
                                if (validEntities.size() > 0) {
                                    JDReadApplicationLike.getInstance().setCompanListEntity(validEntities);
                                    //如果之前没有选中公司,则选第一个
                                    if (currentCompanyInfoEntity == null) {
                                        currentCompanyInfoEntity = validEntities.get(0);
                                    }
                                }

                                if (currentCompanyInfoEntity != null) {
                                    //过期的不处理
                                    if (!currentCompanyInfoEntity.isExpire) {
                                        if (currentCompanyInfoEntity.isCompanyVersion) {//企业版，没过期
                                            JDReadApplicationLike.getInstance().setCompanInfoEntity(currentCompanyInfoEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
