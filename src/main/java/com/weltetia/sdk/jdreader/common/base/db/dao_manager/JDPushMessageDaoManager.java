/*
 * Queries and deletes push messages kept in the local database: all of them newest first, only the
 * unread ones, or one by its message id.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.JDPushMessage;
import com.weltetia.sdk.jdreader.common.JDPushMessageDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class JDPushMessageDaoManager extends BaseDao {
    public JDPushMessageDaoManager(Context context) {
        super(context);
    }

    public List<JDPushMessage> getJDPushMessages(){
        QueryBuilder<JDPushMessage> queryBuilder = daoSession.getJDPushMessageDao().queryBuilder();
        // Sorted descending on Time so the most recent message comes first.
        queryBuilder.orderDesc(JDPushMessageDao.Properties.Time);
        return queryBuilder.build().list();
    }

    public List<JDPushMessage> getUnreadJDPushMessages(){
        QueryBuilder<JDPushMessage> queryBuilder = daoSession.getJDPushMessageDao().queryBuilder();
        // Unread means HasShowed is false; this list has no explicit sort.
        queryBuilder.where(JDPushMessageDao.Properties.HasShowed.eq(false));
        return queryBuilder.build().list();
    }

    /**
     * 根据消息id查找消息
     * @param messageId
     * @return
     */
    public JDPushMessage getJDPushMessageByMessageId(String messageId){
        // Stays null when no message has this id; if several share it, the first one returned is
        // used.
        JDPushMessage jdPushMessage = null;
        QueryBuilder<JDPushMessage> queryBuilder = daoSession.getJDPushMessageDao().queryBuilder();
        queryBuilder.where(JDPushMessageDao.Properties.MessageId.eq(messageId));
        List<JDPushMessage> list = queryBuilder.build().list();
        if(list!=null && list.size()>0){
            jdPushMessage = list.get(0);
        }
        return jdPushMessage;
    }

    /**
     * 删除消息
     * @param pushMessage
     */
    public void deleteJDPushMessage(JDPushMessage pushMessage){
        daoSession.getJDPushMessageDao().delete(pushMessage);
    }

}
