package com.weltetia.app.reader.wbapi;

/**
 * 微博分享结果的转发：接收分享结果的界面把结果交给这里，这里交给最近登记的监听者
 */
public class b {


    private static b instance;
    private a_2 listener;

    public interface a_2 {
        void onWBShareRusult(int result);
    }

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** 登记监听者，替换之前的 */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** 分享结果到达 */
    public void a(int result) {
        if (listener != null) {
            listener.onWBShareRusult(result);
        }
    }
}
