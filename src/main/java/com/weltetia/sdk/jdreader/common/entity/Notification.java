/*
 * Process-wide holder for two unread-message counters, reached only through getInstance because
 * there is no public constructor.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 未读消息数（进程内共享）：normalCount 为社区动态消息数，messageCenterSum 为消息中心的合计。
 */
public class Notification {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static Notification instance;

    private int normalCount;
    private int messageCenterSum;

    /**
     * Synchronized so two threads making the first call together still create only one instance;
     * the counter getters and setters take no lock.
     */
    public static synchronized Notification getInstance() {
        if (instance == null) {
            instance = new Notification();
        }
        return instance;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getMessageCenterSum() {
        return messageCenterSum;
    }

    public void setMessageCenterSum(int messageCenterSum) {
        this.messageCenterSum = messageCenterSum;
    }
}
