/*
 * Keeps each user's recently mentioned books as rows keyed by user pin and book id, whose mention
 * time is refreshed when the book is mentioned again.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.MentionBook;
import com.weltetia.sdk.jdreader.common.MentionBookDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MentionBookDaoManager extends BaseDao<MentionBook>{

    public MentionBookDaoManager(Context ctx) {
        super(ctx);
    }

    public synchronized List<MentionBook> getAllMention(String pin){
        QueryBuilder<MentionBook> queryBuilder = daoSession.getMentionBookDao().queryBuilder();
        // Only the five rows with the latest MentionTime for this pin are returned.
        queryBuilder.where(MentionBookDao.Properties.UserPin.eq(pin)).orderDesc(MentionBookDao.Properties
                .MentionTime).limit(5).build();

        return queryBuilder.list();
    }

    public void insertOrUpdateMentionBook(MentionBook bookFriend){
        QueryBuilder<MentionBook> queryBuilder = daoSession.getMentionBookDao().queryBuilder();
        // On a match for this pin and book, only the mention time is copied onto the stored row,
        // so bookFriend's other fields are not saved. Otherwise bookFriend is inserted whole.
        queryBuilder.where(MentionBookDao.Properties.UserPin.eq(bookFriend.getUserPin()),MentionBookDao.Properties.MentionBookId.eq(bookFriend.getMentionBookId())).build();
        List<MentionBook> list = queryBuilder.list();
        if (list!=null && list.size()>0){
                MentionBook book = list.get(0);
                book.setMentionTime(bookFriend.getMentionTime());
                updateObject(list.get(0));
        }else {
            insertObject(bookFriend);
        }
    }

}
