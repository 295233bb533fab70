/*
 * Parses online cards from server JSON, saves them by primary key and looks up a card's end time.
 * The end time is found either through a book's card number or through a cid. The user pin comes
 * from the application's login state at call time, so results depend on who is logged in. The book
 * route is a two-step lookup: first the Ebook row, then the OnlineCard with that book's card
 * number.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.EbookDao;
import com.weltetia.sdk.jdreader.common.OnlineCard;
import com.weltetia.sdk.jdreader.common.OnlineCardDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class OnlineCardDaoManager extends BaseDao<OnlineCard> {

    public OnlineCardDaoManager(Context ctx) {
        super(ctx);
    }

    /**
     * 解析服务器返回的畅读卡数据，供查询畅读服务有效期
     *
     * @param jsonObject
     */
    public static OnlineCard parserOnLineCard(JSONObject jsonObject) {
        // Builds an unsaved card. An expire value of 0 sets isExpire true, and since optInt
        // defaults to 0 this includes a missing key; any other value sets it false. UserPin and
        // the end time are set only when non-empty, so a missing serveEndTime, which optString
        // reads as empty, leaves the end time unset.
        OnlineCard onlineCard = new OnlineCard();
        onlineCard.setCardNum(jsonObject.optString("cardNo"));
        String time = jsonObject.optString("serveEndTime");
        int isExpire = jsonObject.optInt("expire");
        if (isExpire == 0) {
            onlineCard.setIsExpire(true);
        } else {
            onlineCard.setIsExpire(false);
        }
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        if (!TextUtils.isEmpty(pin)) {
            onlineCard.setUserPin(pin);
        }

        if (!TextUtils.isEmpty(time)) {
            onlineCard.setEnd(time);
        }
        return onlineCard;
    }

    /**
     * 从数据库中读出用户畅读信息
     *
     * @return
     */
    public List<OnlineCard> readOlineCardsFromDb() {
        // Returns null both when no card matches the logged-in pin and when the query throws, so
        // callers never receive an empty list.
        List<OnlineCard> onlineCards = null;
        try {
            QueryBuilder<OnlineCard> queryBuilder = daoSession.getOnlineCardDao().queryBuilder();
            queryBuilder.where(OnlineCardDao.Properties.UserPin.eq(JDReadApplicationLike.getInstance().getLoginUserPin
                    ()));
            onlineCards = queryBuilder.build().list();
            if (onlineCards != null && onlineCards.size() > 0) {
                return onlineCards;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineCards;
    }

    public OnlineCard getOnlineCardByCardNum(String cardNum) {
        QueryBuilder<OnlineCard> queryBuilder = daoSession.getOnlineCardDao().queryBuilder();
        queryBuilder.where(OnlineCardDao.Properties.CardNum.eq(cardNum));
        List<OnlineCard> listOnlineCards = queryBuilder.build().list();
        // Returns the first card with this number, or null, with no user filter applied.
        return listOnlineCards != null && listOnlineCards.size() > 0 ? listOnlineCards.get(0) : null;
    }

    public void insertOrUpdateOnlineCard(OnlineCard card) {
        // FromType records the app's version status: 1 when the status is 1, and 0 for any other
        // value. insertOrReplace then overwrites any row with the same key.
        if (1 == JDReadApplicationLike.getInstance().getVersionStatus()) {
            card.setFromType(1);
        } else {
            card.setFromType(0);
        }
        if (card.getEnd() != null) {
            card.setEnd(card.getEnd());
        }
        daoSession.getOnlineCardDao().insertOrReplace(card);
    }

    //保存老畅读信息
    public void insertOrUpdateOnlineCardForCommon(OnlineCard card) {
        // Saves the card as given, leaving FromType as it is.
        daoSession.getOnlineCardDao().insertOrReplace(card);
    }

    public synchronized String getChangduEndTime(long book_id) {
        String expireString = null;
        // When a user is logged in, the book must also carry that user name; with an empty pin,
        // any user's copy of the book can match.
        QueryBuilder<Ebook> queryBuilder = daoSession.getEbookDao().queryBuilder();
        queryBuilder.where(EbookDao.Properties.BookId.eq(book_id));
        if (!TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin())) {
            queryBuilder.where(EbookDao.Properties.UserName.eq(JDReadApplicationLike.getInstance()
                    .getLoginUserPin()));
        }
        List<Ebook> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            Ebook ebook = list.get(0);
            String card_num = ebook.getCard_num();
            QueryBuilder<OnlineCard> qb = daoSession.getOnlineCardDao().queryBuilder();
            // The card is matched by number alone, and null is returned when the book or its card
            // is not found.
            qb.where(OnlineCardDao.Properties.CardNum.eq(card_num));
            List<OnlineCard> onlineCardList = qb.build().list();
            if (onlineCardList != null && onlineCardList.size() > 0) {
                return onlineCardList.get(0).getEnd();
            }
        }
        return expireString;
    }

    public synchronized String getChangduEndTime(String cid) {
        String expireString = null;
        // An empty cid skips the query and yields null; otherwise the first card with that cid
        // supplies the end time.
        if (!TextUtils.isEmpty(cid)) {
            QueryBuilder<OnlineCard> queryBuilder = daoSession.getOnlineCardDao().queryBuilder();
            queryBuilder.where(OnlineCardDao.Properties.Cid.eq(cid));
            List<OnlineCard> list = queryBuilder.build().list();
            if (list != null && list.size() > 0) {
                return list.get(0).getEnd();
            }
        }
        return expireString;
    }
}
