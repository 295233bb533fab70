/*
 * Plain public-field holder for one book comment: ids, a double score, text for time, content and
 * user details, and referenceId.
 */
package com.weltetia.sdk.jdreader.common.entity;

public class JDBookComments {
    public long id;
    public double score;
    public String creationTime;
    public String contents;
    public String great;
    public String pin;
    public String nickname;
    public String userClient;
    public String userHead;
    public String userHeadFullUrl;
    public long referenceId; //书籍ID
}
