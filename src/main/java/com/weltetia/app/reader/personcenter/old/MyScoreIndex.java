/*
 * Plain holder for the score reply: a response code, the current score and a details address. Its
 * setters check nothing, so unset fields stay null or 0.
 */
package com.weltetia.app.reader.personcenter.old;

/**
 * 积分首页（myScoreIndex）的返回：当前积分和积分明细页地址
 */
public class MyScoreIndex {

    private String code;
    private int score;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
