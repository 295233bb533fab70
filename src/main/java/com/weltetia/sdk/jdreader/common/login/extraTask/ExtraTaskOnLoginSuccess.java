package com.weltetia.sdk.jdreader.common.login.extraTask;

import android.content.Context;
import android.content.Intent;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GetJPushAliasEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.GetUnreadMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ReqIsHaveGiftBagEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.SyncBookCartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录成功（或切换到企业版）后的附加任务：通知各页面刷新、同步推送别名、购物车和未读消息，查询可领的礼包。
 */
public class ExtraTaskOnLoginSuccess {

    /** 个人版登录 */
    public static final int TYPE_LOGIN = 0;
    /** 切换到企业版 */
    public static final int TYPE_ENTERPRISE = 1;

    private final int type;

    /**
     * context、intent（启动页的 Intent，可为 null）和 isFromOuter（由外部链接启动）这里不需要。
     *
     * @param type TYPE_LOGIN 或 TYPE_ENTERPRISE
     */
    public ExtraTaskOnLoginSuccess(Context context, Intent intent, boolean isFromOuter, int type) {
        this.type = type;
    }

    public void execute() {
        EventBus bus = EventBus.getDefault();
        bus.post(new LoginSuccessEvent());
        bus.post(new GetJPushAliasEvent());
        if (type == TYPE_LOGIN) {
            bus.post(new SyncBookCartEvent());
            bus.post(new GetUnreadMessageEvent());
            bus.post(new ReqIsHaveGiftBagEvent());
        }
    }
}
