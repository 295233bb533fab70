package com.weltetia.app.reader.commonbusiness.nettext.d;

import com.weltetia.sdk.jdreader.common.entity.network_novel.PurchaseResultEntity;
import com.weltetia.sdk.jdreader.common.entity.network_novel.ToBuyNetWorkNovelResultEntity;

/**
 * Receives the results of price lookups and chapter purchases; each success carries the parsed
 * server entity, while each failure carries no detail.
 */
public interface PurchaseView {

    void getChaptersPricesInfoSuccess(PurchaseResultEntity result);

    void getChaptersPricesInfoFailed();

    void toBuyChaptersSuccess(ToBuyNetWorkNovelResultEntity result);

    void toBuyChaptersFailed();

}
