/*
 * A process-wide singleton holds one listener, and dispatchResult hands each result to it. A
 * result that arrives with no listener registered is dropped.
 */
package com.weltetia.app.reader.wbapi;

/**
 * 微博分享结果的转发：接收分享结果的界面把结果交给这里，这里交给最近登记的监听者
 */
public class WBShareResultDispatcher {


    private static WBShareResultDispatcher instance;
    private OnWBShareResultListener listener;

    public interface OnWBShareResultListener {
        void onWBShareRusult(int result);
    }

    /**
     * Synchronized, so two threads calling this for the first time still end up sharing one
     * instance.
     */
    public static synchronized WBShareResultDispatcher getInstance() {
        if (instance == null) {
            instance = new WBShareResultDispatcher();
        }
        return instance;
    }

    /** 登记监听者，替换之前的 */
    public void setListener(OnWBShareResultListener listener) {
        // This is a single slot: null clears it, and the listener stays referenced until it is
        // replaced.
        this.listener = listener;
    }

    /** 分享结果到达 */
    public void dispatchResult(int result) {
        if (listener != null) {
            listener.onWBShareRusult(result);
        }
    }
}
