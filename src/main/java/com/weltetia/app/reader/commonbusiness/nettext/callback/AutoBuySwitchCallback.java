package com.weltetia.app.reader.commonbusiness.nettext.callback;

import com.weltetia.app.reader.commonbusiness.nettext.d.AutoBuySwitchView;

/**
 * 后台取自动购买开关的结果：成功时是服务端的开关值
 */
public interface AutoBuySwitchCallback extends AutoBuySwitchView {
}
