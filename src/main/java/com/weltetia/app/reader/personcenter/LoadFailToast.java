/*
 * Shows the shared load-failure string as a toast through the application context, and does
 * nothing when isAgainLoad is false.
 */
package com.weltetia.app.reader.personcenter;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

public class LoadFailToast {
    public static void showLoadFailToast(boolean isAgainLoad) {
        if (isAgainLoad) {
            ToastUtil.showToast(JDReadApplicationLike.getInstance().getApplication(), JDReadApplicationLike.getInstance().getApplication().getResources().getString(R.string.load_data_fail));
        }
    }

}
