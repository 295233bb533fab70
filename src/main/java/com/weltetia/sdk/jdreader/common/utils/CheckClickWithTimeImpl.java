/*
 * Debounces clicks by comparing each call's time with the time of the previous call, passing only
 * when more than 800 ms have gone by.
 */
package com.weltetia.sdk.jdreader.common.utils;

/**
 * @desc 点击事件防抖处理类
 */


public class CheckClickWithTimeImpl implements ICheckClickWithTime {

    //两次点击button之间的间隔目前为800ms
    private final long CLICK_INTERVAL = 800;
    private long currentClickTime = 0;
    private long lastClickTime = 0;

    @Override
    public boolean checkPassedClickInterval() {
        // The very first call compares against 0, so it always passes.
        currentClickTime = System.currentTimeMillis();
        boolean four_times_pass = (currentClickTime - lastClickTime) > CLICK_INTERVAL;
        // The time is recorded even when the check fails, so steady clicks every 500 ms all fail
        // after the first: 500 ms is never more than 800 ms.
        lastClickTime = currentClickTime;
        return four_times_pass;
    }

}
