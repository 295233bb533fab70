/*
 * Debounces clicks by reporting whether more than 500 ms passed since the previous call. Every
 * call, passed or not, resets the reference time.
 */
package com.weltetia.app.reader.utils;

public class CheckClickWithTimeImpl implements ICheckClickWithTime {

    private final long CLICK_INTERVAL = 500;
    private long currentClickTime;
    private long lastClickTime;

    @Override
    public boolean checkPassedClickInterval() {
        boolean isPassed = true;
        currentClickTime = System.currentTimeMillis();
        isPassed = currentClickTime - lastClickTime > CLICK_INTERVAL;
        lastClickTime = currentClickTime;
        return isPassed;
    }
}
