/*
 * Declares one yes-or-no check on the interval between clicks.
 */
package com.weltetia.app.reader.utils;

public interface ICheckClickWithTime {

    // 校验两次点击是否符合规范
    boolean checkPassedClickInterval();
}
