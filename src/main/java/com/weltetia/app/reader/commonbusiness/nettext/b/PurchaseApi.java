/*
 * Declares fetching chapter prices and buying chapters for a novel.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

public interface PurchaseApi {

    void getChaptersPricesInfo(long novelId, long chapterId);

    void toBuyChapters(long novelId, long cid, int price);

}
