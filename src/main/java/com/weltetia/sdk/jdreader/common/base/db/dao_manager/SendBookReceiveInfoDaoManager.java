/*
 * Looks up a stored gift-receipt record for one user and one e-book in the greenDAO table reached
 * through the inherited daoSession.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.SendBookReceiveInfo;
import com.weltetia.sdk.jdreader.common.SendBookReceiveInfoDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SendBookReceiveInfoDaoManager extends BaseDao<SendBookReceiveInfo> {

    public SendBookReceiveInfoDaoManager(Context context) {
        super(context);
    }


    /**
     * 查询赠送记录
     */
    public SendBookReceiveInfo getSendBookReceiveInfo(long ebookId, String userPin) {
        List<SendBookReceiveInfo> sendBookReceiveInfos;

        QueryBuilder<SendBookReceiveInfo> qb = daoSession.getSendBookReceiveInfoDao().queryBuilder();
        // The two where calls are combined with AND. If several rows match, the first returned is
        // used, and null means no record.
        qb.where(SendBookReceiveInfoDao.Properties.UserPin.eq(userPin));
        qb.where(SendBookReceiveInfoDao.Properties.EbookId.eq(ebookId));
        sendBookReceiveInfos = qb.build().list();
        if (sendBookReceiveInfos != null && sendBookReceiveInfos.size() > 0) {
            return sendBookReceiveInfos.get(0);
        }
        return null;
    }
}
