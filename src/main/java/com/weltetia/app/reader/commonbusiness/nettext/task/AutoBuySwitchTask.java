/*
 * Has one method, which starts the auto-buy switch query and returns nothing itself.
 */
package com.weltetia.app.reader.commonbusiness.nettext.task;

/**
 * 取自动购买开关的任务，结果交给构造时给的回调
 */
public interface AutoBuySwitchTask {

    void getAutoBuySwitchStatus();
}
