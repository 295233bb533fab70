/*
 * Fetches IP mappings for four fixed download domains and stores them for DNTransferIP. requestIP
 * sends the whole domain list in one GET. When retCode is 0, each returned entry is written both
 * to the matching static field of DNTransferIP and to a preference key. When retCode is nonzero,
 * the JSON fails to parse or the network request fails, the four preference keys are reset to the
 * plain domain names, and the static fields keep whatever they already held.
 */
package com.weltetia.sdk.jdreader.common.transferip;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.Beans.DNSRequestResultBean;
import com.weltetia.sdk.jdreader.common.Beans.DNSResolutionIPsBean;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class DNSResolutionRequest {
    /**
     * Comma-separated list passed to the request-parameter builder. Each name also appears as a
     * case label below and in DNTransferIP, so adding a domain means updating all three.
     */
    private final String domainNames = "images.cdn-a.example,files.cdn-b.example,auth.cdn-c.example,objects.cdn-d.example";

    public void requestIP(final Context context) {
        WebRequestHelper.get(URLText.DSN_RESOLUTION, RequestParamsPool.getDNSResolutionRequestParams(domainNames),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        // A null response, or one not containing the text "retCode", changes
                        // neither fields nor preferences.
                        if (null != responseStr && null != responseStr) {
                            //解析获取的responseStr
                            if (responseStr.contains("retCode")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    int retCode = jsonObject.getInt("retCode");
                                    if (retCode == 0) {
                                        // This is the only place the in-memory fields are set;
                                        // each bean entry carries a domain (getDn) and its item
                                        // string.
                                        DNSRequestResultBean dnsRequestResultBean = GsonUtils.fromJson(responseStr, DNSRequestResultBean.class);
                                        List<DNSResolutionIPsBean> dnsResolutionIPsBeanList = dnsRequestResultBean.getData();
                                        // Entries are matched by exact domain name, and unknown
                                        // ones are skipped. A domain missing from the response
                                        // keeps its previous field and preference values.
                                        for (DNSResolutionIPsBean dnsResolutionIPsBean : dnsResolutionIPsBeanList) {
                                            //获取轮询IP
                                            switch (dnsResolutionIPsBean.getDn()) {
                                                case "images.cdn-a.example":
                                                    DNTransferIP.dn_STORAGE_360BUYIMG_COM = dnsResolutionIPsBean.getItem();
                                                    SharedPreferencesUtils.getInstance().putString(context,
                                                            "dn_storage_360buyimg_com",
                                                            dnsResolutionIPsBean.getItem());
                                                    break;
                                                case "files.cdn-b.example":
                                                    DNTransferIP.dn_STORAGE_JD_COM = dnsResolutionIPsBean.getItem();
                                                    SharedPreferencesUtils.getInstance().putString(context,
                                                            "dn_storage.jd.com",
                                                            dnsResolutionIPsBean.getItem());
                                                    break;
                                                case "auth.cdn-c.example":
                                                    DNTransferIP.dn_RIGHTS_E_JD_COM = dnsResolutionIPsBean.getItem();
                                                    SharedPreferencesUtils.getInstance().putString(context,
                                                            "dn_rights-e.jd.com",
                                                            dnsResolutionIPsBean.getItem());
                                                    break;
                                                case "objects.cdn-d.example":
                                                    DNTransferIP.dn_JSS_JD_COM = dnsResolutionIPsBean.getItem();
                                                    SharedPreferencesUtils.getInstance().putString(context,
                                                            "dn_jss.jd.com",
                                                            dnsResolutionIPsBean.getItem());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } else {
                                        // A nonzero retCode stores each domain mapped to itself.
                                        SharedPreferencesUtils.getInstance().putString(context, "dn_storage_360buyimg_com", "images.cdn-a.example");
                                        SharedPreferencesUtils.getInstance().putString(context, "dn_storage.jd.com", "files.cdn-b.example");
                                        SharedPreferencesUtils.getInstance().putString(context, "dn_rights-e.jd.com", "auth.cdn-c.example");
                                        SharedPreferencesUtils.getInstance().putString(context, "dn_jss.jd.com", "objects.cdn-d.example");
                                    }
                                } catch (JSONException e) {
                                    // A JSON parse error stores the same self-mapping defaults.
                                    SharedPreferencesUtils.getInstance().putString(context, "dn_storage_360buyimg_com", "images.cdn-a.example");
                                    SharedPreferencesUtils.getInstance().putString(context, "dn_storage.jd.com", "files.cdn-b.example");
                                    SharedPreferencesUtils.getInstance().putString(context, "dn_rights-e.jd.com", "auth.cdn-c.example");
                                    SharedPreferencesUtils.getInstance().putString(context, "dn_jss.jd.com", "objects.cdn-d.example");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A network failure stores the same self-mapping defaults.
                        SharedPreferencesUtils.getInstance().putString(context, "dn_storage_360buyimg_com", "images.cdn-a.example");
                        SharedPreferencesUtils.getInstance().putString(context, "dn_storage.jd.com", "files.cdn-b.example");
                        SharedPreferencesUtils.getInstance().putString(context, "dn_rights-e.jd.com", "auth.cdn-c.example");
                        SharedPreferencesUtils.getInstance().putString(context, "dn_jss.jd.com", "objects.cdn-d.example");
                    }

                    // A login-required response ends without storing anything.
                    @Override
                    public void onNeedLogin() {
                        //不做操作
                    }
                });
    }
}
