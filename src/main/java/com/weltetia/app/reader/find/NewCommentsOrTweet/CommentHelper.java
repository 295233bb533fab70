/*
 * Broadcasts timeline changes to registered observers.
 */
package com.weltetia.app.reader.find.NewCommentsOrTweet;

import java.util.Observable;

/**
 * 动态的改动（删除、评论数或推荐数变化）通知给正在显示这些动态的列表。
 * 列表以 Observer 登记，收到的参数是要交给列表处理的 android.os.Message。
 */
public class CommentHelper extends Observable {

    public void notifyChanged(android.os.Message message) {
        // notifyObservers does nothing unless setChanged marks this observable first.
        setChanged();
        notifyObservers(message);
    }
}
