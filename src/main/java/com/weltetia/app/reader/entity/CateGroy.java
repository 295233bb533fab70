/*
 * Holds one bookstore category: drawableId, rId and name, plus pId, which stays 0 unless the
 * four-argument constructor sets it.
 */
package com.weltetia.app.reader.entity;

public class CateGroy // 书城分类
{
    public int rId;
    public int drawableId;
    public String cateGroyName;
    public int pId;

    public CateGroy(int drawableId, int rId, String cateGroyName) {
        this.drawableId = drawableId;
        this.rId = rId;
        this.cateGroyName = cateGroyName;
    }

    public CateGroy(int drawableId, int rId, String cateGroyName, int pId) {
        this(drawableId, rId, cateGroyName);
        this.pId = pId;
    }
}
