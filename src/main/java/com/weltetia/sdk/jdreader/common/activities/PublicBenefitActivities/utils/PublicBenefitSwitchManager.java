/*
 * Requests the public benefit switch by handing the code 1001 and the current login state to
 * PublicBenefitSwitchIntentServiceManage; nothing is returned to the caller.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.service.PublicBenefitSwitchIntentServiceManage;

public class PublicBenefitSwitchManager {

    public static void requestPublicBnefitSwitch(){
        PublicBenefitSwitchIntentServiceManage.sendPublicBenefitSwitchIntentService(1001
                ,JDReadApplicationLike.getInstance().isLogin());
    }
}
