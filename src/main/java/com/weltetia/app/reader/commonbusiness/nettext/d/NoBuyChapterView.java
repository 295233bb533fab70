/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.weltetia.app.reader.commonbusiness.nettext.d;

public interface NoBuyChapterView {

}
