/*
 * Chooses what the splash view shows and sets up the CPA SDK with an install channel. loadSplash
 * reports no splash when offline, otherwise asks SplashManager and forwards its listener result to
 * the view. initChannel takes the channel from a preinstalled marker file, else from the partner
 * properties, else a fixed default, and hands it to CpaSdk.init.
 */
package com.weltetia.app.reader.main_activity.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.cpa.security.CpaCallback;
import com.jd.cpa.security.CpaResult;
import com.jd.cpa.security.CpaSdk;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.main_activity.manager.SplashManager;
import com.weltetia.app.reader.main_activity.view.SplashView;
import com.weltetia.sdk.jdreader.common.Splash;
import com.weltetia.sdk.jdreader.common.base.utils.CommonUtil;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;

import java.io.File;

public class SplashPresenterImpl implements SplashPresenter {

    private SplashView view;
    private SplashManager splashLoader;
    private boolean splashShown = false;


    /**
     * The view must also be an Activity, because it is cast to one to build the splash manager;
     * any other view type throws ClassCastException.
     */
    public SplashPresenterImpl(SplashView view) {
        this.view = view;
        splashLoader = new SplashManager((Activity)view);
    }

    @Override
    public void loadSplash() {
        // When offline, the manager is skipped and the view is told at once to show no splash.
        if (!NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            view.showSplash(null);
            return;
        }
        // Both listener outcomes end in view.showSplash, with null meaning no splash.
        splashLoader.loadSplash(new SplashLoadListener() {
            @Override
            public void onSplashLoaded(Splash splash) {
                view.showSplash(splash);
            }

            @Override
            public void onNoSplash() {
                view.showSplash(null);
            }
        });

    }



    @Override
    public void initChannel() {
        String partnerID = CommonUtil.getPropertiesValue("partnerID");
        String subPartnerID = CommonUtil.getPropertiesValue("subPartnerID");
        String deviceuid = StatisticsReportUtil.readDeviceUUID();
        String channel = getCpaChannel();
        // A marker-file channel wins; the partner properties are consulted only when it is null or
        // empty.
        if (TextUtils.isEmpty(channel)) {
            // With no sub-partner, the channel becomes null or empty and falls to the default
            // below; otherwise partnerID 12 and subPartnerID 3 give channel 12_3.
            if (subPartnerID == null || subPartnerID.equals("")) {
                channel = subPartnerID;
                subPartnerID = "";
            } else {
                channel = partnerID + "_" + subPartnerID;
            }

            if (channel == null || channel.equals("")) {
                channel = "android";
            }
        }

        CpaSdk.init(JDReadApplicationLike.getInstance().getApplication(), new CpaCallback() {
            @Override
            public void onError(String entry) {
                if ("cpatalk".equals(entry)) {
                } else if ("cpa".equals(entry)) {
                }
            }

            @Override
            public void onResult(CpaResult result) {

            }

            @Override
            public void onFinish(CpaResult result) {

            }
        }, deviceuid, channel, partnerID, subPartnerID);
    }

    // Returns the CPA channel whose marker file is preinstalled under system/etc, or null.
    private String getCpaChannel() {
        String[] channelArrs = JDReadApplicationLike.getInstance().getApplication().getResources().getStringArray(R.array.channelArrs);
        String[] channelcpaArrs = JDReadApplicationLike.getInstance().getApplication().getResources().getStringArray(R.array.channelcpaArrs);
        if (channelArrs.length > 0) {
            // The two resource arrays are read in parallel: the first marker file found returns
            // the entry at the same index, and the length check skips indexes the second array
            // lacks.
            for (int i = 0; i < channelArrs.length; i++) {
                File file = new File("system/etc/" + channelArrs[i]);
                if (file.exists() && channelcpaArrs.length > i) {
                    return channelcpaArrs[i];
                }
            }
        }
        return null;
    }

}
