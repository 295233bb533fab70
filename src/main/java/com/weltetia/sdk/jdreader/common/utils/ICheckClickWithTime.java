package com.weltetia.sdk.jdreader.common.utils;

/**
 * @desc 防抖处理按钮点击
 */


public interface ICheckClickWithTime {

    //校验两次点击是否符合规范
    boolean checkPassedClickInterval();

}
