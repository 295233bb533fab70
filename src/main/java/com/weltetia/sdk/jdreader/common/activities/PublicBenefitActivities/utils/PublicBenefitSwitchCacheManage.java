/*
 * Keeps a per-user copy of the public benefit switch data in SharedPreferences, under a key made
 * of a fixed prefix plus the logged-in user's pin. Saving stores the given string as is, and
 * reading parses it with GsonUtils into a DataBean. setFalseAfterShowPop sets receiveFreeTime to
 * true both in the application's in-memory bean and in the stored copy.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;

public class PublicBenefitSwitchCacheManage {
    private static final String KEY_PUBLIC_BENEFIT_SWITCH_CACHE = "key_public_benefit_switch_cache";

    public static void savePublicBenefitSwitchCache(Context context,String savedCache){
        // A null context or an empty string leaves the stored value as it was, so an empty string
        // cannot clear the cache.
        if(context==null ||TextUtils.isEmpty(savedCache)){
            return;
        }
        SharedPreferencesUtils.getInstance().
                putString(context,KEY_PUBLIC_BENEFIT_SWITCH_CACHE+JDReadApplicationLike.getInstance().getLoginUserPin(),savedCache);
    }

    public static PublicBenefitActivitiesEntity.DataBean getPublicBenefitSwitchCache(){
        PublicBenefitActivitiesEntity.DataBean bean=null;
        // Any exception while reading or parsing is printed and turned into a null result.
        try{
            String savedCache=SharedPreferencesUtils.getInstance().
                    getString(JDReadApplicationLike.getInstance().getApplication(),KEY_PUBLIC_BENEFIT_SWITCH_CACHE+JDReadApplicationLike.getInstance().getLoginUserPin());
            bean=GsonUtils.fromJson(savedCache, PublicBenefitActivitiesEntity.DataBean.class);
        }catch (Exception e){
            bean=null;
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 弹窗展示后，把内存和持久化缓存中的领取状态都标记为已领取
     */
    public static void setFalseAfterShowPop() {
        // 内存
        PublicBenefitActivitiesEntity.DataBean benefitActivitiesCache = JDReadApplicationLike.getInstance().getDataBean();
        if (benefitActivitiesCache != null)
            benefitActivitiesCache.setReceiveFreeTime(true);
        // 持久化缓存
        PublicBenefitActivitiesEntity.DataBean switchDisposable=getPublicBenefitSwitchCache();
        if(switchDisposable!=null){
            switchDisposable.setReceiveFreeTime(true);
            // The stored text is switchDisposable.toString(), so reading it back through
            // getPublicBenefitSwitchCache works only if that toString produces JSON that GsonUtils
            // can parse.
            savePublicBenefitSwitchCache(JDReadApplicationLike.getInstance().getApplication()
                    ,switchDisposable.toString());
        }

    }
}
