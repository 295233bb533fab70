package com.weltetia.sdk.jdreader.common.login;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.nettext.service.NetTextAutoBuySwitchServiceStarter;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.entity.login.LoginSuccessInfoEntity;

/**
 * 登录成功后的公共步骤：向服务器报告登录，并取回借阅开关、网文自动购买开关等登录后的设置。
 */
public class LoginSuccessDo {

    /**
     * 声明的异常沿用调用方（WebRequestHelper 自动登录后重发请求）的处理方式；此处的步骤本身不会抛出。
     */
    public void loginSuccess() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        new NetTextAutoBuySwitchServiceStarter().startAutoBuySwitchService();
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.getAfterLoginParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LoginSuccessInfoEntity entity = GsonUtils.fromJson(result, LoginSuccessInfoEntity.class);
                if (entity != null && "0".equals(entity.getCode()) && entity.getData() != null
                        && entity.getData().getBorrowStatus() != null) {
                    JDReadApplicationLike.getInstance().setBuyBorrowStatus(entity.getData().getBorrowStatus());
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }
        });
    }
}
