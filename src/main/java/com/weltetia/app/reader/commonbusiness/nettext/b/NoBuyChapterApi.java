/*
 * Fetches content and purchase info for unbought chapters, by novel and chapter ids.
 */
package com.weltetia.app.reader.commonbusiness.nettext.b;

import java.util.List;

public interface NoBuyChapterApi {

    void getNoBuyChapterContent(long novelId, List<String> cids);

    void getNoBuyChapterPurchaseInfo(long novelId, String cids);

}
