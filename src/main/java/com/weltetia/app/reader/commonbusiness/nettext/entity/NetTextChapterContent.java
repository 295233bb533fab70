/*
 * Public mutable fields for one chapter's content, with no accessors or validation.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

public class NetTextChapterContent {

    public long chapterId;
    public String content;
    public String key;
    public int type;

}
