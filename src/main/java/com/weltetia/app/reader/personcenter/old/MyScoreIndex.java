package com.weltetia.app.reader.personcenter.old;

/**
 * 我的积分：当前积分和积分页地址
 */
public class MyScoreIndex {

    private int score;
    private String url;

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
