/*
 * Plain public fields for one entry; nothing here validates or derives them.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

public class TOCItem {

    public boolean buy;
    public String contentSrc;
    public int level;
    public String navLabel;
    public int pageNumber;

}
